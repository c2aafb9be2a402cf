/*
 * A sign-up screen that takes an email, username and password, checks them locally and sends them
 * to the sign-up endpoint on a background task. If that succeeds, it stores an Android account
 * holding the returned token and returns the result to the caller. onCreate reads the intent
 * extras and wires up the listeners, handleLogin runs the request, and onAuthenticationResult
 * chooses finishLogin or finishConfirmCredentials. finishLogin then starts a task that fetches the
 * user profile, merges it into the local User store and posts analytics. The token, user, email
 * and password fields are shared between the UI thread and these tasks.
 */
package com.pellalor.android.authenticator;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Views;

import com.activeandroid.query.Select;
import com.github.kevinsawicki.wishlist.Toaster;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.pellalor.android.Injector;
import com.pellalor.android.R;
import com.pellalor.android.PellalorApplication;
import com.pellalor.android.core.PellalorService;
import com.pellalor.android.core.model.User;
import com.pellalor.android.core.model.PellalorLoginError;
import com.pellalor.android.core.util.PellalorServiceProvider;
import com.pellalor.android.events.UnAuthorizedErrorEvent;
import com.pellalor.android.ui.TextWatcherAdapter;
import com.pellalor.android.util.Ln;
import com.pellalor.android.util.SafeAsyncTask;

import java.util.TimeZone;

import javax.inject.Inject;

import retrofit.RetrofitError;

/**
 * 注册页面
 */
public class PellalorSignUpAuthenticatorActivity extends ActionBarAccountAuthenticatorActivity {

    public static final String PARAM_AUTHTOKEN_TYPE = "authtokenType";
    public static final String PARAM_CONFIRM_CREDENTIALS = "confirmCredentials";
    public static final String PARAM_EMAIL = "email";
    public static final String PARAM_USERNAME = "username";

    @Inject protected PellalorServiceProvider serviceProvider;
    @InjectView(R.id.et_email) protected AutoCompleteTextView emailText;
    @InjectView(R.id.et_username) protected AutoCompleteTextView usernameText;
    @InjectView(R.id.et_password) protected EditText passwordText;
    @InjectView(R.id.b_signin) protected Button signInButton;
    @Inject protected SharedPreferences prefs;
    @Inject PellalorService pellalorService;
    @Inject Bus bus;


    /**
     * Non-null only while a sign-up request runs. handleLogin sets it and onFinally clears it, so
     * it also blocks a second submission.
     */
    private SafeAsyncTask<Boolean> authenticationTask;

    /**
     * One watcher is made when the field is set up and is shared by all three inputs.
     */
    private final TextWatcher watcher = validationTextWatcher();

    private AccountManager accountManager;
    private Boolean confirmCredentials = false;
    private String email;
    private String username;
    private String password;
    /**
     * Holds the sign-up response, written by the background task and read later by finishLogin and
     * both follow-up tasks.
     */
    private String token;
    /**
     * Holds the fetched profile until onCurrentUserUpdate merges it and clears it; the analytics
     * task writes it again with its response.
     */
    private User user;
    private String authToken;
    private String authTokenType;
    protected boolean requestNewAccount = false;

