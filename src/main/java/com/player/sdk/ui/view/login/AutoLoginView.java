/*
 * Shows a welcome-back page for the first cached account and logs it in on its own unless the user
 * switches accounts first. The constructor builds the layout, then starts two background threads.
 * One rewrites the hint's trailing dots on the game activity's UI thread until
 * onDetachedFromWindow sets the detached flag. The other waits three seconds and, if the user's
 * auto-login flag is still set, reports a login event and calls login. The switch-account link
 * clears that flag and asks the ItemListener to open the Login view, so the click handler and the
 * login thread share one user object.
 */
package com.player.sdk.ui.view.login;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taldenor.data.report.tt.TtAppLogManager;
import com.player.sdk.impl.callbacks.ItemListener;
import com.player.sdk.manager.core.SdkManager;
import com.player.sdk.manager.local.LocalAccountCache;
import com.player.sdk.model.events.ViewCode;
import com.player.sdk.model.events.ViewOperation;
import com.player.sdk.model.local.LocalUserBean;
import com.player.sdk.ui.base.BaseView;
import com.player.sdk.utils.DisplayUtils;
import com.player.sdk.utils.ResourceUtils;
import com.player.sdk.utils.ResourceUtils.ResourceType;

public class AutoLoginView extends BaseView {

    /**
     * The first entry of the local account cache, read once in the constructor; the click handler
     * writes its auto-login flag and the login thread reads it.
     */
    private LocalUserBean user;
    /**
     * Set once the view is taken off the screen; a removed page is never added again.
     */
    private volatile boolean detached;

    /**
     * The listener's callbacks do nothing, so with this constructor a switch-account tap and any
     * open or close request made through the listener lead nowhere.
     */
    public AutoLoginView(final Context context) {
        this(context, new ItemListener() {
            @Override
            public void closeView(ViewOperation viewOperation) {

            }

            @Override
            public void openView(ViewOperation viewOperation) {

            }
        });
    }

    public AutoLoginView(final Context context, @NonNull final ItemListener itemListener) {
        super(context, itemListener);
        // Anything thrown while building is caught and logged with an empty message, so it does
        // not leave the constructor.
        try {
            setBackgroundResource(ResourceUtils.getResourceId(context, ResourceType.drawableType, "player_view_bg"));
            this.setPadding(DisplayUtils.dip2px(context, 10), DisplayUtils.dip2px(context, 10), DisplayUtils.dip2px(context, 10), DisplayUtils.dip2px(context, 10));

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            LinearLayout contentLayout = new LinearLayout(context);
            contentLayout.setOrientation(LinearLayout.VERTICAL);
            contentLayout.setGravity(Gravity.CENTER);
            this.addView(contentLayout, layoutParams);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            View view = createTitleLayout(context);
            contentLayout.addView(view, params);
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = DisplayUtils.dip2px(context, 10);
            // A horizontal row holding the greeting, the username and the switch-account link side
            // by side.
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setGravity(Gravity.CENTER);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            contentLayout.addView(linearLayout, params);
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            TextView txtHW = new TextView(context);
            txtHW.setText("欢迎回来,");
            txtHW.setTextColor(Color.parseColor("#333333"));
            txtHW.setTextSize(DisplayUtils.sp2px(context, 4));
            linearLayout.addView(txtHW, params);
            // If reading the first cached user throws, the catch below logs it and neither thread
            // is started, leaving only the parts added so far.
            user = LocalAccountCache.getInstance().localUserBeans.get(0);
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            TextView txtvName = new TextView(context);
            txtvName.setText(user.getUsername());
            txtvName.setTextColor(Color.parseColor("#333333"));
            txtvName.setTextSize(DisplayUtils.sp2px(context, 4));
            linearLayout.addView(txtvName, params);
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = DisplayUtils.dip2px(context, 10);
            TextView txtChangLogin = new TextView(context);
            txtChangLogin.setText("切换账号");
            txtChangLogin.setTextColor(Color.parseColor("#00BFFF"));
            txtChangLogin.setTextSize(DisplayUtils.sp2px(context, 4));
            txtChangLogin.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    user.setAutoLogin(false);
                    LocalAccountCache.getInstance().editData(user);
                    itemListener.openView(new ViewOperation(ViewCode.Login));
                }
            });
            linearLayout.addView(txtChangLogin, params);
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = DisplayUtils.dip2px(context, 10);
            // Declared final so the dots thread can capture it and update its text.
            final TextView txtIng = new TextView(context);
            txtIng.setText("正在登录中...");
            txtIng.setTextColor(Color.parseColor("#333333"));
            txtIng.setTextSize(DisplayUtils.sp2px(context, 4));
            contentLayout.addView(txtIng, params);
            // Cycles the trailing dots of the hint text every 500 ms
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Starting at 3 shows three dots on the first tick, then i wraps: 3 gives
                    // "...", becomes 4 and resets to 1, next tick ".", then "..", then "..."
                    // again.
                    int i = 3;
                    // The loop ends once the view is detached. An interrupt is printed and the loop
                    // carries on.
                    while (!detached) {
                        try {
                            Thread.sleep(500);
                            // x stays empty only if i were outside 1 to 3, which the wrap below
                            // prevents.
                            String x = "";
                            switch (i) {
                                case 1:
                                    x = ".";
                                    break;
                                case 2:
                                    x = "..";
                                    break;
                                case 3:
                                    x = "...";
                                    break;
                            }
                            // x is assigned more than once, so it is copied into a final local for
                            // the UI-thread Runnable to capture.
                            final String message = x;
                            // TextView changes must run on the UI thread, so the update is posted
                            // to the game activity held by SdkManager's init params.
                            SdkManager.getInstance().initParams.getGameActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    txtIng.setText("正在登录中" + message);
                                }
                            });
                            i = i + 1;
                            if (i > 3) {
                                i = 1;
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
            // Logs in with the saved account after a 3 second delay
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Any exception here, including one thrown by login, is logged under
                    // "auto_login" and does not escape the thread.
                    try {
                        Thread.sleep(3000);
                        // The flag is read after the 3 second wait, which leaves time for the
                        // switch-account tap to take effect. The same value is then passed on to
                        // login.
                        if (user.isAutoLogin()) {
                            // The login event is reported before the login call starts.
                            TtAppLogManager.getInstance().login("Login", true);
                            login(context, user.getUsername(), user.getPassword(), user.isAutoLogin(), itemListener);
                        }
                    } catch (Exception e) {
                        logError(e, "auto_login");
                    }
                }
            }).start();
        } catch (Exception e) {
            logError(e, "");
        }
    }

    /**
     * Setting the flag ends the dots loop after at most one more 500 ms sleep and one last posted
     * update; the login thread does not read this flag.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = true;
    }

    /**
     * Appends the runtime class name to each message, as in LoadingView.
     */
    @Override
    public final void logInfo(String msg, Object args) {
        super.logInfo(msg + "\nActivity:" + this.getClass().getSimpleName(), args);
    }

    /**
     * Appends the runtime class name to the error message, as in LoadingView.
     */
    @Override
    public final void logError(Throwable throwable, String msg) {
        super.logError(throwable, msg + "\nActivity:" + this.getClass().getSimpleName());
    }
}
