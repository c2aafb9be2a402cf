/*
 * Gets the app's auth token through AccountManager, letting the system run the sign-in screens
 * when needed. The caller gets the token string or the exception from the blocking future.
 */
package com.pellalor.android.authenticator;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.accounts.AccountsException;
import android.app.Activity;
import android.os.Bundle;

import java.io.IOException;

/**
 * Gives the auth token of the app's account. Blocks, so it must be called off the main thread.
 */
public class ApiKeyProvider {

    private final AccountManager accountManager;

    public ApiKeyProvider(AccountManager accountManager) {
        this.accountManager = accountManager;
    }

    /**
     * Without an account of the app's type, Android is asked to add one, which shows the welcome
     * screen; a user who backs out of it ends in OperationCanceledException.
     */
    public String getAuthKey(final Activity activity) throws AccountsException, IOException {
        // Only the first account of the type is used; any others are ignored.
        final Account[] accounts = accountManager.getAccountsByType("com.pellalor.android");
        final AccountManagerFuture<Bundle> future;
        if (accounts.length == 0) {
            future = accountManager.addAccount("com.pellalor.android", "com.pellalor.android", null, null,
                    activity, null, null);
        } else {
            future = accountManager.getAuthToken(accounts[0], "com.pellalor.android", null, activity, null,
                    null);
        }
        // getResult blocks until the flow ends; on the add path the bundle is the one the welcome
        // screen hands on at finish, which after sign in carries KEY_AUTHTOKEN.
        return future.getResult().getString(AccountManager.KEY_AUTHTOKEN);
    }
}
