/*
 * Shows one user-center page in a WebView inside the floating window. The constructor parses the
 * JSON passed in, which carries "title" and "service" keys, and builds a title bar. The bar's back
 * action steps back in the WebView history, and its dismiss action asks the listener to close
 * UserCenterWeb. It then creates and configures the WebView, attaches a JavaScript bridge and a
 * download handler, and hands the service to postTurnUrl. onHide and onShow pause and resume the
 * WebView as the view is hidden or shown.
 */
package com.player.sdk.ui.view.floatview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.player.sdk.impl.callbacks.DialogListener;
import com.player.sdk.impl.callbacks.ItemListener;
import com.player.sdk.model.events.ViewCode;
import com.player.sdk.model.events.ViewOperation;
import com.player.sdk.ui.base.BaseWebView;
import com.player.sdk.utils.DisplayUtils;

import org.json.JSONObject;

@SuppressLint("ViewConstructor")
public class UserCenterWebView extends BaseWebView {

    /**
     * Filled from the JSON; if parsing throws, they stay null and nothing else is built.
     */
    String title, service;

    /**
     * Creates no WebView, which is one reason onHide and onShow check webView for null.
     */
    public UserCenterWebView(Context context) {
        super(context);
    }

    public UserCenterWebView(final Context context, final ItemListener listener, final String jsonData) {
        super(context, listener);
        try {
            // Malformed JSON, or a missing "title" or "service" key, throws JSONException here.
            // The catch below logs it, and no title bar or WebView is added.
            JSONObject jsonObject = new JSONObject(jsonData);
            title = jsonObject.getString("title");
            service = jsonObject.getString("service");
            {
                LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dp(context, 50));
                RelativeLayout titleLayout = createBackTitleLayout(context, title, new DialogListener() {
                    @Override
                    public void onBack() {
                        // Back only moves through page history; on the first page it does nothing,
                        // and leaving the view goes through onDismiss instead.
                        if (webView != null && webView.canGoBack()) {
                            webView.goBack();
                        }
                    }

                    @Override
                    public void onDismiss() {
                        listener.closeView(new ViewOperation(ViewCode.UserCenterWeb));
                    }
                });
                contentLayout.addView(titleLayout, titleLayoutParams);
            }
            {
                LinearLayout.LayoutParams webLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                webLayoutParams.setMargins(DisplayUtils.dp(context, 5), DisplayUtils.dp(context, 1), DisplayUtils.dp(context, 5), DisplayUtils.dp(context, 5));
                // Assigned to the shared field before the title bar can be used, because onBack,
                // onHide and onShow all reach the page through this field.
                webView = new WebView(context);
                webView.setBackgroundColor(Color.WHITE);
                configureWebView(webView);
                contentLayout.addView(webView, webLayoutParams);
                // Registered before postTurnUrl loads anything, because an added JavaScript
                // interface only becomes visible to pages loaded after the call.
                webView.addJavascriptInterface(new JavascriptBridge(), "game_float");
                webView.setDownloadListener(new FileDownloadListener());
                postTurnUrl(webView, service);
            }
        } catch (Exception ex) {
            logError(ex, "UserCenterView");
        }
    }

    /**
     * Hands each download URL to an ACTION_VIEW intent, so another app such as a browser handles
     * the file instead of this WebView.
     */
    private final class FileDownloadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType,
                                    long contentLength) {
            logInfo("onDownloadStart", "url:" + url + "\nuserAgent:" + userAgent + "\ncontentDisposition:"
                    + contentDisposition + "\nmimeType:" + mimeType + "\ncontentLength:" + contentLength);
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.setData(Uri.parse(url));
                context.startActivity(intent);
            } catch (Exception ex) {
                logError(ex, "onDownloadStart");
            }
        }
    }

    private final class JavascriptBridge {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false means this view does not consume the back key; all other keys go to the
        // base handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public final void onHide() {
        super.onHide();
        if (webView != null) {
            // pauseTimers is process-wide in WebView, so it also pauses timers of any other
            // WebView in the app until onShow calls resumeTimers.
            webView.onPause();
            webView.pauseTimers();
        }
    }

    @Override
    public final void onShow() {
        super.onShow();
        if (webView != null) {
            webView.onResume();
            webView.resumeTimers();
        }
    }

    @Override
    public final void logInfo(String TAG, Object message) {
        // Same tag format as the other views: "<tag>\nActivity:UserCenterWebView".
        super.logInfo(TAG + "\nActivity:" + getClass().getSimpleName(), message);
    }

    @Override
    public final void logError(Throwable throwable, String TAG) {
        super.logError(throwable, TAG + "\nActivity:" + getClass().getSimpleName());
    }
}
