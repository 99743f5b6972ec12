/*
 * Implements a draggable floating icon in its own window. The constructor prepares WindowManager
 * layout parameters and a 50dp logo, and touch handling moves that window with the finger. On
 * release, a position at the left or right edge counts as a tap and opens the user center through
 * SdkManager. Anywhere else, the icon snaps to the nearer side and a delayed fade-and-slide
 * animation is scheduled. Position is carried between events in the touch fields. The window
 * parameters are static, so every instance shares the ones built last.
 */
package com.player.sdk.ui.view.floatview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.player.sdk.manager.UuidManager;
import com.player.sdk.manager.core.SdkManager;
import com.player.sdk.model.events.ViewCode;
import com.player.sdk.ui.base.BaseView;
import com.player.sdk.utils.DisplayUtils;
import com.player.sdk.utils.ResourceUtils;

public class FloatView extends BaseView {

    /**
     * These are static and overwritten by each constructor, so every instance updates its window
     * with the most recently created parameters.
     */
    private static WindowManager windowManager;
    private static WindowManager.LayoutParams layoutParams;
    /**
     * Used for screen metrics, and cast to Activity in onTouchEvent, so it must be an Activity.
     */
    private Context context;

    ImageView logoView;

    /**
     * The delayed logo animation only starts while this is true.
     */
    boolean logoShown = false;

    AnimationSet logoAnimation;

    /**
     * Right and bottom edges of the activity's content view, refreshed on every touch event.
     */
    private int contentRight, contentBottom;

    private int posX, posY;

    /**
     * touchRaw* is the finger's screen position. touchOffset* is where the finger sat inside the
     * icon at ACTION_DOWN. Their difference is the window's top-left corner.
     */
    private float touchRawX, touchRawY, touchOffsetX, touchOffsetY;

    public FloatView(Context context) {
        super(context);
        try {
            this.context = context;

            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

            layoutParams = new WindowManager.LayoutParams();
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            layoutParams.format = PixelFormat.RGBA_8888;
            // FLAG_NOT_FOCUSABLE keeps key input with the game window. FLAG_NOT_TOUCH_MODAL lets
            // touches outside the icon reach the windows behind it.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            layoutParams.gravity = Gravity.START | Gravity.TOP;

            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

            posX = 0;
            posY = DisplayUtils.getScreenHeight(context) / 2 - (layoutParams.height / 2);

            layoutParams.x = posX;
            layoutParams.y = posY;

            RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(
                    (DisplayUtils.dpToPx(context, 50)),
                    (DisplayUtils.dpToPx(context, 50)));
            logoView = new ImageView(context);
            logoView.setScaleType(ImageView.ScaleType.FIT_XY);
            logoView.setImageResource(ResourceUtils.getResourceId(context, ResourceUtils.ResourceType.drawableType, "player_float_icon"));
            this.addView(logoView, logoParams);
        } catch (Exception e) {
            // Any exception during setup is logged, and the constructor still completes.
            logError(e, "FloatView");
        }
    }

    /**
     * The window origin is the finger position minus the grab offset. For example, a finger at
     * (500, 800) grabbed at (20, 30) inside the icon puts the window at (480, 770).
     * updateViewLayout requires this view to be attached to windowManager already, and throws
     * IllegalArgumentException otherwise.
     */
    private void updatePosition() {
        posX = (int) (touchRawX - touchOffsetX);
        posY = (int) (touchRawY - touchOffsetY);

        layoutParams.x = posX;
        layoutParams.y = posY;

        windowManager.updateViewLayout(this, layoutParams);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }

