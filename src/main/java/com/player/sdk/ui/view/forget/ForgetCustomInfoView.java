/*
 * Shows customer-support contact rows for the forgot-password flow. The constructor builds a title
 * and a hint line, then reads the CustomerInfo held by the SdkManager singleton, overwrites its
 * phone, QQ number and URL, and builds one row per contact through createInfoLayout. The QQ row
 * opens a chat intent when a particular package is installed and shows a toast otherwise. The
 * hotline row opens the dialer with the phone number filled in. The back button sends an openView
 * request with ForgetPass to the ItemListener.
 */
package com.player.sdk.ui.view.forget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.player.sdk.impl.callbacks.ItemListener;
import com.player.sdk.manager.core.SdkManager;
import com.player.sdk.model.CustomerInfo;
import com.player.sdk.model.events.ViewCode;
import com.player.sdk.model.events.ViewOperation;
import com.player.sdk.ui.base.BaseView;
import com.player.sdk.utils.DisplayUtils;
import com.player.sdk.utils.ResourceUtils;

import java.util.List;

/**
 * @Desc: 忘记密码,客服信息
 */

@SuppressLint("ViewConstructor")
public class ForgetCustomInfoView extends BaseView {

    /**
     * Delegates with a listener whose two callbacks are empty. The view is fully built, but its
     * back button does nothing.
     */
    public ForgetCustomInfoView(Context context) {
        this(context, new ItemListener() {
            @Override
            public void closeView(ViewOperation operation) {

            }

            @Override
            public void openView(ViewOperation operation) {

            }
        });
    }

