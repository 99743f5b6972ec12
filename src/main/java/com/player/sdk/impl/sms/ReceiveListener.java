package com.player.sdk.impl.sms;

// Receives the verification code read from an incoming SMS.
public interface ReceiveListener {
    void onReceiver(String code);
}
