package com.player.game.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.player.game.example.ExampleHost;
import com.player.game.union.core.GameUnionSdk;
import com.player.game.union.model.SdkToken;
import com.player.sdk.manager.local.LocalAccountCache;
import com.player.sdk.manager.local.YybLocalAccountManager;
import com.player.sdk.model.local.LocalUserBean;
import com.player.sdk.ui.view.ExitView;
import com.player.sdk.ui.view.LogoutView;
import com.player.stub.server.StubServer;
import com.player.testing.GameTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.stream.Collectors;

public class AccountFlowTest extends GameTest {

    @Test
    public void loginReachesTheGameWithTheServersTokenAndAWrongPasswordStaysOnThePage() throws Exception {
        StubServer.Account account = server.addAccount("player01", "secret01");
        openLoginPage();
        host.type("player01", "wrong999");
        host.click("登录");
        host.runUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(host.current.isFinishing());
        host.type("player01", "secret01");
        host.click("登录");
        host.runUntilReceived("loginSuccess");
        SdkToken token = host.game.token;
        assertEquals(Arrays.asList(account.uid, account.uid, "player01", md5(account.sid + account.uid)),
                Arrays.asList(token.getUserID(), token.getSdkUserID(), token.getUsername(), token.getToken_bg()));
        assertTrue(host.current.isFinishing());
        assertEquals(Arrays.asList("us.info.channel", "sdk.user.login", "sdk.user.login", "us.login.check"), server.services());
        host.runUntil(() -> saved("Player_Sdk_LocalCache.txt").contains("\"username\":\"player01\""));
        PlayerGameUnionSdk.getInstance().login();
        host.runUntilReceived("onErrorCallback LOGIN_FAILED 用户已登录");
    }

    @Test
    public void aLoginReplyWithoutTheSwitchLoginInfoFailsTheLogin() {
        server.addAccount("player01", "secret01");
        openLoginPage();
        server.fixedBody = "{\"state\":{\"code\":1,\"msg\":\"\"},\"data\":{\"userID\":\"10001\",\"sdkUserID\":\"10001\","
                + "\"username\":\"player01\",\"sdkUserName\":\"player01\",\"token\":\"t\",\"extension\":\"\",\"playUrl\":\"\"}}";
        host.type("player01", "secret01");
        host.click("登录");
        host.runUntilReceived("onErrorCallback LOGIN_FAILED No value for yybInfo");
        assertEquals(0, count("loginSuccess"));
    }

    @Test
    public void theUnionsYybAccountAndTheLocalAccountAreReadBackAfterARestart() throws Exception {
        server.addAccount("player01", "secret01");
        startGame();
        login("player01", "secret01", true);
        host.runUntil(() -> saved("Player_Yyb_Sdk_LocalCache.txt").contains("player01")
                && saved("Player_Sdk_LocalCache.txt").contains("player01"));
        dropSingletons();
        startGame();
        LocalUserBean yyb = YybLocalAccountManager.getInstance().getLocalUserBeans().get(0);
        assertEquals(Arrays.asList("player01", "secret01"), Arrays.asList(yyb.getUsername(), yyb.getPassword()));
        assertEquals("player01", LocalAccountCache.getInstance().localUserBeans.get(0).getUsername());
    }

    @Test
    public void autoLoginLogsInWithTheNewestAccountAndSwitchingTurnsItOff() throws Exception {
        server.addAccount("player01", "secret01");
        startGame();
        login("player01", "secret01", true);
        logout();
        openPage(() -> PlayerGameUnionSdk.getInstance().login());
        host.text("欢迎回来,");
        host.runUntil(() -> count("loginSuccess") == 2);
        logout();
        openPage(() -> PlayerGameUnionSdk.getInstance().login());
        host.click("切换账号");
        assertEquals("player01", host.fields().get(0).getText().toString());
        assertFalse(LocalAccountCache.getInstance().localUserBeans.get(0).isAutoLogin());
        host.runUntil(() -> saved("Player_Sdk_LocalCache.txt").contains("\"autoLogin\":false"));
    }

    @Test
    public void switchLoginLogsOutAndOpensTheLoginPage() throws Exception {
        server.addAccount("player01", "secret01");
        startGame();
        PlayerGameUnionSdk.getInstance().switchLogin();
        host.runUntilReceived("onErrorCallback SWITCH_LOGIN_FAILED");
        login("player01", "secret01", false);
        openPage(() -> PlayerGameUnionSdk.getInstance().switchLogin());
        assertTrue(host.game.received.contains("logout"));
        assertEquals("player01", host.fields().get(0).getText().toString());
        host.click("登录");
        host.runUntil(() -> count("loginSuccess") == 2);
    }

