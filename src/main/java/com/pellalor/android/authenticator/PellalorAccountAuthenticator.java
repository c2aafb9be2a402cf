/*
 * Answers AccountManager for the account type. Adding an account, or asking for a token when none
 * is stored, returns an intent to the welcome screen that carries the caller's response; a stored
 * token is returned directly. Editing properties throws, credential checks and updates return
 * null, and every feature query answers false.
 */
package com.pellalor.android.authenticator;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * The account authenticator of the type "com.pellalor.android": adding an account opens the
 * welcome screen.
 */
public class PellalorAccountAuthenticator extends AbstractAccountAuthenticator {

    private final Context context;

    public PellalorAccountAuthenticator(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                             String[] requiredFeatures, Bundle options) {
        // The response rides in the intent so the welcome screen, through
        // ActionBarAccountAuthenticatorActivity, can answer the waiting caller when it finishes.
        final Intent intent = new Intent(context, PellalorAuthenticatorActivity.class);
        intent.putExtra(PellalorSignUpAuthenticatorActivity.PARAM_AUTHTOKEN_TYPE, authTokenType);
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        final Bundle bundle = new Bundle();
        // Returning KEY_INTENT rather than a result tells AccountManager to start this screen for
        // the caller.
        bundle.putParcelable(AccountManager.KEY_INTENT, intent);
        return bundle;
    }

    /**
     * The token AccountManager holds for the account, or else the welcome screen.
     */
    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
                               Bundle options) {
        // peekAuthToken only reads the stored token and makes no server call; without one the user
        // goes back through the welcome screen.
        final String token = AccountManager.get(context).peekAuthToken(account, authTokenType);
        if (token == null) {
            return addAccount(response, account.type, authTokenType, null, options);
        }
        final Bundle bundle = new Bundle();
        bundle.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
        bundle.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
        bundle.putString(AccountManager.KEY_AUTHTOKEN, token);
        return bundle;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
        return null;
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        // The token type itself serves as the label.
        return authTokenType;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                    Bundle options) {
        return null;
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
        final Bundle result = new Bundle();
        // Every feature query answers false, whatever features are asked for.
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
        return result;
    }
}
