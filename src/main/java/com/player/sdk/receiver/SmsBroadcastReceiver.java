/*
 * Listens for incoming SMS broadcasts and, when both SMS permissions are granted, pulls a
 * six-digit code out of messages that start with the app's bracketed tag and hands it to the
 * listener. Other actions and untagged messages get no further handling. Missing permission is
 * only logged, and any exception while reading the messages is logged rather than thrown.
 */
package com.player.sdk.receiver;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.player.sdk.impl.sms.ReceiveListener;
import com.player.sdk.manager.core.SdkManager;
import com.yanzhenjie.permission.AndPermission;
import com.zt.common.log.GameLogger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsBroadcastReceiver extends BroadcastReceiver {

    /**
     * Receives each extracted code; when null, tagged messages are neither parsed nor aborted.
     */
    private ReceiveListener callback;

    public SmsBroadcastReceiver(ReceiveListener callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        log("onReceive", "action:" + intent.getAction());
        try {
            if (intent.getAction() != null) {
                GameLogger.init();
                boolean hasPermissions = AndPermission.hasPermissions(context, Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS);
                log("onReceive", "hasPermissions:" + hasPermissions);
                if (hasPermissions) {
                    // Only the SMS-received action is parsed; any other non-null action does
                    // nothing more.
                    if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
                        Bundle bundle = intent.getExtras();
                        // A long message may arrive as several PDUs; each is decoded and checked
                        // on its own, so the tag must start the part being read.
                        Object[] pdus = (Object[]) bundle.get("pdus");
                        for (Object pdu : pdus) {
                            SmsMessage smsMessage = SmsMessage.createFromPdu((byte[]) pdu);
                            String phone = smsMessage.getDisplayOriginatingAddress();
                            String content = smsMessage.getDisplayMessageBody();
                            log("onReceive", "sender:" + phone);
                            if (content.startsWith("【示例应用】") && callback != null) {
                                // The first run of six digits anywhere in the text wins: a body of
                                // the tag followed by "code 482913, valid 5 min" gives the
                                // listener 482913.
                                Pattern p = Pattern.compile("\\d{6}");
                                Matcher m = p.matcher(content);
                                if (m.find()) {
                                    callback.onReceiver(m.group());
                                }
                                // For an ordered broadcast this keeps lower-priority receivers
                                // from getting the tagged message, even when no six-digit code was
                                // found.
                                abortBroadcast();
                            }
                        }
                    }
                } else {
                    SdkManager.getInstance().getLogger().logInfo("onReceive", "读取短信验证码失败，没有获取到获取并读取短信内容的权限(android.permission.READ_SMS , android.permission.RECEIVE_SMS)");
                }
            }
        } catch (Exception e) {
            SdkManager.getInstance().getLogger().logError(e,"onReceive");
        }
    }

    private static void log(String tag, Object message) {
        SdkManager.getInstance().getLogger().logInfo(tag, message);
    }
}
