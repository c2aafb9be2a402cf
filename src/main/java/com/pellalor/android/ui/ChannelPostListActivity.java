/*
 * Hosts one channel's post list. onCreate copies the channel id, name and photo from the intent
 * extras into fields, and ChannelPostListFragment reads them back through the getters. The title
 * is set and the fragment added only when a channel name is present; otherwise the container stays
 * empty. A screen view labelled with the channel name is always sent, and the up button acts like
 * back.
 */
package com.pellalor.android.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pellalor.android.R;
import com.pellalor.android.PellalorApplication;

public class ChannelPostListActivity extends BootstrapFragmentActivity {

    private String channel;
    private String channelName;
    private String channelPhoto;

    public String getChannel() {
        return this.channel;
    }

    public String getChannelName() {
        return this.channelName;
    }

    public String getChannelPhoto() {
        return this.channelPhoto;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_post_list);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (getIntent() != null && getIntent().getExtras() != null) {
            channel = getIntent().getStringExtra("channel");
            channelName = getIntent().getStringExtra("channel_name");
            channelPhoto = getIntent().getStringExtra("channel_photo");
        }

        // Without a "channel_name" extra nothing is shown, yet the tracker still runs and labels
        // the screen "Channel - null".
        if (channelName != null) {
            setTitle(String.format("%1$s", channelName));

            FragmentManager fragmentManager = getSupportFragmentManager();
            // replace rather than add, so a fragment already in the container is swapped out
            // instead of stacked. commitAllowingStateLoss does not throw if the state is already
            // saved.
            fragmentManager.beginTransaction().replace(R.id.container,
                    new ChannelPostListFragment()).commitAllowingStateLoss();
        }

        // Get tracker.
        Tracker t = ((PellalorApplication) getApplication()).getTracker(
                PellalorApplication.TrackerName.APP_TRACKER);
        // Set screen name.
        t.setScreenName("Channel - " + channelName);
        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retval;

        switch(item.getItemId()) {
            case android.R.id.home:
                // Up goes to the previous screen instead of starting a parent activity.
                onBackPressed();
                retval = true;
                break;
            default:
                retval = super.onOptionsItemSelected(item);
        }

        return retval;
    }
}
