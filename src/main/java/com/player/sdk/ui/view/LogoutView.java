/*
 * Builds a logout confirmation panel in code with the same structure as the exit panel: a padded
 * background, a vertical column with the shared title bar, a prompt that names the current
 * account, and two equally weighted buttons. The three-argument constructor does all the work, and
 * the shorter ones chain into it with listeners that do nothing. The account name is read once
 * from the SdkManager singleton, during construction. Log calls are tagged with the class name.
 */
package com.player.sdk.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.player.sdk.impl.callbacks.ItemListener;
import com.player.sdk.impl.callbacks.StateListener;
import com.player.sdk.manager.core.SdkManager;
import com.player.sdk.model.events.ViewOperation;
import com.player.sdk.ui.base.BaseView;
import com.player.sdk.utils.DisplayUtils;
import com.player.sdk.utils.ResourceUtils;

/**
 * Panel asking the user to confirm logging out of the current account. "Logout" reports
 * stateListener.onLogout() and "cancel" reports stateListener.onCancel().
 */
public class LogoutView extends BaseView {

    /**
     * The ItemListener built here ignores both callbacks, and so does the StateListener passed on.
     */
    public LogoutView(Context context) {
        this(context, new ItemListener() {
            @Override
            public void closeView(ViewOperation operation) {

            }

            @Override
            public void openView(ViewOperation operation) {

            }
        });
    }

    /**
     * This constructor is private and only reachable from the one-argument constructor. It
     * supplies the StateListener that does nothing.
     */
    private LogoutView(Context context, ItemListener itemListener) {
        this(context, itemListener, new StateListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onLogout() {

            }
        });
    }

    /**
     * SetTextI18n is suppressed because the prompt is built by joining fixed text with the
     * username at runtime.
     */
    @SuppressLint("SetTextI18n")
    public LogoutView(Context context, ItemListener itemListener, StateListener stateListener) {
        super(context, itemListener);

        this.setBackgroundResource(ResourceUtils.getResourceId(context, ResourceUtils.ResourceType.drawableType, "player_view_bg"));
        this.setPadding(DisplayUtils.dpToPx(context, 10), DisplayUtils.dpToPx(context, 10), DisplayUtils.dpToPx(context, 10), DisplayUtils.dpToPx(context, 10));

        // The column matches the panel's width and wraps its height, so the panel's height follows
        // the prompt and the button row.
        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setGravity(Gravity.CENTER);
        this.addView(contentLayout, rootParams);

        LinearLayout.LayoutParams layoutParams;

        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout titleLayout = createTitleLayout(context);
        contentLayout.addView(titleLayout, layoutParams);

        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView contentText = new TextView(context);
        contentText.setPadding(DisplayUtils.dpToPx(context, 10),
                DisplayUtils.dpToPx(context, 30),
                DisplayUtils.dpToPx(context, 10),
                DisplayUtils.dpToPx(context, 30));
        // currentUser is read here, during construction, so a user must already be set on
        // SdkManager; a null currentUser throws at this line. A later account change does not
        // update this text.
        contentText.setText("确定注销当前账号(" + SdkManager.getInstance().currentUser.getUsername() + ")吗？");
        contentText.setTextColor(Color.parseColor("#333333"));
        contentText.setTextSize(DisplayUtils.spToPx(context, 5));
        contentLayout.addView(contentText, layoutParams);

        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout buttonLayout = new LinearLayout(context);
        buttonLayout.setGravity(Gravity.CENTER_VERTICAL);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.addView(buttonLayout, layoutParams);


        // Both buttons use weight 1 with WRAP_CONTENT width, so the leftover row space is shared
        // equally. The 5dp right margin here and the 5dp left margin below make a 10dp gap.
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DisplayUtils.dpToPx(context, 45));
        layoutParams.weight = 1;
        layoutParams.rightMargin = DisplayUtils.dpToPx(context, 5);
        Button logoutButton = new Button(context);
        logoutButton.setBackgroundResource(ResourceUtils.getResourceId(context, ResourceUtils.ResourceType.drawableType, "player_button_bg_gray"));
        logoutButton.setText("注销");
        logoutButton.setTextColor(Color.WHITE);
        logoutButton.setGravity(Gravity.CENTER);
        logoutButton.setTextSize(DisplayUtils.spToPx(context, 5));
        logoutButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logout and cancel map to onLogout and onCancel respectively. Swapping them reverses
                // what the user confirms.
                stateListener.onLogout();
            }
        });
        buttonLayout.addView(logoutButton, layoutParams);

        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DisplayUtils.dpToPx(context, 45));
        layoutParams.weight = 1;
        layoutParams.leftMargin = DisplayUtils.dpToPx(context, 5);
        Button cancelButton = new Button(context);
        cancelButton.setBackgroundResource(ResourceUtils.getResourceId(context, ResourceUtils.ResourceType.drawableType, "player_button_bg_blue"));
        cancelButton.setText("取消");
        cancelButton.setTextColor(Color.WHITE);
        cancelButton.setGravity(Gravity.CENTER);
        cancelButton.setTextSize(DisplayUtils.spToPx(context, 5));
        // Cancel only reports onCancel. Closing the panel is left to whoever receives the
        // callback.
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                stateListener.onCancel();
            }
        });
        buttonLayout.addView(cancelButton, layoutParams);

    }

    /**
     * Appends a newline, "Activity:" and the runtime simple class name to each message. The method
     * is final, so subclasses keep this tagging.
     */
    @Override
    public final void logInfo(String message, Object obj) {
        super.logInfo(message + "\nActivity:" + this.getClass().getSimpleName(), obj);
    }


    /**
     * Same tagging for errors, applied to the title.
     */
    @Override
    public final void logError(Throwable t, String title) {
        super.logError(t, title + "\nActivity:" + this.getClass().getSimpleName());
    }
}
