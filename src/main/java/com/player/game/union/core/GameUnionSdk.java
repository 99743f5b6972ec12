/*
 * Singleton facade through which a game initializes, logs in, submits role data, pays and exits,
 * with every outcome reported to the game's IGameUnionSdkCallback. init checks the parameters,
 * loads plugin and developer config and manifest meta-data, then fetches channel info whose
 * success sets sdkChannelId and appId and initializes UserDispatcher and PayDispatcher;
 * initialized becomes true only in onInitFinished. authLogin fills sdkToken and loggedIn, and
 * login, logout, submitGameRoleInfo and pay check those flags before doing anything. Activity
 * events are registered with a CallbackRegistry as CompletionListeners and flushed to one observer
 * once initialized. pay goes either to PayDispatcher or through PlayerSdk with a PayInitListener.
 */
package com.player.game.union.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.player.game.union.api.UnionApiClient;
import com.player.game.union.dispatch.PayDispatcher;
import com.player.game.union.dispatch.UserDispatcher;
import com.player.game.union.impl.callback.MessageCallback;
import com.player.game.union.impl.listener.CompletionListener;
import com.player.game.union.impl.sdk.ActivityLifecycleListener;
import com.player.game.union.impl.sdk.IGameUnionSdkCallback;
import com.player.game.union.lifecycle.CallbackRegistry;
import com.player.game.union.model.GameUnionOrderParams;
import com.player.game.union.model.GameUnionPayParams;
import com.player.game.union.model.GameUnionUserExtraData;
import com.player.game.union.model.SdkToken;
import com.player.game.union.model.code.GameUnionCode;
import com.player.game.union.model.config.LogApiConfig;
import com.player.game.union.model.sdk.GameUnionInitParams;
import com.player.game.union.util.DeviceInfo;
import com.player.game.union.util.GameUnionLogger;
import com.player.game.union.util.Md5Util;
import com.player.game.union.plugin.PluginManager;
import com.player.sdk.PlayerSdk;
import com.player.sdk.manager.local.YybLocalAccountManager;
import com.player.sdk.model.code.CodeMessage;
import com.player.sdk.model.local.LocalUserBean;
import com.player.sdk.model.sdk.InitParams;
import com.player.sdk.utils.AssetsUtils;
import com.player.sdk.utils.DeviceUtils;
import com.player.sdk.utils.NetWorkUtils;
import com.player.sdk.utils.RsaUtils;
import com.player.sdk.utils.SharedPreferencesUtils;
import com.zt.common.log.GameLogger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

/**
 * Every public entry point catches Exception and logs it instead of throwing, so a failure reaches
 * the game only when the catch block also calls onResult or gameCallback.onErrorCallback.
 */
public class GameUnionSdk {

    /**
     * Registered with the Application in registerLifeCycleCallback, and also fed directly by the
     * outer forwarding methods; every method follows one pattern: log, register a
     * CompletionListener that forwards the event to observers only for the game activity, then
     * flush observable if initialized is true.
     */
    private final class LifeCycleCallback implements ActivityLifecycleListener {
        private LifeCycleCallback() {
        }

        /**
         * activity and bundle are final so the listener forwards the values of this event whenever
         * observable runs it, even if that happens during a flush triggered by a later event.
         */
        public final void onActivityCreated(final Activity activity, final Bundle bundle) {
            GameUnionSdk.this.logInfo("Player-Game-Union-LifeCallback", "onActivityCreated ,activity:" + activity);
            GameUnionSdk.this.observable.register(new CompletionListener() {
                public final void onComplete() {
                    GameUnionSdk.this.logInfo("Player-Game-Union-LifeCallback", "onActivityCreated-Observer");
                    // Forwards only when observers and gameInitParams exist, a game activity is
                    // set and the local class names match; an event from an activity of another
                    // class is dropped, while a recreated instance of the game activity class
                    // still matches, because the test compares class names rather than instances.
                    if (!(GameUnionSdk.this.observers == null || GameUnionSdk.this.gameInitParams == null || GameUnionSdk.this.gameInitParams.getGameActivity() == null || !GameUnionSdk.this.gameInitParams.getGameActivity().getLocalClassName().equals(activity.getLocalClassName()))) {
                        for (ActivityLifecycleListener observer : GameUnionSdk.this.observers) {
                            GameUnionSdk.this.logInfo("Player-Game-Union-LifeCallback", "onActivityCreated-Observer->Callback To Channel");
                            observer.onActivityCreated(activity, bundle);
                        }
                    }
                }
            });
            // onInitFinished sets initialized but never calls flush, so listeners registered
            // before init wait for the flush started by the first lifecycle event that arrives
            // afterwards.
            if (GameUnionSdk.this.initialized) {
                GameUnionSdk.this.observable.flush();
            }
        }

        /**
         * Same register-then-flush pattern as onActivityCreated, forwarding only the activity.
         */
        public final void onActivityStarted(final Activity activity) {
            GameUnionSdk.this.logInfo("Player-Game-Union-LifeCallback", "onActivityStarted ,activity:" + activity);
            GameUnionSdk.this.observable.register(new CompletionListener() {
                public final void onComplete() {
                    GameUnionSdk.this.logInfo("Player-Game-Union-LifeCallback", "onActivityStarted-Observer");
                    if (!(GameUnionSdk.this.observers == null || GameUnionSdk.this.gameInitParams == null || GameUnionSdk.this.gameInitParams.getGameActivity() == null || !GameUnionSdk.this.gameInitParams.getGameActivity().getLocalClassName().equals(activity.getLocalClassName()))) {
                        for (ActivityLifecycleListener observer : GameUnionSdk.this.observers) {
                            GameUnionSdk.this.logInfo("Player-Game-Union-LifeCallback", "onActivityStarted-Observer->Callback To Channel");
                            observer.onActivityStarted(activity);
                        }
                    }
                }
            });
            if (GameUnionSdk.this.initialized) {
                GameUnionSdk.this.observable.flush();
            }
        }

        /**
         * Same pattern; forwards onActivityResumed when the resumed activity has the game
         * activity's class name.
         */
        public final void onActivityResumed(final Activity activity) {
            GameUnionSdk.this.logInfo("Player-Game-Union-LifeCallback", "onActivityResumed ,activity:" + activity);
            GameUnionSdk.this.observable.register(new CompletionListener() {
                public final void onComplete() {
                    GameUnionSdk.this.logInfo("Player-Game-Union-LifeCallback", "onActivityResumed-Observer");
                    if (!(GameUnionSdk.this.observers == null || GameUnionSdk.this.gameInitParams == null || GameUnionSdk.this.gameInitParams.getGameActivity() == null || !GameUnionSdk.this.gameInitParams.getGameActivity().getLocalClassName().equals(activity.getLocalClassName()))) {
                        for (ActivityLifecycleListener observer : GameUnionSdk.this.observers) {
                            GameUnionSdk.this.logInfo("Player-Game-Union-LifeCallback", "onActivityResumed-Observer->Callback To Channel");
                            observer.onActivityResumed(activity);
                        }
                    }
                }
            });
            if (GameUnionSdk.this.initialized) {
                GameUnionSdk.this.observable.flush();
            }
        }

