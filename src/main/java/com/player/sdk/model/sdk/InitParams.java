package com.player.sdk.model.sdk;

import com.player.game.union.model.sdk.GameUnionInitParams;

// 初始化参数类: the game activity, the APP_ID and the login key, the same params as the union's init.
public class InitParams extends GameUnionInitParams {
}
