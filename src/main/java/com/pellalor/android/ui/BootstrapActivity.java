/*
 * Subclasses must call super.onCreate before using injected fields, and must set their layout
 * through setContentView(int) so that Butter Knife binds the views; the other setContentView
 * overloads skip binding.
 */
package com.pellalor.android.ui;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import butterknife.Views;

import com.pellalor.android.Injector;

/**
 * Base activity: injects its dependencies when created and binds its views when the content
 * is set.
 */
public abstract class BootstrapActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Injector.inject(this);
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);

        Views.inject(this);
    }
}
