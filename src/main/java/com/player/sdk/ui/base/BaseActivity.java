package com.player.sdk.ui.base;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.player.sdk.impl.sms.ReceiveListener;
import com.player.sdk.manager.core.SdkManager;
import com.player.sdk.receiver.SmsBroadcastReceiver;

/**
 * BaseActivity
 */
public abstract class BaseActivity extends Activity implements ReceiveListener {

    private SmsBroadcastReceiver smsReceiver;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        smsReceiver = new SmsBroadcastReceiver(this);
        IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        filter.setPriority(Integer.MAX_VALUE);
        registerReceiver(smsReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(smsReceiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        /**
         * do nothing
         */
    }

    @Override
    public void onReceiver(String code) {
        /**
         * 空实现，子类可以重写
         */
    }

    /**
     * 通用日志
     *
     * @param tag
     * @param msg
     */
    @SuppressWarnings("all")
    public void log(String tag, Object msg) {
        SdkManager.getInstance().getLogger().info(tag, msg);
    }

    /**
     * 警告日志
     *
     * @param tag
     * @param msg
     */
    @SuppressWarnings("all")
    public void warn(String tag, String msg) {
        SdkManager.getInstance().getLogger().warn(tag, msg);
    }

    /**
     * 异常日志
     *
     * @param throwable
     * @param msg
     */
    @SuppressWarnings("all")
    public void error(Throwable throwable, String msg) {
        SdkManager.getInstance().getLogger().error(throwable, msg);
    }

}
