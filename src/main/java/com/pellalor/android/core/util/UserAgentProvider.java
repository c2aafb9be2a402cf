/*
 * Builds the string once in the constructor, and get returns that same value every time. For
 * example, package pkg at version 1.2 on release 4.4 with model M gives "pkg/1.2 (Android 4.4;
 * M)".
 */
package com.pellalor.android.core.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.pellalor.android.util.Ln;

/**
 * The User-Agent sent with every request: the app's package and version, the Android release and
 * the device model.
 */
public class UserAgentProvider {
    private final String userAgent;

    public UserAgentProvider(Context context) {
        String version = null;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Ln.d(e);
        }
        // This also covers a package whose versionName is unset, not only a failed lookup.
        if (version == null) {
            version = "unknown";
        }
        userAgent = context.getPackageName() + "/" + version
                + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    public String get() {
        return userAgent;
    }
}
