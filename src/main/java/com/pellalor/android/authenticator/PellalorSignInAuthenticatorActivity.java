/*
 * Signs a user in with email and password. handleLogin starts one background task that gets a
 * token from the server, stores the account and token in AccountManager, and fetches the user's
 * own profile; on success finishLogin makes the stored profile the current user and returns
 * account name, type and token as the result, which the base class passes to any waiting
 * AccountManager response. A progress dialog covers the task, and cancelling the dialog cancels
 * the task.
 */
package com.pellalor.android.authenticator;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.activeandroid.query.Select;
import com.github.kevinsawicki.wishlist.Toaster;
import com.pellalor.android.Injector;
import com.pellalor.android.R;
import com.pellalor.android.core.PellalorService;
import com.pellalor.android.core.model.PellalorLoginError;
import com.pellalor.android.core.model.User;
import com.pellalor.android.core.util.PellalorServiceProvider;
import com.pellalor.android.ui.TextWatcherAdapter;
import com.pellalor.android.util.SafeAsyncTask;

import javax.inject.Inject;

import retrofit.RetrofitError;

/**
 * Sign in with email and password.
 */
public class PellalorSignInAuthenticatorActivity extends ActionBarAccountAuthenticatorActivity {

    /**
     * Builds a service for a given token; used for the profile fetch once the token is known.
     */
    @Inject protected PellalorServiceProvider serviceProvider;
    /**
     * Used here only for the sign-in call itself.
     */
    @Inject PellalorService pellalorService;

    private EditText emailText;
    private EditText passwordText;
    private Button signInButton;

    /**
     * Non-null while a sign in runs: handleLogin refuses to start a second, and onFinally clears
     * it.
     */
    private SafeAsyncTask<Boolean> authenticationTask;
    /**
     * Written on the background thread by the task and read on the main thread in finishLogin.
     */
    private String token;
    /**
     * The profile returned by getSelf; finishLogin uses only its remote id to find the stored row.
     */
    private User user;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        Injector.inject(this);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setContentView(R.layout.activity_sign_in);
        emailText = (EditText) findViewById(R.id.et_email);
        passwordText = (EditText) findViewById(R.id.et_password);
        signInButton = (Button) findViewById(R.id.b_signin);

        final TextWatcherAdapter watcher = new TextWatcherAdapter() {
            public void afterTextChanged(final Editable editable) {
                updateUIWithValidation();
            }
        };
        emailText.addTextChangedListener(watcher);
        passwordText.addTextChangedListener(watcher);
        // Sets the button for the starting field contents, before any text change fires the
        // watcher.
        updateUIWithValidation();
    }

    private void updateUIWithValidation() {
        // Enabled only when both fields hold at least one character; no format check is made.
        signInButton.setEnabled(emailText.length() > 0 && passwordText.length() > 0);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // The id is not checked: this screen only shows dialog 0.
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(getText(R.string.message_signing_in));
        dialog.setIndeterminate(true);
        // Cancelable so the user can back out; the listener below then stops the running task.
        dialog.setCancelable(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (authenticationTask != null) {
                    // Asks the task to stop, allowing the background call to be interrupted.
                    authenticationTask.cancel(true);
                }
            }
        });
        return dialog;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts as back, returning to the welcome screen with no result.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void handleLogin(View view) {
        // A tap while a sign in runs is ignored.
        if (authenticationTask != null) {
            return;
        }
        // Read on the main thread before the task starts, so the background code never touches the
        // views.
        final String email = emailText.getText().toString();
        final String password = passwordText.getText().toString();
        // Dialog 0 is the progress dialog built by onCreateDialog.
        showDialog(0);

        authenticationTask = new SafeAsyncTask<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                token = pellalorService.getAuthenticationsEndpoint().signIn(email, password);
                // The account and its token come first: fetching self goes through the
                // ApiKeyProvider, which looks for them.
                final AccountManager accountManager = AccountManager.get(PellalorSignInAuthenticatorActivity.this);
                final Account account = new Account(email, "com.pellalor.android");
                // addAccountExplicitly returns false when the account already exists, as on a
                // repeat sign in with the same email; then only the stored password is updated.
                if (!accountManager.addAccountExplicitly(account, password, null)) {
                    accountManager.setPassword(account, password);
                }
                // Stored under the app's token type, the one ApiKeyProvider asks for and the
                // authenticator's peekAuthToken reads.
                accountManager.setAuthToken(account, "com.pellalor.android", token);
                // The profile call goes through a service built for the new token.
                user = serviceProvider.getService(PellalorSignInAuthenticatorActivity.this, token)
                        .getSelfEndpoint().getSelf();
                return true;
            }

            @Override
            protected void onException(final Exception e) throws RuntimeException {
                // A server refusal: its body, read as PellalorLoginError, may carry a message to
                // show; without one a generic sign-in error is shown.
                if (e instanceof RetrofitError) {
                    PellalorLoginError loginError = (PellalorLoginError) ((RetrofitError) e).getBodyAs(PellalorLoginError.class);
                    String errorDescription = loginError != null ? loginError.getErrorDescription() : null;
                    if (errorDescription != null) {
                        Toaster.showLong(PellalorSignInAuthenticatorActivity.this, "Oops! " + errorDescription);
                    } else {
                        Toaster.showLong(PellalorSignInAuthenticatorActivity.this, R.string.error_sign_in);
                    }
                } else {
                    // Any other exception shows its cause's message, or its own when it has no
                    // cause.
                    final Throwable cause = e.getCause() != null ? e.getCause() : e;
                    Toaster.showShort(PellalorSignInAuthenticatorActivity.this, cause.getMessage());
                }
            }

            @Override
            protected void onSuccess(Boolean authSuccess) {
                finishLogin(email);
            }

            @Override
            protected void onFinally() throws RuntimeException {
                // Run after either outcome, so the dialog closes and another sign in can start.
                dismissDialog(0);
                authenticationTask = null;
            }
        };
        authenticationTask.execute();
    }

    private void finishLogin(String email) {
        // getSelf merged the fetched profile into its stored row; that row's object becomes the
        // current user.
        User currentUser = new Select().from(User.class).where("remote_id = ?", user.getRemoteId()).executeSingle();
        // The token is set on the stored row before it becomes the current user.
        currentUser.setAccessToken(token);
        User.setCurrentUser(currentUser, this);

        // These extras become the authenticator result in the welcome screen.
        final Intent intent = new Intent();
        intent.putExtra(AccountManager.KEY_ACCOUNT_NAME, email);
        intent.putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.pellalor.android");
        intent.putExtra(AccountManager.KEY_AUTHTOKEN, token);
        setResult(RESULT_OK, intent);
        finish();
    }
}
