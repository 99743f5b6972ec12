package com.player.sdk.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.webkit.WebView;

import com.player.game.union.PlayerGameUnionSdk;
import com.player.sdk.ui.PlayerActivity;
import com.player.sdk.ui.view.register.RegisterTest.PostingWebView;
import com.player.testing.GameTest;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

@Config(shadows = PostingWebView.class)
public class RealNameTest extends GameTest {

    @Test
    public void payWithoutRealNameOpensTheRealNamePageAndFails() {
        server.addAccount("player01", "secret01").trueNameSwitch = 1;
        startGame();
        PlayerGameUnionSdk.getInstance().login();
        host.runUntil(() -> host.current instanceof PlayerActivity);
        host.type("player01", "secret01");
        host.click("登录");
        host.runUntilReceived("loginSuccess");

        host.game.pay("6", 1);
        host.runUntil(() -> host.current instanceof PlayerActivity && !host.current.isFinishing());
        host.runUntilReceived("onErrorCallback PAY_FAILED 请先完成实名认证");
        WebView page = null;
        for (android.view.View view : host.views()) {
            if (view instanceof WebView) {
                page = (WebView) view;
            }
        }
        assertNotNull(Shadows.shadowOf(page).getJavascriptInterface("game_float"));
        assertTrue(PostingWebView.posted, PostingWebView.posted.contains("service=sdk.web.trueName"));

        ((ViewGroup) host.text("实名认证").getParent()).getChildAt(1).performClick();
        assertTrue(host.current.isFinishing());
    }
}
