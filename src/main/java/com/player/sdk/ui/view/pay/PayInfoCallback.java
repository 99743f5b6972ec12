/*
 * Turns the server's order response for one pay attempt into the matching payment flow. The order
 * id is stored on payView.payParams before any branch, which lets AliPayTask report it later.
 * WeChat launches its URL on the UI thread and sets pendingCheck. Alipay hands payData to a new
 * thread running AliPayTask. The balance and voucher labels are refused. A JSON error or other
 * exception in these steps, like a network failure, is reported as PAY_FAILED and the view closes
 * with Finish.
 */
package com.player.sdk.ui.view.pay;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.player.sdk.impl.network.ResponseCallback;
import com.player.sdk.manager.core.SdkManager;
import com.player.sdk.model.code.Code;
import com.player.sdk.model.events.ViewCode;
import com.player.sdk.model.events.ViewOperation;
import com.player.sdk.utils.PackageUtils;

import org.json.JSONObject;

/**
 * Handles the order-info response for one pay attempt; payType holds the display label ("微信",
 * "支付宝", "平台币" or "代金券") and picks the branch.
 */
final class PayInfoCallback implements ResponseCallback {

    final PayView payView;
    final String payType;

    PayInfoCallback(PayView owner, String payType) {
        this.payView = owner;
        this.payType = payType;
    }

    @Override // com.player.sdk.impl.network.ResponseCallback
    public void onSuccess(String response) {
        try {
            JSONObject json = new JSONObject(response);
            // getString throws when order_id is missing, which lands in the catch block before any
            // pay flow starts.
            String orderId = json.getString("order_id");
            this.payView.payParams.setOrderId(orderId);
            if (this.payType.equals("微信")) {
                if (PackageUtils.isWeChatInstalled(this.payView.getContext())) {
                    String payURL = json.getString("payURL");
                    // A present but empty payURL closes only the Loading view, unlike the other
                    // failure paths, which close with Finish. A missing payURL key throws and
                    // takes the catch path instead.
                    if (TextUtils.isEmpty(payURL)) {
                        SdkManager.getInstance().listener.onErrorCallback(Code.PAY_FAILED, "''微信'支付URL为Null");
                        this.payView.listener.closeView(new ViewOperation(ViewCode.Loading));
                    } else {
                        // id 0 opens the payment URL externally, otherwise it is shown in the web pay view
                        if (json.optInt("id") == 0) {
                            SdkManager.getInstance().initParams.getGameActivity().runOnUiThread(new Runnable() {
                                @Override // java.lang.Runnable
                                public void run() {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(payURL));
                                    PayInfoCallback.this.payView.getContext().startActivity(intent);
                                }
                            });
                        } else {
                            SdkManager.getInstance().initParams.getGameActivity().runOnUiThread(new WeChatRedirectTask(this, payURL));
                        }
                        // Set as soon as either WeChat launch has been posted, before the UI
                        // thread has actually run it.
                        this.payView.pendingCheck = true;
                    }
                } else {
                    SdkManager.getInstance().listener.onErrorCallback(Code.PAY_FAILED, "请先安装微信");
                    this.payView.listener.closeView(new ViewOperation(ViewCode.Finish));
                }
            }
            // The label checks are separate ifs, not else-if. A payType matching none of them
            // leaves the order id stored and does nothing more.
            if (this.payType.equals("支付宝")) {
                final String payData = json.getString("payData");
                // AliPayTask blocks in payV2, so it gets a fresh thread. It posts its own results
                // back to the UI thread.
                new Thread(new AliPayTask(this, payData)).start();
            }
            if (this.payType.equals("平台币") || this.payType.equals("代金券")) {
                SdkManager.getInstance().listener.onErrorCallback(Code.PAY_FAILED, "该游戏暂不支持此支付方式");
                this.payView.listener.closeView(new ViewOperation(ViewCode.Finish));
            }
        } catch (Exception e) {
            this.payView.logError(e, "getAppPayInfo");
            SdkManager.getInstance().listener.onErrorCallback(Code.PAY_FAILED, e.getMessage());
            this.payView.listener.closeView(new ViewOperation(ViewCode.Finish));
        }
    }

    @Override // com.player.sdk.impl.network.ResponseCallback
    public void onFailure(String msg) {
        SdkManager.getInstance().listener.onErrorCallback(Code.PAY_FAILED, msg);
        this.payView.listener.closeView(new ViewOperation(ViewCode.Finish));
    }
}
