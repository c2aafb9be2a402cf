/*
 * A post made on the main thread is delivered synchronously, before post returns. A post from any
 * other thread is queued, so post returns before any subscriber runs, and its order relative to
 * main-thread posts follows the queue.
 */
package com.pellalor.android.core.util;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;

/**
 * An otto Bus that may be posted to from any thread: a post made off the main thread is handed to
 * the main thread, where the subscribers are called.
 */
public class PostFromAnyThreadBus extends Bus {
    private final Handler mainThread = new Handler(Looper.getMainLooper());

    @Override
    public void post(final Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.post(event);
        } else {
            mainThread.post(new Runnable() {
                @Override
                public void run() {
                    PostFromAnyThreadBus.super.post(event);
                }
            });
        }
    }
}
