/*
 * Builds the payment sheet: it parses the pay JSON with Gson and shows the signed-in account,
 * product name and price. It lists the pay channels as tappable rows, and on the pay button it
 * asks LoginManager for the chosen channel's pay info. The chosen channel lives in selectedChannel
 * as a small JSON string with key and name; channel rows write it and the pay button reads it.
 * Outcomes go to SdkManager's listener, and the view is closed through the ItemListener with a
 * Finish operation. When pendingCheck is true, onCreateView queries the order's pay result and
 * reports it.
 */
package com.player.sdk.ui.view.pay;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.taldenor.data.report.tt.TtAppLogManager;
import com.player.sdk.impl.callbacks.ItemListener;
import com.player.sdk.impl.network.ResponseCallback;
import com.player.sdk.manager.core.SdkManager;
import com.player.sdk.manager.request.LoginManager;
import com.player.sdk.model.CurrentUserBean;
import com.player.sdk.model.code.Code;
import com.player.sdk.model.events.ViewCode;
import com.player.sdk.model.events.ViewOperation;
import com.player.sdk.model.pay.PlayerPayParams;
import com.player.sdk.ui.base.BaseView;
import com.player.sdk.utils.DisplayUtils;
import com.player.sdk.utils.ResourceUtils;

import java.util.Iterator;

import org.json.JSONObject;

public class PayView extends BaseView {

    /**
     * Filled by Gson in the constructor; its inner pay params feed the info rows and the pay
     * request, and its channel string feeds the channel list.
     */
    PlayerPayParams payParams ;
    private CurrentUserBean currentUser;

    /**
     * Holds "-1" until a row is chosen, then that row's tag, a JSON string such as
     * {"key":"k","name":"n"}; the pay button parses it back with JSONObject.
     */
    String selectedChannel = "-1";      //选中支付管道

    /**
     * Read only in onCreateView; while false, that method does nothing.
     */
    boolean pendingCheck = false;       //待查询状态


    /**
     * Uses a listener whose callbacks are empty, so close and open requests from this view go
     * nowhere.
     */
    public PayView(Context context) {
        this(context, new ItemListener() {
            @Override
            public void closeView(ViewOperation operation) {

            }

            @Override
            public void openView(ViewOperation operation) {

            }
        });


    }

    private PayView(Context context, ItemListener listener) {
        // No pay info: pay params with no fields, so the sheet builds and offers no channel.
        this(context, listener, "{\"payParams\":{}}");
    }

