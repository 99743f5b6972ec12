package com.player.game.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.function.BooleanSupplier;

/**
 * The host's part that Robolectric leaves undone: it runs the main looper, starts the activities the SDK asks for
 * and answers the permission request, until a condition holds.
 */
public class ExampleHost {
    public final GameActivity game;
    public Activity current;

    public ExampleHost() {
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        current = game;
    }

    /** Runs the app until the condition holds; fails after ten seconds. */
    public void runUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            startRequestedActivity();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; the game received " + game.received);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public void runUntilReceived(String prefix) {
        runUntil(() -> game.received.stream().anyMatch(e -> e.startsWith(prefix)));
    }

    private void startRequestedActivity() {
        ShadowActivity.IntentForResult forResult = shadowOf(game).getNextStartedActivityForResult();
        if (forResult != null && Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(forResult.intent.getAction())) {
            answerPermissions(forResult.intent);
        }
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent != null && intent.getComponent() != null) {
            try {
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                current = Robolectric.buildActivity(type, intent).setup().get();
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The user grants every permission on the app's settings page and comes back to the game. */
    private void answerPermissions(Intent request) {
        try {
            String[] permissions = game.getPackageManager()
                    .getPackageInfo(game.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        } catch (PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
        shadowOf(game).receiveResult(request, Activity.RESULT_OK, null);
    }
}
