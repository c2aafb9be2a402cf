/*
 * Butter Knife view injector: finds the settings list view in source and assigns it, cast to
 * ListView, to the fragment's listView.
 */
package com.pellalor.android.ui;

import android.view.View;
import android.widget.ListView;

import butterknife.Views;

import com.pellalor.android.R;

/**
 * Injector for {@link SettingsFragment}.
 */
public class SettingsFragment$$ViewInjector {
  public static void inject(Views.Finder finder, final SettingsFragment target, Object source) {
    View view;
    view = finder.findById(source, R.id.settings_list_view);
    target.listView = (ListView) view;
  }
}
