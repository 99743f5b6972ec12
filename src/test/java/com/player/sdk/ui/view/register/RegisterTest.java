package com.player.sdk.ui.view.register;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Telephony;
import android.view.ViewGroup;

import com.player.testing.GameTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;

@Config(shadows = GameTest.PostingWebView.class)
public class RegisterTest extends GameTest {

    @Test
    public void oneKeyRegisterSavesTheCardAndLogsIn() throws Exception {
        openLoginPage();
        tap("注册");
        tap("一键注册");
        String user = host.fields().get(0).getText().toString();
        String pwd = host.fields().get(1).getText().toString();
        assertTrue(user + " " + pwd, user.matches("\\d{10}") && pwd.matches("\\d{6}"));

        ((ViewGroup) host.text("我已阅读并同意").getParent()).getChildAt(0).performClick();
        host.click("注册");
        assertEquals("请先阅读并同意'用户协议'", ShadowToast.getTextOfLatestToast());

        tap("用户协议");
        String posted = new String(webView().data);
        assertTrue(posted, posted.contains("service=sdk.web.userAgreement"));
        ((ViewGroup) host.text("用户协议").getParent()).getChildAt(1).performClick();
        user = host.fields().get(0).getText().toString();
        pwd = host.fields().get(1).getText().toString();

        host.click("注册");
        host.runUntilReceived("loginSuccess");
        assertEquals(pwd, server.account(user).pwd);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        try (Cursor row = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals("image/png", row.getString(row.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE)));
            byte[] head = new byte[4];
            resolver.openInputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row.getLong(0))).read(head);
            assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, head);
        }
        assertEquals(Arrays.asList("us.info.channel", "sdk.user.register", "sdk.user.login", "us.login.check"), server.services());
    }

    @Test
    public void phoneRegisterFillsTheSmsCodeAndLogsIn() {
        openLoginPage();
        tap("注册");
        host.type("13800000000");
        host.click("获取验证码");
        String code = server.smsCode("13800000000");
        assertNotNull(code);
        assertFalse(host.text("重新发送(60)").isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(host.text("重新发送").isEnabled());

        sendSms("【示例应用】您的验证码是" + code + "，5分钟内有效");
        assertEquals(code, host.fields().get(1).getText().toString());
        host.fields().get(2).setText("secret01");
        host.click("注册");
        host.runUntilReceived("loginSuccess");
        assertEquals("13800000000", server.account("13800000000").mobile);
    }

    @Test
    public void registerRefusesBadAccountsAndPasswordsAndTakenNames() {
        server.addAccount("taken01", "secret01");
        openLoginPage();
        tap("注册");
        tap("一键注册");
        String badAccount = "账号长度应为4～32位大小写英文或数字！";
        String badPassword = "密码长度应为6～32位大小写英文或数字！";
        String[][] cases = {{"abc", "secret01", badAccount}, {"a23456789012345678901234567890123", "secret01", badAccount},
                {"ab-cd", "secret01", badAccount}, {"abcd", "12345", badPassword}, {"abcd", "secret-1", badPassword}};
        for (String[] c : cases) {
            host.type(c[0], c[1]);
            host.click("注册");
            assertEquals(c[0] + " " + c[1], c[2], ShadowToast.getTextOfLatestToast());
        }
        host.type("taken01", "secret02");
        host.click("注册");
        host.runUntil(() -> "账号已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("secret01", server.account("taken01").pwd);
        assertEquals(Arrays.asList("us.info.channel", "sdk.user.register"), server.services());
    }

    @Test
    public void phoneRegisterRefusesBadNumbersWrongCodesAndTakenPhones() {
        server.addAccount("player01", "secret01").mobile = "13800000001";
        openLoginPage();
        tap("注册");
        for (String phone : new String[]{"12800000000", "1380000000", "138000000012"}) {
            host.type(phone);
            host.click("获取验证码");
            assertEquals(phone, "请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        }
        host.type("13900000000", "123456", "secret01");
        host.click("注册");
        host.runUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Arrays.asList("us.info.channel", "sdk.user.mobileReg"), server.services());

        host.type("13800000001", "123456", "secret01");
        host.click("注册");
        host.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("13800000001", host.fields().get(1).getText().toString());
        assertEquals("123456", host.fields().get(2).getText().toString());
        host.text("其他方式找回密码");
    }

    /** An incoming SMS as the phone delivers it: an SMS-DELIVER PDU in UCS-2 under "pdus". */
    public static void sendSms(String body) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        pdu.writeBytes(new byte[]{0, 4, 8, (byte) 0x81, 0x01, (byte) 0x96, 0, 0, 0, 8, 0x42, 0x10, 0x10, 0x21, 0x43, 0x65, 0});
        pdu.write(text.length);
        pdu.writeBytes(text);
        // the phone's SMS store, which the permission check reads
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(Telephony.Sms.CONTENT_URI, new RoboCursor());
        Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
        intent.putExtra("pdus", new Object[]{pdu.toByteArray()});
        RuntimeEnvironment.getApplication().sendOrderedBroadcast(intent, null);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