        /**
         * Same pattern; forwards onActivityPaused under the same class-name filter.
         */
        public final void onActivityPaused(final Activity activity) {
            GameUnionSdk.this.logInfo("Player-Game-Union-LifeCallback", "onActivityPaused ,activity:" + activity);
            GameUnionSdk.this.observable.register(new CompletionListener() {
                public final void onComplete() {
                    GameUnionSdk.this.logInfo("Player-Game-Union-LifeCallback", "onActivityPaused-Observer");
                    if (!(GameUnionSdk.this.observers == null || GameUnionSdk.this.gameInitParams == null || GameUnionSdk.this.gameInitParams.getGameActivity() == null || !GameUnionSdk.this.gameInitParams.getGameActivity().getLocalClassName().equals(activity.getLocalClassName()))) {
                        for (ActivityLifecycleListener observer : GameUnionSdk.this.observers) {
                            GameUnionSdk.this.logInfo("Player-Game-Union-LifeCallback", "onActivityPaused-Observer->Callback To Channel");
                            observer.onActivityPaused(activity);
                        }
                    }
                }
            });
            if (GameUnionSdk.this.initialized) {
                GameUnionSdk.this.observable.flush();
            }
        }

        /**
         * Same pattern; forwards onActivityStopped under the same class-name filter.
         */
        public final void onActivityStopped(final Activity activity) {
            GameUnionSdk.this.logInfo("Player-Game-Union-LifeCallback", "onActivityStopped ,activity:" + activity);
            GameUnionSdk.this.observable.register(new CompletionListener() {
                public final void onComplete() {
                    GameUnionSdk.this.logInfo("Player-Game-Union-LifeCallback", "onActivityStopped-Observer");
                    if (!(GameUnionSdk.this.observers == null || GameUnionSdk.this.gameInitParams == null || GameUnionSdk.this.gameInitParams.getGameActivity() == null || !GameUnionSdk.this.gameInitParams.getGameActivity().getLocalClassName().equals(activity.getLocalClassName()))) {
                        for (ActivityLifecycleListener observer : GameUnionSdk.this.observers) {
                            GameUnionSdk.this.logInfo("Player-Game-Union-LifeCallback", "onActivityStopped-Observer->Callback To Channel");
                            observer.onActivityStopped(activity);
                        }
                    }
                }
            });
            if (GameUnionSdk.this.initialized) {
                GameUnionSdk.this.observable.flush();
            }
        }

        /**
         * Same pattern; the bundle is forwarded as received, so any state an observer writes into
         * it lands in the bundle the framework passed here only if the listener runs before this
         * method returns, i.e. when initialized is already true.
         */
        public final void onActivitySaveInstanceState(final Activity activity, final Bundle bundle) {
            GameUnionSdk.this.logInfo("Player-Game-Union-LifeCallback", "onActivitySaveInstanceState ,activity:" + activity);
            GameUnionSdk.this.observable.register(new CompletionListener() {
                public final void onComplete() {
                    GameUnionSdk.this.logInfo("Player-Game-Union-LifeCallback", "onActivitySaveInstanceState-Observer");
                    if (!(GameUnionSdk.this.observers == null || GameUnionSdk.this.gameInitParams == null || GameUnionSdk.this.gameInitParams.getGameActivity() == null || !GameUnionSdk.this.gameInitParams.getGameActivity().getLocalClassName().equals(activity.getLocalClassName()))) {
                        for (ActivityLifecycleListener observer : GameUnionSdk.this.observers) {
                            GameUnionSdk.this.logInfo("Player-Game-Union-LifeCallback", "onActivitySaveInstanceState-Observer->Callback To Channel");
                            observer.onActivitySaveInstanceState(activity, bundle);
                        }
                    }
                }
            });
            if (GameUnionSdk.this.initialized) {
                GameUnionSdk.this.observable.flush();
            }
        }

        /**
         * Same pattern; forwards onActivityDestroyed under the same class-name filter.
         */
        public final void onActivityDestroyed(final Activity activity) {
            GameUnionSdk.this.logInfo("Player-Game-Union-LifeCallback", "onActivityDestroyed ,activity:" + activity);
            GameUnionSdk.this.observable.register(new CompletionListener() {
                public final void onComplete() {
                    GameUnionSdk.this.logInfo("Player-Game-Union-LifeCallback", "onActivityDestroyed-Observer");
                    if (!(GameUnionSdk.this.observers == null || GameUnionSdk.this.gameInitParams == null || GameUnionSdk.this.gameInitParams.getGameActivity() == null || !GameUnionSdk.this.gameInitParams.getGameActivity().getLocalClassName().equals(activity.getLocalClassName()))) {
                        for (ActivityLifecycleListener observer : GameUnionSdk.this.observers) {
                            GameUnionSdk.this.logInfo("Player-Game-Union-LifeCallback", "onActivityDestroyed-Observer->Callback To Channel");
                            observer.onActivityDestroyed(activity);
                        }
                    }
                }
            });
            if (GameUnionSdk.this.initialized) {
                GameUnionSdk.this.observable.flush();
            }
        }

        /**
         * The framework does not deliver this through registerActivityLifecycleCallbacks; it
         * arrives only through the outer onNewIntent, which the game activity has to call itself.
         */
        public final void onNewIntent(final Activity activity, final Intent intent) {
            GameUnionSdk.this.logInfo("Player-Game-Union-LifeCallback", "onNewIntent ,activity:" + activity);
            GameUnionSdk.this.observable.register(new CompletionListener() {
                public final void onComplete() {
                    GameUnionSdk.this.logInfo("Player-Game-Union-LifeCallback", "onNewIntent-Observer");
                    if (!(GameUnionSdk.this.observers == null || GameUnionSdk.this.gameInitParams == null || GameUnionSdk.this.gameInitParams.getGameActivity() == null || !GameUnionSdk.this.gameInitParams.getGameActivity().getLocalClassName().equals(activity.getLocalClassName()))) {
                        for (ActivityLifecycleListener observer : GameUnionSdk.this.observers) {
                            GameUnionSdk.this.logInfo("Player-Game-Union-LifeCallback", "onNewIntent-Observer->Callback To Channel");
                            observer.onNewIntent(activity, intent);
                        }
                    }
                }
            });
            if (GameUnionSdk.this.initialized) {
                GameUnionSdk.this.observable.flush();
            }
        }

        /**
         * Reached only through the outer onActivityResult; the three result arguments are captured
         * for later forwarding.
         */
        public final void onActivityResult(final Activity activity, final int requestCode, final int resultCode, @Nullable final Intent intent) {
            GameUnionSdk.this.logInfo("Player-Game-Union-LifeCallback", "onActivityResult ,activity:" + activity);
            GameUnionSdk.this.observable.register(new CompletionListener() {
                public final void onComplete() {
                    GameUnionSdk.this.logInfo("Player-Game-Union-LifeCallback", "onActivityResult-Observer");
                    if (!(GameUnionSdk.this.observers == null || GameUnionSdk.this.gameInitParams == null || GameUnionSdk.this.gameInitParams.getGameActivity() == null || !GameUnionSdk.this.gameInitParams.getGameActivity().getLocalClassName().equals(activity.getLocalClassName()))) {
                        for (ActivityLifecycleListener observer : GameUnionSdk.this.observers) {
                            GameUnionSdk.this.logInfo("Player-Game-Union-LifeCallback", "onActivityResult-Observer->Callback To Channel");
                            observer.onActivityResult(activity, requestCode, resultCode, intent);
                        }
                    }
                }
            });
            if (GameUnionSdk.this.initialized) {
                GameUnionSdk.this.observable.flush();
            }
        }

        /**
         * Reached only through the outer onRestart; the entry log here omits the activity, unlike
         * the other events.
         */
        public final void onRestart(final Activity activity) {
            GameUnionSdk.this.logInfo("Player-Game-Union-LifeCallback", "onRestart");
            GameUnionSdk.this.observable.register(new CompletionListener() {
                public final void onComplete() {
                    GameUnionSdk.this.logInfo("Player-Game-Union-LifeCallback", "onRestart-Observer");
                    if (!(GameUnionSdk.this.observers == null || GameUnionSdk.this.gameInitParams == null || GameUnionSdk.this.gameInitParams.getGameActivity() == null || !GameUnionSdk.this.gameInitParams.getGameActivity().getLocalClassName().equals(activity.getLocalClassName()))) {
                        for (ActivityLifecycleListener observer : GameUnionSdk.this.observers) {
                            GameUnionSdk.this.logInfo("Player-Game-Union-LifeCallback", "onRestart-Observer->Callback To Channel");
                            observer.onRestart(activity);
                        }
                    }
                }
            });
            if (GameUnionSdk.this.initialized) {
                GameUnionSdk.this.observable.flush();
            }
        }

