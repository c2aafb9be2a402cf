/*
 * Differs from BootstrapActivity by an injected bus. The activity is registered on that bus only
 * between onResume and onPause, so its @Subscribe methods get no events while it is paused.
 */
package com.pellalor.android.ui;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import butterknife.Views;

import com.pellalor.android.Injector;
import com.squareup.otto.Bus;

import javax.inject.Inject;

/**
 * Base activity for screens built from fragments: injects its dependencies when created, binds
 * its views when the content is set and receives bus events while resumed.
 */
public abstract class BootstrapFragmentActivity extends ActionBarActivity {

    @Inject protected Bus bus;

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

    @Override
    protected void onResume() {
        super.onResume();

        bus.register(this);
    }

    @Override
    protected void onPause() {
        // Unregistering before super.onPause stops delivery before the activity starts pausing,
        // mirroring the registration made after super.onResume.
        bus.unregister(this);

        super.onPause();
    }
}
