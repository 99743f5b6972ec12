package com.player.game.union.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.player.game.example.ExampleHost;
import com.player.testing.GameTest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class SubmitRoleTest extends GameTest {

    @Test
    public void submitRoleReachesTheGameThroughBothServers() throws Exception {
        loggedIn();
        host.game.submitRole(1, "10");
        host.runUntilReceived("submitGameInfoSuccess");
        assertEquals("submitGameInfoSuccess", last());
        JSONObject role = new JSONObject(requests("sdk.game.enterGame").get(0).get("data"));
        assertEquals("role-1 Hero 10 1 Server 1", role.getString("roleID") + " " + role.getString("roleName") + " "
                + role.getString("roleLevel") + " " + role.getString("serverID") + " " + role.getString("serverName"));
        assertEquals("Hero", new JSONObject(requests("us.info.user").get(0).get("extension")).getString("roleName"));
    }

    @Test
    public void beforeInitAndBeforeLoginTheUnionRefuses() {
        host = new ExampleHost();
        host.game.submitRole(1, "10");
        assertEquals("onErrorCallback SUBMIT_GAME_ROLE_INFO_FAILED 初始化未完成", last());
        host.runUntilReceived("initSuccess");
        host.game.submitRole(1, "10");
        assertEquals("onErrorCallback SUBMIT_GAME_ROLE_INFO_FAILED 用户未登录", last());
        assertFalse(server.services().contains("us.info.user"));
    }

    @Test
    public void aLevelThatIsNotANumberIsOnlyParsedForLevelUps() {
        loggedIn();
        host.game.submitRole(4, "abc");
        host.runUntil(() -> ShadowLog.getLogsForTag("PlayerSdk").stream()
                .anyMatch(log -> "submitGameInfo".equals(log.msg) && log.throwable instanceof NumberFormatException));
        assertFalse(server.services().contains("sdk.game.enterGame"));
        assertFalse(host.game.received.contains("submitGameInfoSuccess"));

        host.game.submitRole(1, "abc");
        host.runUntilReceived("submitGameInfoSuccess");
    }
}