        // The navigation bar height is counted only when the real display metrics exceed the app's
        // metrics. For example, real 1080x2340 against current 1080x2210 sets barHeight to the
        // system navigation_bar_height dimension. Below API 17 the real metrics stay 0, so no bar
        // is assumed.
        Activity activity = SdkManager.getInstance().initParams.getGameActivity();
        int barHeight = 0;
        Resources resources = activity.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                defaultDisplay.getRealMetrics(displayMetrics);
            }
            int realHeight = displayMetrics.heightPixels;
            int realWidth = displayMetrics.widthPixels;
            boolean hasBar = false;
            displayMetrics = new DisplayMetrics();
            defaultDisplay.getMetrics(displayMetrics);
            int currentHeight = displayMetrics.heightPixels;
            int currentWidth = displayMetrics.widthPixels;
            if ((realWidth - currentWidth) > 0 || (realHeight - currentHeight) > 0) {
                hasBar = true;
            }

            if (hasBar) {
                barHeight = resources.getDimensionPixelSize(resourceId);
            }
        }
        // context is cast to Activity here to read the bounds of its content view.
        View content = ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
        logInfo("onTouchEvent", "Top : " + content.getTop() + "\nLeft : " + content.getLeft() +
                "\nBottom : " + content.getBottom() + "\nRight : " + content.getRight());
        contentRight = content.getRight();
        contentBottom = content.getBottom();
        switch (event.getAction()) {
            // DOWN records the grab point and both raw coordinates without any bar adjustment, and
            // clears any running fade so the icon is fully shown while dragged.
            case MotionEvent.ACTION_DOWN:
                logoView.clearAnimation();
                touchOffsetX = event.getX();
                touchOffsetY = event.getY();
                touchRawX = event.getRawX();
                touchRawY = event.getRawY();
                logInfo("ACTION_DOWN", "barHeight : " + barHeight + "\nxInView : " +
                        touchOffsetX + "\nxInScreen : " + touchRawX + "\nyInView : " + touchOffsetY + "\nyInScreen : " + touchRawY);
                break;
            case MotionEvent.ACTION_MOVE:
                logoView.clearAnimation();
                touchRawX = event.getRawX();
                // In landscape, the navigation bar height is taken off x and the raw y is used as
                // is. In portrait, y loses the status bar height instead, except on the listed
                // devices.
                if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    touchRawX = event.getRawX() - barHeight;
                    touchRawY = event.getRawY();
                } else {
                    // These devices take the raw Y as is, without subtracting the status bar height
                    if (("OnePlus".equals(UuidManager.getInstance().config.brand) && "GM1910".equals(UuidManager.getInstance().config.model))
                            || ("Xiaomi".equals(UuidManager.getInstance().config.brand) && "MI 8 SE".equals(UuidManager.getInstance().config.model))
                            || ("Xiaomi".equals(UuidManager.getInstance().config.brand) && "MI 6".equals(UuidManager.getInstance().config.model))) {
                        touchRawY = event.getRawY();
                    } else {
                        touchRawY = event.getRawY() - DisplayUtils.getStatusBarHeight(context);
                    }
                }
                logInfo("ACTION_MOVE", "barHeight : " + barHeight + "\nxInView : " +
                        touchOffsetX + "\nxInScreen : " + touchRawX + "\nyInView : " + touchOffsetY + "\nyInScreen : " + touchRawY);
                updatePosition();
                break;
            case MotionEvent.ACTION_UP:
                logoView.clearAnimation();
                // x is the icon's left edge, and index is the left edge that puts the icon flush
                // with the right side. For example, a screen width of 1080 and a logo width of 150
                // give index 930.
                float x = touchRawX - touchOffsetX;
                int index = DisplayUtils.getScreenWidth(context) - logoView.getLayoutParams().width;
                int drawIndex = 0;
                // If the content view ends short of the screen width, x is shifted left by the gap
                // before the edge test. For example, a contentRight of 1000 on a 1080 screen gives
                // drawIndex 80.
                if (contentRight != 0) {
                    drawIndex = DisplayUtils.getScreenWidth(context) - contentRight;
                    if (drawIndex != 0) {
                        x = x - drawIndex;
                    }
                }
                logInfo("ACTION_UP", "x : " + x + "\ndrawIndex : " + drawIndex +
                        "\nScreenWidth : " + DisplayUtils.getScreenWidth(context) + "\nlogo-width : " + logoView.getLayoutParams().width + "\nindex : " + index);
                // Released at an edge counts as a click; otherwise snap to the nearer side
                if ((x == 0) || (x == index) || (x <= 5)) {
                    logInfo("点击", "");
                    SdkManager.getInstance().openView(ViewCode.UserCenter);
                } else {
                    // When x is at or below half the width, the window moves to x 0; otherwise it
                    // moves to x equal to the screen width. The offsets are zeroed so that
                    // updatePosition uses touchRawX as the left edge, and y keeps its last value.
                    // For example, x 400 on a 1080 screen snaps left.
                    if (x <= DisplayUtils.getScreenWidth(context) / 2) {
                        touchRawX = 0;
                        touchOffsetX = 0;
                    } else {
                        touchRawX = DisplayUtils.getScreenWidth(context);
                        touchOffsetX = 0;
                    }
                    updatePosition();
                    startLogoAnim();
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Builds a two-second set: an alpha fade from 1 to 0.5 plus a shift of half the logo width
     * toward the side the icon snapped to, held at its end by setFillAfter. After a snap, the left
     * edge is 0 or the screen width, which picks the direction. For example, a width of 150 gives
     * a shift of 75px.
     */
    private void startLogoAnim() {
        logInfo("startLogoAnim", "");
        try {
            logoAnimation = new AnimationSet(true);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0.5f);
            logoAnimation.addAnimation(alphaAnimation);
            int width = logoView.getLayoutParams().width;
            logInfo("startLogoAnim", "width:" + width);
            if ((touchRawX - touchOffsetX) > DisplayUtils.getScreenWidth(context) / 2) {
                logoAnimation.addAnimation(new TranslateAnimation(0, width / 2, 0, 0));
            } else {
                logoAnimation.addAnimation(new TranslateAnimation(0, -(width / 2), 0, 0));
            }
            logoAnimation.setDuration(2000);
            logoAnimation.setFillAfter(true);

            // Waits 2 s off the UI thread, then starts the animation on the game activity's UI
            // thread, since views may only be changed there. It is skipped unless logoShown is
            // true and the logo has no animation set.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(2000);
                        SdkManager.getInstance().initParams.getGameActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (logoShown && (logoView.getAnimation() == null)) {
                                    logoView.startAnimation(logoAnimation);
                                }
                            }
                        });
                    } catch (Exception e) {
                        logError(e, "sleep");
                    }
                }
            }).start();
        } catch (Exception e) {
            logError(e, "startLogoAnim");
        }
    }

    @Override
    public final void logInfo(String message, Object obj) {
        super.logInfo(message + "\nActivity:" + this.getClass().getSimpleName(), obj);
    }


    @Override
    public final void logError(Throwable t, String title) {
        super.logError(t, title + "\nActivity:" + this.getClass().getSimpleName());
    }
}
