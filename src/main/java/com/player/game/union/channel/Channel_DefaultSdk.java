/*
 * Adapts the union layer to PlayerSdk as a single shared instance. init must run first: it stores
 * the activity, registers the lifecycle listener, reads appid and cpLoginKey from the channel info
 * and starts PlayerSdk with a listener that turns each PlayerSdk callback into a call on
 * unionCallback. The initialized flag is set by that listener and gates login, switchLogin,
 * logout, pay and submitExtendData. Most of the gated calls post their PlayerSdk call to the UI
 * thread of the activity stored by init. Exceptions are caught and logged rather than thrown to
 * the caller.
 */
package com.player.game.union.channel;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.player.game.union.core.GameUnionSdk;
import com.player.game.union.impl.GameUnionManager;
import com.player.game.union.impl.sdk.ActivityLifecycleListener;
import com.player.game.union.model.GameUnionPayParams;
import com.player.game.union.model.GameUnionUserExtraData;
import com.player.game.union.model.UnionModelHolder;
import com.player.game.union.model.code.GameUnionCode;
import com.player.sdk.PlayerSdk;
import com.player.sdk.impl.sdk.ISdkListener;
import com.player.sdk.model.code.Code;
import com.player.sdk.model.code.CodeMessage;
import com.player.sdk.model.sdk.GameRoleParams;
import com.player.sdk.model.sdk.InitParams;
import com.player.sdk.model.sdk.PayParams;
import com.player.sdk.model.sdk.UserParams;

import org.json.JSONException;
import org.json.JSONObject;

public class Channel_DefaultSdk {
    //实例化 默认sdk渠道
    private static Channel_DefaultSdk instance = null;
    //最后一次渠道Activity
    private Activity activity;
    //最后一次回调通道
    private GameUnionManager unionCallback;

    /**
     * Written only by the PlayerSdk listener: true on initSuccess and false on an INIT_FAILED
     * error. Each gated entry point reads it, so nothing is sent to PlayerSdk until initSuccess
     * has arrived.
     */
    private boolean initialized = false;

    private Channel_DefaultSdk() {
        if (unionCallback == null) {
            unionCallback = GameUnionManager.getInstance();
        }
    }

    /**
     * The class lock serializes creation, so concurrent first callers share one instance.
     */
    public static Channel_DefaultSdk getInstance() {
        synchronized (Channel_DefaultSdk.class) {
            if (instance == null) {
                instance = new Channel_DefaultSdk();
            }
        }
        return instance;
    }

