/*
 * Shows a draggable 50dp floating button over the game activity and opens the user center when it
 * is tapped. init builds the view, the window layout params and two half-width slide animations;
 * show adds the view to the activity's WindowManager and hide removes it. The inner TouchListener
 * moves the window by per-event deltas. On release it either treats the touch as a tap or snaps
 * the window sideways, after which startAnim waits two seconds and slides the view half its width.
 * init must run before show, otherwise show silently does nothing.
 */
package com.player.sdk.manager.floatwindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.player.sdk.manager.core.SdkManager;
import com.player.sdk.model.events.ViewCode;
import com.player.sdk.ui.view.floatview.PlayerFloatView;
import com.player.sdk.utils.DisplayUtils;

public class FloatWindow {

    /**
     * Lazily created in getInstance with a locked second check, so concurrent first calls still
     * share one object.
     */
    private static FloatWindow instance;

    private FloatWindow(){}

    public static FloatWindow getInstance(){
        if(instance == null){
            synchronized (FloatWindow.class){
                if(instance == null){
                    instance = new FloatWindow();
                }
            }
        }
        return instance;
    }

    /**
     * Set by init and read by show, hide and the touch listener; they stay null until init runs,
     * which the null checks in show and hide rely on.
     */
    public PlayerFloatView view;
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;
    public Animation showAnim;
    public Animation hideAnim;

    /**
     * Prevents adding the view twice or removing it when it is not attached; it is set only after
     * addView returns without throwing.
     */
    private boolean showing = false;
    /**
     * Pixel screen size captured once in init, used for the edge and midpoint tests on release.
     */
    public int screenWidth, screenHeight;

    public final void init(Activity activity){
        view = new PlayerFloatView(activity);
        view.setOnTouchListener(new TouchListener());
        windowManager = activity.getWindowManager();
        screenWidth = DisplayUtils.getScreenWidth(activity);
        screenHeight = DisplayUtils.getScreenHeight(activity);
        // A 50dp square application window that never takes focus and lets touches outside it
        // reach the activity; top-left gravity makes x and y plain pixel offsets from that corner.
        layoutParams = new WindowManager.LayoutParams(DisplayUtils.dpToPx(activity, 50), DisplayUtils.dpToPx(activity, 50),
                WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.RGBA_8888);
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        // Starts at x 0, the left edge, half way down the screen.
        layoutParams.y = screenHeight / 2;
        // showAnim shifts the view left by half its width and hideAnim shifts it right by half; at
        // 150 px wide each moves 75 px.
        showAnim = new TranslateAnimation(0, -layoutParams.width / 2, 0, 0);
        hideAnim = new TranslateAnimation(0, layoutParams.width / 2, 0, 0);
    }

    public final void show(){
        log("show", "");
        try {
            if(view != null && windowManager != null && !showing){
                windowManager.addView(view, layoutParams);
                showing = true;
                // Schedules the delayed edge slide for the newly attached view.
                startAnim();
            }
        }catch (Exception e){
            logError(e, "show");
        }
    }

    public final void hide(){
        log("hide", "");
        try {
            if(view != null && windowManager != null && showing){
                // Stops any running slide before the view is detached.
                view.stopAnimation();
                windowManager.removeViewImmediate(view);
                showing = false;
            }
        }catch (Exception e){
            logError(e, "hide");
        }
    }

