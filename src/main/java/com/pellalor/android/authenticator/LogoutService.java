/*
 * Signs the user out by removing every account of the app's type in a background task, then runs
 * the caller's callback from the task's success hook.
 */
package com.pellalor.android.authenticator;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import com.pellalor.android.util.SafeAsyncTask;

/**
 * Signs out by removing the app's accounts.
 */
public class LogoutService {

    protected final Context context;
    protected final AccountManager accountManager;

    public LogoutService(final Context context, final AccountManager accountManager) {
        this.context = context;
        this.accountManager = accountManager;
    }

    /**
     * Removes the accounts off the main thread, then runs onSuccess on the main thread.
     */
    public void logout(final Runnable onSuccess) {
        new SafeAsyncTask<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                for (Account account : accountManager.getAccountsByType("com.pellalor.android")) {
                    // getResult waits for each removal, so onSuccess runs only after every account
                    // has been removed.
                    accountManager.removeAccount(account, null, null).getResult();
                }
                // The value is never read: onSuccess ignores it.
                return true;
            }

            @Override
            protected void onSuccess(Boolean accountsRemoved) throws Exception {
                onSuccess.run();
            }
        }.execute();
    }
}