        /**
         * Reached only through the outer onRequestPermissionsResult; unlike the other events it
         * logs nothing on entry, only when the listener runs.
         */
        public final void onRequestPermissionsResult(final Activity activity, final int requestCode, final String[] permissions, final int[] grantResults) {
            GameUnionSdk.this.observable.register(new CompletionListener() {
                public final void onComplete() {
                    GameUnionSdk.this.logInfo("Player-Game-Union-LifeCallback", "onRequestPermissionsResult-Observer");
                    if (!(GameUnionSdk.this.observers == null || GameUnionSdk.this.gameInitParams == null || GameUnionSdk.this.gameInitParams.getGameActivity() == null || !GameUnionSdk.this.gameInitParams.getGameActivity().getLocalClassName().equals(activity.getLocalClassName()))) {
                        for (ActivityLifecycleListener observer : GameUnionSdk.this.observers) {
                            GameUnionSdk.this.logInfo("Player-Game-Union-LifeCallback", "onRequestPermissionsResult-Observer->Callback To Channel");
                            observer.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
                        }
                    }
                }
            });
            if (GameUnionSdk.this.initialized) {
                GameUnionSdk.this.observable.flush();
            }
        }

        /**
         * Reached only through the outer onConfigurationChanged; no entry log, the listener logs
         * when it runs.
         */
        public final void onConfigurationChanged(final Activity activity, final Configuration configuration) {
            GameUnionSdk.this.observable.register(new CompletionListener() {
                public final void onComplete() {
                    GameUnionSdk.this.logInfo("Player-Game-Union-LifeCallback", "onConfigurationChanged-Observer");
                    if (!(GameUnionSdk.this.observers == null || GameUnionSdk.this.gameInitParams == null || GameUnionSdk.this.gameInitParams.getGameActivity() == null || !GameUnionSdk.this.gameInitParams.getGameActivity().getLocalClassName().equals(activity.getLocalClassName()))) {
                        for (ActivityLifecycleListener observer : GameUnionSdk.this.observers) {
                            GameUnionSdk.this.logInfo("Player-Game-Union-LifeCallback", "onConfigurationChanged-Observer->Callback To Channel");
                            observer.onConfigurationChanged(activity, configuration);
                        }
                    }
                }
            });
            if (GameUnionSdk.this.initialized) {
                GameUnionSdk.this.observable.flush();
            }
        }
    }

    /**
     * Created lazily inside getInstance under the class lock.
     */
    private static GameUnionSdk instance;
    /**
     * Used with android.util.Log directly, for messages written before or independently of the
     * GameUnionLogger.
     */
    public static String TAG = "PlayerGameUnion";

    /**
     * Created either by initLogger with debugMode or by getLogger with false, whichever runs
     * first; once set it is never replaced.
     */
    private GameUnionLogger logger;
    /**
     * Set in init only after checkInitParams passes, to a CallbackForwarder wrapping the game's
     * callback; until then onResult and the other forwarding methods throw inside their own try
     * blocks and only log.
     */
    private IGameUnionSdkCallback gameCallback;
    /**
     * Package-visible so PayInitListener can reach the game activity; most methods dereference it
     * without a null check, so they must only be called after init has stored it.
     */
    GameUnionInitParams gameInitParams;
    /**
     * Holds at most one element because addLifeCycleObserver accepts a listener only while the
     * list is empty.
     */
    private List<ActivityLifecycleListener> observers;
    private LifeCycleCallback lifeCycleCallback;
    /**
     * Receives one CompletionListener per lifecycle event from LifeCycleCallback.
     */
    private CallbackRegistry observable = new CallbackRegistry();
    /**
     * Manifest meta-data of the game's application, read in init; stays null if the lookup yields
     * no meta-data.
     */
    private Bundle metaData;

    /**
     * Nothing in this class changes it, so initLogger always builds a logger with debugMode true.
     */
    private boolean debugMode = true;
    /**
     * Read from the LogApiConfig.LOG_API_KEY meta-data entry; Bundle.getBoolean returns false when
     * the key is missing.
     */
    private boolean logApi = false;
    /**
     * Raw JSON text of the last successful getChannelInfo response.
     */
    private String channelInfo;
    /**
     * Taken from sdkChannelID and passed to UserDispatcher and PayDispatcher init; stays 0 if
     * channel info lacks that key or never arrives.
     */
    private int sdkChannelId = 0;
    /**
     * True when isCheckAccountPwd is 1; cleared by onLogout; in pay it selects the branch that
     * replaces the extension with userName and payCooperation.
     */
    boolean checkAccountPwd;
    /**
     * Becomes true only in onInitFinished; cleared by init and by onResult with INIT_FAILED.
     */
    private boolean initialized = false;
    /**
     * Set only after authLogin stores sdkToken, so loggedIn true implies sdkToken is non-null;
     * cleared by init and onLogout.
     */
    private boolean loggedIn = false;

    /**
     * Default used for mergeChannel when the developer config has no MERGE_CHANNEL entry.
     */
    private String channelType = "2";
    /**
     * Written into pay extensions under the payCooperation key.
     */
    String mergeChannel;
    /**
     * Falls back to "0" when the u8channel lookup returns null or empty.
     */
    private String logicChannelId = "0";
    /**
     * Order id of the most recent successful getOrderId response, empty if the response lacked
     * orderID.
     */
    String orderId;
    private String sdkUserId = "0";
    /**
     * Parsed with Integer.parseInt in pay, so it must hold a decimal integer string; the default
     * "0" parses to 0.
     */
    private String userId = "0";
    /**
     * Taken from the appid field of the channel info extension and stamped onto locally stored
     * accounts.
     */
    String appId;
    /**
     * Null until authLogin succeeds; pay and submitGameRoleInfo read it after checking loggedIn.
     */
    SdkToken sdkToken;

    public GameUnionSdk() {
        if (observers == null) {
            observers = new ArrayList();
        }
    }

    /**
     * The lock covers only the check and creation; the field is read after the block, which is
     * fine because it is never reset.
     */
    public static GameUnionSdk getInstance() {
        synchronized (GameUnionSdk.class) {
            if (instance == null) {
                instance = new GameUnionSdk();
            }
        }
        return instance;
    }

    /**
     * Posts to the UI thread; nothing happens if registerLifeCycleCallback was never called,
     * because lifeCycleCallback then stays null.
     */
    public final void onNewIntent(final Activity activity, final Intent intent) {
        logInfo("onNewIntent", "");
        try {
            activity.runOnUiThread(new Runnable() {
                public final void run() {
                    if (GameUnionSdk.this.lifeCycleCallback != null) {
                        GameUnionSdk.this.lifeCycleCallback.onNewIntent(activity, intent);
                    }
                }
            });
        } catch (Exception e) {
            logError(e, "onNewIntent");
        }
    }

    /**
     * GameLogger receives the request code immediately on the calling thread, before the posted
     * runnable forwards the full result.
     */
    public final void onActivityResult(final Activity activity, final int requestCode, final int resultCode, @Nullable final Intent intent) {
        logInfo("onActivityForResult", "");
        try {
            activity.runOnUiThread(new Runnable() {
                public final void run() {
                    if (GameUnionSdk.this.lifeCycleCallback != null) {
                        GameUnionSdk.this.lifeCycleCallback.onActivityResult(activity, requestCode, resultCode, intent);
                    }
                }
            });
            GameLogger.getInstance().onActivityResult(requestCode);
        } catch (Exception e) {
            logError(e, "onNewIntent");
        }
    }

