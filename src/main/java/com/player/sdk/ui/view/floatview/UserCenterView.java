/*
 * Builds the floating user-center menu: a vertical column holding a title, then one clickable row
 * per entry of the two parallel arrays, with a back button pinned to the top-start corner. Each
 * row stores its label as its view tag, and one shared click logic reads that tag to decide what
 * to ask the ItemListener for. The logout row requests the Logout view. Every other row builds a
 * small JSON object with "title" and "service" keys and requests the UserCenterWeb view with it.
 * The back button closes with Finish, and both log overrides append the class's simple name to the
 * tag before delegating.
 */
package com.player.sdk.ui.view.floatview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.player.sdk.impl.callbacks.ItemListener;
import com.player.sdk.model.events.ViewCode;
import com.player.sdk.model.events.ViewOperation;
import com.player.sdk.ui.base.BaseView;
import com.player.sdk.utils.DisplayUtils;
import com.player.sdk.utils.ResourceUtils;

/**
 * @Desc: 用户中心
 */

@SuppressLint("ViewConstructor")
public class UserCenterView extends BaseView {

    /**
     * Builds no layout and keeps no listener; only the base constructor runs.
     */
    public UserCenterView(Context context) {
        super(context);
    }

    /**
     * The two arrays are parallel: index i of each describes the same row. The loop runs to
     * itemIconNames.length and reads itemLabels[i], so a shorter label array would throw
     * ArrayIndexOutOfBoundsException.
     */
    final String itemIconNames[] = new String[]{"player_user_account", "player_game", "player_notice", "player_gift", "player_custom_service", "player_logout"};
    /**
     * Labels double as click tags, and the handler compares them as exact strings, so renaming a
     * label here means changing the matching branch in onClick too.
     */
    final String itemLabels[] = new String[]{"账户", "游戏", "公告", "礼包", "客服", "注销"};

    /**
     * The field initializers above run right after super(context, listener) returns and before the
     * rest of this body, so both arrays are filled by the time the loop reads them.
     */
    public UserCenterView(final Context context, final ItemListener listener) {
        super(context, listener);
        setBackgroundResource(ResourceUtils.getResourceId(context, ResourceUtils.ResourceType.drawableType, "player_view_bg"));
        setPadding(DisplayUtils.dp(context, 10), DisplayUtils.dp(context, 10)
                , DisplayUtils.dp(context, 10), DisplayUtils.dp(context, 10));
        RelativeLayout.LayoutParams rlLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);
        // The column is added before the back layout, so in this RelativeLayout the back button,
        // added last, draws on top of the column's top-start area.
        addView(linearLayout, rlLayoutParams);

        LinearLayout.LayoutParams lLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lLayoutParams.bottomMargin = DisplayUtils.dp(context, 10);
        linearLayout.addView(createTitleLayout(context), lLayoutParams);

