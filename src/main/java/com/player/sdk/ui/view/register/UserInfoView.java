/*
 * Shows a saved account as two read-only rows, username and password, followed by a hint to keep
 * the screenshot. The account comes as a JSON string with "username" and "password" keys. The
 * constructors form a chain: no arguments supplies an empty listener, which then supplies a null
 * string, so the rows are built with null values. All parsing and layout run inside one try block.
 * An error is logged, and the view keeps whatever it had attached before the failure.
 */
package com.player.sdk.ui.view.register;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.player.sdk.impl.callbacks.ItemListener;
import com.player.sdk.model.events.ViewOperation;
import com.player.sdk.ui.base.BaseView;
import com.player.sdk.utils.DisplayUtils;
import com.player.sdk.utils.ResourceUtils;

import org.json.JSONObject;

public class UserInfoView extends BaseView {

    /**
     * Set only from the JSON. It stays null when no string is given.
     */
    String username;
    String password;

    public UserInfoView(Context context) {
        this(context, new ItemListener() {
            @Override
            public final void closeView(ViewOperation operation) {
            }

            @Override
            public final void openView(ViewOperation operation) {
            }
        });
    }

    /**
     * Private, so callers reach it only through the no-argument constructor. It always passes null
     * as the account string.
     */
    private UserInfoView(Context context, ItemListener listener) {
        this(context, listener, null);
    }

    public UserInfoView(final Context context, ItemListener listener, String userInfo) {
        super(context, listener);
        try {
            // With null, parsing is skipped and the layout is still built, but both rows get null
            // values.
            if (userInfo != null) {
                JSONObject userInfoJson = new JSONObject(userInfo);
                // getString throws a JSONException when the key is missing. For example,
                // {"username":"a"} sets username, then fails on password and jumps to the catch
                // before the background or any rows are added. The view is then left empty.
                username = userInfoJson.getString("username");
                password = userInfoJson.getString("password");
            }

            // This runs only after parsing succeeds. A parse failure leaves the view without this
            // background or padding.
            setBackgroundResource(ResourceUtils.getResourceId(context, ResourceUtils.ResourceType.drawableType, "player_view_bg"));
            setPadding(DisplayUtils.dpToPx(context, 10), DisplayUtils.dpToPx(context, 10), DisplayUtils.dpToPx(context, 10), DisplayUtils.dpToPx(context, 10));

            RelativeLayout.LayoutParams scrollViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            LinearLayout scrollLayout = new LinearLayout(context);
            scrollLayout.setOrientation(LinearLayout.VERTICAL);
            scrollLayout.setGravity(Gravity.CENTER);
            addView(scrollLayout, scrollViewParams);

            LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            LinearLayout titleLayout = createTitleLayout(context);
            scrollLayout.addView(titleLayout, titleParams);


            LinearLayout.LayoutParams usernameParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            usernameParams.topMargin = DisplayUtils.dpToPx(context, 10);
            // The row for the username is built from the value parsed above, or from null.
            LinearLayout usernameLayout = createInfoRow(context, "账号:", username);
            scrollLayout.addView(usernameLayout, usernameParams);

            LinearLayout.LayoutParams passwordParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            passwordParams.topMargin = DisplayUtils.dpToPx(context, 10);
            // The row for the password is built the same way from the password value.
            LinearLayout passwordLayout = createInfoRow(context, "密码:", password);
            scrollLayout.addView(passwordLayout, passwordParams);

            LinearLayout.LayoutParams tipsParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            tipsParams.topMargin = DisplayUtils.dpToPx(context, 10);
            TextView tipsTextView = new TextView(context);
            tipsTextView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            tipsTextView.setPadding(DisplayUtils.dpToPx(context, 5), DisplayUtils.dpToPx(context, 5), DisplayUtils.dpToPx(context, 5), DisplayUtils.dpToPx(context, 5));
            tipsTextView.setText("请谨慎保存当前账号截图");
            tipsTextView.setTextColor(Color.parseColor("#333333"));
            tipsTextView.setTextSize(DisplayUtils.getTextSize(context, 5));
            scrollLayout.addView(tipsTextView, tipsParams);
        } catch (Exception e) {
            logError(e, "UserInfoView");
        }
    }

    /**
     * 创建一行：左侧标题，右侧内容
     */
    private LinearLayout createInfoRow(Context context, String infoTitle, String infoValue) {
        // The padding, gravity, orientation and background are set outside the try block. If
        // adding the labels throws, the caller still gets a styled row, even if it has no text.
        LinearLayout infoLayout = new LinearLayout(context);
        infoLayout.setPadding(DisplayUtils.dpToPx(context, 5), DisplayUtils.dpToPx(context, 5), DisplayUtils.dpToPx(context, 5), DisplayUtils.dpToPx(context, 5));
        infoLayout.setGravity(Gravity.CENTER_VERTICAL);
        infoLayout.setOrientation(LinearLayout.HORIZONTAL);
        infoLayout.setBackgroundResource(ResourceUtils.getResourceId(context, ResourceUtils.ResourceType.drawableType, "player_edit_bg"));
        try {
            // The title column has a fixed width of 50dp, so the values in both rows start at the
            // same horizontal position.
            LinearLayout.LayoutParams titleTextParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 50), LayoutParams.WRAP_CONTENT);
            TextView titleText = new TextView(context);
            titleText.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            titleText.setPadding(DisplayUtils.dpToPx(context, 5), DisplayUtils.dpToPx(context, 5), DisplayUtils.dpToPx(context, 5), DisplayUtils.dpToPx(context, 5));
            titleText.setText(infoTitle);
            titleText.setTextColor(Color.parseColor("#444444"));
            titleText.setTextSize(DisplayUtils.getTextSize(context, 5));
            infoLayout.addView(titleText, titleTextParams);

            // The value label fills the width left after the title.
            LinearLayout.LayoutParams infoTextParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            TextView infoText = new TextView(context);
            infoText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            infoText.setPadding(DisplayUtils.dpToPx(context, 5), DisplayUtils.dpToPx(context, 5), DisplayUtils.dpToPx(context, 5), DisplayUtils.dpToPx(context, 5));
            infoText.setText(infoValue);
            infoText.setTextColor(Color.parseColor("#666666"));
            infoText.setTextSize(DisplayUtils.getTextSize(context, 5));
            infoLayout.addView(infoText, infoTextParams);
        } catch (Exception e) {
            logError(e, "initInfoLayout");
        }
        return infoLayout;
    }

    @Override
    public final void logInfo(String msg, Object object) {
        // Adds "UserInfoView" to each info message before passing it on.
        super.logInfo(msg + "\nActivity:" + getClass().getSimpleName(), object);
    }

    @Override
    public final void logError(Throwable exception, String msg) {
        // Adds "UserInfoView" to each error message. The constructor's and createInfoRow's catch
        // blocks log through here.
        super.logError(exception, msg + "\nActivity:" + getClass().getSimpleName());
    }

}
