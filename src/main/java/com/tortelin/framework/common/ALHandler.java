package com.tortelin.framework.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A main-thread Handler that holds its owner only weakly, so pending messages do not keep an
 * activity, fragment or service alive. Messages that arrive after the owner has been collected are
 * dropped.
 *
 * @param <T> the owner
 */
public abstract class ALHandler<T> extends Handler {

    private final WeakReference<T> reference;

    public ALHandler(T reference) {
        super(Looper.getMainLooper());
        this.reference = new WeakReference<>(reference);
    }

    @Override
    public void handleMessage(Message msg) {
        T t = reference.get();
        if (t != null) {
            hanldeMessage(msg, t);
        }
    }

    /**
     * Called for each message while the owner is still alive.
     */
    public abstract void hanldeMessage(Message msg, T reference);
}
