/*
 * Runs one Alipay payment for an order that PayInfoCallback has already created, then reports the
 * outcome on the game activity's UI thread. The blocking payV2 call stays on the thread this
 * Runnable is started on. Only result parsing, SDK callbacks and view closing are posted back.
 * Success reaches payCallback with the order id stored on payView.payParams. Every other status
 * reaches onErrorCallback with PAY_FAILED. Both paths clear pendingCheck and close with Finish.
 */
package com.player.sdk.ui.view.pay;

import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.player.sdk.manager.core.SdkManager;
import com.player.sdk.model.code.Code;
import com.player.sdk.model.events.ViewCode;
import com.player.sdk.model.events.ViewOperation;

import java.util.Map;

final class AliPayTask implements Runnable {

    final PayInfoCallback parent;
    final String payData;

    AliPayTask(PayInfoCallback payInfoCallback, String payData) {
        this.parent = payInfoCallback;
        this.payData = payData;
    }

    @Override // java.lang.Runnable
    public void run() {
        // payV2 returns only once the Alipay flow ends, so the worker thread waits here until
        // then. payData is passed through unchanged.
        final Map<String, String> payResult = new PayTask(SdkManager.getInstance().initParams.getGameActivity()).payV2(this.payData, true);
        this.parent.payView.logInfo("AliPay", "map:" + payResult);
        SdkManager.getInstance().initParams.getGameActivity().runOnUiThread(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                String resultStatus = null;
                String result = null;
                String memo = null;
                // A key missing from the map leaves its variable null. A null resultStatus fails
                // the 9000 test and reports the generic failure text.
                for (String key : payResult.keySet()) {
                    if (TextUtils.equals(key, "resultStatus")) {
                        resultStatus = payResult.get(key);
                    } else if (TextUtils.equals(key, "result")) {
                        result = payResult.get(key);
                    } else if (TextUtils.equals(key, "memo")) {
                        memo = payResult.get(key);
                    }
                }
                AliPayTask.this.parent.payView.logInfo("AliPay", "resultStatus:" + resultStatus + "\nresult:" + result + "\nmemo:" + memo);
                if (TextUtils.equals(resultStatus, "9000")) {
                    SdkManager.getInstance().listener.payCallback(AliPayTask.this.parent.payView.payParams.getOrderId());
                } else {
                    // Status 6001 gives the cancel message and 6002 the network message. Anything
                    // else, including null, gets the generic one; for example "4000" yields 支付不成功.
                    SdkManager.getInstance().listener.onErrorCallback(Code.PAY_FAILED, TextUtils.equals(resultStatus, "6001") ? "用户取消" : TextUtils.equals(resultStatus, "6002") ? "网络连接出错" : "支付不成功");
                }
                AliPayTask.this.parent.payView.pendingCheck = false;
                AliPayTask.this.parent.payView.listener.closeView(new ViewOperation(ViewCode.Finish));
            }
        });
    }
}