    /**
     * Posts the restart to the UI thread through the same null check on lifeCycleCallback.
     */
    public final void onRestart(final Activity activity) {
        logInfo("onRestart", "");
        try {
            activity.runOnUiThread(new Runnable() {
                public final void run() {
                    if (GameUnionSdk.this.lifeCycleCallback != null) {
                        GameUnionSdk.this.lifeCycleCallback.onRestart(activity);
                    }
                }
            });
        } catch (Exception e) {
            logError(e, "onNewIntent");
        }
    }

    /**
     * Arrays are passed by reference into the posted runnable, so observers see the same
     * permissions and grantResults objects the caller supplied.
     */
    public final void onRequestPermissionsResult(final Activity activity, final int requestCode, final String[] permissions, final int[] grantResults) {
        logInfo("onRestart", "");
        try {
            activity.runOnUiThread(new Runnable() {
                public final void run() {
                    if (GameUnionSdk.this.lifeCycleCallback != null) {
                        GameUnionSdk.this.lifeCycleCallback.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
                    }
                }
            });
        } catch (Exception e) {
            logError(e, "onNewIntent");
        }
    }

    /**
     * Posts the configuration to the UI thread through the same null check on lifeCycleCallback.
     */
    public final void onConfigurationChanged(final Activity activity, final Configuration configuration) {
        logInfo("onRestart", "");
        try {
            activity.runOnUiThread(new Runnable() {
                public final void run() {
                    if (GameUnionSdk.this.lifeCycleCallback != null) {
                        GameUnionSdk.this.lifeCycleCallback.onConfigurationChanged(activity, configuration);
                    }
                }
            });
        } catch (Exception e) {
            logError(e, "onNewIntent");
        }
    }

    /**
     * Each call builds and registers another LifeCycleCallback; only the newest is kept in
     * lifeCycleCallback for the forwarding methods, while any earlier one stays registered with
     * the Application.
     */
    public final void registerLifeCycleCallback(Application application) {
        try {
            if (application != null) {
                this.lifeCycleCallback = new LifeCycleCallback();
                application.registerActivityLifecycleCallbacks(this.lifeCycleCallback);
            }
        } catch (Exception e) {
            logError(e, "setApplicationLifeCallback");
        }
    }

    /**
     * Checks in a fixed order, params, activity, appId, loginKey, and reports the first failure as
     * INIT_FAILED with its matching message through the raw game callback, since gameCallback is
     * not set yet; if that callback is null the exception is caught and false is returned.
     */
    private boolean checkInitParams(GameUnionInitParams gameUnionInitParams, IGameUnionSdkCallback iGameUnionSdkCallback) {
        boolean valid = false;
        try {
            if (gameUnionInitParams == null) {
                iGameUnionSdkCallback.onErrorCallback(GameUnionCode.INIT_FAILED, CodeMessage.INIT_FAILED_PARAMS);
                return false;
            } else if (gameUnionInitParams.getGameActivity() == null) {
                iGameUnionSdkCallback.onErrorCallback(GameUnionCode.INIT_FAILED, CodeMessage.INIT_FAILED_ACTIVITY);
                return false;
            } else if (gameUnionInitParams.getAppId() == null || TextUtils.isEmpty(gameUnionInitParams.getAppId())) {
                iGameUnionSdkCallback.onErrorCallback(GameUnionCode.INIT_FAILED, CodeMessage.INIT_FAILED_APPID);
                return false;
            } else if (gameUnionInitParams.getLoginKey() != null && !TextUtils.isEmpty(gameUnionInitParams.getLoginKey())) {
                valid = true;
                return true;
            } else {
                iGameUnionSdkCallback.onErrorCallback(GameUnionCode.INIT_FAILED, CodeMessage.INIT_FAILED_LOGIN_KEY);
                return false;
            }
        } catch (Exception e) {
            logError(e, "checkInitParams");
            return valid;
        }
    }

