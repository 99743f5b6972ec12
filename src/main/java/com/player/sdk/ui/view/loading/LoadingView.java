/*
 * Builds a spinner view in code: a padded panel, centred in a view that fills its parent, holding
 * an image that rotates without end and a hint text below it. The whole layout is built and the
 * animation started in the constructor, so no later setup call is needed. The two log overrides
 * add the class name to each message before handing it to BaseView.
 */
package com.player.sdk.ui.view.loading;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.player.sdk.ui.base.BaseView;
import com.player.sdk.utils.DisplayUtils;
import com.player.sdk.utils.ResourceUtils;
import com.player.sdk.utils.ResourceUtils.ResourceType;

public class LoadingView extends BaseView {
    @SuppressLint("WrongConstant")
    public LoadingView(Context context) {
        super(context);

        // Filling the parent lets the centred panel below sit in the middle of the whole window
        // when this view is the content of LoadingDialog.
        RelativeLayout.LayoutParams fullLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        setLayoutParams(fullLayoutParams);

        // The panel wraps its content, so its size is the 30 dp padding on each side plus the
        // image and text.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setPadding(DisplayUtils.dip2px(context, 30), DisplayUtils.dip2px(context, 30), DisplayUtils.dip2px(context, 30), DisplayUtils.dip2px(context, 30));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setBackgroundResource(ResourceUtils.getResourceId(context, ResourceType.drawableType, "player_loading_bg"));

        addView(linearLayout, layoutParams);

        // The image is a 50 dp square; the panel's centre gravity places it across the vertical
        // stack.
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(DisplayUtils.dip2px(context, 50), DisplayUtils.dip2px(context, 50));
        imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        ImageView loadingImg = new ImageView(context);
        loadingImg.setImageResource(ResourceUtils.getResourceId(context, ResourceType.drawableType, "player_loading"));
        linearLayout.addView(loadingImg, imageParams);


        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The 10 dp top margin keeps the hint text clear of the spinning image.
        textParams.topMargin = DisplayUtils.dip2px(context, 10);
        TextView loadingText = new TextView(context);
        loadingText.setText("加载中...");
        loadingText.setTextColor(Color.WHITE);
        loadingText.setTextSize(DisplayUtils.sp2px(context, 5));
        linearLayout.addView(loadingText, textParams);

        // Both pivots at 0.5 of the view's own size rotate the image about its centre: one full
        // turn each 1500 ms at a constant speed, starting again from 0 degrees each time.
        RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1500);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        loadingImg.startAnimation(rotateAnimation);
    }

    /**
     * For example, "x" is logged as "x" then a new line and "Activity:LoadingView", using the
     * runtime class name.
     */
    @Override
    public final void logInfo(String msg, Object args) {
        super.logInfo(msg + "\nActivity:" + this.getClass().getSimpleName(), args);
    }

    @Override
    public final void logError(Throwable throwable, String msg) {
        super.logError(throwable, msg + "\nActivity:" + this.getClass().getSimpleName());
    }
}
