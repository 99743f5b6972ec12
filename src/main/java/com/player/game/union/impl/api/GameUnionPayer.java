package com.player.game.union.impl.api;

import com.player.game.union.model.GameUnionPayParams;

/**
 * 支付接口配置.
 *
 */
public interface GameUnionPayer extends MethodSupportChecker {

    /**
     * 支付
     *
     * @param params 支付参数
     */
    void pay(GameUnionPayParams params);
}
