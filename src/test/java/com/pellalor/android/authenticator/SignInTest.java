/*
 * Drives the sign-in screen the way a user reaches it. The user is first signed up straight on the
 * backend, then the welcome activity's sign-in button is clicked and the intent it started is
 * reused to build the sign-in activity. With a correct password, one account must exist, its token
 * must match the stored preference, and the current user id must be saved. The result must also
 * pass through the welcome screen, which then finishes. With a wrong password, the server's error
 * text must show as a toast and no account may be added.
 */
package com.pellalor.android.authenticator;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.pellalor.android.AppTestCase;
import com.pellalor.android.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignInTest extends AppTestCase {

    private PellalorAuthenticatorActivity welcome;
    private Intent signInIntent;
    private String token;

    @Before
    public void openSignInFromWelcome() {
        // Signing up here rather than through signIn leaves the device without an account, so the
        // single account checked later can only come from the sign-in screen.
        token = service(null).getAuthenticationsEndpoint().signUp("bob", "bob@example.com", PASSWORD);
        welcome = Robolectric.setupActivity(PellalorAuthenticatorActivity.class);
        welcome.findViewById(R.id.b_welcome_sign_in).performClick();
        // Keeping the started intent preserves its extras for the sign-in activity and lets its
        // result later be handed back to the welcome screen.
        signInIntent = shadowOf(welcome).getNextStartedActivity();
    }

    private PellalorSignInAuthenticatorActivity submit(String password) {
        PellalorSignInAuthenticatorActivity activity = Robolectric.buildActivity(
                PellalorSignInAuthenticatorActivity.class, signInIntent).setup().get();
        ((TextView) activity.findViewById(R.id.et_email)).setText("bob@example.com");
        ((TextView) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.b_signin).performClick();
        return activity;
    }

    @Test
    public void signInAddsAccountAndAnswersTheWelcomeScreen() {
        final PellalorSignInAuthenticatorActivity activity = submit(PASSWORD);
        // waitFor idles the main looper until the sign-in screen has called finish.
        waitFor("sign in", activity::isFinishing);

        AccountManager accountManager = AccountManager.get(activity);
        Account account = new Account("bob@example.com", "com.pellalor.android");
        assertEquals(1, accountManager.getAccountsByType("com.pellalor.android").length);
        String newToken = accountManager.peekAuthToken(account, "com.pellalor.android");
        assertEquals(newToken, PreferenceManager.getDefaultSharedPreferences(activity)
                .getString("wl_current_user_access_token", null));
        assertEquals(service(token).getSelfEndpoint().getSelf().getRemoteId(),
                PreferenceManager.getDefaultSharedPreferences(activity).getString("wl_current_user_id", null));

        ShadowActivity shadow = shadowOf(activity);
        // The sign-in result is delivered to the welcome screen by hand, as the system would on
        // return, so its own result and finishing can be checked.
        shadowOf(welcome).receiveResult(signInIntent, shadow.getResultCode(), shadow.getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(welcome).getResultCode());
        assertEquals(newToken, shadowOf(welcome).getResultIntent().getStringExtra(AccountManager.KEY_AUTHTOKEN));
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheServersDescription() {
        PellalorSignInAuthenticatorActivity activity = submit("wrong-password");
        waitFor("toast", () -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Oops! Invalid email or password", ShadowToast.getTextOfLatestToast());
        assertEquals(0, AccountManager.get(activity).getAccountsByType("com.pellalor.android").length);
    }
}
