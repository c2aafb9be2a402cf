/*
 * Lets an appcompat screen act as the screen an AccountManager request waits on. onCreate takes
 * the response from the intent and tells it the request goes on; a subclass calls
 * setAccountAuthenticatorResult before finishing; finish then sends that bundle, or a cancel error
 * when none was set, at most once.
 */
package com.pellalor.android.authenticator;

import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

/**
 * An appcompat activity that answers the AccountAuthenticatorResponse of its intent, if any: with
 * the bundle given to setAccountAuthenticatorResult, or else a cancel, when it finishes.
 */
public class ActionBarAccountAuthenticatorActivity extends ActionBarActivity {

    private AccountAuthenticatorResponse accountAuthenticatorResponse;
    private Bundle resultBundle;

    public final void setAccountAuthenticatorResult(Bundle result) {
        resultBundle = result;
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        accountAuthenticatorResponse = getIntent().getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE);
        if (accountAuthenticatorResponse != null) {
            // Tells the waiting caller that a screen is now handling the request, so it keeps
            // waiting.
            accountAuthenticatorResponse.onRequestContinued();
        }
    }

    @Override
    public void finish() {
        if (accountAuthenticatorResponse != null) {
            if (resultBundle != null) {
                accountAuthenticatorResponse.onResult(resultBundle);
            } else {
                accountAuthenticatorResponse.onError(AccountManager.ERROR_CODE_CANCELED, "canceled");
            }
            // Cleared so a later finish call sends nothing more to the caller.
            accountAuthenticatorResponse = null;
        }
        super.finish();
    }
}
