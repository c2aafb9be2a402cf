/*
 * Screen for a single hashtag. onCreate reads the tag from the fragment part of the launching
 * intent's data URI. When a tag is present, it sets the title, places a TagPostListFragment in the
 * container and reports an analytics screen view. The hosted fragment reads the tag back through
 * getTag. The action bar's home button acts as back.
 */
package com.pellalor.android.ui;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.MenuItem;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pellalor.android.R;
import com.pellalor.android.PellalorApplication;

public class TagActivity extends BootstrapFragmentActivity {
    
    private String tag;
    
    public String getTag() {
        return tag;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (getIntent() != null) {
            Uri data = getIntent().getData();
            // The tag is the URI fragment, the text after '#'. For a URI ending in "#running", tag
            // is "running" and the title becomes "#running".
            tag = data.getFragment();
        }

        // Without a tag no post list fragment is added, so the screen stays empty.
        if (tag != null) {
            setTitle(String.format("#%1$s", tag));

            FragmentManager fragmentManager = getSupportFragmentManager();
            // commitAllowingStateLoss does not throw if the activity's state has already been
            // saved.
            fragmentManager.beginTransaction()
                    .replace(R.id.container, new TagPostListFragment()).commitAllowingStateLoss();

            // Get tracker.
            Tracker t = ((PellalorApplication) getApplication()).getTracker(
                    PellalorApplication.TrackerName.APP_TRACKER);
            t.setScreenName("Tag - " + tag);

            // Send a screen view.
            t.send(new HitBuilders.AppViewBuilder().build());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                // Home behaves exactly like the back button.
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
    
}
