/*
 * Butter Knife injector that finds the view with id tv_profile_about_user_about in source and
 * assigns it, cast to TextView, to the target's profileUserAbout field.
 */
package com.pellalor.android.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Views;

import com.pellalor.android.R;

/**
 * Injector for {@link com.pellalor.android.ui.ProfileAboutActivity}.
 */
public class ProfileAboutActivity$$ViewInjector {
  public static void inject(Views.Finder finder, ProfileAboutActivity target, Object source) {
    View view;
    view = finder.findById(source, R.id.tv_profile_about_user_about);
    target.profileUserAbout = (TextView) view;
  }
}
