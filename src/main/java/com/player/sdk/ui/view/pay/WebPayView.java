/*
 * Shows a payment page in a WebView under a title bar whose close action finishes the view. The
 * constructor reads type and url from the pay JSON, then posts the first load to the main thread,
 * adding a Referer header when the type is WeChat. PayWebViewClient steers navigation: WeChat pay
 * web pages are reloaded with the same header, and the WeChat pay scheme and any other non-network
 * URL are handed to an outside app, after which the view is closed.
 */
package com.player.sdk.ui.view.pay;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.player.sdk.impl.callbacks.ItemListener;
import com.player.sdk.model.events.ViewCode;
import com.player.sdk.model.events.ViewOperation;
import com.player.sdk.ui.base.BaseWebView;
import com.player.sdk.utils.DisplayUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WebPayView extends BaseWebView {

    String payType;
    String payUrl;
    /**
     * The Referer sent with the first WeChat load and with each redirected WeChat pay page.
     */
    String refererUrl = "https://merchant.example/";

    /**
     * Uses a listener whose callbacks are empty, so close requests from this view go nowhere.
     */
    public WebPayView(Context context) {
        this(context, new ItemListener() {
            @Override
            public void closeView(ViewOperation operation) {

            }

            @Override
            public void openView(ViewOperation operation) {

            }
        });

    }

    private WebPayView(Context context, ItemListener listener) {
        // With a null pay JSON the parse in the next constructor fails and the catch logs it,
        // leaving the panel with no title bar and no web view.
        this(context, listener, null);
    }

    public WebPayView(Context context, ItemListener listener, String payJson) {
        super(context, listener);

        try {

            // getString throws if "type" or "url" is missing; the catch then skips all the layout
            // below.
            JSONObject data = new JSONObject(payJson);
            payType = data.getString("type");
            payUrl = data.getString("url");

            LinearLayout.LayoutParams topParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    DisplayUtils.dpToPx(context, 50));

            RelativeLayout closeLayout = createCloseTitleLayout(context,
                    "支付",
                    () -> {
                        listener.closeView(new ViewOperation(ViewCode.Finish));
                    });
            contentLayout.addView(closeLayout, topParams);

            LinearLayout.LayoutParams webParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            webView = new WebView(context);
            configureWebView(webView);
            contentLayout.addView(webView, webParams);


            // Set before the load is posted, so the first page already goes through the routing
            // below.
            webView.setWebViewClient(new PayWebViewClient());

            // Posting delays the load until after the constructor returns, and runs it on the main
            // thread as WebView requires.
            new Handler(Looper.getMainLooper()).post(
                    new Runnable() {
                        @Override
                        public void run() {

                            if (payType.equals("WeChat")) {
                                // WeChat H5 pay checks the Referer header
                                try {
                                    if (webView != null) {
                                        Map<String, String> header = new HashMap<>();
                                        header.put("Referer", refererUrl);
                                        webView.loadUrl(payUrl, header);
                                    }
                                } catch (Exception e) {
                                    logError(e,"WeChatPayPost");
                                }
                            } else {
                                webView.loadUrl(payUrl);
                            }
                        }
                    }
            );
        } catch (Exception e) {
            logError(e,"WebPayView");
        }


    }

    private final class PayWebViewClient extends BaseWebView.DefaultWebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // The page is reloaded with the Referer header, and returning true stops the WebView
            // from also loading it without the header.
            if (url.startsWith("https://wx.tenpay.com/")) {
                Map<String, String> header = new HashMap<>();
                header.put("Referer", refererUrl);
                view.loadUrl(url, header);
                return true;
            }

            // The app link is opened with an ACTION_VIEW intent; if no app can take it, the error
            // is logged and the flow goes on anyway.
            if (url.startsWith("weixin://wap/pay?")) {
                Intent weChatIntent = new Intent();
                weChatIntent.setAction(Intent.ACTION_VIEW);
                weChatIntent.setData(Uri.parse(url));
                try {
                    webView.getContext().startActivity(weChatIntent);
                } catch (ActivityNotFoundException e) {
                    logError(e, "shouldOverrideUrlLoading");
                }
                // The view closes 1.5 seconds later whether or not the outside app opened.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.closeView(new ViewOperation(ViewCode.Finish));
                    }
                }, 1500);
                return true;
            } else if (!URLUtil.isNetworkUrl(url)) {
                // Other app links go to an outside app too; ordinary http(s) pages stay in the view.
                try {
                    webView.getContext().startActivity(
                            new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    logError(e, "shouldOverrideUrlLoading");
                }
                // Unlike the branch above, this one closes the view right away and then lets the
                // base client decide about the URL.
                listener.closeView(new ViewOperation(ViewCode.Finish));
                return super.shouldOverrideUrlLoading(view, url);
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    @Override
    public final void logInfo(String tag, Object msg) {
        super.logInfo(tag + "\nActivity:" + this.getClass().getSimpleName(), msg);
    }

    @Override
    public final void logError(Throwable ex, String tag) {
        super.logError(ex, tag + "\nActivity:" + this.getClass().getSimpleName());
    }
}
