package com.player.game.example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.player.game.union.PlayerGameUnionSdk;
import com.player.game.union.impl.sdk.IGameUnionSdkCallback;
import com.player.game.union.model.GameUnionPayParams;
import com.player.game.union.model.GameUnionUserExtraData;
import com.player.game.union.model.SdkToken;
import com.player.game.union.model.code.GameUnionCode;
import com.player.game.union.model.sdk.GameUnionInitParams;

import java.util.ArrayList;
import java.util.List;

/**
 * The example game's part: it inits the union SDK, calls its jobs and forwards its activity events, as a game must.
 * Every callback it receives is printed and kept in {@link #received}.
 */
public class GameActivity extends Activity {
    public static final String APP_ID = "1001";
    public static final String LOGIN_KEY = "example-login-key";

    public final List<String> received = new ArrayList<>();
    public SdkToken token;

    private final IGameUnionSdkCallback callback = new IGameUnionSdkCallback() {
        @Override
        public void initSuccess() {
            receive("initSuccess");
        }

        @Override
        public void loginSuccess(SdkToken sdkToken) {
            token = sdkToken;
            receive("loginSuccess " + sdkToken);
        }

        @Override
        public void submitGameInfoSuccess() {
            receive("submitGameInfoSuccess");
        }

        @Override
        public void logout() {
            receive("logout");
        }

        @Override
        public void payCallback(String orderId) {
            receive("payCallback " + orderId);
        }

        @Override
        public void onExist(boolean success) {
            receive("onExist " + success);
        }

        @Override
        public void onErrorCallback(GameUnionCode code, String msg) {
            receive("onErrorCallback " + code + " " + msg);
        }
    };

    private void receive(String event) {
        System.out.println("[game] " + event);
        received.add(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GameUnionInitParams params = new GameUnionInitParams();
        params.setGameActivity(this);
        params.setAppId(APP_ID);
        params.setLoginKey(LOGIN_KEY);
        PlayerGameUnionSdk.getInstance().initSdk(params, callback);
    }

    /** Reports the player's role; type 4 is a level-up. */
    public void submitRole(int dataType, String roleLevel) {
        GameUnionUserExtraData data = new GameUnionUserExtraData();
        data.setDataType(dataType);
        data.setRoleId("role-1");
        data.setRoleName("Hero");
        data.setRoleLevel(roleLevel);
        data.setServerId(1);
        data.setServerName("Server 1");
        data.setPayLevel("0");
        PlayerGameUnionSdk.getInstance().submitGameRoleInfo(data);
    }

    /** Buys a product: price in whole yuan. */
    public void pay(String price, int buyNum) {
        GameUnionPayParams params = new GameUnionPayParams();
        params.setProductID("gem-60");
        params.setProductName("60 gems");
        params.setPrice(price);
        params.setBuyNum(buyNum);
        params.setRoleID("role-1");
        params.setRoleName("Hero");
        params.setRoleLevel(10);
        params.setServerID("1");
        params.setServerName("Server 1");
        params.setOrderID("game-order-" + System.currentTimeMillis());
        params.setExtension("");
        params.setPayNotifyUrl("");
        PlayerGameUnionSdk.getInstance().pay(params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PlayerGameUnionSdk.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PlayerGameUnionSdk.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        PlayerGameUnionSdk.getInstance().onRestart(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PlayerGameUnionSdk.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        PlayerGameUnionSdk.getInstance().onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onBackPressed() {
        PlayerGameUnionSdk.getInstance().exit();
    }
}
