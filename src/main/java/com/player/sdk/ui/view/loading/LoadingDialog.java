/*
 * Wraps a LoadingView in a modal dialog the size of the screen. The public constructor looks up
 * the dialog theme by name and passes it to the private one. The private one sizes the window to
 * the display's pixel width and height, centres it and sets the content.
 */
package com.player.sdk.ui.view.loading;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.player.sdk.utils.ResourceUtils;
import com.player.sdk.utils.ResourceUtils.ResourceType;

public final class LoadingDialog extends Dialog {
    public LoadingDialog(@NonNull Context context) {
        this(context, ResourceUtils.getResourceId(context, ResourceType.styleType, "PlayerDialogTheme"));
    }

    private LoadingDialog(@NonNull final Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        LoadingView loadingView = new LoadingView(context);
        Window window = getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.gravity = Gravity.CENTER;
        windowParams.width = context.getResources().getDisplayMetrics().widthPixels;
        windowParams.height = context.getResources().getDisplayMetrics().heightPixels;
        window.setAttributes(windowParams);
        // With both flags false, neither an outside touch nor the back key closes the dialog, so
        // it stays until code dismisses it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setContentView(loadingView);
    }
}
