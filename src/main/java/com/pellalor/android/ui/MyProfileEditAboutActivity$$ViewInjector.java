/*
 * Binds the activity's about-text field to the view with that id found in source, cast to
 * EditText.
 */
package com.pellalor.android.ui;

import android.view.View;
import android.widget.EditText;

import butterknife.Views;

import com.pellalor.android.R;

public class MyProfileEditAboutActivity$$ViewInjector {
  public static void inject(Views.Finder finder, final com.pellalor.android.ui.MyProfileEditAboutActivity target, Object source) {
    View view;
    view = finder.findById(source, R.id.et_profile_about_user_about);
    target.profileUserAbout = (EditText) view;
  }
}
