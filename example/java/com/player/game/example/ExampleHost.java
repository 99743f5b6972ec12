package com.player.game.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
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

    /** Runs the app until the condition holds; fails after twenty seconds. */
    public void runUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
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

    /** The views of the current activity, depth first. */
    public List<View> views() {
        List<View> views = new ArrayList<>();
        collect(current.getWindow().getDecorView(), views);
        return views;
    }

    private static void collect(View view, List<View> views) {
        views.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), views);
            }
        }
    }

    /** The shown text view whose text is the given one. */
    public TextView text(String text) {
        for (View view : views()) {
            if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
                return (TextView) view;
            }
        }
        throw new AssertionError("no view with the text " + text);
    }

    /** The user taps the view with this text. */
    public void click(String text) {
        text(text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown text fields of the current page, top to bottom. */
    public List<EditText> fields() {
        List<EditText> fields = new ArrayList<>();
        for (View view : views()) {
            if (view instanceof EditText && view.isShown()) {
                fields.add((EditText) view);
            }
        }
        return fields;
    }

    /** The user types into the shown text fields, in order. */
    public void type(String... texts) {
        List<EditText> fields = fields();
        for (int i = 0; i < texts.length; i++) {
            fields.get(i).setText(texts[i]);
        }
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
