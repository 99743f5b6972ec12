/*
 * Builds a fixed exit confirmation panel in code: a padded background, then a vertical column that
 * holds the shared title bar, a prompt line and a row of two buttons. The three-argument
 * constructor does all the layout work, and the shorter constructors only chain into it with
 * listeners whose callbacks do nothing. The only behavior is the two clicks, each passed straight
 * to the ToggleListener. Log calls are tagged with the class name before they reach BaseView.
 */
package com.player.sdk.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.player.sdk.impl.callbacks.ItemListener;
import com.player.sdk.impl.callbacks.ToggleListener;
import com.player.sdk.model.events.ViewOperation;
import com.player.sdk.ui.base.BaseView;
import com.player.sdk.utils.DisplayUtils;
import com.player.sdk.utils.ResourceUtils;

/**
 * Confirmation panel shown before leaving the game. "Exit" reports toggleListener.onExit() and
 * "continue" reports toggleListener.onContinue(); the view itself never removes itself.
 */
public class ExitView extends BaseView {

    /**
     * The ItemListener built here ignores both closeView and openView, and so does the ToggleListener
     * passed on.
     */
    public ExitView(Context context) {
        this(context, new ItemListener() {
            @Override
            public void closeView(ViewOperation operation) {

            }

            @Override
            public void openView(ViewOperation operation) {

            }
        });
    }

    /**
     * This constructor is private, so only the one-argument constructor can reach it. It is the
     * last step of that chain and supplies a ToggleListener that does nothing.
     */
    private ExitView(Context context, ItemListener itemListener) {
        this(context, itemListener, new ToggleListener() {
            @Override
            public void onExit() {

            }

            @Override
            public void onContinue() {

            }
        });
    }

    /**
     * The two click handlers capture toggleListener, so it must be non-null by the time a button
     * is pressed. The itemListener is only handed to BaseView.
     */
    public ExitView(Context context, ItemListener itemListener, ToggleListener toggleListener) {
        super(context, itemListener);

        this.setBackgroundResource(ResourceUtils.getResourceId(context, ResourceUtils.ResourceType.drawableType, "player_view_bg"));
        this.setPadding(DisplayUtils.dpToPx(context, 10), DisplayUtils.dpToPx(context, 10), DisplayUtils.dpToPx(context, 10), DisplayUtils.dpToPx(context, 10));

        // The column matches the panel's width and wraps its height, so the panel grows to fit the
        // prompt and the buttons.
        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setGravity(Gravity.CENTER);
        this.addView(contentLayout, rootParams);

        LinearLayout.LayoutParams layoutParams;

        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // createTitleLayout comes from BaseView. The title is added first so that it sits above
        // the prompt in the vertical column.
        LinearLayout titleLayout = createTitleLayout(context);
        contentLayout.addView(titleLayout, layoutParams);

        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView contentText = new TextView(context);
        // 30dp of padding above and below the prompt separates it from the title and the buttons.
        // The sides get 10dp.
        contentText.setPadding(DisplayUtils.dpToPx(context, 10),
                DisplayUtils.dpToPx(context, 30),
                DisplayUtils.dpToPx(context, 10),
                DisplayUtils.dpToPx(context, 30));
        contentText.setText("确定要退出游戏吗？不在多玩一会吗？");
        contentText.setTextColor(Color.parseColor("#333333"));
        contentText.setTextSize(DisplayUtils.spToPx(context, 5));
        contentLayout.addView(contentText, layoutParams);

        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout buttonLayout = new LinearLayout(context);
        buttonLayout.setGravity(Gravity.CENTER_VERTICAL);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.addView(buttonLayout, layoutParams);


        // Both buttons have weight 1 and WRAP_CONTENT width, so after each takes its text width,
        // the leftover row width is split equally between them. This 5dp right margin and the next
        // button's 5dp left margin leave a 10dp gap between them.
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DisplayUtils.dpToPx(context, 45));
        layoutParams.weight = 1;
        layoutParams.rightMargin = DisplayUtils.dpToPx(context, 5);
        Button exitButton = new Button(context);
        exitButton.setBackgroundResource(ResourceUtils.getResourceId(context, ResourceUtils.ResourceType.drawableType, "player_button_bg_gray"));
        exitButton.setText("退出游戏");
        exitButton.setTextColor(Color.WHITE);
        exitButton.setGravity(Gravity.CENTER);
        exitButton.setTextSize(DisplayUtils.spToPx(context, 5));
        // The click only reports the choice. With the listeners from the short constructors,
        // pressing the button has no visible effect.
        exitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleListener.onExit();
            }
        });
        buttonLayout.addView(exitButton, layoutParams);

        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DisplayUtils.dpToPx(context, 45));
        layoutParams.weight = 1;
        layoutParams.leftMargin = DisplayUtils.dpToPx(context, 5);
        Button cancelButton = new Button(context);
        cancelButton.setBackgroundResource(ResourceUtils.getResourceId(context, ResourceUtils.ResourceType.drawableType, "player_button_bg_blue"));
        cancelButton.setText("继续游戏");
        cancelButton.setTextColor(Color.WHITE);
        cancelButton.setGravity(Gravity.CENTER);
        cancelButton.setTextSize(DisplayUtils.spToPx(context, 5));
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleListener.onContinue();
            }
        });
        buttonLayout.addView(cancelButton, layoutParams);

    }


    /**
     * Appends a newline, "Activity:" and the runtime simple class name to every message before
     * delegating. The method is final, and getClass() gives the runtime type, so a subclass would
     * log its own name here.
     */
    @Override
    public final void logInfo(String message, Object obj) {
        super.logInfo(message + "\nActivity:" + this.getClass().getSimpleName(), obj);
    }

    /**
     * Errors get the same tagging, applied to the title, while the throwable passes through
     * unchanged.
     */
    @Override
    public final void logError(Throwable t, String title) {
        super.logError(t, title + "\nActivity:" + this.getClass().getSimpleName());
    }
}
