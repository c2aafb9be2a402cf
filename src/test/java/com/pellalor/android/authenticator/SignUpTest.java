/*
 * Tests the sign-up screen by filling its three fields and clicking the submit button, whose id is
 * b_signin. A valid entry must end with one account named by the email, one token shared by
 * AccountManager and the preferences, and a current user id equal to the server's record of the
 * new user. A malformed email must be refused with a toast, leaving no account and no dialog.
 */
package com.pellalor.android.authenticator;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.pellalor.android.AppTestCase;
import com.pellalor.android.R;
import com.pellalor.android.core.model.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class SignUpTest extends AppTestCase {

    private PellalorSignUpAuthenticatorActivity fill(String username, String email, String password) {
        PellalorSignUpAuthenticatorActivity activity = Robolectric.setupActivity(PellalorSignUpAuthenticatorActivity.class);
        ((TextView) activity.findViewById(R.id.et_username)).setText(username);
        ((TextView) activity.findViewById(R.id.et_email)).setText(email);
        ((TextView) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.b_signin).performClick();
        return activity;
    }

    @Test
    public void signUpAddsAccountAndCurrentUser() {
        final PellalorSignUpAuthenticatorActivity activity = fill("anna", "anna@example.com", PASSWORD);
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // The test takes a stored current user id in preferences as the sign of a finished
        // sign-up, rather than the activity finishing.
        waitFor("current user", () -> prefs.getString("wl_current_user_id", null) != null);

        AccountManager accountManager = AccountManager.get(activity);
        Account[] accounts = accountManager.getAccountsByType("com.pellalor.android");
        assertEquals(1, accounts.length);
        assertEquals("anna@example.com", accounts[0].name);
        String token = prefs.getString("wl_current_user_access_token", null);
        assertEquals(token, accountManager.peekAuthToken(accounts[0], "com.pellalor.android"));
        // Reading the server's self record with the stored token shows that the token works and
        // belongs to the username that was typed.
        User self = service(token).getSelfEndpoint().getSelf();
        assertEquals("anna", self.getUsername());
        assertEquals(self.getRemoteId(), prefs.getString("wl_current_user_id", null));
    }

    @Test
    public void badEmailIsRefusedBeforeAnyRequest() {
        PellalorSignUpAuthenticatorActivity activity = fill("anna", "anna.example.com", PASSWORD);
        waitFor("toast", () -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(activity.getString(R.string.error_sign_up_email), ShadowToast.getTextOfLatestToast());
        assertEquals(0, AccountManager.get(activity).getAccountsByType("com.pellalor.android").length);
        // A null latest dialog means the screen opened no dialog at all, so the refusal came
        // before any request was started.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
