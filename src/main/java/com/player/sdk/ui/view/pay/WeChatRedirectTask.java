/*
 * Posted to the UI thread by PayInfoCallback, it waits three seconds and then replaces the Loading
 * view with the WebPay view. It passes WebPay a small JSON string carrying type WeChat and the
 * payment URL.
 */
package com.player.sdk.ui.view.pay;

import android.os.Handler;

import com.player.sdk.model.events.ViewCode;
import com.player.sdk.model.events.ViewOperation;

final class WeChatRedirectTask implements Runnable {

    final PayInfoCallback parent;
    final String url;

    WeChatRedirectTask(PayInfoCallback payInfoCallback, String url) {
        this.parent = payInfoCallback;
        this.url = url;
    }

    @Override // java.lang.Runnable
    public void run() {
        // new Handler() binds to the looper of the thread running this task, here the UI thread,
        // so the delayed callback runs there too.
        new Handler().postDelayed(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                WeChatRedirectTask.this.parent.payView.listener.closeView(new ViewOperation(ViewCode.Loading));
                WeChatRedirectTask.this.parent.payView.listener.openView(new ViewOperation(ViewCode.WebPay, "{\n\"type\": \"WeChat\",\n\"url\": \"" + WeChatRedirectTask.this.url + "\"\n}"));
            }
        }, 3000L);
    }
}