    @Test
    public void logoutAsksFirstAndTellsTheGameOnlyOnConfirm() throws Exception {
        server.addAccount("player01", "secret01");
        ExampleHost first = new ExampleHost();
        PlayerGameUnionSdk.getInstance().logout();
        assertEquals(Arrays.asList("onErrorCallback LOGOUT_FAILED 初始化未完成"), first.game.received);
        startGame();
        PlayerGameUnionSdk.getInstance().logout();
        host.runUntilReceived("onErrorCallback LOGOUT_FAILED 用户未登录");
        login("player01", "secret01", false);
        openPage(() -> PlayerGameUnionSdk.getInstance().logout());
        host.text("确定注销当前账号(player01)吗？");
        host.click("取消");
        assertTrue(host.current.isFinishing());
        assertFalse(host.game.received.contains("logout"));
        logout();
        assertTrue(host.current.isFinishing());
        login("player01", "secret01", false);
    }

    @Test
    public void exitAsksAndTheBackKeyOpensTheSameExitPage() throws Exception {
        startGame();
        openPage(() -> PlayerGameUnionSdk.getInstance().exit());
        host.click("继续游戏");
        assertEquals("onExist false", last());
        assertTrue(host.current.isFinishing());
        openPage(() -> PlayerGameUnionSdk.getInstance().login());
        host.current.onBackPressed();
        host.click("继续游戏");
        assertEquals("onExist false", last());
        host.text("登录");
        host.current.onBackPressed();
        host.click("退出游戏");
        assertEquals("onExist true", last());
        assertTrue(host.current.isFinishing());
    }

    @Test
    public void cancellingTheExitGoesBackToThePageAfterASecondBackOrALoading() throws Exception {
        server.addAccount("player01", "secret01");
        startGame();
        openPage(() -> PlayerGameUnionSdk.getInstance().login());
        host.current.onBackPressed();
        host.current.onBackPressed();
        host.click("继续游戏");
        host.text("登录");
        host.type("player01", "wrong999");
        tap("自动登录");
        host.click("登录");
        host.runUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()) && !ShadowDialog.getLatestDialog().isShowing());
        host.current.onBackPressed();
        host.click("继续游戏");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        host.text("登录");
    }

    @Test
    public void panelsBuiltFromAContextAloneIgnoreTheirButtons() throws Exception {
        startGame();
        host.game.setContentView(new ExitView(host.game));
        host.click("退出游戏");
        host.click("继续游戏");
        host.game.setContentView(new LogoutView(host.game));
        host.click("注销");
        host.click("取消");
        assertEquals(Arrays.asList("initSuccess"), host.game.received);
    }

    @Test
    public void theGamesActivityEventsReachTheChannel() throws Exception {
        startGame();
        Activity game = host.game;
        ReflectionHelpers.callInstanceMethod(game, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent.class, new Intent()));
        ReflectionHelpers.callInstanceMethod(game, "onRestart");
        game.onRequestPermissionsResult(1, new String[0], new int[0]);
        game.onConfigurationChanged(game.getResources().getConfiguration());
        host.runUntil(() -> true);
        String logs = ShadowLog.getLogsForTag(GameUnionSdk.TAG).stream().map(l -> l.msg).collect(Collectors.joining("\n"));
        for (String event : new String[]{"onActivityResult", "onNewIntent", "onRestart", "onRequestPermissionsResult", "onConfigurationChanged"}) {
            assertTrue(event, logs.contains(event + "-Observer->Callback To Channel"));
        }
    }

    /** Logs in through the login page; without keepAutoLogin the auto-login mark is turned off first. */
    private void login(String user, String pwd, boolean keepAutoLogin) {
        int before = count("loginSuccess");
        openPage(() -> PlayerGameUnionSdk.getInstance().login());
        host.type(user, pwd);
        if (!keepAutoLogin) {
            tap("自动登录");
        }
        host.click("登录");
        host.runUntil(() -> count("loginSuccess") > before);
    }

    private void logout() {
        int before = count("logout");
        openPage(() -> PlayerGameUnionSdk.getInstance().logout());
        host.click("注销");
        host.runUntil(() -> count("logout") > before);
    }
}
