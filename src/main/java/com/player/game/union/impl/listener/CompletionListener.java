/*
 * Signals, with no arguments, that some piece of work has finished.
 */
package com.player.game.union.impl.listener;

/**
 * 完成回调接口
 */
public interface CompletionListener {

    void onComplete();
}
