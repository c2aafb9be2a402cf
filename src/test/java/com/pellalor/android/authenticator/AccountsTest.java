/*
 * Tests the account authenticator and logout against AccountManager under Robolectric. addAccount
 * must answer a Bundle holding an intent for the welcome screen, and so must getAuthToken while no
 * token is held. Once a token is stored, getAuthToken answers it directly. The logout test signs a
 * user in, waits for the callback, then checks that the account is gone and that the callback ran
 * on the main looper.
 */
package com.pellalor.android.authenticator;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.pellalor.android.AppTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AccountsTest extends AppTestCase {

    private final Context context = RuntimeEnvironment.getApplication();
    private final AccountManager accountManager = AccountManager.get(context);
    private final PellalorAccountAuthenticator authenticator = new PellalorAccountAuthenticator(context);

    private static void assertWelcomeIntent(Bundle answer) {
        Intent intent = answer.getParcelable(AccountManager.KEY_INTENT);
        assertEquals(PellalorAuthenticatorActivity.class.getName(), intent.getComponent().getClassName());
        // The token type extra must equal the account type string that the calls pass as
        // authTokenType.
        assertEquals("com.pellalor.android", intent.getStringExtra(PellalorSignUpAuthenticatorActivity.PARAM_AUTHTOKEN_TYPE));
    }

    @Test
    public void addAccountStartsTheWelcomeScreen() {
        assertWelcomeIntent(authenticator.addAccount(null, "com.pellalor.android", "com.pellalor.android", null, null));
    }

    @Test
    public void getAuthTokenAnswersTheHeldTokenElseTheWelcomeScreen() {
        Account account = new Account("dora@example.com", "com.pellalor.android");
        accountManager.addAccountExplicitly(account, PASSWORD, null);
        assertWelcomeIntent(authenticator.getAuthToken(null, account, "com.pellalor.android", null));

        accountManager.setAuthToken(account, "com.pellalor.android", "t1");
        assertEquals("t1", authenticator.getAuthToken(null, account, "com.pellalor.android", null)
                .getString(AccountManager.KEY_AUTHTOKEN));
    }

    @Test
    public void logoutRemovesTheAccountThenCallsBackOnTheMainThread() {
        signIn("carol");
        final boolean[] done = new boolean[1];
        // The callback records whether it ran on the main looper, and waitFor keeps idling that
        // looper so a callback posted there gets to run.
        new LogoutService(context, accountManager).logout(() -> done[0] = Looper.myLooper() == Looper.getMainLooper());
        waitFor("logout", () -> done[0]);
        assertEquals(0, accountManager.getAccountsByType("com.pellalor.android").length);
        assertTrue(done[0]);
    }
}
