// 60-second resend countdown for the SMS code button; onTick gets the seconds left, on the thread that created it.
package com.player.sdk.utils;

import android.os.CountDownTimer;

public class CountdownHelper {

    public interface TimerListener {
        void onTick(long seconds);

        void onFinish();
    }

    private TimerListener listener;

    private final CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            listener.onTick((millisUntilFinished + 999) / 1000);
        }

        @Override
        public void onFinish() {
            listener.onFinish();
        }
    };

    public void setListener(TimerListener listener) {
        this.listener = listener;
    }

    public void start() {
        timer.cancel();
        timer.start();
    }
}
