package com.player.sdk.manager.floatwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationSet;

import com.player.game.union.PlayerGameUnionSdk;
import com.player.sdk.ui.PlayerActivity;
import com.player.testing.GameTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class FloatWindowTest extends GameTest {

    @Test
    public void iconShowsAfterLoginOpensTheUserCentreAtTheEdgeAndHidesOnExit() {
        loggedIn();
        FloatWindow window = FloatWindow.getInstance();
        assertTrue(window.view.isAttachedToWindow());

        touch(MotionEvent.ACTION_DOWN, 10, 300);
        touch(MotionEvent.ACTION_UP, 10, 300);
        host.runUntil(() -> host.current instanceof PlayerActivity && !host.current.isFinishing());
        assertTrue(host.text("账户").isShown());

        Activity userCentre = host.current;
        PlayerGameUnionSdk.getInstance().exit();
        host.runUntil(() -> host.current != userCentre);
        host.click("退出游戏");
        assertFalse(window.view.isAttachedToWindow());
    }

    @Test
    public void releaseSnapsToTheNearerSideAndHalfHidesAfterItsDelay() {
        FloatWindow window = FloatWindow.getInstance();
        window.init(Robolectric.buildActivity(Activity.class).setup().get());
        window.show();

        touch(MotionEvent.ACTION_DOWN, 10, 300);
        touch(MotionEvent.ACTION_MOVE, 200, 300);
        assertEquals(190, window.layoutParams.x);
        touch(MotionEvent.ACTION_UP, 200, 300);
        assertTrue(window.layoutParams.x >= window.screenWidth - window.layoutParams.width);
        assertNull(icon().getAnimation());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(((AnimationSet) icon().getAnimation()).getAnimations().contains(window.hideAnim));

        touch(MotionEvent.ACTION_DOWN, window.screenWidth - 40, 300);
        touch(MotionEvent.ACTION_MOVE, 120, 300);
        touch(MotionEvent.ACTION_UP, 120, 300);
        assertEquals(0, window.layoutParams.x);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(((AnimationSet) icon().getAnimation()).getAnimations().contains(window.showAnim));
    }

    /** The finger holds the icon 10px in from its top-left corner. */
    private static void touch(int action, float rawX, float rawY) {
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, rawX, rawY, 0);
        event.offsetLocation(10 - rawX, 10 - rawY);
        FloatWindow.getInstance().view.dispatchTouchEvent(event);
    }

    private static View icon() {
        return FloatWindow.getInstance().view.getChildAt(0);
    }
}