    /**
     * Builds the whole sheet at once. payInfo must map to a non-null PlayerPayParams with a
     * non-null inner payParams, because the info rows call getPayParams() outside any try block.
     */
    public PayView(Context context, ItemListener listener, String payInfo) {
        super(context, listener);

        Gson gson = new Gson();
        payParams = gson.fromJson(payInfo, PlayerPayParams.class);
        logInfo("", "PlayerPayParams:" + payParams);


        // Read once here; only the account row and the null check below use it.
        currentUser = SdkManager.getInstance().currentUser;

        // Without a signed-in user, the error is reported and Finish is requested before any
        // layout is built, so the view stays empty.
        if (currentUser == null) {
            SdkManager.getInstance().listener.onErrorCallback(Code.PAY_FAILED, "订单发生错误，请重新登录");
            listener.closeView(new ViewOperation(ViewCode.Finish));
            return;
        }

        // Padding of 10dp on every side keeps the content, and the close icon at the top end,
        // inside the background drawable.
        this.setBackgroundResource(ResourceUtils.getResourceId(context, ResourceUtils.ResourceType.drawableType, "player_view_bg"));
        this.setPadding(
                DisplayUtils.dpToPx(context, 10),
                DisplayUtils.dpToPx(context, 10),
                DisplayUtils.dpToPx(context, 10),
                DisplayUtils.dpToPx(context, 10));

        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Vertical column: title, the four info rows, the scrolling channel list, then the pay
        // button.
        LinearLayout rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setGravity(Gravity.CENTER);
        this.addView(rootLayout, rootParams);

        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rootLayout.addView(createTitleLayout(context), titleParams);


        LinearLayout.LayoutParams usernameParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        usernameParams.topMargin = DisplayUtils.dpToPx(context, 10);
        rootLayout.addView(createInfoRow(context, "账号:", currentUser.getUsername()),
                usernameParams);

        LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rootLayout.addView(createInfoRow(context, "商品信息:",
                payParams.getPayParams().getProductName()), nameParams);

        LinearLayout.LayoutParams priceParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rootLayout.addView(createInfoRow(context, "金额:", payParams.getPayParams().getPrice() + "元"), priceParams);

        LinearLayout.LayoutParams channelsParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Label-only row; the channel choices sit in the scroll view right below it.
        rootLayout.addView(createInfoRow(context, "支付方式:", ""),
                channelsParams);

        LinearLayout.LayoutParams scrollViewParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Weight 1 lets the channel list take whatever height the column has left, so the rows
        // above and the pay button below keep their own size.
        scrollViewParams.weight = 1;
        ScrollView scrollView = new ScrollView(context);
        rootLayout.addView(scrollView, scrollViewParams);

        LinearLayout.LayoutParams channelLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Building the channel list also preselects its first row, so selectedChannel is already
        // set before the user taps anything.
        scrollView.addView(createChannelLayout(context,
                        payParams.getPayChannel()),
                channelLayoutParams);

        LinearLayout.LayoutParams payBtnParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 45));
        payBtnParams.topMargin = DisplayUtils.dpToPx(context, 10);
        Button pay = new Button(context);
        pay.setText("支付");
        pay.setBackgroundResource(ResourceUtils.getResourceId(context, ResourceUtils.ResourceType.drawableType, "player_button_bg_blue"));
        pay.setTextColor(Color.WHITE);
        pay.setGravity(Gravity.CENTER);
        pay.setTextSize(DisplayUtils.spToFloat(context, 5));
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // "-1" remains only if no row was ever selected, for example when the channel
                    // string did not parse or held no channels.
                    if (TextUtils.isEmpty(selectedChannel) || selectedChannel.equals("-1")) {
                        showToast(context, "请选择支付方式");
                        return;
                    }

                    // A tag like {"key":"k","name":"n"} gives channel "k" for the request and
                    // channelName "n" for the callback.
                    JSONObject channelInfo = new JSONObject(selectedChannel);
                    String channel = channelInfo.optString("key");
                    String channelName = channelInfo.optString("name");

                    // The loading view opens before the request; PayInfoCallback gets this view
                    // and the channel name to carry on once the pay info arrives.
                    listener.openView(new ViewOperation(ViewCode.Loading));

                    LoginManager loginManager = LoginManager.getInstance();
                    loginManager.getAppPayInfo(channel,
                            payParams.getPayParams(),
                            new PayInfoCallback(PayView.this, channelName));

                } catch (Exception e) {
                    // Any failure here is only logged, and the loading view opened above is not
                    // closed from this handler.
                    logError(e,"Pay-onClick");
                }

            }
        });
        rootLayout.addView(pay, payBtnParams);

        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
                DisplayUtils.dpToPx(context, 30), DisplayUtils.dpToPx(context, 30));
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        ImageView close = new ImageView(context);
        close.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        close.setImageResource(ResourceUtils.getResourceId(context, ResourceUtils.ResourceType.drawableType, "player_close"));
        // Closing counts as a failed payment: the error goes to the SDK listener before the view
        // finishes.
        close.setOnClickListener(v -> {
            showToast(context, "支付取消");
            SdkManager.getInstance().listener.onErrorCallback(Code.PAY_FAILED, "支付取消");
            listener.closeView(new ViewOperation(ViewCode.Finish));
        });
        // Added after rootLayout, so it is drawn above it in the top end corner.
        this.addView(close, closeParams);
    }

    /**
     * Does the pay-result query only when pendingCheck is true; both outcomes report a purchase
     * event and then finish the view.
     */
    @Override
    public final void onCreateView() {

        try {
            if (pendingCheck) {
                LoginManager loginManager = LoginManager.getInstance();
                // The whole PlayerPayParams is sent, not just the inner pay params.
                loginManager.CheckPayResult(payParams, new ResponseCallback() {
                    @Override
                    public void onSuccess(String message) {

                        try {
                            // The price string is parsed, cast to int, then divided by 10 with
                            // integer division: "25.5" gives 25 and then 2, and "9" gives 0, which
                            // is raised to 1.
                            float num = Float.parseFloat(payParams.getPayParams().getPrice());
                            int amount = (int) num / 10;
                            if (amount <= 0)
                                amount = 1;
                            logInfo("updateTT", "Num : " + num + " , Amount : " + amount);
                            // Only the success flag and the amount carry values; every other
                            // argument is null or 0. A failure here is caught, so the listener
                            // callback below still runs.
                            TtAppLogManager.getInstance().purchase(null,
                                    null,
                                    null,
                                    0,
                                    null,
                                    null,
                                    true,
                                    amount);
                        } catch (Exception e) {
                            logError(e,"updateTT");
                        }

                        // The game learns of success through the order id held in the parsed pay
                        // params.
                        SdkManager.getInstance().listener.payCallback(payParams.getOrderId());
                        listener.closeView(new ViewOperation(ViewCode.Finish));
                    }

                    @Override
                    public void onFailure(String message) {
                        try {
                            // Same amount rule as in onSuccess: the price cast to int, divided by
                            // 10, with a floor of 1.
                            float num = Float.parseFloat(payParams.getPayParams().getPrice());
                            int amount = (int) num / 10;
                            if (amount <= 0)
                                amount = 1;
                            logInfo("updateTT", "Num : " + num + " , Amount : " + amount);
                            TtAppLogManager.getInstance().purchase(null,
                                    null,
                                    null,
                                    0,
                                    null,
                                    null,
                                    true,
                                    amount);
                        } catch (Exception e) {
                            logError(e,"updateTT");
                        }

                        // An empty message is swapped for the default failure text before it
                        // reaches the listener.
                        SdkManager.getInstance().listener.onErrorCallback(Code.PAY_FAILED,
                                message.equals("") ? "支付失败" : message);
                        listener.closeView(new ViewOperation(ViewCode.Finish));
                    }
                });
            }
        } catch (Exception e) {
            logError(e,"checkResult");
        }
    }

    /**
     * Turns a JSON object of channel id to display name into one tappable row per pair, then marks
     * the first row. If the string does not parse or has no pairs, the catch logs it and
     * selectedChannel keeps its old value.
     */
    private LinearLayout createChannelLayout(Context context, String channelsInfo) {

        logInfo("initChannelLayout", "channelsInfo:" + channelsInfo);

        LinearLayout channelLayout = new LinearLayout(context);
        channelLayout.setPadding(
                DisplayUtils.dpToPx(context, 5),
                DisplayUtils.dpToPx(context, 5),
                DisplayUtils.dpToPx(context, 5),
                DisplayUtils.dpToPx(context, 5));
        channelLayout.setGravity(Gravity.CENTER);
        channelLayout.setOrientation(LinearLayout.VERTICAL);

        try {

            JSONObject data = new JSONObject(channelsInfo);
            // The weight sum equals the number of channels, but the rows themselves have no
            // weight.
            channelLayout.setWeightSum(data.length());

            int rowMargin = DisplayUtils.dpToPx(context, 5);


            LinearLayout.LayoutParams childLayoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The same params object is shared by every row, so all rows get the same 5dp margins.
            childLayoutParams.setMargins(
                    rowMargin,
                    rowMargin,
                    rowMargin,
                    rowMargin);

            Iterator<String> iterator = data.keys();
            while (iterator.hasNext()) {

                String key = iterator.next();
                String value = data.optString(key);

                // The tag carries both the id and the name, so the click handler and the pay
                // button can recover the channel from the row alone.
                JSONObject channelInfo = new JSONObject();
                channelInfo.put("key", key);
                channelInfo.put("name", value);

                LinearLayout itemLayout = new LinearLayout(context);
                itemLayout.setOrientation(LinearLayout.HORIZONTAL);
                itemLayout.setGravity(Gravity.CENTER_VERTICAL);
                itemLayout.setTag(channelInfo);
                // Marks the tapped row and clears the old mark. Each row holds an icon and a name,
                // plus a third check icon when selected.
                itemLayout.setOnClickListener(view -> {

                    try {
                        Object obj = view.getTag();
                        JSONObject vkeyValue = new JSONObject(String.valueOf(obj));
                        String vkey = vkeyValue.optString("key");

                        // Taken before the loop, because the loop overwrites selectedChannel as
                        // soon as it marks the tapped row.
                        String lastSelect = new JSONObject(selectedChannel).optString("key");

                        int count = channelLayout.getChildCount();
                        for (int i = 0; i < count; i++) {
                            LinearLayout item = (LinearLayout) channelLayout.getChildAt(i);
                            Object itemObj = item.getTag();
                            JSONObject itemObjValue = new JSONObject(String.valueOf(itemObj));
                            String itemKey = itemObjValue.optString("key");

                            logInfo("onClick", "vKey:" + vkey + "\nlastKey:" + lastSelect + "\nitemKey:" + itemKey);

                            // A row whose last child is still the name TextView has no check.
                            // Tapping unmarked row B while A is selected adds B's check; A has 3
                            // children and B differs from A, so A's check is removed. Tapping A
                            // again finds its last child is the check icon, and A equals
                            // lastSelect, so nothing changes.
                            if ((item.getChildAt(item.getChildCount() - 1) instanceof TextView)
                                    && vkey.equals(itemKey)) {
                                LinearLayout.LayoutParams treatyParams = new LinearLayout.LayoutParams(
                                        DisplayUtils.dpToPx(context, 20), DisplayUtils.dpToPx(context, 20));
                                ImageView treaty = new ImageView(context);
                                treaty.setImageResource(
                                        ResourceUtils.getResourceId(context, ResourceUtils.ResourceType.drawableType, "player_treaty_blue"));
                                item.addView(treaty, treatyParams);
                                selectedChannel = String.valueOf(item.getTag());
                            } else if (item.getChildCount() == 3 && !vkey.equals(lastSelect)) {
                                item.removeViewAt(item.getChildCount() - 1);
                            }
                        }

                    } catch (Exception e) {
                        logError(e,"item-onClick");
                    }

                });
                channelLayout.addView(itemLayout, childLayoutParams);

                LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
                        DisplayUtils.dpToPx(context, 40), DisplayUtils.dpToPx(context, 40));
                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // The icon is chosen by the display name. A name matching none of the four gets an
                // empty 40dp image that still takes its space.
                if (value.equals("微信"))
                    imageView.setImageResource(
                            ResourceUtils.getResourceId(context, ResourceUtils.ResourceType.drawableType, "player_wechat"));
                if (value.equals("支付宝"))
                    imageView.setImageResource(
                            ResourceUtils.getResourceId(context, ResourceUtils.ResourceType.drawableType, "player_ali"));
                if (value.equals("代金券"))
                    imageView.setImageResource(
                            ResourceUtils.getResourceId(context, ResourceUtils.ResourceType.drawableType, "player_vouchers"));
                if (value.equals("平台币"))
                    imageView.setImageResource(
                            ResourceUtils.getResourceId(context, ResourceUtils.ResourceType.drawableType, "player_platform_coin"));


                itemLayout.addView(imageView, imageParams);

                LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                nameParams.setMarginStart(DisplayUtils.dpToPx(context, 10));
                // Weight 1 lets the name fill the rest of the row, so the check icon added later
                // lands at the row's end.
                nameParams.weight = 1;
                TextView channelName = new TextView(context);
                channelName.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                channelName.setPadding(
                        DisplayUtils.dpToPx(context, 5),
                        DisplayUtils.dpToPx(context, 5),
                        DisplayUtils.dpToPx(context, 5),
                        DisplayUtils.dpToPx(context, 5));
                channelName.setText(value);
                channelName.setTextColor(Color.parseColor("#444444"));
                channelName.setTextSize(DisplayUtils.spToFloat(context, 5));
                itemLayout.addView(channelName, nameParams);
            }

            // The first row starts selected. With no rows, getChildAt(0) returns null, the addView
            // below throws, and the catch logs it.
            LinearLayout firstItem = (LinearLayout) channelLayout.getChildAt(0);
            LinearLayout.LayoutParams treatyParams = new LinearLayout.LayoutParams(
                    DisplayUtils.dpToPx(context, 20), DisplayUtils.dpToPx(context, 20));
            ImageView treaty = new ImageView(context);
            treaty.setImageResource(
                    ResourceUtils.getResourceId(context, ResourceUtils.ResourceType.drawableType, "player_treaty_blue"));
            firstItem.addView(treaty, treatyParams);
            // Keeps the stored selection equal to the marked row, so the pay button works without
            // a tap.
            selectedChannel = String.valueOf(firstItem.getTag());

        } catch (Exception e) {
            logError(e,"initChannelLayout");
        }


        return channelLayout;
    }

    /**
     * Builds one label-and-value row: the label has a fixed 100dp column so values line up across
     * rows, and the value takes the rest.
     */
    private LinearLayout createInfoRow(Context context, String key, String value) {
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setOrientation(LinearLayout.HORIZONTAL);

        try {

            LinearLayout.LayoutParams keyParams = new LinearLayout.LayoutParams(
                    DisplayUtils.dpToPx(context, 100), ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView keyTV = new TextView(context);
            keyTV.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            keyTV.setPadding(
                    DisplayUtils.dpToPx(context, 5),
                    DisplayUtils.dpToPx(context, 5),
                    DisplayUtils.dpToPx(context, 5),
                    DisplayUtils.dpToPx(context, 5));
            keyTV.setText(key);
            keyTV.setTextColor(Color.parseColor("#444444"));
            keyTV.setTextSize(DisplayUtils.spToFloat(context, 5));
            layout.addView(keyTV, keyParams);

            LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView valueTV = new TextView(context);
            valueTV.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            valueTV.setPadding(
                    DisplayUtils.dpToPx(context, 5),
                    DisplayUtils.dpToPx(context, 5),
                    DisplayUtils.dpToPx(context, 5),
                    DisplayUtils.dpToPx(context, 5));
            valueTV.setText(value);
            valueTV.setTextColor(Color.parseColor("#666666"));
            valueTV.setTextSize(DisplayUtils.spToFloat(context, 5));
            layout.addView(valueTV, valueParams);
        } catch (Exception e) {
            logError(e,"initInfoLayout");
        }


        return layout;
    }

    @Override
    public final void logInfo(String tag, Object msg) {
        // Appends the class name to every tag, so log lines show which view wrote them.
        super.logInfo(tag + "\nActivity:" + this.getClass().getSimpleName(), msg);
    }

    @Override
    public final void logError(Throwable ex, String tag) {
        // Adds the class name to the tag in the same way for errors.
        super.logError(ex, tag + "\nActivity:" + this.getClass().getSimpleName());
    }
}
