package com.player.game.example;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.player.game.union.PlayerGameUnionSdk;
import com.player.sdk.ui.PlayerActivity;
import com.player.sdk.ui.view.pay.PayView;
import com.player.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the example game under Robolectric against the stand-in server; the game prints every callback it receives
 * while a player logs in, the game submits the role, pays, switches the account, logs out and exits.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
    private ExampleHost host;

    @Test
    public void run() throws Exception {
        String url = RuntimeEnvironment.getApplication().getPackageManager().getApplicationInfo(
                RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_META_DATA).metaData.getString("Sdk_Url");
        StubServer server = StubServer.start(Uri.parse(url).getPort(), GameActivity.APP_ID, GameActivity.LOGIN_KEY);
        try {
            host = new ExampleHost();
            host.runUntilReceived("initSuccess");
            server.addAccount("player01", "secret01");
            openPage(() -> PlayerGameUnionSdk.getInstance().login());
            host.type("player01", "secret01");
            host.click("登录");
            host.runUntilReceived("loginSuccess");

            host.game.submitRole(1, "10");
            host.runUntilReceived("submitGameInfoSuccess");

            host.game.pay("6", 1);
            host.runUntil(() -> host.current instanceof PlayerActivity && !host.current.isFinishing()
                    && host.views().stream().anyMatch(view -> view instanceof PayView));
            host.click("支付");
            host.runUntilReceived("onErrorCallback");

            PlayerGameUnionSdk.getInstance().switchLogin();
            host.runUntil(() -> count("loginSuccess") == 2);

            openPage(() -> PlayerGameUnionSdk.getInstance().logout());
            host.click("注销");
            host.runUntil(() -> count("logout") == 2);

            openPage(() -> PlayerGameUnionSdk.getInstance().exit());
            host.click("退出游戏");
            host.runUntilReceived("onExist");
        } finally {
            server.stop();
        }
    }

    /** The game calls the SDK; waits for the SDK page it opens. */
    private void openPage(Runnable call) {
        Activity before = host.current;
        call.run();
        host.runUntil(() -> host.current != before);
    }

    private long count(String prefix) {
        return host.game.received.stream().filter(event -> event.startsWith(prefix)).count();
    }
}
