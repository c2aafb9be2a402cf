/*
 * Text-only variant of the post form. It sets the text layout on top of the base action bar and
 * posting logic, and sends a "New Post - Text" screen view. postPhotoBitmap is never set, so every
 * post takes the text path.
 */
package com.pellalor.android.ui;

import android.os.Bundle;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pellalor.android.R;
import com.pellalor.android.PellalorApplication;

public class AddPostTextActivity extends AddPostBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_post_text);

        // Get tracker.
        Tracker t = ((PellalorApplication) getApplication()).getTracker(
                PellalorApplication.TrackerName.APP_TRACKER);
        // Set screen name.
        t.setScreenName("New Post - Text");
        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());
    }
}
