/*
 * Shows the "about" text of the user whose remote id arrives in the "user" extra. The matching
 * User is read from the local database, and the title and the scrollable text view are filled from
 * it. A screen view is then sent to the app's Analytics tracker. profileUserAbout is assigned by
 * ProfileAboutActivity$$ViewInjector. The action bar's up button behaves like back.
 */
package com.pellalor.android.ui;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.InjectView;

import com.activeandroid.query.Select;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pellalor.android.R;
import com.pellalor.android.PellalorApplication;
import com.pellalor.android.core.model.User;

public class ProfileAboutActivity extends BootstrapActivity {

    private User user;
    @InjectView(R.id.tv_profile_about_user_about) protected TextView profileUserAbout;

    protected User getProfileUser() {
        return user;
    }

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile_about);

	    if(this.getIntent() != null && this.getIntent().getExtras() != null) {
            String userId = getIntent().getStringExtra("user");

            // executeSingle returns the first row whose remote_id matches, or null when there is
            // none. Without extras, user stays null as well.
            user = new Select().from(User.class).where("remote_id = ?", userId).executeSingle();
        }

        // Enables the up button
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A user must have been found above for this line to run. For a username "foo" the title
        // becomes "About foo".
        setTitle(String.format("About %1$s", user.getUsername()));
        profileUserAbout.setText(user.getAbout());
        // The movement method lets the text view scroll long text inside its own bounds.
        profileUserAbout.setMovementMethod(new ScrollingMovementMethod());

        // Google analytics stuff
        Tracker t = ((PellalorApplication) getApplication()).getTracker(
            PellalorApplication.TrackerName.APP_TRACKER);
        t.setScreenName("Profile - About");
        t.send(new HitBuilders.AppViewBuilder().build());
	}

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No items are inflated. Returning true still asks for the menu to be shown.
        return true;
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home id is the up button enabled in onCreate, and it is handled like the back
            // key.
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
