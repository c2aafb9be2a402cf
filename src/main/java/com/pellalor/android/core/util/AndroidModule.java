/*
 * Supplies the Android objects the graph cannot build on its own, all derived from the application
 * Context, which comes from the application singleton. Context and UserAgentProvider are
 * singletons. SharedPreferences and AccountManager are looked up again through the injected
 * Context on every injection.
 */
package com.pellalor.android.core.util;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.pellalor.android.PellalorApplication;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

/**
 * The Android bindings PellalorModule leaves open. SharedPreferences is the default file, the one
 * the code also reads through PreferenceManager.getDefaultSharedPreferences.
 */
@Module(
        library = true
)
public class AndroidModule {

    @Provides @Singleton Context provideAppContext() {
        // This is the application context rather than an activity, so singletons that hold it do
        // not keep an activity alive.
        return PellalorApplication.getInstance().getApplicationContext();
    }

    @Provides SharedPreferences provideDefaultSharedPreferences(final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Provides AccountManager provideAccountManager(final Context context) {
        return AccountManager.get(context);
    }

    @Provides @Singleton UserAgentProvider provideUserAgentProvider(final Context context) {
        return new UserAgentProvider(context);
    }
}
