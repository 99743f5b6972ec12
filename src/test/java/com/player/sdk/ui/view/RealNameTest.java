package com.player.sdk.ui.view;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.player.sdk.ui.PlayerActivity;
import com.player.testing.GameTest;

import org.junit.Test;
import org.robolectric.annotation.Config;

@Config(shadows = GameTest.PostingWebView.class)
public class RealNameTest extends GameTest {

    @Test
    public void payWithoutRealNameOpensTheRealNamePageAndFails() {
        server.addAccount("player01", "secret01").trueNameSwitch = 1;
        loggedIn();

        host.game.pay("6", 1);
        host.runUntil(() -> host.current instanceof PlayerActivity && !host.current.isFinishing());
        host.runUntilReceived("onErrorCallback PAY_FAILED 请先完成实名认证");
        assertNotNull(webView().getJavascriptInterface("game_float"));
        String posted = new String(webView().data);
        assertTrue(posted, posted.contains("service=sdk.web.trueName"));

        ((ViewGroup) host.text("实名认证").getParent()).getChildAt(1).performClick();
        assertTrue(host.current.isFinishing());
    }
}
