/*
 * Screen-size check on the current configuration.
 */
package com.pellalor.android.util;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Screen helpers.
 */
public final class UIUtils {
    private UIUtils() {
    }

    /**
     * True on a large or extra-large screen.
     */
    public static boolean isTablet(Context context) {
        // The mask keeps only the size bits; large and xlarge are the two highest size values, so
        // >= LARGE accepts both.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