    public ForgetCustomInfoView(final Context context, final ItemListener listener) {
        super(context, listener);
        setBackgroundResource(ResourceUtils.getResourceId(context, ResourceUtils.ResourceType.drawableType, "player_view_bg"));
        setPadding(DisplayUtils.dp(context, 10), DisplayUtils.dp(context, 10)
                , DisplayUtils.dp(context, 10), DisplayUtils.dp(context, 10));
        RelativeLayout.LayoutParams rlLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);
        addView(linearLayout, rlLayoutParams);
        // Prepared here but used only at the end, after the column is filled. The back layout is
        // added last, so it draws over the column's top-start corner.
        RelativeLayout.LayoutParams backRlLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT
                , RelativeLayout.LayoutParams.WRAP_CONTENT);
        backRlLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        backRlLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        {
            LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            linearLayout.addView(createTitleLayout(context), titleLayoutParams);
        }
        {
            LinearLayout.LayoutParams labelLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            labelLayoutParams.topMargin = DisplayUtils.dp(context, 10);
            TextView textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(DisplayUtils.dp(context, 5), DisplayUtils.dp(context, 5)
                    , DisplayUtils.dp(context, 5), DisplayUtils.dp(context, 5));
            textView.setText("您可以通过以下方式联系我们");
            textView.setTextColor(Color.parseColor("#00BFFF"));
            textView.setTextSize(DisplayUtils.sp(context, 5));
            linearLayout.addView(textView, labelLayoutParams);
        }
        // This is the instance stored on the SdkManager singleton, not a copy made here, so the
        // three setters below change the values every other reader of that field sees.
        final CustomerInfo customerInfo = SdkManager.getInstance().customerInfo;
        customerInfo.setPhone("000-0000000");
        customerInfo.setQq("1000000000");
        customerInfo.setUrl("www.support.example");
        {
            // 官方网址一栏只创建，不加入布局
            LinearLayout.LayoutParams siteParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            siteParams.topMargin = DisplayUtils.dp(context, 10);
            LinearLayout layout = createInfoLayout(context, "官方网址:", customerInfo.getUrl());
            layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri uri = Uri.parse("http://" + customerInfo.getUrl());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);
                }
            });
        }
        {
            LinearLayout.LayoutParams qqParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            qqParams.topMargin = DisplayUtils.dp(context, 10);
            LinearLayout layout = createInfoLayout(context, "客服QQ:", customerInfo.getQq());
            layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 检查是否安装了手机QQ
                    boolean qqInstalled = false;
                    // The check scans every installed package by name, with flags 0. A null list
                    // is treated as not installed, and the loop stops at the first match.
                    List<PackageInfo> installedPackages = context.getPackageManager().getInstalledPackages(0);
                    if (installedPackages != null) {
                        for (int i = 0; i < installedPackages.size(); i++) {
                            if (installedPackages.get(i).packageName.equals("com.tencent.mobileqq")) {
                                qqInstalled = true;
                                break;
                            }
                        }
                    }
                    if (qqInstalled) {
                        String qq = customerInfo.getQq();
                        try {
                            // The stored QQ number is appended as the uin parameter.
                            // queryIntentActivities makes sure some activity resolves the URI
                            // before startActivity; if none does, the tap does nothing.
                            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            if (!context.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
                                context.startActivity(intent);
                            }
                        } catch (Exception e) {
                            // Errors are logged through SdkManager's logger directly, not through
                            // this view's logError override, so the tag carries no "Activity:"
                            // suffix.
                            SdkManager.getInstance().getLogger().logError(e, "jumoToQQ");
                        }
                    } else {
                        showToast(context, "请先安装手机QQ");
                    }
                }
            });
            linearLayout.addView(layout, qqParams);
        }
        {
            LinearLayout.LayoutParams linkCustomLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            linkCustomLayoutParams.topMargin = DisplayUtils.dp(context, 10);
            LinearLayout linearLinkCustomLayout = createInfoLayout(context, "客服热线:", customerInfo.getPhone());
            linearLinkCustomLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // ACTION_DIAL opens the dialer with the number filled in but places no call.
                    // FLAG_ACTIVITY_NEW_TASK lets this start from a Context that is not an
                    // Activity.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + customerInfo.getPhone()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
            // The QQ row and the hotline row are the only contact rows placed in the column; the
            // QQ row comes first.
            linearLayout.addView(linearLinkCustomLayout, linkCustomLayoutParams);
        }
        LinearLayout backLayout = createBackLayout(context);
        backLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back leaves this screen through openView with ForgetPass.
                listener.openView(new ViewOperation(ViewCode.ForgetPass));
            }
        });
        addView(backLayout, backRlLayoutParams);
    }

    private LinearLayout createInfoLayout(Context context, String title, String info) {
        // Each row holds a fixed 100dp title on the left and a value that fills the rest. A
        // failure while adding the two TextViews is logged, and the row is returned with whatever
        // was added.
        LinearLayout infoLayout = new LinearLayout(context);
        infoLayout.setPadding(DisplayUtils.dp(context, 5), DisplayUtils.dp(context, 5)
                , DisplayUtils.dp(context, 5), DisplayUtils.dp(context, 5));
        infoLayout.setGravity(Gravity.CENTER_VERTICAL);
        infoLayout.setOrientation(LinearLayout.HORIZONTAL);
        infoLayout.setBackgroundResource(ResourceUtils.getResourceId(context, ResourceUtils.ResourceType.drawableType, "player_edit_bg"));
        try {
            LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(DisplayUtils.dp(context, 100), LayoutParams.WRAP_CONTENT);
            TextView titleView = new TextView(context);
            // Right-aligning the titles inside a fixed width makes labels of different lengths end
            // at the same point, so the values all start in one column.
            titleView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            titleView.setPadding(DisplayUtils.dp(context, 5), DisplayUtils.dp(context, 5)
                    , DisplayUtils.dp(context, 5), DisplayUtils.dp(context, 5));
            titleView.setText(title);
            titleView.setTextColor(Color.parseColor("#444444"));
            titleView.setTextSize(DisplayUtils.sp(context, 5));
            infoLayout.addView(titleView, titleLayoutParams);
            LinearLayout.LayoutParams infoLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            TextView infoView = new TextView(context);
            infoView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            infoView.setPadding(DisplayUtils.dp(context, 5), DisplayUtils.dp(context, 5)
                    , DisplayUtils.dp(context, 5), DisplayUtils.dp(context, 5));
            infoView.setText(info);
            infoView.setTextColor(Color.parseColor("#666666"));
            infoView.setTextSize(DisplayUtils.sp(context, 5));
            infoLayout.addView(infoView, infoLayoutParams);
        } catch (Exception ex) {
            logError(ex, "initInfoLayout");
        }
        return infoLayout;
    }

    @Override
    public final void logInfo(String TAG, Object message) {
        // Same tag format as the other views: "<tag>\nActivity:ForgetCustomInfoView".
        super.logInfo(TAG + "\nActivity:" + getClass().getSimpleName(), message);
    }

    @Override
    public final void logError(Throwable throwable, String TAG) {
        super.logError(throwable, TAG + "\nActivity:" + getClass().getSimpleName());
    }
}
