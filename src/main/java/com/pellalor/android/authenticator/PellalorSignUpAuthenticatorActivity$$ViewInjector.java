/*
 * Looks up the email, username, password and sign-in views by id through the given finder and
 * casts each one into the matching field of the activity. The cast is unchecked, so a view of a
 * different widget type under one of these ids fails with ClassCastException.
 */
package com.pellalor.android.authenticator;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Views;

import com.pellalor.android.R;

/**
 * Assigns the views of PellalorSignUpAuthenticatorActivity to its injected fields.
 */
public class PellalorSignUpAuthenticatorActivity$$ViewInjector{
  public static void inject(Views.Finder finder, PellalorSignUpAuthenticatorActivity target, Object source) {
    View view;
    view = finder.findById(source, R.id.et_email);
    target.emailText = (AutoCompleteTextView) view;
    view = finder.findById(source, R.id.et_username);
    target.usernameText = (AutoCompleteTextView) view;
    view = finder.findById(source, R.id.et_password);
    target.passwordText = (EditText) view;
    view = finder.findById(source, R.id.b_signin);
    target.signInButton = (Button) view;
  }
}