        for (int i = 0; i < itemIconNames.length; i++) {
            final LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // Rows are appended in array order, so the on-screen order from top to bottom is
            // account, game, notice, gift, service, logout.
            LinearLayout itemLayout = createItemLayout(context, itemIconNames[i], itemLabels[i]);
            itemLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    logInfo("item-onCilck", "tag:" + v.getTag());
                    // Logout returns early, so no JSON is built and no web view is opened for it.
                    if (v.getTag().equals("注销")) {
                        listener.openView(new ViewOperation(ViewCode.Logout));
                        return;
                    }
                    // Empty defaults: a tag that matched no branch below would still open
                    // UserCenterWeb, with "" for both keys.
                    String title = "";
                    String service = "";
                    if (v.getTag().equals("账户")) {
                        title = "用户中心";
                        service = "user";
                    }
                    if (v.getTag().equals("游戏")) {
                        title = "游戏";
                        service = "games";
                    }
                    if (v.getTag().equals("公告")) {
                        title = "公告";
                        service = "news";
                    }
                    if (v.getTag().equals("礼包")) {
                        title = "礼包";
                        service = "gifts";
                    }
                    if (v.getTag().equals("客服")) {
                        title = "客服中心";
                        service = "services";
                    }
                    // Built by string concatenation with no escaping; tapping the game row yields
                    // {"title": "游戏", "service": "games"}. UserCenterWebView reads exactly these
                    // two keys with getString.
                    String jsonData = "{\n"
                            + "\"title\": \"" + title + "\",\n"
                            + "\"service\": \"" + service + "\"\n" + "}";
                    listener.openView(new ViewOperation(ViewCode.UserCenterWeb, jsonData));
                }
            });
            linearLayout.addView(itemLayout, itemLayoutParams);
        }
        RelativeLayout.LayoutParams backRlLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT
                , RelativeLayout.LayoutParams.WRAP_CONTENT);
        backRlLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        backRlLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        LinearLayout backLayout = createBackLayout(context);
        backLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the rows, back closes this view rather than opening another.
                listener.closeView(new ViewOperation(ViewCode.Finish));
            }
        });
        addView(backLayout, backRlLayoutParams);
    }

    /**
     * 构建单个菜单项：图标、文字、箭头和分隔线
     */
    private LinearLayout createItemLayout(Context context, String iconName, String label) {
        LinearLayout itemLayout = new LinearLayout(context);
        // The tag is set before the try block, so even if building the children fails, the click
        // logic still finds a label to match.
        itemLayout.setTag(label);
        itemLayout.setOrientation(LinearLayout.VERTICAL);
        try {
            {
                LinearLayout.LayoutParams lLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                LinearLayout linearLayout = new LinearLayout(context);
                linearLayout.setGravity(Gravity.CENTER_VERTICAL);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                itemLayout.addView(linearLayout, lLayoutParams);
                {
                    LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(DisplayUtils.dp(context, 50), DisplayUtils.dp(context, 50));
                    ImageView imageView = new ImageView(context);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    imageView.setImageResource(ResourceUtils.getResourceId(context, ResourceUtils.ResourceType.drawableType, iconName));
                    linearLayout.addView(imageView, imageLayoutParams);
                }
                {
                    LinearLayout.LayoutParams labelLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    labelLayoutParams.leftMargin = DisplayUtils.dp(context, 10);
                    // With WRAP_CONTENT width and weight 1, the label takes all width left after
                    // the 50dp icon and 20dp arrow, which pushes the arrow to the right edge.
                    labelLayoutParams.weight = 1;
                    TextView textView = new TextView(context);
                    textView.setText(label);
                    textView.setTextColor(Color.parseColor("#333333"));
                    textView.setTextSize(DisplayUtils.sp(context, 4));
                    linearLayout.addView(textView, labelLayoutParams);
                }
                {
                    LinearLayout.LayoutParams arrowLayoutParams = new LinearLayout.LayoutParams(DisplayUtils.dp(context, 20), DisplayUtils.dp(context, 20));
                    ImageView imageView = new ImageView(context);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    imageView.setImageResource(ResourceUtils.getResourceId(context, ResourceUtils.ResourceType.drawableType, "player_arrow_right"));
                    linearLayout.addView(imageView, arrowLayoutParams);
                }
            }
            {
                // A 1dp divider is added under each row, inside the same item layout, so the
                // divider belongs to the clickable area.
                LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dp(context, 1));
                View view = new View(context);
                view.setBackgroundColor(Color.parseColor("#D4D4D4"));
                itemLayout.addView(view, lineLayoutParams);
            }
        } catch (Exception ex) {
            // A failure is only logged; the item is still returned with whatever children were
            // added before the exception.
            logError(ex, "initItemLayout");
        }
        return itemLayout;
    }

    @Override
    public final void logInfo(String TAG, Object message) {
        // Final, so subclasses cannot change the tag format "<tag>\nActivity:UserCenterView".
        super.logInfo(TAG + "\nActivity:" + getClass().getSimpleName(), message);
    }

    @Override
    public final void logError(Throwable throwable, String TAG) {
        super.logError(throwable, TAG + "\nActivity:" + getClass().getSimpleName());
    }
}
