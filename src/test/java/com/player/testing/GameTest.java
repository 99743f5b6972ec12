package com.player.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.player.game.example.ExampleHost;
import com.player.game.union.PlayerGameUnionSdk;
import com.player.sdk.ui.PlayerActivity;
import com.player.sdk.ui.view.pay.PayView;
import com.player.game.example.GameActivity;
import com.player.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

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
        PayTask.nextResultStatus = "6001";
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

    /** Starts the game and logs player01 in through the login page (with the test's own player01, if it added one). */
    protected void loggedIn() {
        if (server.account("player01") == null) {
            server.addAccount("player01", "secret01");
        }
        openLoginPage();
        host.type("player01", "secret01");
        host.click("登录");
        host.runUntilReceived("loginSuccess");
    }

    /** Starts the game and opens the login page. */
    protected void openLoginPage() {
        startGame();
        openPage(PlayerGameUnionSdk.getInstance()::login);
    }

    /** Runs the call and waits for the SDK page it opens. */
    protected void openPage(Runnable call) {
        Activity before = host.current;
        call.run();
        host.runUntil(() -> host.current != before);
    }

    /** The user taps the text: the tap lands on the text or on the row around it that listens. */
    protected void tap(String text) {
        View view = host.text(text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The game pays; waits for the pay page of a new PlayerActivity. */
    protected void openPayView(String price, int buyNum) {
        host.game.pay(price, buyNum);
        host.runUntil(() -> host.current instanceof PlayerActivity && !host.current.isFinishing()
                && host.views().stream().anyMatch(v -> v instanceof PayView));
    }

    protected static void installWeChat() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    /** Runs the main looper until the SDK starts an activity, and returns its intent. */
    protected static Intent nextStartedActivity() throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no activity started");
    }

    /** The last callback the game received. */
    protected String last() {
        return host.game.received.get(host.game.received.size() - 1);
    }

    protected int count(String prefix) {
        return (int) host.game.received.stream().filter(e -> e.startsWith(prefix)).count();
    }

    /** The forms the server received for this service, in order. */
    protected List<Map<String, String>> requests(String service) {
        return server.requests().stream().filter(form -> service.equals(form.get("service"))).collect(Collectors.toList());
    }

    /** Robolectric's WebView drops postUrl; this one keeps what it was asked to post. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        public String url;
        public byte[] data;

        @Implementation
        protected void postUrl(String url, byte[] data) {
            this.url = url;
            this.data = data;
        }
    }

    /** The shadow of the last web view on the current page (the test's @Config names PostingWebView). */
    protected PostingWebView webView() {
        return Shadow.extract(host.views().stream().filter(v -> v instanceof WebView).reduce((a, b) -> b).get());
    }

    /** The text of a file the SDK saved in the app's files, or "" before it is there. */
    protected static String saved(String name) {
        try {
            return new String(Files.readAllBytes(new File(RuntimeEnvironment.getApplication().getFilesDir(), name).toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    protected static String md5(String text) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
    }
}
