/*
 * Opens a single post by looking up a locally stored Post whose remote id matches the "post"
 * intent extra. When one is found, it shows the post in a PostSingleListFragment. It always
 * reports a "Post Detail" screen view to the app tracker, and getPost exposes the post found here.
 */
package com.pellalor.android.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.MenuItem;

import com.activeandroid.query.Select;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pellalor.android.R;
import com.pellalor.android.PellalorApplication;
import com.pellalor.android.core.model.Post;

/**
 * Activity to view a post
 */
public class PostActivity extends BootstrapActivity {

    private Post post;

    /**
     * @return post
     */
    public Post getPost() {
        return post;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.post_activity);

        if (getIntent() != null && getIntent().getExtras() != null) {
            String postId = getIntent().getStringExtra("post");
            // ActiveAndroid's executeSingle gives null when no row matches this remote id, and in
            // that case no fragment is added below.
            this.post = new Select().from(Post.class).where("remote_id = ?", postId).executeSingle();
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // When no post is found, the container stays empty, but the action bar setup and the
        // analytics hit still run.
        if(post != null) {

            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(R.id.container, new PostSingleListFragment())
                    .commitAllowingStateLoss();
        }

        // Analytics app visit
        Tracker t = ((PellalorApplication) getApplication()).getTracker(
                PellalorApplication.TrackerName.APP_TRACKER);

        t.setScreenName("Post Detail");

        t.send(new HitBuilders.AppViewBuilder().build());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The home (up) button behaves like back, returning to the previous screen.
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