    /**
     * The channel info must be JSON whose "extension" field is a string that itself holds JSON
     * with "appid" and "cpLoginKey". Any parse failure is caught below and reported as INIT_FAILED,
     * so PlayerSdk.init is never reached and initialized stays false.
     */
    public void init(Activity activity) {
        log("init","Default");
        try {
            // Stored before any parsing, so the activity is kept even when the channel info below
            // fails to parse.
            this.activity = activity;
            // The listener is registered before PlayerSdk init starts. Of its callbacks, only
            // onActivityResult does any work.
            this.unionCallback.addActivityListener(this.activityListener);
            InitParams params = new InitParams();
            //取得渠道登录参数
            String channelInfo = unionCallback.getChannelInfo();
            // The extension value is a string that is parsed a second time, e.g.
            // {"extension":"{\"appid\":\"a1\",\"cpLoginKey\":\"k1\"}"} yields appid a1 and login
            // key k1.
            JSONObject wrapperJson = new JSONObject(channelInfo);
            JSONObject jsonObject = new JSONObject(wrapperJson.getString("extension"));
            //赋值组件
            params.setGameActivity(activity);
            //取得渠道登录参数
            params.setAppId(jsonObject.getString("appid"));
            params.setLoginKey(jsonObject.getString("cpLoginKey"));
            //初始化默认sdk
            PlayerSdk.getInstance().init(params, new ISdkListener() {
                @Override
                public void initSuccess() {
                    //开始标记
                    initialized = true;
                    // Init is reported to the game as finished; the game asks for the login itself.
                    unionCallback.onInitFinished();
                }

                @Override
                public void logout() {
                    unionCallback.onLogout();

                }

                @Override
                public void loginSuccess(UserParams userParams) {
                    // Wraps the login result as {"state":{"code":"1","msg":""},"data":<extension>}
                    // before handing it to authLogin.
                    try {
                        log("loginSuccess", "userParams:" +  userParams);
                        JSONObject stateJsonObj = new JSONObject();
                        stateJsonObj.put("code", "1");
                        stateJsonObj.put("msg", "");
                        // The extension must be JSON object text. Otherwise the JSONException
                        // skips authLogin and is only logged, so the game gets no login result.
                        JSONObject dataJsonObj = new JSONObject(userParams.getExtension());

                        JSONObject messageJsonObj = new JSONObject();
                        messageJsonObj.put("state", stateJsonObj);
                        messageJsonObj.put("data", dataJsonObj);

                        unionCallback.authLogin(messageJsonObj);

                    } catch (JSONException e) {
                        error(e, "loginSuccess");
                    }

                }

                @Override
                public void submitGameInfoSuccess(GameRoleParams gameRoleParams) {
                    unionCallback.onSubmitGameInfoResult();
                }

                @Override
                public void payCallback(String payResult) {
                    // The same raw result string goes to notifyPay first and then to checkPay.
                    unionCallback.notifyPay(payResult);
                    unionCallback.checkPay(payResult);
                }

                @Override
                public void onExist(boolean exist) {
                    unionCallback.onExist(exist);
                }

                @Override
                public void onErrorCallback(Code code, String message) {
                    //根据错误回调更改
                    GameUnionCode errorCode = GameUnionCode.INIT_FAILED;
                    // A Code outside these six cases keeps the INIT_FAILED default, so the game
                    // sees INIT_FAILED while initialized keeps its current value.
                    switch (code) {
                        case INIT_FAILED:
                            errorCode = GameUnionCode.INIT_FAILED;
                            // Only an init failure clears the flag. From then on every gated call
                            // reports an error until a later initSuccess.
                            initialized = false;
                            break;
                        case PERMISSION_DENIED:
                            errorCode = GameUnionCode.PERMISSION_DENIED;
                            break;
                        case LOGIN_FAILED:
                            errorCode = GameUnionCode.LOGIN_FAILED;
                            break;
                        case LOGOUT_FAILED:
                            errorCode = GameUnionCode.LOGOUT_FAILED;
                            break;
                        case SUBMIT_GAME_ROLE_INFO_FAILED:
                            errorCode = GameUnionCode.SUBMIT_GAME_ROLE_INFO_FAILED;
                            break;
                        case PAY_FAILED:
                            errorCode = GameUnionCode.PAY_FAILED;
                            break;
                    }
                    //回调错误
                    unionCallback.onError(errorCode, message);
                }
            });
        } catch (Exception e) {
            error(e, "init");
            // A parse or setup failure is reported as INIT_FAILED with the exception text.
            // PlayerSdk.init is not called in that case.
            unionCallback.onError(GameUnionCode.INIT_FAILED, e.getLocalizedMessage());
        }
    }

