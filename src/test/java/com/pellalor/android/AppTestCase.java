/*
 * Base class for the app's Robolectric tests that run against a live HTTP stub instead of mocks.
 * Before each test it starts a fresh StubBackend, publishes its host through a system property and
 * resets the current user; after each test it stops the backend. Subclasses call service to
 * arrange data straight on the backend, signIn to put a signed-up user everywhere the app reads
 * one from, and waitFor to pump the main looper while background work finishes. Both service and
 * signIn read the backend field, so they only work after startBackend has run.
 */
package com.pellalor.android;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.activeandroid.query.Select;
import com.google.gson.Gson;
import com.pellalor.android.core.PellalorService;
import com.pellalor.android.core.model.User;
import com.pellalor.android.core.util.PellalorModule;
import com.pellalor.backend.StubBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: each test gets its own stub backend, and the app's API host points at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /**
     * Used both as the sign-up password on the backend and as the password stored with the
     * AccountManager account.
     */
    protected static final String PASSWORD = "secret123";
    /**
     * Serves as the account type and also as the auth token type in setAuthToken.
     */
    private static final String ACCOUNT_TYPE = "com.pellalor.android";

    protected StubBackend backend;

    @Before
    public void startBackend() throws Exception {
        backend = StubBackend.start();
        // Rewritten in every test because each run starts a new backend, and the property must
        // name that one.
        System.setProperty("pellalor.api.host", backend.getHost());
        // Replaces any user left current by an earlier test with a blank one.
        User.setInitialCurrentUser(new User());
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * Signs the user up through the app's own endpoints (email username@example.com, PASSWORD) and
     * stores it as the app does: account and token in AccountManager, current user in the
     * preferences, the local store and the cache (the stored row, as sign-in does). Returns that
     * user, holding its access token.
     */
    protected User signIn(String username) {
        String email = username + "@example.com";
        // Sign-up needs no token, so the service is built with null; the endpoint answers the new
        // access token.
        String token = service(null).getAuthenticationsEndpoint().signUp(username, email, PASSWORD);
        Context context = RuntimeEnvironment.getApplication();
        AccountManager accountManager = AccountManager.get(context);
        Account account = new Account(email, ACCOUNT_TYPE);
        accountManager.addAccountExplicitly(account, PASSWORD, null);
        accountManager.setAuthToken(account, ACCOUNT_TYPE, token);
        String remoteId = service(token).getSelfEndpoint().getSelf().getRemoteId();
        // The row must already be in the local store by now; with no match, executeSingle returns
        // null and setAccessToken throws.
        User user = new Select().from(User.class).where("remote_id = ?", remoteId).executeSingle();
        user.setAccessToken(token);
        // commit writes synchronously, so the preferences are in place before signIn returns.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("wl_current_user_id", user.getRemoteId())
                .putString("wl_current_user_access_token", token)
                .commit();
        User.setInitialCurrentUser(user);
        return user;
    }

    /** A service on the stub backend with the given token (null for none), e.g. to arrange data. */
    protected PellalorService service(String token) {
        Gson gson;
        try {
            // The app's own Gson rules; provideGson is package-private.
            Method provideGson = PellalorModule.class.getDeclaredMethod("provideGson");
            provideGson.setAccessible(true);
            // The module is built fresh on every call, and the reflective call fails with
            // AssertionError if the method is missing or renamed.
            gson = (Gson) provideGson.invoke(new PellalorModule());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(backend.getHost() + "/api/v1")
                .setConverter(new GsonConverter(gson))
                .build();
        return new PellalorService(restAdapter, token);
    }

    /** Runs the main looper until cond holds; fails after about 10 s. */
    protected static void waitFor(String what, Callable<Boolean> cond) {
        try {
            // 1000 rounds of a 10 ms sleep give the roughly 10 s limit, plus the time spent
            // idling.
            for (int i = 0; i < 1000; i++) {
                // idle runs every task already posted to the main looper, so main-thread callbacks
                // happen before cond is checked.
                shadowOf(Looper.getMainLooper()).idle();
                if (cond.call()) {
                    return;
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
        fail("timed out waiting for " + what);
    }
}
