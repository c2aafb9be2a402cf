/*
 * Shows the inspired-posts list full screen with an up button, and reports an "Inspired Posts"
 * screen view each time the activity is created.
 */
package com.pellalor.android.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.MenuItem;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pellalor.android.PellalorApplication;
import com.pellalor.android.R;

/**
 * Hosts InspiredPostListFragment: the posts the current user was inspired by.
 */
public class InspiredPostListActivity extends BootstrapFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BootstrapFragmentActivity binds views here, so the container exists before the
        // transaction below runs.
        setContentView(R.layout.activity_inspired_post_list);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.title_inspired_posts);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // replace removes any fragment restored into R.id.container when the activity is
        // recreated, so there is never more than one list, though its state starts fresh.
        // commitAllowingStateLoss does not throw if state has already been saved.
        fragmentManager.beginTransaction()
                .replace(R.id.container, new InspiredPostListFragment())
                .commitAllowingStateLoss();

        Tracker t = ((PellalorApplication) getApplication()).getTracker(
                PellalorApplication.TrackerName.APP_TRACKER);
        t.setScreenName("Inspired Posts");
        // Sent on every onCreate, including recreation after a rotation.
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action bar's up button acts like back.
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
