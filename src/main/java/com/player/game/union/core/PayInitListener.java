/*
 * Continues a cooperation payment once PlayerSdk finishes initializing: initSuccess copies the
 * GameUnionPayParams fields into a PlayerSdk PayParams and starts PlayerSdk.pay on the game
 * activity's UI thread. Pay results go to GameUnionSdk.onPayResult and then checkPay, errors
 * become PAY_FAILED, and login, logout, role and exit events are ignored.
 */
package com.player.game.union.core;

import com.player.game.union.model.GameUnionPayParams;
import com.player.game.union.model.code.GameUnionCode;
import com.player.sdk.PlayerSdk;
import com.player.sdk.impl.sdk.ISdkListener;
import com.player.sdk.model.code.Code;
import com.player.sdk.model.sdk.GameRoleParams;
import com.player.sdk.model.sdk.PayParams;
import com.player.sdk.model.sdk.UserParams;

final class PayInitListener implements ISdkListener {
    final GameUnionPayParams payParams;
    final GameUnionSdk gameSdk;

    PayInitListener(GameUnionSdk gameUnionSdk, GameUnionPayParams gameUnionPayParams) {
        this.gameSdk = gameUnionSdk;
        this.payParams = gameUnionPayParams;
    }

    /**
     * Only server, role, product, order id and price are copied; extension, sign and buy count are
     * not passed on, and the int role level becomes a string.
     */
    public final void initSuccess() {
        final PayParams payParams = new PayParams();
        payParams.setServerId(this.payParams.getServerID());
        payParams.setServerName(this.payParams.getServerName());
        payParams.setRoleID(this.payParams.getRoleID());
        payParams.setRoleLevel(String.valueOf(this.payParams.getRoleLevel()));
        payParams.setRoleName(this.payParams.getRoleName());
        payParams.setProductId(this.payParams.getProductID());
        payParams.setProductName(this.payParams.getProductName());
        payParams.setCpOrder(this.payParams.getOrderID());
        payParams.setPrice(this.payParams.getPrice());
        this.gameSdk.gameInitParams.getGameActivity().runOnUiThread(new Runnable() {
            public final void run() {
                PlayerSdk.getInstance().pay(payParams);
            }
        });
    }

    public final void loginSuccess(UserParams userParams) {
    }

    public final void submitGameInfoSuccess(GameRoleParams gameRoleParams) {
    }

    public final void logout() {
    }

    /**
     * The result string is also passed to checkPay as its orderId argument.
     */
    public final void payCallback(String str) {
        this.gameSdk.onPayResult(str);
        this.gameSdk.checkPay(str);
    }

    public final void onExist(boolean exist) {
    }

    /**
     * PlayerSdk's own error code is dropped and only its message reaches the game, always under
     * PAY_FAILED.
     */
    public final void onErrorCallback(Code code, String str) {
        this.gameSdk.onResult(GameUnionCode.PAY_FAILED, str);
    }
}
