/*
 * Hosts every SDK page inside one transparent full-screen layout, showing at most one page view at
 * a time. The page to open arrives as a serialized ViewOperation in the launch Intent; a Pay
 * request first asks the server for the pay state and only then builds the pay page. Pages
 * navigate through viewListener, which routes to initView. The activity records the last requested
 * page so the back key can open the exit page and later return to it. Lifecycle and
 * received-message events are forwarded to the current page.
 */
package com.player.sdk.ui;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.player.sdk.impl.callbacks.ItemListener;
import com.player.sdk.impl.callbacks.StateListener;
import com.player.sdk.impl.callbacks.ToggleListener;
import com.player.sdk.impl.network.ResponseCallback;
import com.player.sdk.manager.core.SdkManager;
import com.player.sdk.manager.http.HttpClient;
import com.player.sdk.manager.request.LoginManager;
import com.player.sdk.model.api.ApiRequest;
import com.player.sdk.model.api.DataRequest;
import com.player.sdk.model.code.Code;
import com.player.sdk.model.events.ViewCode;
import com.player.sdk.model.events.ViewOperation;
import com.player.sdk.model.pay.PlayerPayParams;
import com.player.sdk.model.sdk.PayParams;
import com.player.sdk.ui.base.BaseActivity;
import com.player.sdk.ui.base.BaseView;
import com.player.sdk.ui.view.ExitView;
import com.player.sdk.ui.view.LogoutView;
import com.player.sdk.ui.view.RealNameView;
import com.player.sdk.ui.view.floatview.UserCenterView;
import com.player.sdk.ui.view.floatview.UserCenterWebView;
import com.player.sdk.ui.view.forget.ForgetCustomInfoView;
import com.player.sdk.ui.view.forget.ForgetPassView;
import com.player.sdk.ui.view.forget.ResetPasswordView;
import com.player.sdk.ui.view.loading.LoadingDialog;
import com.player.sdk.ui.view.login.AutoLoginView;
import com.player.sdk.ui.view.login.LoginView;
import com.player.sdk.ui.view.pay.PayView;
import com.player.sdk.ui.view.pay.WebPayView;
import com.player.sdk.ui.view.register.AgreementView;
import com.player.sdk.ui.view.register.PhoneRegister;
import com.player.sdk.ui.view.register.RegisterView;
import com.player.sdk.ui.view.register.UserInfoView;
import com.player.sdk.utils.DisplayUtils;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Sdk 统一入口
 *
 */
public class PlayerActivity extends BaseActivity {
    /**
     * 布局
     */
    private RelativeLayout parent;
    /**
     * Rebuilt on each initView call for the page being added; some pages replace it with
     * full-width or full-screen params.
     */
    RelativeLayout.LayoutParams layoutParams;

    /**
     * 控件
     */
    private BaseView currentView;
    /**
     * 加载框
     */
    private LoadingDialog loadingDialog;

    /**
     * 是否横屏
     */
    private boolean isLandscape = false;

