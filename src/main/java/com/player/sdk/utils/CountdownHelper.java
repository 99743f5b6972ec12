// 60-second resend countdown for the SMS code button; onTick2 gets the seconds left, on the thread that created it.
package com.player.sdk.utils;

import android.os.CountDownTimer;

public class CountdownHelper {

    public interface TimerListener {
        void onTick2(long seconds);

        void onFinish2();
    }

    private TimerListener listener;

    private final CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            listener.onTick2((millisUntilFinished + 999) / 1000);
        }

        @Override
        public void onFinish() {
            listener.onFinish2();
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
