/*
 * Lets callers compile against Crashlytics; start ignores its context, which the real library uses
 * to initialize reporting.
 */
package com.crashlytics.android;

import android.content.Context;

/**
 * Stand-in for the Crashlytics crash-reporting library, a hosted service whose library is not
 * served here. start() reports nothing; crashes go to the platform's default handler.
 */
public class Crashlytics {
    public static void start(Context context) {
    }
}