    /**
     * 数据
     */
    private ViewOperation viewOperation;
    /**
     * Left and right margin around centred pages: 50dp in landscape, 30dp in portrait.
     */
    private int sideMargin;
    /**
     * Width for centred pages: three fifths of the screen in landscape, for example 1920 / 5 * 3 =
     * 1152 px with integer division, and wrap-content in portrait.
     */
    private int viewWidth;
    /**
     * Page that was recorded when back opened the exit page; restored and cleared when the user
     * chooses to continue.
     */
    private ViewOperation pendingOperation;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The root fills the window and draws a transparent background, so only the page added to
        // it is visible.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        parent = new RelativeLayout(this);
        parent.setBackgroundColor(Color.TRANSPARENT);
        setContentView(parent, layoutParams);
        // Orientation is read once here; margin and width are computed from it and reused by every
        // later page.
        isLandscape = this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        log("onCreate", "isLandscape:" + isLandscape);
        if (isLandscape) {
            sideMargin = DisplayUtils.dip2px(this, 50);
            viewWidth = DisplayUtils.getScreenWidth(this) / 5 * 3;
        } else {
            sideMargin = DisplayUtils.dip2px(this, 30);
            viewWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        loadingDialog = new LoadingDialog(this);
        // Stays Loading when the Intent carries no extras, which only shows the loading dialog.
        viewOperation = new ViewOperation(ViewCode.Loading);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // When extras are present, the launcher must put a ViewOperation under this key.
            viewOperation = (ViewOperation) extras.getSerializable("ViewOperation");
        }
        log("onCreate", "ViewCode:" + viewOperation);
        // A Pay request shows no page straight away: the pay parameters come as JSON in the "data"
        // extra, the loading dialog stays up while the pay state is fetched, and the page is built
        // in the response callback.
        if(viewOperation.code == ViewCode.Pay){
            PlayerPayParams playerPayParams = new Gson().fromJson(getIntent().getStringExtra("data"),PlayerPayParams.class);
            loadingDialog.show();
            LoginManager loginManager = LoginManager.getInstance();
            PayParams payParams = playerPayParams.getPayParams();
            // Both outcomes dismiss the loading dialog first; onFailure closes the activity
            // without animation and passes the server's message to the host with PAY_FAILED.
            ResponseCallback payInfoCallback = new ResponseCallback() {
                @Override
                public void onSuccess(String dataJson) {
                    log("getPayInfo", "dataJson:" + dataJson);
                    try {
                        loadingDialog.dismiss();
                        JSONObject dataJSONObject = new JSONObject(dataJson);
                        // With payState 1 the pay page opens. Any other value only hides the
                        // loading dialog. A missing payState, or an answer that cannot be read,
                        // closes the activity and reports PAY_FAILED.
                        if (dataJSONObject.has("payState")) {
                            int payState = dataJSONObject.getInt("payState");
                            if(payState == 1){
                                // payChannel is an object whose keys are the offered channels; its
                                // whole JSON is kept on the params and its keys, in iteration
                                // order, become the channel list.
                                JSONObject payChannel = dataJSONObject.getJSONObject("payChannel");
                                playerPayParams.setPayChannel(payChannel.toString());
                                List<String> channels = new ArrayList<>();
                                Iterator<String> keys = payChannel.keys();
                                while (keys.hasNext()) {
                                    channels.add(keys.next());
                                }
                                playerPayParams.setPayChannels(channels);
                                // The params go back to JSON so PayView reads them from the
                                // operation's data string.
                                initView(new ViewOperation(ViewCode.Pay, new Gson().toJson(playerPayParams)));
                            }
                        } else {
                            PlayerActivity.this.finish();
                            PlayerActivity.this.overridePendingTransition(0, 0);
                            SdkManager.getInstance().listener.onErrorCallback(Code.PAY_FAILED, "获取订单失败");
                        }
                    } catch (Exception e) {
                        error(e,"getPayInfo");
                        PlayerActivity.this.finish();
                        PlayerActivity.this.overridePendingTransition(0, 0);
                        SdkManager.getInstance().listener.onErrorCallback(Code.PAY_FAILED, "获取订单失败");
                    }
                }

                @Override
                public void onFailure(String msg) {
                    loadingDialog.dismiss();
                    PlayerActivity.this.finish();
                    PlayerActivity.this.overridePendingTransition(0, 0);
                    SdkManager.getInstance().listener.onErrorCallback(Code.PAY_FAILED, msg);
                }
            };
            // 查询支付状态
            try {
                // The request is assembled on the shared LoginManager fields: service name, then a
                // data JSON holding only the price, then the whole request converted to a map for
                // the HTTP client.
                loginManager.apiRequest = new ApiRequest();
                loginManager.apiRequest.setService("sdk.pay.getPayState");
                DataRequest dataRequest = new DataRequest();
                dataRequest.setPrice(payParams.getPrice());
                // The JSON round trip turns the DataRequest into a plain map, which is then
                // written back to a JSON string for the request's data field.
                Map<String, Object> dataMap = new Gson().fromJson(new Gson().toJson(dataRequest), new TypeToken<Map<String, Object>>() {
                }.getType());
                String data = new Gson().toJson(dataMap);
                loginManager.apiRequest.setData(data);
                loginManager.requestParams = new Gson().fromJson(new Gson().toJson(loginManager.apiRequest), new TypeToken<Map<String, Object>>() {
                }.getType());
                // The wrapper only forwards, so both results go through payInfoCallback.
                HttpClient.getInstance().request(loginManager.requestParams, new ResponseCallback() {
                    @Override
                    public void onSuccess(String dataJson) {
                        payInfoCallback.onSuccess(dataJson);
                    }

                    @Override
                    public void onFailure(String msg) {
                        payInfoCallback.onFailure(msg);
                    }
                });
            } catch (Exception e) {
                // A failure while building or sending the request is only logged here.
                LoginManager.logError(e, "getPayInfo");
                return;
            } finally {
                // reset runs in finally, on success and on exception alike, once the request has
                // been handed to HttpClient.
                loginManager.reset();
            }
            return;
        }
        // Every other code goes straight to building its page.
        initView(viewOperation);
    }

    /**
     * Shows the page for a ViewOperation in place of the current one. Loading and Dismiss act only
     * on the dialog and the layout; every other handled code removes the current view and builds a
     * new one with layout params chosen per page. Exceptions are logged rather than thrown.
     */
    private void initView(ViewOperation viewOperation) {
        try {
            // Recorded before the early returns, so onBackPressed sees the page requested last.
            // Loading is no page and is not recorded.
            if (viewOperation.code != ViewCode.Loading) {
                this.viewOperation = viewOperation;
            }
            if (viewOperation.code == ViewCode.Loading) {
                if (loadingDialog != null) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    // Dismissing a showing dialog before show brings it back up afresh; the page
                    // beneath stays in place.
                    loadingDialog.show();
                }
                return;
            }
            // Dismiss hides the dialog and clears the layout but leaves the activity open.
            if (viewOperation.code == ViewCode.Dismiss) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (currentView != null) {
                    parent.removeAllViews();
                }
                return;
            }
            if (currentView != null) {
                // Only the current view is removed, so each page replaces the one before it.
                parent.removeView(currentView);
            }

            // Pages not given other params below use these: in portrait, for example, they wrap
            // their content with 30dp side margins, centred in the root.
            layoutParams = new LayoutParams(viewWidth, LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(sideMargin, 0, sideMargin, 0);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            switch (viewOperation.code) {
                case Login:
                    currentView = new LoginView(PlayerActivity.this, viewListener);
                    parent.addView(currentView, layoutParams);
                    break;
                case Register:
                    currentView = new RegisterView(PlayerActivity.this, viewListener);
                    parent.addView(currentView, layoutParams);
                    break;
                case PhoneRegister:
                    currentView = new PhoneRegister(PlayerActivity.this, viewListener);
                    parent.addView(currentView, layoutParams);
                    break;
                case ForgetPass:
                    currentView = new ForgetPassView(PlayerActivity.this, viewListener, viewOperation.data);
                    parent.addView(currentView, layoutParams);
                    break;
                case ResetPassword:
                    currentView = new ResetPasswordView(PlayerActivity.this, viewListener, viewOperation.data);
                    parent.addView(currentView, layoutParams);
                    break;
                case ForgetPassCustomerInfo:
                    currentView = new ForgetCustomInfoView(PlayerActivity.this, viewListener);
                    parent.addView(currentView, layoutParams);
                    break;
                case Agreement:
                    // Agreement, WebPay and UserCenterWeb fill the whole window, ignoring the side
                    // margins and the computed width.
                    layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    currentView = new AgreementView(PlayerActivity.this, viewListener);
                    parent.addView(currentView, layoutParams);
                    break;
                case AutoLogin:
                    // AutoLogin spans the full width and is pinned to the top instead of being
                    // centred.
                    layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    currentView = new AutoLoginView(PlayerActivity.this, viewListener);
                    parent.addView(currentView, layoutParams);
                    break;
                case Pay:
                    // The data here is the pay params JSON built in onCreate's pay-state callback.
                    currentView = new PayView(PlayerActivity.this, viewListener, viewOperation.data);
                    parent.addView(currentView, layoutParams);
                    break;
                case WebPay:
                    layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    currentView = new WebPayView(PlayerActivity.this, viewListener, viewOperation.data);
                    parent.addView(currentView, layoutParams);
                    break;
                case Exit:
                    // onExit confirms the exit: finish and report onExist(true). onContinue cancels
                    // it: restore the page saved by onBackPressed, or finish if none, then report
                    // onExist(false).
                    currentView = new ExitView(PlayerActivity.this, viewListener, new ToggleListener() {
                        @Override
                        public void onExit() {
                            PlayerActivity.this.finish();
                            PlayerActivity.this.overridePendingTransition(0, 0);
                            SdkManager.getInstance().listener.onExist(true);
                        }

                        @Override
                        public void onContinue() {
                            if (pendingOperation != null) {
                                initView(pendingOperation);
                                pendingOperation = null;
                            } else {
                                PlayerActivity.this.finish();
                                PlayerActivity.this.overridePendingTransition(0, 0);
                            }
                            SdkManager.getInstance().listener.onExist(false);
                        }
                    });
                    parent.addView(currentView, layoutParams);
                    break;
                case RealName:
                    currentView = new RealNameView(PlayerActivity.this, viewListener);
                    parent.addView(currentView, layoutParams);
                    break;
                case UserCenter:
                    currentView = new UserCenterView(PlayerActivity.this, viewListener);
                    parent.addView(currentView, layoutParams);
                    break;
                case UserCenterWeb:
                    layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    currentView = new UserCenterWebView(PlayerActivity.this, viewListener, viewOperation.data);
                    parent.addView(currentView, layoutParams);
                    break;
                case Logout:
                    // onCancel only closes the activity. onLogout also tells the host about the
                    // logout.
                    currentView = new LogoutView(PlayerActivity.this, viewListener, new StateListener() {
                        @Override
                        public void onCancel() {
                            PlayerActivity.this.finish();
                            PlayerActivity.this.overridePendingTransition(0, 0);
                        }

                        @Override
                        public void onLogout() {
                            PlayerActivity.this.finish();
                            PlayerActivity.this.overridePendingTransition(0, 0);
                            SdkManager.getInstance().listener.logout();
                        }
                    });
                    parent.addView(currentView, layoutParams);
                    break;
                // SaveBitmap adds no view to the layout: it renders a UserInfoView offscreen from
                // the data and saves it as a PNG in the media store.
                case SaveBitmap:
                    UserInfoView userInfoView = new UserInfoView(PlayerActivity.this,viewListener,viewOperation.data);
                    // Target size is 300 by 220 dp.
                    int width = View.MeasureSpec.makeMeasureSpec(DisplayUtils.dip2px(this, 300), View.MeasureSpec.EXACTLY);
                    int height = View.MeasureSpec.makeMeasureSpec(DisplayUtils.dip2px(this, 220), View.MeasureSpec.EXACTLY);
                    log("initView","width:" + width + " , height:" + height);
                    userInfoView.layout(0,0,width,height);
                    userInfoView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
                    userInfoView.layout(0, 0, userInfoView.getMeasuredWidth(), userInfoView.getMeasuredHeight());
                    // The view is never attached, so it is measured and laid out by hand; the
                    // drawing cache then yields its rendered bitmap, or null if it could not be
                    // drawn.
                    userInfoView.setDrawingCacheEnabled(true);
                    userInfoView.buildDrawingCache(true);
                    Bitmap drawingCache = userInfoView.getDrawingCache();
                    log("initView","drawingCache:" + drawingCache);
                    // Nothing is written when no bitmap could be produced.
                    if(drawingCache != null){
                        Bitmap bitmap = Bitmap.createBitmap(drawingCache);
                        if(bitmap != null){
                            // 保存图片到相册
                            String storePath = Environment.getExternalStoragePublicDirectory
                                    (Environment.DIRECTORY_DCIM) + File.separator +
                                    "ExampleStudio";
                            File appDir = new File(storePath);
                            if (!appDir.exists()) {
                                appDir.mkdir();
                            }

                            long currentTimeMillis = System.currentTimeMillis();

                            long currentTimeSecond = currentTimeMillis / 1000;
                            // The name is the package name plus the current time in whole seconds:
                            // for a package named pkg at 123456789 ms the file is pkg123456.png.
                            String fileName = getPackageName() + currentTimeSecond + ".png";
                            String filePath = storePath + File.separator + fileName;
                            int imageWidth = bitmap.getWidth();
                            int imageHeight = bitmap.getHeight();
                            ContentValues contentValues = new ContentValues();
                            ContentResolver contentResolver = getContentResolver();
                            // The bytes go through the inserted Uri: the media store refuses a
                            // DATA path from the app.
                            contentValues.put(MediaStore.Images.ImageColumns.TITLE, fileName);
                            contentValues.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, fileName);
                            // DATE_TAKEN is in milliseconds while DATE_ADDED and DATE_MODIFIED are
                            // in seconds, hence the two time values.
                            contentValues.put(MediaStore.Images.ImageColumns.DATE_TAKEN, currentTimeMillis);
                            contentValues.put(MediaStore.Images.ImageColumns.DATE_ADDED, currentTimeSecond);
                            contentValues.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, currentTimeSecond);
                            // 设置类型
                            contentValues.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
                            // 设置宽度
                            contentValues.put(MediaStore.Images.ImageColumns.WIDTH, imageWidth);
                            // 设置高度
                            contentValues.put(MediaStore.Images.ImageColumns.HEIGHT, imageHeight);
                            Uri insert = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                            try {
                                // PNG is lossless, so the quality of 100 has no effect; a failed
                                // write is logged and the steps below still run.
                                OutputStream os = contentResolver.openOutputStream(insert);
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                                os.flush();
                                os.close();
                            } catch (Exception e) {
                                SdkManager.getInstance().getLogger().logError(e,"saveImageToGallery");
                            }
                            // 更新文件大小
                            contentValues.clear();
                            // The size comes from the file at the DCIM path built above;
                            // File.length gives 0 when no file is there.
                            contentValues.put(MediaStore.Images.ImageColumns.SIZE, new File(filePath).length());
                            contentResolver.update(insert, contentValues, null, null);

                            //发送广播,是图库重新加载
                            Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            Uri localUri = Uri.fromFile(new File(filePath));
                            localIntent.setData(localUri);
                            // The scan broadcast asks the media scanner to pick up the file at
                            // that path.
                            sendBroadcast(localIntent);
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            // A failure while building a page is logged, and the layout is left as it was at that
            // point.
            error(e,"initView");
        }
    }

    /**
     * view 回调
     */
    private ItemListener viewListener = new ItemListener() {
        // Pages call this to move to another page. Only the listed codes reach initView;
        // AutoLogin, Exit, Pay, RealName, UserCenter, Dismiss and Finish do nothing when requested
        // this way.
        @Override
        public void openView(ViewOperation viewOperation) {
            log("show", "ViewOperation:" + viewOperation);
            switch (viewOperation.code) {
                case Loading:
                case Login:
                case ForgetPass:
                case ResetPassword:
                case ForgetPassCustomerInfo:
                case Register:
                case PhoneRegister:
                case Agreement:
                case SaveBitmap:
                case WebPay:
                case Logout:
                case UserCenterWeb:
                    initView(viewOperation);
                    break;
            }
        }

        @Override
        public void closeView(final ViewOperation viewOperation) {
            log("dismiss", "ViewOperation:" + viewOperation);
            switch (viewOperation.code) {
                case Loading:
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    break;
                case Agreement:
                    if (currentView != null) {
                        parent.removeView(currentView);
                    }
                    // Closing the agreement brings back a new Register page.
                    initView(new ViewOperation(ViewCode.Register));
                    break;
                case UserCenterWeb:
                    if (currentView != null) {
                        parent.removeView(currentView);
                    }
                    // Closing the web user centre brings back a new native UserCenter page.
                    initView(new ViewOperation(ViewCode.UserCenter));
                    break;
                case Finish:
                case RealName:
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    if (currentView != null) {
                        parent.removeView(currentView);
                    }
                    // Finish and RealName end the activity with no transition animation.
                    PlayerActivity.this.finish();
                    PlayerActivity.this.overridePendingTransition(0, 0);
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        log("onBackPressed", "");
        if(loadingDialog != null && loadingDialog.isShowing()){
            return;
        }
        if(viewOperation.code == ViewCode.AutoLogin){
            return;
        }
        // Back on the exit page keeps the page saved before it.
        if (viewOperation.code != ViewCode.Exit) {
            pendingOperation = viewOperation;
        }
        initView(new ViewOperation(ViewCode.Exit));
    }

    @Override
    public void onReceiver(String message) {
        if (parent != null && currentView != null) {
            currentView.onMessage(message);
        }
        super.onReceiver(message);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (parent != null && currentView != null) {
            currentView.onShow();
            currentView.onCreateView();
        }
    }

    @Override
    protected void onPause() {
        // Pairs with onResume: the current page is told it is hidden whenever the activity leaves
        // the foreground.
        super.onPause();
        if (parent != null && currentView != null) {
            currentView.onHide();
        }
    }

    /**
     * These three overrides add the activity's simple class name to the tag before passing to the
     * base logger.
     */
    @Override
    public void log(String tag, Object message) {
        super.log(tag + "\nActivity:" + this.getClass().getSimpleName(),message);
    }

    @Override
    public void warn(String tag, String message) {
        super.warn(tag + "\nActivity:" + this.getClass().getSimpleName(),message);
    }

    @Override
    public void error(Throwable ex, String tag) {
        super.error(ex, tag + "\nActivity:" + this.getClass().getSimpleName());
    }
}