    /**
     * Has an effect only if getLogger has not run yet; if logInfo was called first, a logger with
     * debug false already exists and stays.
     */
    public final void initLogger() {
        Log.d(TAG, "initLogger Debug : " + this.debugMode);
        try {
            if (this.logger == null) {
                this.logger = new GameUnionLogger(this.debugMode);
            }
        } catch (Exception e) {
            logError(e, "initLogger");
        }
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Central failure path for all operations; INIT_FAILED also clears initialized, so later
     * submitGameRoleInfo, logout and pay report the not-initialized message.
     */
    public final void onResult(GameUnionCode gameUnionCode, String msg) {
        logInfo("onResult", "code:" + gameUnionCode + "\nmsg:" + msg);
        try {
            if (gameUnionCode == GameUnionCode.INIT_FAILED) {
                this.initialized = false;
            }
            this.gameCallback.onErrorCallback(gameUnionCode, msg);
        } catch (Exception e) {
            logError(e, "onResult");
        }
    }

    /**
     * Flags initialized on the UI thread and then calls CallbackForwarder.initSuccess, which posts
     * once more, so the game's initSuccess runs in a later UI message; calling this before init
     * throws because gameInitParams is null.
     */
    public final void onInitFinished() {
        this.gameInitParams.getGameActivity().runOnUiThread(new Runnable() {
            public final void run() {
                GameUnionSdk.this.initialized = true;
                GameUnionSdk.this.gameCallback.initSuccess();
                Log.d(GameUnionSdk.TAG, "Init End Time : " + System.currentTimeMillis());
            }
        });
    }

    /**
     * Sends the channel's login result to the server; the game learns the outcome only through
     * loginSuccess or onResult with LOGIN_FAILED.
     */
    public final void authLogin(JSONObject sdkLoginResult) {
        UnionApiClient.getInstance().authLogin(sdkLoginResult, new MessageCallback() {
            public final void onSuccess(String str) {
                GameUnionSdk.this.logInfo("onLoginResult", "onSuccess, length:" + (str == null ? 0 : str.length()));
                try {
                    // All eight keys are read with getString, so a missing key throws before any
                    // field of this class changes and the outer catch reports LOGIN_FAILED.
                    SdkToken sdkToken = new SdkToken();
                    JSONObject jSONObject = new JSONObject(str);
                    sdkToken.setUserID(jSONObject.getString("userID"));
                    sdkToken.setSdkUserID(jSONObject.getString("sdkUserID"));
                    sdkToken.setUsername(jSONObject.getString("username"));
                    sdkToken.setSdkUsername(jSONObject.getString("sdkUserName"));
                    sdkToken.setToken_bg(jSONObject.getString("token"));
                    sdkToken.setExtension(jSONObject.getString("extension"));
                    sdkToken.setGameUrl(jSONObject.getString("playUrl"));
                    sdkToken.setSwitchLoginInfo(jSONObject.getString("yybInfo"));
                    // State is updated before loginSuccess so the game can call pay or
                    // submitGameRoleInfo from inside that callback.
                    GameUnionSdk.this.sdkUserId = sdkToken.getSdkUserID();
                    GameUnionSdk.this.userId = sdkToken.getUserID();
                    GameUnionSdk.this.sdkToken = sdkToken;
                    GameUnionSdk.this.loggedIn = true;
                    GameUnionSdk.this.gameCallback.loginSuccess(sdkToken);
                    // Decrypt the switch-login account and store it for the local account manager.
                    try {
                        String switchLoginInfo = sdkToken.getSwitchLoginInfo();
                        GameUnionSdk.this.logInfo("getUserInfo", "info length:" + (switchLoginInfo == null ? 0 : switchLoginInfo.length()));
                        if (switchLoginInfo != null && !TextUtils.isEmpty(switchLoginInfo)) {
                            // The stored string's bytes are RSA-decrypted with a public key loaded
                            // from the API key in assets, turned into a string, Base64-decoded and
                            // turned into a string again; any failure here is only logged and the
                            // login still counts as successful.
                            String result = new String(Base64.decode(new String(RsaUtils.getInstance().decryptByPublicKey(switchLoginInfo.getBytes(), RsaUtils.getInstance().loadPublicKey(AssetsUtils.getInstance().getApiSecretKey(GameUnionSdk.this.gameInitParams.getGameActivity())))), Base64.DEFAULT));
                            GameUnionSdk.this.logInfo("getUserInfo", "result length:" + result.length());
                            // Only text framed as a JSON object is parsed; anything else is
                            // skipped without a log entry.
                            if (result.startsWith("{") && result.endsWith("}")) {
                                JSONObject userJson = new JSONObject(result);
                                String user = userJson.getString("user");
                                String pwd = userJson.getString("pwd");
                                // An account is stored only when both user and pwd are non-empty.
                                if (!TextUtils.isEmpty(user) && !TextUtils.isEmpty(pwd)) {
                                    LocalUserBean localUserBean = new LocalUserBean();
                                    localUserBean.setUsername(user);
                                    localUserBean.setPassword(pwd);
                                    localUserBean.setAppId(GameUnionSdk.this.appId);
                                    localUserBean.setLoginTime(System.currentTimeMillis());
                                    localUserBean.setAutoLogin(true);
                                    InitParams initParams = new InitParams();
                                    initParams.setAppId(GameUnionSdk.this.appId);
                                    initParams.setGameActivity(GameUnionSdk.this.gameInitParams.getGameActivity());
                                    // The account manager is initialized with the current appId
                                    // before each insert.
                                    YybLocalAccountManager.getInstance().init(initParams);
                                    YybLocalAccountManager.getInstance().insertData(localUserBean);
                                }
                            }
                        }
                    } catch (Exception e) {
                        GameUnionSdk.this.logError(e, "getUserInfo");
                    }
                    // Runs outside the inner try, so an exception here reaches the outer catch and
                    // sends LOGIN_FAILED after loginSuccess has already been delivered.
                    GameUnionSdk.showToast(GameUnionSdk.this.gameInitParams.getGameActivity(), "登录成功!");
                } catch (Exception e) {
                    GameUnionSdk.this.logError(e, "authLogin");
                    GameUnionSdk.this.onResult(GameUnionCode.LOGIN_FAILED, e.getLocalizedMessage());
                }
            }

            // Reports LOGIN_FAILED and shows the server's message in a toast.
            public final void onFailed(String str) {
                GameUnionSdk.this.logInfo("onLoginResult", "onFailed:" + str);
                GameUnionSdk.this.onResult(GameUnionCode.LOGIN_FAILED, str);
                GameUnionSdk.showToast(GameUnionSdk.this.gameInitParams.getGameActivity(), new StringBuilder("登录失败! Error:").append(str).toString());
            }
        });
    }

    /**
     * Resets loggedIn and initialized before anything else, so a second init leaves the SDK
     * unusable until onInitFinished runs again; when checkInitParams fails, gameCallback keeps
     * whatever earlier value it had.
     */
    public final void init(@NonNull GameUnionInitParams gameUnionInitParams, @NonNull IGameUnionSdkCallback iGameUnionSdkCallback) {
        Log.d(TAG, "Init Start Time : " + System.currentTimeMillis());
        try {
            if (checkInitParams(gameUnionInitParams, iGameUnionSdkCallback)) {
                this.loggedIn = false;
                this.initialized = false;
                this.gameCallback = new CallbackForwarder(iGameUnionSdkCallback);
                logInfo("initSdk", new StringBuilder("Version:").append(Build.VERSION.SDK_INT).toString());
                // Suppress the hidden API warning dialog shown on Android P and later.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    logInfo("closeAndroidPDialog", "");
                    // Each reflective step has its own catch, so failure of the first does not
                    // skip the second and neither stops init.
                    try {
                        Class.forName("android.content.pm.PackageParser$Package").getDeclaredConstructor(new Class[]{String.class}).setAccessible(true);
                    } catch (Exception e) {
                        logError(e, "closeAndroidPDialog");
                    }
                    try {
                        Method declaredMethod = Class.forName("android.app.ActivityThread").getDeclaredMethod("currentActivityThread", new Class[0]);
                        declaredMethod.setAccessible(true);
                        Object activityThread = declaredMethod.invoke(null, new Object[0]);
                        Field declaredField = Class.forName("android.app.ActivityThread").getDeclaredField("mHiddenApiWarningShown");
                        declaredField.setAccessible(true);
                        declaredField.setBoolean(activityThread, true);
                    } catch (Exception e) {
                        logError(e, "closeAndroidPDialog");
                    }
                }
                try {
                    // Stored inside the try before config loading, so it is already set if a later
                    // step fails and INIT_FAILED is reported.
                    this.gameInitParams = gameUnionInitParams;
                    PluginManager.getInstance().loadPluginConfig(this.gameInitParams.getGameActivity());
                    PluginManager.getInstance().loadDeveloperConfig(this.gameInitParams.getGameActivity());
                    // getApplicationInfo throws NameNotFoundException for an unknown package,
                    // which reaches the catch below and reports INIT_FAILED.
                    final ApplicationInfo applicationInfo = this.gameInitParams.getGameActivity().getPackageManager().getApplicationInfo(this.gameInitParams.getGameActivity().getPackageName(), PackageManager.GET_META_DATA);
                    if (applicationInfo != null) {
                        this.metaData = applicationInfo.metaData;
                    }
                    logInfo("initSdk", new StringBuilder("metaData:").append(this.metaData).toString());
                    if (this.metaData != null) {
                        this.logApi = this.metaData.getBoolean(LogApiConfig.LOG_API_KEY);
                        logInfo("initSdk", new StringBuilder("IsLogApi:").append(this.logApi).toString());
                    }
                    // For example, a developer config containing MERGE_CHANNEL "5" gives "5"; no
                    // config or no key gives channelType "2".
                    this.mergeChannel = (PluginManager.getInstance().getDeveloperConfig() == null || !PluginManager.getInstance().getDeveloperConfig().containsKey("MERGE_CHANNEL")) ? this.channelType : PluginManager.getInstance().getDeveloperConfig().get("MERGE_CHANNEL");
                    logInfo("initSdk", "mergeChannel:" + this.mergeChannel);
                    DeviceInfo.getInstance();
                    this.logicChannelId = DeviceInfo.getLogicChannel(this.gameInitParams.getGameActivity(), "u8channel");
                    if (this.logicChannelId == null || TextUtils.isEmpty(this.logicChannelId)) {
                        this.logicChannelId = "0";
                    }
                    logInfo("initSdk", "logicChannelID:" + this.logicChannelId);
                    // The network helper gets the application context before the first request is
                    // made.
                    NetWorkUtils.getInstance().initContext(this.gameInitParams.getGameActivity().getApplicationContext());
                    // Success does not call onInitFinished; init completes for the game only when
                    // onInitFinished is called separately.
                    UnionApiClient.getInstance().getChannelInfo(new MessageCallback() {

                        public final void onSuccess(String str) {
                            GameUnionSdk.this.logInfo("getChannelInfo", new StringBuilder("onSuccess:").append(str).toString());
                            try {
                                GameUnionSdk.this.channelInfo = str;
                                JSONObject jSONObject = new JSONObject(str);
                                // isCheckAccountPwd is read only when sdkChannelID exists, and
                                // getInt throws if it is missing, which skips appId and dispatcher
                                // setup and is only logged, not reported.
                                if (jSONObject.has("sdkChannelID")) {
                                    GameUnionSdk.this.sdkChannelId = jSONObject.getInt("sdkChannelID");
                                    GameUnionSdk.this.checkAccountPwd = jSONObject.getInt("isCheckAccountPwd") == 1;
                                }
                                // A missing or non-object extension throws here, so appId stays
                                // unset and the dispatchers are not initialized.
                                JSONObject extensionJson = new JSONObject(jSONObject.getString("extension"));
                                if (extensionJson.has("appid")) {
                                    GameUnionSdk.this.appId = extensionJson.getString("appid");
                                }
                                GameUnionSdk.this.logInfo("getChannelInfo", new StringBuilder("sdkChannelID:").append(GameUnionSdk.this.sdkChannelId).append("\nisCheckAccountPwd:").append(GameUnionSdk.this.checkAccountPwd).toString());
                                try {
                                    // Has its own catch so a dispatcher failure does not undo the
                                    // channel id and appId already stored.
                                    UserDispatcher.getInstance().init(GameUnionSdk.this.sdkChannelId);
                                    PayDispatcher.getInstance().init(GameUnionSdk.this.sdkChannelId);
                                } catch (Exception e) {
                                    GameUnionSdk.this.logError(e, "initPlugin");
                                }
                            } catch (Exception e) {
                                GameUnionSdk.this.logError(e, "getChannelInfo");
                            }
                        }

                        // A failed channel request reports INIT_FAILED, which also clears
                        // initialized.
                        public final void onFailed(String str) {
                            GameUnionSdk.this.logInfo("getChannelInfo", new StringBuilder("onFailed:").append(str).toString());
                            GameUnionSdk.this.onResult(GameUnionCode.INIT_FAILED, str);
                        }
                    });
                } catch (Exception e) {
                    logError(e, "initSdk");
                    onResult(GameUnionCode.INIT_FAILED, e.getLocalizedMessage());
                }
            } else {
                logInfo("initSdk", CodeMessage.INIT_PARAMS_NO_COMPLETE);
            }
        } catch (Exception e) {
            // Any exception escaping the inner blocks is reported as PERMISSION_DENIED through
            // gameCallback.
            logError(e, "initSdk");
            this.gameCallback.onErrorCallback(GameUnionCode.PERMISSION_DENIED, new StringBuilder("error:").append(e.getLocalizedMessage()).toString());
        }
    }

