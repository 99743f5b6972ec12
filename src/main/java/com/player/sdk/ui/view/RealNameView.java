/*
 * Shows a web page inside the frame provided by BaseWebView, under a 50dp title bar whose close
 * action reports to the ItemListener. The constructor builds the title, creates and configures the
 * WebView, registers a JavaScript object, and then calls postTurnUrl with the key "trueName". The
 * Back key is left unhandled, and log calls are tagged with the class name.
 */
package com.player.sdk.ui.view;

import android.content.Context;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.player.sdk.impl.callbacks.Dismissable;
import com.player.sdk.impl.callbacks.ItemListener;
import com.player.sdk.model.events.ViewCode;
import com.player.sdk.model.events.ViewOperation;
import com.player.sdk.ui.base.BaseWebView;
import com.player.sdk.utils.DisplayUtils;

public class RealNameView extends BaseWebView {

    public RealNameView(Context context) {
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
     * contentLayout and webView are fields inherited from BaseWebView. This constructor fills
     * contentLayout and assigns webView.
     */
    public RealNameView(Context context, ItemListener itemListener) {
        super(context, itemListener);

        LinearLayout.LayoutParams layoutParams;

        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 50));
        // Closing is reported through itemListener.closeView, not openView, tagged with
        // ViewCode.RealName.
        RelativeLayout titleLayout = createCloseTitleLayout(context, "实名认证", new Dismissable() {
            @Override
            public void onDismiss() {
                itemListener.closeView(new ViewOperation(ViewCode.RealName));
            }
        });
        contentLayout.addView(titleLayout, layoutParams);

        // MATCH_PARENT height lets the WebView take all the space below the title bar.
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        webView = new WebView(context);
        // configureWebView runs before the view is added and before any load, so its settings
        // already apply to the first page.
        configureWebView(webView);
        contentLayout.addView(webView, layoutParams);

        // The object is registered before postTurnUrl because objects added with
        // addJavascriptInterface only appear to pages loaded afterwards. JsBridge declares no
        // methods, so the page sees the name "game_float" but can call nothing on it.
        webView.addJavascriptInterface(new JsBridge(), "game_float");

        postTurnUrl(webView, "trueName");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns false without calling super, so this page leaves the key unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public final void logInfo(String message, Object obj) {
        super.logInfo(message + "\nActivity:" + this.getClass().getSimpleName(), obj);
    }

    @Override
    public final void logError(Throwable t, String title) {
        super.logError(t, title + "\nActivity:" + this.getClass().getSimpleName());
    }

    /**
     * JsBridge has no members other than its private constructor.
     */
    private final class JsBridge {
        private JsBridge() {
        }
    }
}
