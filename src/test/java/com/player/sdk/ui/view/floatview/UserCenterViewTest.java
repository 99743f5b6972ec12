package com.player.sdk.ui.view.floatview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import com.player.sdk.manager.core.SdkManager;
import com.player.sdk.manager.floatwindow.FloatWindow;
import com.player.sdk.model.events.ViewCode;
import com.player.sdk.utils.ResourceUtils;
import com.player.testing.GameTest;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@Config(shadows = GameTest.PostingWebView.class)
public class UserCenterViewTest extends GameTest {

    @Test
    public void eachRowOpensItsOwnPageThatClosesAndReturnClosesAndLogoutLogsOut() throws IOException {
        loggedIn();
        openPage(() -> SdkManager.getInstance().openView(ViewCode.UserCenter));
        String[][] rows = {{"账户", "用户中心", "user"}, {"游戏", "游戏", "games"}, {"公告", "公告", "news"},
                {"礼包", "礼包", "gifts"}, {"客服", "客服中心", "services"}};
        for (String[] row : rows) {
            tap(row[0]);
            assertTrue(host.text(row[1]).isShown());
            assertEquals(row[2], page());
            tapIcon("player_close");
            assertTrue(host.text("账户").isShown());
        }

        tap("返回");
        assertTrue(host.current.isFinishing());

        openPage(() -> SdkManager.getInstance().openView(ViewCode.UserCenter));
        tap("注销");
        assertTrue(host.text("确定注销当前账号(player01)吗？").isShown());
        host.click("注销");
        assertFalse(FloatWindow.getInstance().view.isAttachedToWindow());
    }

    private void tapIcon(String name) {
        int id = ResourceUtils.getResourceId(host.current, ResourceUtils.ResourceType.drawableType, name);
        for (View view : host.views()) {
            if (view instanceof ImageView && view.hasOnClickListeners() && shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId() == id) {
                view.performClick();
                return;
            }
        }
        throw new AssertionError("no icon " + name);
    }

    /** Posts what the shown web view posted and gives the name of the page the server answers. */
    private String page() throws IOException {
        PostingWebView web = webView();
        HttpURLConnection connection = (HttpURLConnection) new URL(web.url).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(web.data);
        String html = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return html.substring(html.indexOf("<h1>") + 4, html.indexOf("</h1>"));
    }
}