    /**
     * Checks loggedIn but not initialized; UserDispatcher.login runs on the UI thread and its
     * outcome is not returned here.
     */
    public final void login() {
        try {
            if (this.loggedIn) {
                onResult(GameUnionCode.LOGIN_FAILED, "用户已登录");
            } else {
                this.gameInitParams.getGameActivity().runOnUiThread(new Runnable() {
                    public final void run() {
                        UserDispatcher.getInstance().login();
                    }
                });
            }
        } catch (Exception e) {
            logError(e, "login");
        }
    }

    /**
     * Requires an existing login and leaves loggedIn untouched; only the dispatcher decides what
     * happens next.
     */
    public final void switchLogin() {
        try {
            if (this.loggedIn) {
                this.gameInitParams.getGameActivity().runOnUiThread(new Runnable() {
                    public final void run() {
                        UserDispatcher.getInstance().switchLogin();
                    }
                });
            } else {
                onResult(GameUnionCode.SWITCH_LOGIN_FAILED, "用户未登录");
            }
        } catch (Exception e) {
            logError(e, "switchLogin");
        }
    }

    /**
     * Requires init and login; the caller's object is overwritten with the token's user id and
     * name before the server submit, and on success the same object goes to UserDispatcher on the
     * UI thread.
     */
    public final void submitGameRoleInfo(GameUnionUserExtraData gameUnionUserExtraData) {
        try {
            if (!this.initialized) {
                onResult(GameUnionCode.SUBMIT_GAME_ROLE_INFO_FAILED, "初始化未完成");
            } else if (this.loggedIn) {
                final GameUnionUserExtraData extraData = gameUnionUserExtraData;
                gameUnionUserExtraData.setUserId(this.sdkToken.getUserID());
                gameUnionUserExtraData.setUserName(this.sdkToken.getSdkUsername());
                UnionApiClient.getInstance().submitExtraData(gameUnionUserExtraData, new MessageCallback() {
                    public final void onSuccess(String str) {
                        GameUnionSdk.this.gameInitParams.getGameActivity().runOnUiThread(new Runnable() {
                            public final void run() {
                                UserDispatcher.getInstance().submitExtraData(extraData);
                            }
                        });
                    }

                    public final void onFailed(String str) {
                        GameUnionSdk.this.onResult(GameUnionCode.SUBMIT_GAME_ROLE_INFO_FAILED, str);
                    }
                });
            } else {
                onResult(GameUnionCode.SUBMIT_GAME_ROLE_INFO_FAILED, "用户未登录");
            }
        } catch (Exception e) {
            logError(e, "submitGameRoleInfo");
        }
    }

    /**
     * The game's submitGameInfoSuccess fires only through this method, not through
     * submitGameRoleInfo.
     */
    public final void onSubmitGameInfoResult() {
        try {
            this.gameCallback.submitGameInfoSuccess();
        } catch (Exception e) {
            logError(e, "onSubmitGameInfoResult");
        }
    }

    /**
     * Clears loggedIn and checkAccountPwd but keeps sdkToken, userId and sdkUserId from the last
     * login.
     */
    public final void onLogout() {
        try {
            this.loggedIn = false;
            this.checkAccountPwd = false;
            this.gameCallback.logout();
        } catch (Exception e) {
            logError(e, "onLogout");
        }
    }

    /**
     * Requires init and login; the dispatcher performs the logout and onLogout reports it.
     */
    public final void logout() {
        try {
            if (!this.initialized) {
                onResult(GameUnionCode.LOGOUT_FAILED, "初始化未完成");
            } else if (this.loggedIn) {
                this.gameInitParams.getGameActivity().runOnUiThread(new Runnable() {
                    public final void run() {
                        UserDispatcher.getInstance().logout();
                    }
                });
            } else {
                onResult(GameUnionCode.LOGOUT_FAILED, "用户未登录");
            }
        } catch (Exception e) {
            logError(e, "logout");
        }
    }

