package com.player.sdk.ui.view.forget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.player.game.union.PlayerGameUnionSdk;
import com.player.sdk.manager.local.LocalAccountCache;
import com.player.testing.GameTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ForgetPasswordTest extends GameTest {

    @Test
    public void passwordIsResetWithTheSmsCode() {
        server.addAccount("player01", "secret01").mobile = "13800000001";
        openLoginPage();
        host.type("player01", "secret01");
        tap("自动登录");
        host.click("登录");
        host.runUntilReceived("loginSuccess");

        openPage(PlayerGameUnionSdk.getInstance()::switchLogin);
        tap("忘记密码");
        host.type("player01", "13800000001");
        host.click("获取验证码");
        host.fields().get(2).setText(server.smsCode("13800000001"));
        host.click("重置密码");
        host.runUntil(() -> host.fields().size() == 2);
        String badLength = "密码长度应为6～32位大小写英文或数字！";
        String[][] cases = {{"abc12", "abc12", badLength}, {"newpass1", "new-pass1", badLength},
                {"newpass1", "newpass2", "两次输入的密码不一致"}, {"newpass1", "NEWPASS1", "两次输入的密码不一致"}};
        for (String[] c : cases) {
            host.type(c[0], c[1]);
            host.click("重置密码");
            assertEquals(c[0] + " " + c[1], c[2], ShadowToast.getTextOfLatestToast());
        }
        assertFalse(server.services().contains("sdk.user.updatePwd"));
        host.type("newpass1", "newpass1");
        host.click("重置密码");
        host.runUntil(() -> "重置密码成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("newpass1", server.account("player01").pwd);
        assertEquals("newpass1", LocalAccountCache.getInstance().localUserBeans.get(0).getPassword());

        host.type("player01", "secret01");
        host.click("登录");
        host.runUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        host.type("player01", "newpass1");
        host.click("登录");
        host.runUntil(() -> count("loginSuccess") == 2);
    }

    @Test
    public void otherWaysOpenTheCustomerService() {
        openLoginPage();
        tap("忘记密码");
        tap("其他方式找回密码");
        tap("客服热线:");
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:000-0000000", dial.getAction() + " " + dial.getData());
        tap("客服QQ:");
        assertEquals("请先安装手机QQ", ShadowToast.getTextOfLatestToast());

        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(host.current.getPackageManager()).installPackage(qq);
        Intent chat = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=1000000000"));
        shadowOf(host.current.getPackageManager()).addResolveInfoForIntent(chat, new ResolveInfo());
        tap("客服QQ:");
        assertTrue(chat.filterEquals(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()));

        tap("返回");
        host.text("其他方式找回密码");
    }
}