    public void login() {
        try {
            //没有初始化不自动登录
            if (this.initialized) {
                // Posts to the activity stored by init, so the login UI runs on that activity's UI
                // thread even when login is called from another thread.
                this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PlayerSdk.getInstance().login();
                    }
                });
            } else {
                unionCallback.onError(GameUnionCode.LOGIN_FAILED, "用户已登录");
            }
        } catch (Exception e) {
            error(e, "login");
        }
    }

    /**
     * Does nothing; the string argument is ignored.
     */
    public void loginCustom(String s) {

    }

    //切换账号
    public void switchLogin() {
        try {
            if (this.initialized) {
                // Unlike login and logout, this is called on the caller's thread. When not
                // initialized it only logs and sends no error to the game.
                PlayerSdk.getInstance().switchAccount();
            } else {
                log("switchLogin", "切换账号失败，未初始化或初始化失败");
            }
        } catch (Exception e) {
            error(e, "switchLogin");
        }
    }

    //登出接口
    public void logout() {
        try {
            if (this.initialized) {
                // Runs on the stored activity's UI thread. When not initialized, the game receives
                // LOGOUT_FAILED instead.
                this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //登出账户
                        PlayerSdk.getInstance().logout();
                    }
                });
            } else {
                unionCallback.onError(GameUnionCode.LOGOUT_FAILED, CodeMessage.LOGOUT_NO_USER);
            }
        } catch (Exception e) {
            error(e, "logout");
        }
    }

    //支付接口
    public void pay(GameUnionPayParams params) {
        log("pay", "GameUnionPayParams:" +  params);

        try {
            // Each field of the union pay params is copied into PlayerSdk's PayParams. Role level
            // becomes text, e.g. 35 becomes "35". The game's order id is passed as the CP order.
            if (this.initialized) {
                //将透传参数拆分
                final PayParams payParams = new PayParams();
                //服号
                payParams.setServerId(params.getServerID());
                //区服名
                payParams.setServerName(params.getServerName());
                //角色ID
                payParams.setRoleID(params.getRoleID());
                //角色等级
                payParams.setRoleLevel(String.valueOf(params.getRoleLevel()));
                //角色名
                payParams.setRoleName(params.getRoleName());
                //商品id
                payParams.setProductId(params.getProductID());
                //商品名
                payParams.setProductName(params.getProductName());
                payParams.setCpOrder(params.getOrderID());
                payParams.setPrice(params.getPrice());
                //便捷切换runUiThread
                this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //支付
                        PlayerSdk.getInstance().pay(payParams);
                    }
                });
            } else {
                // When not initialized, the game receives PAY_FAILED and PlayerSdk is not called.
                unionCallback.onError(GameUnionCode.PAY_FAILED, CodeMessage.LOGOUT_NO_USER);
            }
        } catch (Exception e) {
            error(e, "pay");
        }
    }

    //提交角色扩展信息
    public void submitExtendData(GameUnionUserExtraData extraData) {
        try {
            if (this.initialized) {
                // Declared final because the Runnable below captures it.
                final GameRoleParams roleParams = new GameRoleParams();
                // The numeric server id is turned into text with String.valueOf, e.g. 1001 becomes
                // "1001".
                roleParams.setType(extraData.getDataType());
                //角色ID
                roleParams.setRoleID(extraData.getRoleId());
                //角色名称
                roleParams.setRoleName(extraData.getRoleName());
                //角色等级
                roleParams.setRoleLV(extraData.getRoleLevel());
                //区服id
                roleParams.setServerID(String.valueOf(extraData.getServerId()));
                //区服名
                roleParams.setServerName(extraData.getServerName());
                //用户vip等级
                roleParams.setPayLevel(extraData.getPayLevel());
                //透传数据
                roleParams.setExtendstr(extraData.getExtension());
                //便捷切换runUiThread
                this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PlayerSdk.getInstance().submitGameInfo(roleParams);
                    }
                });
            } else {
                // When not initialized, the game receives SUBMIT_GAME_ROLE_INFO_FAILED.
                unionCallback.onError(GameUnionCode.SUBMIT_GAME_ROLE_INFO_FAILED, CodeMessage.LOGOUT_NO_USER);
            }
        } catch (Exception e) {
            error(e, "submitExtendData");
        }
    }

    //帐户中心接口
    public void showAccountCenter() {

    }

    public void postGiftCode(String s) {

    }

    public void share(UnionModelHolder unionModelHolder) {

    }

    public void realNameRegister() {

    }

    //获取防沉迷信息接口
    public void queryAntiAddiction() {
    }


    //退出游戏接口
    public void exit() {
        // Not gated by initialized. If init has never run, activity is null, and the resulting
        // exception is caught and logged with no error sent to the game.
        try {
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PlayerSdk.getInstance().onExit();
                }
            });
        } catch (Exception e) {
            error(e, "exit");
        }
    }

    /**
     * Registered with unionCallback in init. Every callback is empty except activity results,
     * which are passed on to PlayerSdk.
     */
    ActivityLifecycleListener activityListener = new ActivityLifecycleListener() {

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }

        @Override
        public void onRestart(Activity activity) {

        }

        @Override
        public void onActivityResult(final Activity activity, final int requestCode, final int resultCode, @Nullable final Intent data) {
            // Posts to the UI thread of the activity passed to this callback, not the one stored
            // by init.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PlayerSdk.getInstance().onActivityForResult(requestCode,  resultCode,  data);
                }
            });
        }

        @Override
        public void onNewIntent(Activity activity, Intent intent) {

        }

        @Override
        public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

        }


        @Override
        public void onConfigurationChanged(Activity activity, Configuration newConfig) {

        }
    };
    /**
     * All three helpers pass straight through to the GameUnionSdk logger.
     */
    public void log(String tag, Object msg) {
        GameUnionSdk.getInstance().getLogger().log(tag, msg);
    }

    public void warn(String tag, String msg) {
        GameUnionSdk.getInstance().getLogger().warn(tag, msg);
    }

    public void error(Throwable e, String tag) {
        GameUnionSdk.getInstance().getLogger().error(e, tag);
    }

}
