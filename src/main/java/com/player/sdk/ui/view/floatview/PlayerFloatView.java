/*
 * Wraps the floating icon image in a FrameLayout and exposes starting and stopping a fade
 * animation on it. Each playAnimation call builds a fresh two-second set, an alpha fade from 1 to
 * 0.5 plus an optional caller animation held at its end state, and starts it on the icon.
 * stopAnimation cancels that set and clears the icon. Logging goes through the SdkManager logger,
 * and exceptions in each step are logged rather than thrown.
 */
package com.player.sdk.ui.view.floatview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.player.sdk.manager.core.SdkManager;
import com.player.sdk.utils.ResourceUtils;

public class PlayerFloatView extends FrameLayout {

    /**
     * Replaced on every playAnimation call, so stopAnimation cancels only the most recent set.
     */
    private AnimationSet animationSet;
    private ImageView icon;

    public PlayerFloatView(@NonNull Context context) {
        this(context, null);
    }

    public PlayerFloatView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        icon = new ImageView(context);
        icon.setScaleType(ImageView.ScaleType.FIT_XY);
        icon.setImageResource(ResourceUtils.getResourceId(context, ResourceUtils.ResourceType.drawableType, "player_float_icon"));
        this.addView(icon, layoutParams);
    }

    /**
     * Passing null gives the fade alone. A failure while building or starting the animation is
     * logged, and the icon is left as it was.
     */
    public final void playAnimation(Animation animation) {
        logMessage("startAnim", "Animation:" + animation);
        try {
            initAnimation(animation);
            icon.startAnimation(animationSet);
        } catch (Exception e) {
            logError(e, "startAnim");
        }

    }

    /**
     * Both steps are null-checked, so this can be called before any animation has played.
     */
    public final void stopAnimation() {
        logMessage("stopAnim", "");
        try {
            if (animationSet != null) {
                animationSet.cancel();
            }
            if (icon != null) {
                icon.clearAnimation();
            }
        } catch (Exception e) {
            logError(e, "stopAnim");
        }
    }

    /**
     * setDuration on an AnimationSet applies 2000ms to every child, which overrides the caller
     * animation's own duration.
     */
    private void initAnimation(Animation animation) {
        logMessage("initAnimation", "Animation:" + animation);
        try {
            animationSet = new AnimationSet(true);
            animationSet.addAnimation(new AlphaAnimation(1, 0.5f));
            if (animation != null) {
                animationSet.addAnimation(animation);
            }
            animationSet.setDuration(2000);
            animationSet.setFillAfter(true);
            // The listener only logs each stage and changes no state.
            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    logMessage("onAnimationStart", "Animation:" + animation);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    logMessage("onAnimationEnd", "Animation:" + animation);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    logMessage("onAnimationRepeat", "Animation:" + animation);
                }
            });
        } catch (Exception e) {
            logError(e, "initAnimation");
        }
    }

    /**
     * Static, so it works without an instance. It requires SdkManager to provide a logger when
     * called.
     */
    public static void logMessage(String title, Object message) {
        SdkManager.getInstance().getLogger().logValue(title, message);
    }


    public static void logError(Throwable t, String title) {
        SdkManager.getInstance().getLogger().logException(t, title);
    }

}
