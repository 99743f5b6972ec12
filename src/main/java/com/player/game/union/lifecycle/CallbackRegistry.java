/*
 * Collects CompletionListener callbacks and, on flush, runs each once and removes it so a later
 * flush skips it.
 */
package com.player.game.union.lifecycle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.player.game.union.impl.listener.CompletionListener;

/**
 * 回调注册中心
 *
 */
public final class CallbackRegistry {
    private List<CompletionListener> callbacks;

    public CallbackRegistry() {
        callbacks = new CopyOnWriteArrayList<>();
    }

    /**
     * 注册回调
     *
     * @param callback CompletionListener
     */
    public final void register(CompletionListener callback) {
        this.callbacks.add(callback);
    }

    /**
     * 刷新全部回调
     */
    public final void flush() {
        // The copy-on-write iterator walks a snapshot, so removing inside the loop is allowed.
        // Callbacks added during flush wait for the next flush. If onComplete throws, it and the
        // rest stay registered.
        for (CompletionListener callback : callbacks) {
            callback.onComplete();
            if (!callbacks.isEmpty()) {
                callbacks.remove(callback);
            }
        }
    }
}
