/*
 * Shows the welcome layout; handleSignIn and handleSignUp open the matching screen for a result,
 * and a successful result is passed up as the authenticator result before this screen finishes.
 */
package com.pellalor.android.authenticator;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pellalor.android.R;

/**
 * The welcome screen: opens sign in or sign up and hands the result of either to the
 * authenticator response.
 */
public class PellalorAuthenticatorActivity extends ActionBarAccountAuthenticatorActivity {

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_welcome);
    }

    public void handleSignIn(View view) {
        startActivityForResult(new Intent(this, PellalorSignInAuthenticatorActivity.class), 0);
    }

    public void handleSignUp(View view) {
        final Intent intent = new Intent(this, PellalorSignUpAuthenticatorActivity.class);
        intent.putExtra(PellalorSignUpAuthenticatorActivity.PARAM_AUTHTOKEN_TYPE, "com.pellalor.android");
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel or an empty result keeps the welcome screen open so the user can choose again;
        // finishing here with no result would make the base class send a cancel.
        if (resultCode == RESULT_OK && data != null) {
            // The extras hold the account name, type and token, which finish hands to the waiting
            // AccountManager response.
            setAccountAuthenticatorResult(data.getExtras());
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
