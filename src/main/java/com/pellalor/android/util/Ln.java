/*
 * Thin wrapper over android.util.Log that writes every message at debug level under the tag
 * "Pellalor".
 */
package com.pellalor.android.util;

import android.util.Log;

/**
 * Debug logging under one tag.
 */
public final class Ln {
    private static final String TAG = "Pellalor";

    private Ln() {
    }

    public static void d(Throwable t) {
        // String.valueOf turns a null message into "null".
        Log.d(TAG, String.valueOf(t.getMessage()), t);
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void d(Throwable t, String message) {
        Log.d(TAG, message, t);
    }
}
