/*
 * Holds a single GameUnionPayer chosen by init and passes pay and isSupportMethod on to it. init
 * must be called first. Until it has picked a plugin, pay does nothing and isSupportMethod returns
 * false. Each call catches and logs its own exceptions.
 */
package com.player.game.union.dispatch;

import com.player.game.union.channel.Channel_DefaultSdk_Pay;
import com.player.game.union.core.GameUnionSdk;
import com.player.game.union.impl.api.GameUnionPayer;
import com.player.game.union.model.GameUnionPayParams;
import com.player.game.union.plugin.PluginManager;

/**
 * 支付插件调度器
 *
 */
public class PayDispatcher implements GameUnionPayer {

    private GameUnionPayer payPlugin;

    /**
     * Parsed when the instance is built. The channel type must be decimal integer text, or the
     * NumberFormatException escapes from getInstance.
     */
    private int channelId = Integer.parseInt(GameUnionSdk.getInstance().getChannelType());

    private static PayDispatcher instance = null;

    public static PayDispatcher getInstance() {
        synchronized (PayDispatcher.class) {
            if (instance == null) {
                instance = new PayDispatcher();
            }
        }
        return instance;
    }

    public final void init(int sdkChannelId) {
        try {
            // Entry 2 of the plugin names is the pay slot. A shorter list throws, the exception is
            // logged, and payPlugin keeps its earlier value.
            String value = PluginManager.getInstance().getPluginNames().get(2);
            GameUnionSdk.getInstance().getLogger().log("init", "value:" + value);
            // The default pay class is built directly only when the SDK channel id equals this
            // channel type and slot 2 names it. Otherwise the plugin manager loads the plugin.
            if ((sdkChannelId == channelId) && value.equals("com.player.game.union.channel.Channel_DefaultSdk_Pay")) {
                payPlugin = new Channel_DefaultSdk_Pay(
                        GameUnionSdk.getInstance().getGameInitParams().getGameActivity()
                );
            } else {
                // If the loaded plugin is not a GameUnionPayer, the ClassCastException is logged
                // and payPlugin keeps its earlier value.
                payPlugin = (GameUnionPayer) PluginManager.getInstance().initPlugin(2);
                if (payPlugin == null) {
                    // A null result from the plugin manager falls back to the default pay class,
                    // so a successful init always leaves a plugin.
                    payPlugin = new Channel_DefaultSdk_Pay(
                            GameUnionSdk.getInstance().getGameInitParams().getGameActivity()
                    );
                }
            }
        } catch (Exception e) {
            logError(e, "init");
        }
    }

    @Override
    public boolean isSupportMethod(String funcName) {
        try {
            return payPlugin != null && payPlugin.isSupportMethod(funcName);
        } catch (Exception e) {
            logError(e, "isSupport");
            return false;
        }
    }

    @Override
    public void pay(GameUnionPayParams params) {
        try {
            if (payPlugin == null) return;
            payPlugin.pay(params);
        } catch (Exception e) {
            logError(e, "pay");
        }
    }

    private static void logError(Throwable e, String tag) {
        GameUnionSdk.getInstance().getLogger().error(e, tag);
    }
}
