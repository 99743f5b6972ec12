package com.player.testing;

import android.content.pm.PackageManager;
import android.net.Uri;

import com.player.game.example.ExampleHost;
import com.player.game.union.PlayerGameUnionSdk;
import com.player.sdk.ui.PlayerActivity;
import com.player.game.example.GameActivity;
import com.player.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Runs the example game against the stand-in server on the port the example manifest names, and drops the SDK's
 * singletons after each test so that the next one starts as a new process would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    private static final String[] SINGLETONS = {
            "com.player.game.union.PlayerGameUnionSdk", "com.player.game.union.core.GameUnionSdk",
            "com.player.game.union.channel.Channel_DefaultSdk",
            "com.player.game.union.http.HttpClient", "com.player.game.union.api.UnionApiClient",
            "com.player.game.union.plugin.PluginManager", "com.player.game.union.impl.GameUnionManager",
            "com.player.game.union.dispatch.UserDispatcher", "com.player.game.union.dispatch.PayDispatcher",
            "com.player.game.union.util.DeviceInfo", "com.player.game.union.util.AssetFileReader",
            "com.player.sdk.PlayerSdk", "com.player.sdk.manager.core.SdkManager",
            "com.player.sdk.manager.ChannelManager", "com.player.sdk.manager.UuidManager",
            "com.player.sdk.manager.request.LoginManager", "com.player.sdk.manager.floatwindow.FloatWindow",
            "com.player.sdk.manager.http.HttpClient", "com.player.sdk.manager.local.YybLocalAccountManager",
            "com.player.sdk.manager.local.LocalAccountCache",
            "com.taldenor.data.report.gdt.GdtDmpManager", "com.taldenor.data.report.tt.TtAppLogManager",
            "com.zt.permission.helper.PermissionHelper"};

    protected StubServer server;
    protected ExampleHost host;

    @Before
    public void startServer() throws Exception {
        String url = RuntimeEnvironment.getApplication().getPackageManager().getApplicationInfo(
                RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_META_DATA).metaData.getString("Sdk_Url");
        server = StubServer.start(Uri.parse(url).getPort(), GameActivity.APP_ID, GameActivity.LOGIN_KEY);
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        dropSingletons();
    }

    /** Drops the SDK's singletons, as the end of the process would; the app's files stay. */
    protected static void dropSingletons() throws Exception {
        for (String name : SINGLETONS) {
            Field field = Class.forName(name).getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** Starts the game and waits for its initSuccess. */
    protected ExampleHost startGame() {
        host = new ExampleHost();
        host.runUntilReceived("initSuccess");
        return host;
    }

    /** Starts the game and logs player01 in through the login page. */
    protected void loggedIn() {
        startGame();
        server.addAccount("player01", "secret01");
        PlayerGameUnionSdk.getInstance().login();
        host.runUntil(() -> host.current instanceof PlayerActivity);
        host.type("player01", "secret01");
        host.click("登录");
        host.runUntilReceived("loginSuccess");
    }
}
