// Base of the web pages: a full-size vertical column, title bars with close/back icons, WebView settings and the signed page request.
package com.player.sdk.ui.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.player.sdk.impl.callbacks.DialogListener;
import com.player.sdk.impl.callbacks.Dismissable;
import com.player.sdk.impl.callbacks.ItemListener;
import com.player.sdk.manager.http.HttpClient;
import com.player.sdk.model.api.DataRequest;
import com.player.sdk.utils.DisplayUtils;
import com.player.sdk.utils.ResourceUtils;

import org.json.JSONObject;

import java.net.URLEncoder;

public abstract class BaseWebView extends BaseView {

    public Context context;
    public LinearLayout contentLayout;
    public WebView webView;

    public BaseWebView(Context context) {
        this(context, null);
    }

    public BaseWebView(Context context, ItemListener listener) {
        super(context, listener);
        this.context = context;
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setBackgroundColor(Color.WHITE);
        addView(contentLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public final RelativeLayout createCloseTitleLayout(Context context, String title, Dismissable dismissable) {
        RelativeLayout layout = new RelativeLayout(context);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setTextSize(DisplayUtils.spToPx(context, 6));
        layout.addView(titleView, titleParams);
        addIcon(layout, "player_close", RelativeLayout.ALIGN_PARENT_END).setOnClickListener(v -> dismissable.onDismiss());
        return layout;
    }

    public final RelativeLayout createBackTitleLayout(Context context, String title, DialogListener listener) {
        RelativeLayout layout = createCloseTitleLayout(context, title, listener::onDismiss);
        addIcon(layout, "player_arrow_left", RelativeLayout.ALIGN_PARENT_START).setOnClickListener(v -> listener.onBack());
        return layout;
    }

    private ImageView addIcon(RelativeLayout layout, String name, int rule) {
        Context context = layout.getContext();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(context, 25), DisplayUtils.dpToPx(context, 25));
        params.addRule(rule);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.setMargins(DisplayUtils.dpToPx(context, 10), 0, DisplayUtils.dpToPx(context, 10), 0);
        ImageView icon = new ImageView(context);
        icon.setImageResource(ResourceUtils.getResourceId(context, ResourceUtils.ResourceType.drawableType, name));
        layout.addView(icon, params);
        return icon;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void configureWebView(WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new DefaultWebViewClient());
    }

    public final void postTurnUrl(WebView webView, String page) {
        try {
            String service = "sdk.web." + page;
            String data = new Gson().toJson(new DataRequest());
            String form = "sign=" + URLEncoder.encode(HttpClient.sign(service, new JSONObject(data)), "UTF-8")
                    + "&service=" + URLEncoder.encode(service, "UTF-8")
                    + "&data=" + URLEncoder.encode(data, "UTF-8");
            webView.postUrl(HttpClient.getInstance().getBaseUrl(), form.getBytes("UTF-8"));
        } catch (Exception exception) {
            logError(exception, "postTurnUrl");
        }
    }

    public static class DefaultWebViewClient extends WebViewClient {
    }
}
