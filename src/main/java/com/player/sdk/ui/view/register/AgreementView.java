/*
 * Shows the user agreement in a web view beneath a titled bar with a close control. A 50dp title
 * row sits above a web view that fills the rest of contentLayout. The web view is then handed to
 * postTurnUrl with the key userAgreement. The log overrides add the view's class name to each tag.
 */
package com.player.sdk.ui.view.register;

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

public class AgreementView extends BaseWebView {
    /**
     * Supplies a listener whose open and close calls do nothing, so close and back requests have
     * no effect when this constructor is used.
     */
    public AgreementView(Context context) {
        this(context, new ItemListener() {
            @Override // com.player.sdk.impl.callbacks.ItemListener
            public void openView(ViewOperation operation) {
            }

            @Override // com.player.sdk.impl.callbacks.ItemListener
            public void closeView(ViewOperation operation) {
            }
        });
    }

    public AgreementView(Context context, final ItemListener listener) {
        super(context, listener);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dp(context, 50.0f));
        // Closing sends Agreement through closeView, the same operation the back key sends, so both
        // exits behave alike.
        RelativeLayout titleLayout = createCloseTitleLayout(context, "用户协议", new Dismissable() {
            @Override // com.player.sdk.impl.callbacks.Dismissable
            public final void onDismiss() {
                listener.closeView(new ViewOperation(ViewCode.Agreement));
            }
        });
        this.contentLayout.addView(titleLayout, titleParams);
        LinearLayout.LayoutParams webParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.webView = new WebView(context);
        // configureWebView is given the view before it joins the layout and before postTurnUrl
        // receives it.
        configureWebView(this.webView);
        this.contentLayout.addView(this.webView, webParams);
        postTurnUrl(this.webView, "userAgreement");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so it is not passed on further. Every other key
        // goes to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.listener.closeView(new ViewOperation(ViewCode.Agreement));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override // com.player.sdk.ui.base.BaseView
    public final void logInfo(String str, Object obj) {
        // Appends the simple class name, here AgreementView, to the tag before delegating;
        // logError adds the same suffix.
        super.logInfo(str + "\nActivity:" + getClass().getSimpleName(), obj);
    }

    @Override // com.player.sdk.ui.base.BaseView
    public final void logError(Throwable th, String str) {
        super.logError(th, str + "\nActivity:" + getClass().getSimpleName());
    }
}
