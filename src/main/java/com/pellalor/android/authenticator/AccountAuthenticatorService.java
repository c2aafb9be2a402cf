/*
 * The system binds here when it needs the authenticator for this app's account type; only that
 * action is answered, with the binder of the single PellalorAccountAuthenticator made in onCreate.
 */
package com.pellalor.android.authenticator;

import android.accounts.AccountManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Hands the app's account authenticator to the system.
 */
public class AccountAuthenticatorService extends Service {

    private PellalorAccountAuthenticator authenticator;

    @Override
    public void onCreate() {
        super.onCreate();
        authenticator = new PellalorAccountAuthenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (AccountManager.ACTION_AUTHENTICATOR_INTENT.equals(intent.getAction())) {
            return authenticator.getIBinder();
        }
        // Any other action gets no binder.
        return null;
    }
}
