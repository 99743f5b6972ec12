package com.player.game.union.impl.api;

/**
 * 方法支持检查接口.
 *
 */
public interface MethodSupportChecker {

    /**
     * 判断是否支持对应的api.
     *
     * @param methodName api name
     * @return true support
     */
    boolean isSupportMethod(String methodName);
}