    public static final boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }


    @Override
    public void onCreate(final Bundle icicle) {
        super.onCreate(icicle);
        // Injection must happen before bus, the services or serviceProvider are used; onResume and
        // handleLogin depend on them.
        Injector.inject(this);
        accountManager = AccountManager.get(this);

        final Intent intent = getIntent();
        username = intent.getStringExtra(PARAM_USERNAME);
        email = intent.getStringExtra(PARAM_EMAIL);
        authTokenType = intent.getStringExtra(PARAM_AUTHTOKEN_TYPE);
        confirmCredentials = intent.getBooleanExtra(PARAM_CONFIRM_CREDENTIALS, false);

        // No email extra means a new account, so handleLogin takes the typed username and email
        // and finishLogin adds an account instead of only updating its password.
        requestNewAccount = email == null;

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setContentView(R.layout.activity_welcome_sign_up);
        // The views are found in the layout just set, so this must follow setContentView; the
        // listener setup below needs these fields non-null.
        Views.inject(this);

        passwordText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Enter submits, so the key-up of the same press cannot send
                // twice; while the button is disabled the key falls through to the default
                // handling.
                if ((event != null && (event.getAction() == KeyEvent.ACTION_DOWN))
                        && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    if (signInButton.isEnabled()) {
                        handleLogin(signInButton);
                        return true;
                    }
                }
                return false;
            }
        });

        passwordText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's done action submits the same way as the button, and only when the
                // button is enabled.
                if (actionId == EditorInfo.IME_ACTION_DONE && signInButton.isEnabled()) {
                    handleLogin(signInButton);
                    return true;
                }
                return false;
            }
        });

        usernameText.addTextChangedListener(watcher);
        emailText.addTextChangedListener(watcher);
        passwordText.addTextChangedListener(watcher);

        PellalorApplication application = (PellalorApplication) getApplication();
        Tracker t = application.getTracker(PellalorApplication.TrackerName.APP_TRACKER);
        t.setScreenName("Sign Up");
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    private TextWatcher validationTextWatcher() {
        return new TextWatcherAdapter() {
            public void afterTextChanged(final Editable editable) {
                updateUIWithValidation();
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause means Otto events reach this screen only
        // while it is in the foreground; validation runs again because the field contents may have
        // been restored.
        bus.register(this);
        updateUIWithValidation();
    }

    @Override
    protected void onPause() {
        super.onPause();
        bus.unregister(this);
    }

    private void updateUIWithValidation() {
        // Only email and password enable the button; the username may be empty here and is checked
        // only for length in handleLogin.
        boolean enabled = populated(emailText) && populated(passwordText);
        signInButton.setEnabled(enabled);
    }

    private boolean populated(final EditText editText) {
        return editText.length() > 0;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Every dialog id gives the same progress dialog, and showProgress and hideProgress both
        // use id 0.
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(getText(R.string.message_signing_up));
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (authenticationTask != null) {
                    // Cancelling the dialog cancels the running request with interruption;
                    // onFinally still runs and clears the task.
                    authenticationTask.cancel(true);
                }
            }
        });
        return  dialog;
    }

    @Subscribe
    public void onUnAuthorizedErrorEvent(final UnAuthorizedErrorEvent unAuthorizedErrorEvent) {
        Toaster.showLong(this, R.string.message_bad_credentials);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void handleLogin(View view) {
        if (authenticationTask != null) {
            return;
        }
        if (usernameText.getText().toString().length() > 32) {
            Toaster.showLong(this, R.string.error_sign_up_username);
        } else if (!isValidEmail(emailText.getText().toString())) {
            Toaster.showLong(this, R.string.error_sign_up_email);
        } else if (passwordText.getText().toString().length() < 5) {
            Toaster.showLong(this, R.string.error_sign_up_password);
        } else {
            // When the intent supplied an email, the prefilled username and email are kept and the
            // typed values are ignored.
            if (requestNewAccount) {
                username = usernameText.getText().toString();
                email = emailText.getText().toString();
            }

            password = passwordText.getText().toString();
            showProgress();

            authenticationTask = new SafeAsyncTask<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    // Runs off the UI thread, so the token is stored in the field instead of being
                    // returned. The task returns true only when no exception occurs, so onSuccess
                    // always receives true.
                    token = pellalorService.getAuthenticationsEndpoint().signUp(username, email, password);
                    return true;
                }

                @Override
                protected void onException(final Exception e) throws RuntimeException {
                    if (e instanceof RetrofitError) {
                        RetrofitError error = (RetrofitError) e;
                        // The error body is read as PellalorLoginError to show the server's own
                        // description; if there is none, a generic sign-up error is shown.
                        PellalorLoginError pellalorLoginError = (PellalorLoginError) error.getBodyAs(PellalorLoginError.class);
                        String errorDescription = pellalorLoginError != null ? pellalorLoginError.getErrorDescription() : null;
                        if (errorDescription != null) {
                            Toaster.showLong(PellalorSignUpAuthenticatorActivity.this, "Oops! "+errorDescription);
                        } else {
                            Toaster.showLong(PellalorSignUpAuthenticatorActivity.this, R.string.error_sign_up);
                        }

                    } else {
                        // For other failures the wrapped cause's message is shown when there is
                        // one, and otherwise the exception's own message.
                        final Throwable cause = e.getCause() != null ? e.getCause() : e;
                        Toaster.showShort(PellalorSignUpAuthenticatorActivity.this, cause.getMessage());
                    }

                }

                @Override
                public void onSuccess(Boolean authSuccess) {
                    onAuthenticationResult(authSuccess);
                }

                @Override
                protected void onFinally() throws RuntimeException {
                    // Runs after both success and failure, so the dialog closes and a new attempt
                    // becomes possible.
                    hideProgress();
                    authenticationTask = null;
                }
            };
            authenticationTask.execute();
        }
    }

    protected void finishConfirmCredentials(boolean result) {
        // The confirm path only updates the stored password of the account named by email and
        // stores no token.
        final Account account = new Account(email, "com.pellalor.android");
        accountManager.setPassword(account, password);
        final Intent intent = new Intent();
        intent.putExtra(AccountManager.KEY_BOOLEAN_RESULT, result);
        setAccountAuthenticatorResult(intent.getExtras());
        setResult(RESULT_OK, intent);
        finish();
    }

    protected void finishLogin() {

        // The account is named by email under type "com.pellalor.android". A new account is added
        // explicitly, and an existing one only gets its password updated; either way it keeps the token.
        final Account account = new Account(email, "com.pellalor.android");
        if (requestNewAccount) {
            // A new account is added with the password and no extra user data; an existing one
            // only gets its password replaced.
            accountManager.addAccountExplicitly(account, password, null);
        } else {
            accountManager.setPassword(account, password);
        }
        // The token is stored under the same string that serves as the account type, used here as
        // the token type.
        accountManager.setAuthToken(account, "com.pellalor.android", token);

        authToken = token;
        User currentUser = new User();
        currentUser.setAccessToken(token);
        // A User holding only the token becomes the initial current user, so code that needs the
        // token works before the profile arrives.
        User.setInitialCurrentUser(currentUser);

        // The profile fetch starts before finish, so its callbacks run while the screen is already
        // closing; on success it merges the user and then starts the analytics update.
        SafeAsyncTask<Boolean> getSelfTask = new SafeAsyncTask<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Builds a service bound to the new token rather than using the injected
                // pellalorService.
                PellalorService pellalorService = serviceProvider.getService(getActivity(), token);
                user = pellalorService.getSelfEndpoint().getSelf();
                return true;
            }

            @Override
            protected void onException(final Exception e) throws RuntimeException {
                // Failing to fetch the user is ignored
            }

            @Override
            public void onSuccess(Boolean authSuccess) {
                onCurrentUserUpdate(authSuccess);
                updateUserAnalytics();
            }

            @Override
            protected void onFinally() throws RuntimeException {
            }
        };
        getSelfTask.execute();

        final Intent intent = new Intent();
        intent.putExtra(AccountManager.KEY_ACCOUNT_NAME, email);
        intent.putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.pellalor.android");
        // The token goes into the result only when the caller asked for this exact token type.
        if (authTokenType != null && authTokenType.equals("com.pellalor.android")) {
            intent.putExtra(AccountManager.KEY_AUTHTOKEN, authToken);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    protected void hideProgress() {
        dismissDialog(0);
    }

    protected void showProgress() {
        showDialog(0);
    }

    protected Activity getActivity() {
        return this;
    }

    public void onAuthenticationResult(boolean result) {
        if (result) {
            if (!confirmCredentials) {
                finishLogin();
            } else {
                finishConfirmCredentials(true);
            }
        } else {
            Ln.d( "onAuthenticationResult: failed to authenticate");
            // On failure, a new-account attempt and an existing-account attempt show different
            // messages.
            if (requestNewAccount) {
                Toaster.showLong( this, R.string.message_auth_failed_new_account);
            } else {
                Toaster.showLong( this, R.string.message_auth_failed);
            }
        }
    }

    public void onCurrentUserUpdate(boolean result) {
        if (result) {
            String userId = user.getRemoteId();
            // Looks up a local user with the same remote id. If none exists, the current user,
            // which holds the token, is reused and filled from the profile. If one exists without
            // a token, it takes the current user's token, so the merged record can still
            // authenticate.
            User existingUser = new Select().from(User.class).where("remote_id = ?", userId).executeSingle();
            User existingCurrentUser = User.getCurrentUser(this);
            if (existingUser == null) {
                existingUser = existingCurrentUser;
            } else {
                if (existingUser.getAccessToken() == null) {
                    existingUser.setAccessToken(existingCurrentUser.getAccessToken());
                }
            }
            existingUser.syncUser(user);
            existingUser.save();
            // Cleared so the merged profile is not used again.
            user = null;
            User.setCurrentUser(existingUser, this);
        }
    }

    private void updateUserAnalytics() {
        SafeAsyncTask<Boolean> updateSelfTask = new SafeAsyncTask<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Sends the device's default time-zone id, such as "Europe/Paris", together with a
                // fixed version string.
                String timeZone = TimeZone.getDefault().getID();
                String appVersion = "1.0.0";
                // The response replaces the user field, and a failure is only logged.
                user = serviceProvider.getService(getActivity(), token).getSelfEndpoint().updateSelfAnalytics(timeZone, appVersion);

                return true;
            }

            @Override
            protected void onException(final Exception e) throws RuntimeException {
                Ln.d(e);
            }

            @Override
            public void onSuccess(Boolean authSuccess) {
            }

            @Override
            protected void onFinally() throws RuntimeException {
            }
        };
        updateSelfTask.execute();
    }
}