    private void startAnim(){
        log("startAnim", "");
        try {
            // Posting to the main looper runs the animation on the UI thread whatever thread
            // called, and the 2000 ms delay keeps the button fully visible for two seconds first.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    log("run", "开始动画");
                    // 开始动画
                    if(layoutParams != null){
                        // An x of 0 means the window sits at the left edge, so it slides left; any
                        // other x slides right.
                        if(layoutParams.x == 0){
                            view.playAnimation(showAnim);
                        }else{
                            view.playAnimation(hideAnim);
                        }
                    }
                }
            }, 2000);
        }catch (Exception e){
            logError(e, "");
        }
    }

    /**
     * Touch state shared by the listener's cases: the last raw screen point, and the finger's
     * offset inside the view recorded at ACTION_DOWN.
     */
    private float touchScreenX, touchScreenY, touchViewX, touchViewY;

    public final class TouchListener implements View.OnTouchListener {

        private TouchListener(){}

        /**
         * Consumes every non-null event and stops the view's animation on each one, so the view
         * does not shift under the finger while it is dragged.
         */
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public final boolean onTouch(View view, MotionEvent motionEvent) {
            log("onTouch", "");
            if(motionEvent == null){
                return false;
            }
            int x_View, rightEdgeX;
            float targetX;
            FloatWindow.this.view.stopAnimation();
            switch (motionEvent.getAction()){
                case MotionEvent.ACTION_DOWN:
                    // The grab offset stored here is later subtracted from the raw x to find the
                    // view's left edge.
                    touchScreenX = motionEvent.getRawX();
                    touchScreenY = motionEvent.getRawY();
                    touchViewX = motionEvent.getX();
                    touchViewY = motionEvent.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Moves by the raw delta since the previous event, then makes the current
                    // point the new reference, so the window follows the finger step by step.
                    updateViewLayout(motionEvent.getRawX()-touchScreenX, motionEvent.getRawY()-touchScreenY);
                    touchScreenX = motionEvent.getRawX();
                    touchScreenY = motionEvent.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    // 设置移动动画
                    log("onTouch", "ViewX:"+touchViewX+"\nViewY:"+touchViewY+"\nScreenX:"+touchScreenX+"\nScreenY:"+touchScreenY);
                    // Left edge of the view on screen: the last raw x minus the offset at which
                    // the view was grabbed.
                    x_View = (int)(touchScreenX - touchViewX);
                    rightEdgeX = screenWidth-layoutParams.width;
                    log("onTouch", "x:"+x_View+"\nViewWidth:"+rightEdgeX);
                    // A release with the left edge 0 to 2 px from the left, or 0 to 2 px past
                    // rightEdgeX, counts as a tap; with screenWidth 1080 and a 150 px window
                    // rightEdgeX is 930, so x_View 931 gives -1 and opens the user center.
                    if((x_View >= 0 && x_View <= 2) || ((rightEdgeX - x_View <= 0) && (rightEdgeX - x_View >= -2))){
                        log("onTouch", "点击");
                        PlayerFloatView floatView = FloatWindow.this.view;
                        PlayerFloatView.logMessage("onClick", "");
                        try {
                            floatView.stopAnimation();
                            // Any exception while opening the user center is only logged, so the
                            // touch is still consumed.
                            SdkManager.getInstance().openView(ViewCode.UserCenter);
                        }catch (Exception e){
                            PlayerFloatView.logError(e, "onClick");
                        }
                    }else{
                        log("onTouch", "自动贴边");
                        // Left half: adding -x brings x to 0, the value startAnim treats as the
                        // left edge; the y argument adds any vertical movement since the last MOVE
                        // event.
                        if(x_View <= screenWidth / 2){
                            updateViewLayout(-layoutParams.x, motionEvent.getRawY() - touchScreenY);
                        }else{
                            targetX = screenWidth-layoutParams.x;
                            updateViewLayout(targetX, motionEvent.getRawY()-touchScreenY);
                        }
                        // Re-arms the two-second edge slide after snapping.
                        startAnim();
                    }
                    break;
            }
            return true;
        }
    }

    /**
     * Adds both offsets to the current position, truncating the sum to int, and pushes the params
     * to the WindowManager; any exception is only logged.
     */
    private void updateViewLayout(float x, float y){
        log("updateViewLayout", "x:"+x+"\ny:"+y+"\nParams X:"+layoutParams.x+"\nParams Y:"+layoutParams.y);
        try {
            layoutParams.x = (int)(layoutParams.x + x);
            layoutParams.y = (int)(layoutParams.y + y);
            windowManager.updateViewLayout(view, layoutParams);
        }catch (Exception e){
            logError(e, "updateViewLayout");
        }
    }

    /**
     * Both helpers forward to the logger owned by SdkManager.
     */
    public static void log(String tag, Object msg){
        SdkManager.getInstance().getLogger().log(tag, msg);
    }

    public static void logError(Throwable error, String tag){
        SdkManager.getInstance().getLogger().logError(error, tag);
    }

}
