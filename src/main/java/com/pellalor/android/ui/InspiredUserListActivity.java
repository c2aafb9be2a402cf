/*
 * Looks up the post named by the "post" extra in the local ActiveAndroid table and exposes it
 * through getPost. If the extras are absent or no row matches, post stays null and no fragment is
 * added, so the container stays empty. The analytics screen view is sent in either case.
 */
package com.pellalor.android.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.MenuItem;

import com.activeandroid.query.Select;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pellalor.android.PellalorApplication;
import com.pellalor.android.R;
import com.pellalor.android.core.model.Post;

/**
 * Hosts InspiredUserListFragment for the post whose remote id arrives in the "post" extra.
 */
public class InspiredUserListActivity extends BootstrapFragmentActivity {

    private Post post;

    /**
     * Null until onCreate finds the post, and it stays null if the lookup fails.
     */
    public Post getPost() {
        return post;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_list_activity);

        if (getIntent() != null && getIntent().getExtras() != null) {
            String postId = getIntent().getStringExtra("post");
            // The post was stored locally when its list was loaded.
            post = new Select().from(Post.class).where("remote_id = ?", postId).executeSingle();
        }

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.title_inspired_users);

        // The fragment is added only once the post is known, so this activity never creates it
        // without one.
        if (post != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(R.id.container, new InspiredUserListFragment())
                    .commitAllowingStateLoss();
        }

        Tracker t = ((PellalorApplication) getApplication()).getTracker(
                PellalorApplication.TrackerName.APP_TRACKER);
        t.setScreenName("Inspired By");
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
