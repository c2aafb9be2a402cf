/*
 * Screen listing a user's followers. onCreate loads the profile user from the local database by
 * the remote id passed in the "user" extra. It then places a UserFollowersListFragment in the
 * container and reports a "Followers" screen view. The fragment reads the user back through
 * getProfileUser while loading. The action bar's home button acts as back.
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
import com.pellalor.android.core.model.User;

public class UserFollowersListActivity extends BootstrapFragmentActivity {

    private User user;

    /**
     * Read by UserFollowersListFragment, which casts its activity to this class.
     */
    protected User getProfileUser() {
        return user;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_list_activity);

        // user stays null without extras; the fragment reads it through getProfileUser when loading.
        if (getIntent() != null && getIntent().getExtras() != null) {
            String userId = getIntent().getStringExtra("user");
            // Queries the local database rather than the network. executeSingle returns one
            // matching row, or null if no stored user has that remote id.
            user = new Select().from(User.class).where("remote_id = ?", userId).executeSingle();
        }

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.container, new UserFollowersListFragment()).commitAllowingStateLoss();

        // Get tracker.
        Tracker t = ((PellalorApplication) getApplication()).getTracker(
                PellalorApplication.TrackerName.APP_TRACKER);
        t.setScreenName("Followers");

        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());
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
