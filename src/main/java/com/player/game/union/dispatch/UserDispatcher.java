/*
 * Holds a single GameUnionLoginApi chosen by init and passes login, switchLogin, logout,
 * submitExtraData, exit and isSupportMethod on to it. init must be called first. Before a plugin
 * is chosen, each call returns without effect and isSupportMethod returns false. Choosing the
 * default Channel_DefaultSdk_User runs Channel_DefaultSdk.init from its constructor, so this init
 * is what starts PlayerSdk initialization on that path. Each method catches and logs its own
 * exceptions, so failures never reach the caller.
 */
package com.player.game.union.dispatch;

import com.player.game.union.channel.Channel_DefaultSdk_User;
import com.player.game.union.core.GameUnionSdk;
import com.player.game.union.impl.api.GameUnionLoginApi;
import com.player.game.union.model.GameUnionUserExtraData;
import com.player.game.union.plugin.PluginManager;

/***
 * 用户插件调度器
 *
 */
public class UserDispatcher implements GameUnionLoginApi {

    private GameUnionLoginApi userPlugin;

    /**
     * Parsed from the channel type when the instance is first built. Text that is not a decimal
     * integer throws out of getInstance.
     */
    private int channelId = Integer.parseInt(GameUnionSdk.getInstance().getChannelType());

    private static UserDispatcher instance = null;

    public static UserDispatcher getInstance() {
        synchronized (UserDispatcher.class) {
            if (instance == null) {
                instance = new UserDispatcher();
            }
        }
        return instance;
    }

    public final void init(int sdkChannelId) {
        try {
            // Entry 1 of the plugin names is the user slot. A shorter list throws inside the try,
            // and the exception is logged.
            String value = PluginManager.getInstance().getPluginNames().get(1);
            logInfo("init", "value:" + value);
            // Because of short-circuit evaluation, value is compared only when the channel ids
            // match. Example: ids 5 and 5 with slot 1 naming Channel_DefaultSdk_User build it
            // directly. Ids 7 and 5 go through initPlugin(1).
            if ((sdkChannelId == channelId) && value.equals("com.player.game.union.channel.Channel_DefaultSdk_User")) {
                userPlugin = new Channel_DefaultSdk_User(
                        GameUnionSdk.getInstance().getGameInitParams().getGameActivity()
                );
            } else {
                // A plugin that does not implement GameUnionLoginApi fails this cast, and the
                // exception is logged with userPlugin unchanged.
                userPlugin = (GameUnionLoginApi) PluginManager.getInstance().initPlugin(1);
                logInfo("init", "userPlugin:" + userPlugin);
                // A null plugin falls back to the default user class, which also starts PlayerSdk
                // initialization.
                if (userPlugin == null) {
                    userPlugin = new Channel_DefaultSdk_User(
                            GameUnionSdk.getInstance().getGameInitParams().getGameActivity()
                    );
                }
            }
        } catch (Exception e) {
            logError(e, "init");
        }
    }

    @Override
    public void login() {
        try {
            // A null plugin means init has not picked one yet, so the call is dropped with no
            // error.
            if (userPlugin == null) return;
            userPlugin.login();
        } catch (Exception e) {
            logError(e, "login");
        }
    }

    @Override
    public void switchLogin() {
        try {
            if (userPlugin == null) return;
            userPlugin.switchLogin();
        } catch (Exception e) {
            logError(e, "switchLogin");
        }
    }

    @Override
    public void logout() {
        try {
            if (userPlugin == null) return;
            userPlugin.logout();
        } catch (Exception e) {
            logError(e, "logout");
        }
    }

    @Override
    public void submitExtraData(GameUnionUserExtraData extraData) {
        try {
            if (userPlugin == null) return;
            userPlugin.submitExtraData(extraData);
        } catch (Exception e) {
            logError(e, "submitExtraData");
        }
    }

    @Override
    public void exit() {
        try {
            if (userPlugin == null) return;
            userPlugin.exit();
        } catch (Exception e) {
            logError(e, "exit");
        }
    }

    @Override
    public boolean isSupportMethod(String funcName) {
        try {
            // Unsupported names, a missing plugin and exceptions from the plugin all give false.
            return userPlugin != null && userPlugin.isSupportMethod(funcName);
        } catch (Exception e) {
            logError(e, "isSupport");
            return false;
        }
    }

    private static void logInfo(String tag, Object msg) {
        GameUnionSdk.getInstance().getLogger().log(tag, msg);
    }

    private static void logError(Throwable e, String tag) {
        GameUnionSdk.getInstance().getLogger().error(e, tag);
    }
}