    /**
     * Builds the server order from the caller's params; price is parsed as an int and multiplied
     * by 100.
     */
    public final void pay(@NonNull final GameUnionPayParams gameUnionPayParams) {
        logInfo("pay", "GameUnionPayParams:" + gameUnionPayParams);
        try {
            if (this.initialized) {
                if (this.loggedIn) {
                    // A non-numeric price or userId throws NumberFormatException, which the outer
                    // catch reports as PAY_FAILED.
                    int price = Integer.parseInt(gameUnionPayParams.getPrice());
                    GameUnionOrderParams gameUnionOrderParams = new GameUnionOrderParams();
                    gameUnionOrderParams.setIsClientPay("1");
                    gameUnionOrderParams.setUid(Integer.parseInt(this.userId));
                    gameUnionOrderParams.setNums(gameUnionPayParams.getBuyNum());
                    // For example price "6" and buyNum 3 give money 600 and total 1800; a price
                    // above 21474836 overflows int when multiplied by 100.
                    gameUnionOrderParams.setMoney(price * 100);
                    gameUnionOrderParams.setTotal((price * 100) * gameUnionPayParams.getBuyNum());
                    gameUnionOrderParams.setGameOrder(gameUnionPayParams.getOrderID());
                    gameUnionOrderParams.setProductID(gameUnionPayParams.getProductID());
                    gameUnionOrderParams.setProductName(gameUnionPayParams.getProductName());
                    gameUnionOrderParams.setRoleID(gameUnionPayParams.getRoleID());
                    gameUnionOrderParams.setRoleName(gameUnionPayParams.getRoleName());
                    gameUnionOrderParams.setRoleLevel(gameUnionPayParams.getRoleLevel());
                    gameUnionOrderParams.setServerID(gameUnionPayParams.getServerID());
                    gameUnionOrderParams.setServerName(gameUnionPayParams.getServerName());
                    gameUnionOrderParams.setNotifyUrl(gameUnionPayParams.getPayNotifyUrl());
                    gameUnionOrderParams.setExtension(gameUnionPayParams.getExtension());
                    final GameUnionPayParams payParams = gameUnionPayParams;
                    UnionApiClient.getInstance().getOrderId(gameUnionOrderParams, new MessageCallback() {
                        // Copies orderID, extension and sign from the response into the caller's
                        // params object; optString leaves empty strings for missing keys.
                        public final void onSuccess(String str) {
                            GameUnionSdk.this.logInfo("getOrderId", new StringBuilder("s:").append(str).toString());
                            try {
                                JSONObject jSONObject = new JSONObject(str);
                                GameUnionSdk.this.orderId = jSONObject.optString("orderID");
                                String extension = jSONObject.optString("extension");
                                String sign = jSONObject.optString("sign");
                                payParams.setOrderID(GameUnionSdk.this.orderId);
                                payParams.setExtension(extension);
                                payParams.setSign(sign);
                                // Decrypt the switch-login account and store it for the local account manager.
                                try {
                                    // sdkToken is non-null here because pay only proceeds when
                                    // loggedIn is true; a decryption failure is logged and the
                                    // payment continues.
                                    String switchLoginInfo = GameUnionSdk.this.sdkToken.getSwitchLoginInfo();
                                    GameUnionSdk.this.logInfo("getUserInfo", "info length:" + (switchLoginInfo == null ? 0 : switchLoginInfo.length()));
                                    if (switchLoginInfo != null && !TextUtils.isEmpty(switchLoginInfo)) {
                                        String result = new String(Base64.decode(new String(RsaUtils.getInstance().decryptByPublicKey(switchLoginInfo.getBytes(), RsaUtils.getInstance().loadPublicKey(AssetsUtils.getInstance().getApiSecretKey(GameUnionSdk.this.gameInitParams.getGameActivity())))), Base64.DEFAULT));
                                        GameUnionSdk.this.logInfo("getUserInfo", "result length:" + result.length());
                                        if (result.startsWith("{") && result.endsWith("}")) {
                                            JSONObject userJson = new JSONObject(result);
                                            String user = userJson.getString("user");
                                            String pwd = userJson.getString("pwd");
                                            if (!TextUtils.isEmpty(user) && !TextUtils.isEmpty(pwd)) {
                                                LocalUserBean localUserBean = new LocalUserBean();
                                                localUserBean.setUsername(user);
                                                localUserBean.setPassword(pwd);
                                                localUserBean.setAppId(GameUnionSdk.this.appId);
                                                localUserBean.setLoginTime(System.currentTimeMillis());
                                                localUserBean.setAutoLogin(true);
                                                InitParams initParams = new InitParams();
                                                initParams.setAppId(GameUnionSdk.this.appId);
                                                initParams.setGameActivity(GameUnionSdk.this.gameInitParams.getGameActivity());
                                                YybLocalAccountManager.getInstance().init(initParams);
                                                YybLocalAccountManager.getInstance().insertData(localUserBean);
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    GameUnionSdk.this.logError(e, "getUserInfo");
                                }
                                // These stay at null and 0 unless the extension below parses,
                                // which sends the payment to the branch without PlayerSdk.
                                String payAppId = null;
                                int payCooperation = 0;
                                String cpLoginKey = null;
                                // The extension is parsed only when non-empty, not the literal
                                // "null" and containing "{"; payCooperation is read as an int
                                // before being overwritten with mergeChannel.
                                if (!TextUtils.isEmpty(payParams.getExtension()) && !"null".equalsIgnoreCase(payParams.getExtension()) && payParams.getExtension().contains("{")) {
                                    JSONObject extensionJson = new JSONObject(payParams.getExtension());
                                    payCooperation = extensionJson.optInt("payCooperation", 0);
                                    payAppId = extensionJson.optString("appid");
                                    cpLoginKey = extensionJson.optString("cpLoginKey");
                                    // userName falls back to sdkUserID when the token has no SDK
                                    // user name.
                                    if (TextUtils.isEmpty(GameUnionSdk.this.sdkToken.getSdkUsername())) {
                                        extensionJson.put("userName", GameUnionSdk.this.sdkToken.getSdkUserID());
                                    } else {
                                        extensionJson.put("userName", GameUnionSdk.this.sdkToken.getSdkUsername());
                                    }
                                    extensionJson.put("payCooperation", GameUnionSdk.this.mergeChannel);
                                    payParams.setExtension(extensionJson.toString());
                                }
                                // For example an extension with payCooperation 1, appid and
                                // cpLoginKey starts PlayerSdk init with that appid and key, and
                                // PayInitListener continues the payment after initSuccess.
                                if (payCooperation > 0) {
                                    GameUnionSdk.this.logInfo("sdkPay", "GameUnionPayParams:" + payParams);
                                    try {
                                        InitParams sdkInitParams = new InitParams();
                                        sdkInitParams.setGameActivity(GameUnionSdk.this.gameInitParams.getGameActivity());
                                        sdkInitParams.setAppId(payAppId);
                                        sdkInitParams.setLoginKey(cpLoginKey);
                                        PlayerSdk.getInstance().init(sdkInitParams, new PayInitListener(GameUnionSdk.this, payParams));
                                    } catch (Exception e) {
                                        GameUnionSdk.this.logError(e, "sdkPay");
                                    }
                                } else {
                                    GameUnionSdk.this.logInfo("getOrderId", "isCheckAccountPwd:" + GameUnionSdk.this.checkAccountPwd);
                                    // With checkAccountPwd the extension is replaced by a new
                                    // object holding only userName and payCooperation, dropping
                                    // everything the server sent.
                                    if (GameUnionSdk.this.checkAccountPwd) {
                                        JSONObject extraJson = new JSONObject();
                                        if (TextUtils.isEmpty(GameUnionSdk.this.sdkToken.getSdkUsername())) {
                                            extraJson.put("userName", GameUnionSdk.this.sdkToken.getSdkUserID());
                                        } else {
                                            extraJson.put("userName", GameUnionSdk.this.sdkToken.getSdkUsername());
                                        }
                                        extraJson.put("payCooperation", GameUnionSdk.this.mergeChannel);
                                        payParams.setExtension(extraJson.toString());
                                        // optString returns empty strings, so both values empty
                                        // means no cooperation credentials and the payment goes to
                                        // PayDispatcher.
                                        if (TextUtils.isEmpty(payAppId) && TextUtils.isEmpty(cpLoginKey)) {
                                            GameUnionSdk.this.gameInitParams.getGameActivity().runOnUiThread(new Runnable() {
                                                public final void run() {
                                                    PayDispatcher.getInstance().pay(payParams);
                                                }
                                            });
                                        } else {
                                            GameUnionSdk.this.logInfo("sdkPay", "GameUnionPayParams:" + payParams);
                                            try {
                                                InitParams sdkInitParams = new InitParams();
                                                sdkInitParams.setGameActivity(GameUnionSdk.this.gameInitParams.getGameActivity());
                                                sdkInitParams.setAppId(payAppId);
                                                sdkInitParams.setLoginKey(cpLoginKey);
                                                PlayerSdk.getInstance().init(sdkInitParams, new PayInitListener(GameUnionSdk.this, payParams));
                                            } catch (Exception e) {
                                                GameUnionSdk.this.logError(e, "sdkPay");
                                            }
                                        }
                                    } else {
                                        // Without checkAccountPwd the extension, rewritten or not,
                                        // goes to PayDispatcher unchanged.
                                        GameUnionSdk.this.gameInitParams.getGameActivity().runOnUiThread(new Runnable() {
                                            public final void run() {
                                                PayDispatcher.getInstance().pay(payParams);
                                            }
                                        });
                                    }
                                }
                            } catch (Exception e) {
                                // A non-JSON order response lands here and is reported as
                                // PAY_FAILED.
                                GameUnionSdk.this.logError(e, "getOrderId");
                                GameUnionSdk.this.onResult(GameUnionCode.PAY_FAILED, e.getLocalizedMessage());
                            }
                        }

                        public final void onFailed(String str) {
                            GameUnionSdk.this.onResult(GameUnionCode.PAY_FAILED, str);
                        }
                    });
                } else {
                    onResult(GameUnionCode.PAY_FAILED, "用户未登录");
                }
            } else {
                onResult(GameUnionCode.PAY_FAILED, "初始化未完成");
            }
        } catch (Exception e) {
            logError(e, "pay");
            onResult(GameUnionCode.PAY_FAILED, e.getLocalizedMessage());
        }
    }

    /**
     * Forwards the raw pay result string to the game without interpreting it.
     */
    public final void onPayResult(String str) {
        try {
            this.gameCallback.payCallback(str);
        } catch (Exception e) {
            logError(e, "onPayResult");
        }
    }

    /**
     * The server's answer is only logged; nothing is reported to the game.
     */
    public final void checkPay(String orderId) {
        UnionApiClient.getInstance().checkPay(orderId, new MessageCallback() {
            public final void onSuccess(String str) {
                GameUnionSdk.this.logInfo("onSuccess", new StringBuilder("s:").append(str).toString());
            }

            public final void onFailed(String str) {
                GameUnionSdk.this.logInfo("onFailed", new StringBuilder("s:").append(str).toString());
            }
        });
    }

    /**
     * Delegates to the dispatcher when it supports exit; otherwise the dialog is built on the
     * calling thread, so this must be called from the UI thread in that case, and onExist is never
     * called from the fallback.
     */
    public final void exit() {
        try {
            if (UserDispatcher.getInstance().isSupportMethod("exit")) {
                this.gameInitParams.getGameActivity().runOnUiThread(new Runnable() {
                    public final void run() {
                        UserDispatcher.getInstance().exit();
                    }
                });
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this.gameInitParams.getGameActivity());
            builder.setTitle("退出确认");
            builder.setMessage("现在还早，要不要再玩一会？");
            builder.setCancelable(true);
            // The positive button does nothing but let the dialog close, keeping the game running.
            builder.setPositiveButton("好吧", new DialogInterface.OnClickListener() {
                public final void onClick(DialogInterface dialogInterface, int which) {
                }
            });
            builder.setNeutralButton("一会再玩", new DialogInterface.OnClickListener() {
                public final void onClick(DialogInterface dialogInterface, int which) {
                    // Finishes the game activity and then ends the process at once, without
                    // waiting for the activity to be torn down.
                    GameUnionSdk.this.gameInitParams.getGameActivity().finish();
                    System.exit(0);
                }
            });
            builder.show();
        } catch (Exception e) {
            logError(e, "exit");
        }
    }

    /**
     * Unlike the other forwarders this has no try block, so calling it before init throws to the
     * caller.
     */
    public final void onExist(boolean exist) {
        this.gameCallback.onExist(exist);
    }

    /**
     * Accepts a listener only when it is non-null, not already present and the list is empty;
     * later listeners are ignored without notice.
     */
    public final void addLifeCycleObserver(ActivityLifecycleListener activityLifecycleListener) {
        if (!this.observers.contains(activityLifecycleListener) && this.observers.size() == 0 && activityLifecycleListener != null) {
            this.observers.add(activityLifecycleListener);
        }
    }

    public final GameUnionInitParams getGameInitParams() {
        return this.gameInitParams;
    }

    public final String getMergeChannel() {
        return this.mergeChannel;
    }

    public final int getSdkChannelId() {
        return this.sdkChannelId;
    }

    /**
     * Requires init since it reads the game activity; the returned id is not saved here.
     */
    public final String createUUID() {
        String uuid;
        Activity gameActivity = this.gameInitParams.getGameActivity();
        String androidId = null;
        String deviceID = null;
        // From Android Q on both ids stay null, so the result always comes from the saved
        // preference or a random hash.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            androidId = DeviceUtils.getInstance().getAndroidId(gameActivity);
            deviceID = DeviceUtils.getInstance().getDeviceID(gameActivity);
        }
        logInfo("createUUID", new StringBuilder("Android ID : ").append(androidId).append("\nDevice Id : ").append(deviceID).toString());
        if (androidId == null || deviceID == null || TextUtils.isEmpty(androidId) || TextUtils.isEmpty(deviceID)) {
            // The saved value is read from the imeiCode preference and used unchanged when
            // non-empty.
            String savedUuid = (String) SharedPreferencesUtils.getParam(gameActivity, "imeiCode", "");
            if (TextUtils.isEmpty(savedUuid)) {
                // The random int is added to the current millis as a long before hashing, so each
                // call without a saved value gives a different id.
                uuid = Md5Util.md5Hex(String.valueOf(new Random().nextInt() + System.currentTimeMillis()));
            } else {
                uuid = savedUuid;
            }
        } else {
            // For example androidId "abc" and deviceID "123" give "abc-123".
            uuid = new StringBuilder().append(androidId).append("-").append(deviceID).toString();
        }
        logInfo("getUuid", new StringBuilder("uuid:").append(uuid).toString());
        return uuid;
    }

    public final String getChannelInfo() {
        return this.channelInfo;
    }

    public final String getChannelType() {
        return this.channelType;
    }

    public final boolean isLogApi() {
        return this.logApi;
    }

    /**
     * Creates a non-debug logger on first use, so logInfo and logError work before initLogger and
     * init.
     */
    public final GameUnionLogger getLogger() {
        if (this.logger == null) {
            this.logger = new GameUnionLogger(false);
            return this.logger;
        }
        return this.logger;
    }

    public final void logInfo(String tag, Object msg) {
        getLogger().logInfo(tag, msg);
    }

    public final void logError(Throwable e, String tag) {
        getLogger().logError(e, tag);
    }

    /**
     * Wraps the game's callback; every method delegates directly except initSuccess, which logs
     * the login state and reposts to the UI thread.
     */
    private final class CallbackForwarder implements IGameUnionSdkCallback {
        private IGameUnionSdkCallback callback;

        CallbackForwarder(IGameUnionSdkCallback iGameUnionSdkCallback) {
            this.callback = iGameUnionSdkCallback;
        }

        public final void initSuccess() {
            GameUnionSdk.this.logInfo("initSuccess", "isLogin:" + GameUnionSdk.this.loggedIn);
            // Needs gameInitParams, which init always sets before the channel request that leads
            // to onInitFinished.
            GameUnionSdk.this.gameInitParams.getGameActivity().runOnUiThread(new Runnable() {
                public final void run() {
                    CallbackForwarder.this.callback.initSuccess();
                }
            });
        }

        public final void loginSuccess(SdkToken sdkToken) {
            this.callback.loginSuccess(sdkToken);
        }

        public final void submitGameInfoSuccess() {
            this.callback.submitGameInfoSuccess();
        }

        public final void logout() {
            this.callback.logout();
        }

        public final void payCallback(String str) {
            this.callback.payCallback(str);
        }

        public final void onExist(boolean exist) {
            this.callback.onExist(exist);
        }

        public final void onErrorCallback(GameUnionCode gameUnionCode, String str) {
            this.callback.onErrorCallback(gameUnionCode, str);
        }
    }
}
