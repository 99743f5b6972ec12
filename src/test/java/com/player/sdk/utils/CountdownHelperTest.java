package com.player.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CountdownHelperTest {

    @Test
    public void countsSixtySecondsDownThenFinishesAndRestartsFromSixty() {
        List<String> seen = new ArrayList<>();
        CountdownHelper countdown = new CountdownHelper();
        countdown.setListener(new CountdownHelper.TimerListener() {
            public void onTick2(long seconds) {
                seen.add(String.valueOf(seconds));
            }

            public void onFinish2() {
                seen.add("done");
            }
        });
        countdown.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        countdown.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(Arrays.asList("60", "59", "58", "60", "59"), seen.subList(0, 5));
        assertEquals(Arrays.asList("2", "1", "done"), seen.subList(seen.size() - 3, seen.size()));
        assertEquals(64, seen.size());
    }
}
