package com.player.sdk.receiver;

import static com.player.sdk.ui.view.register.RegisterTest.sendSms;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.IntentFilter;

import com.player.testing.GameTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SmsBroadcastReceiverTest extends GameTest {

    @Test
    public void takesTheFirstSixDigitsOfPrefixedMessagesOnlyWithThePermissions() {
        List<String> codes = new ArrayList<>();
        Application app = RuntimeEnvironment.getApplication();
        app.registerReceiver(new SmsBroadcastReceiver(codes::add), new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
        sendSms("【示例应用】您的验证码是123456，5分钟内有效");
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS);
        sendSms("【示例应用】您的验证码是234567，5分钟内有效");
        sendSms("【示例应用】您的验证码是34567，5分钟内有效");
        sendSms("您的验证码是456789【示例应用】");
        sendSms("【示例应用】验证码567890，订单98765");
        assertEquals(Arrays.asList("234567", "567890"), codes);
    }
}
