/*
 * Shows one user's profile. onCreate finds the user in the local database by the "user" extra, or,
 * when that extra is absent, fetches it by a username cut from the intent URI, and then puts a
 * ProfilePostListFragment in the container. The user field is shared state: the fragment reads it
 * through getProfileUser, and both background tasks overwrite it. On the local path the fragment,
 * a server refresh and an analytics hit all start in onCreate; on the username path the fragment
 * is added only in the lookup's success callback.
 */
package com.pellalor.android.ui;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.MenuItem;

import com.activeandroid.query.Select;
import com.github.kevinsawicki.wishlist.Toaster;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pellalor.android.R;
import com.pellalor.android.PellalorApplication;
import com.pellalor.android.core.model.User;
import com.pellalor.android.core.util.PellalorServiceProvider;
import com.pellalor.android.util.Ln;
import com.pellalor.android.util.SafeAsyncTask;

import javax.inject.Inject;

public class ProfileActivity extends BootstrapFragmentActivity {

	/**
	 * Set by the injection adapter, which fills this field with the bound service provider before
	 * its supertype's members are injected; both background tasks depend on it.
	 */
	@Inject
	protected PellalorServiceProvider serviceProvider;

	/**
	 * Stays null until it is resolved; it can be replaced later by the server copy that
	 * refreshUser fetches.
	 */
	private User user;

	/**
	 * ProfilePostListFragment reads the user through this getter (getProfileUser, since Context has its own getUser). It can return null while the
	 * username lookup is still running.
	 */
	protected User getProfileUser() {
		return this.user;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_activity);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Both paths need a non-null extras bundle, so an intent that carries only a URI leaves
		// the container empty.
		if (getIntent() != null && getIntent().getExtras() != null) {
			String userId = getIntent().getStringExtra("user");

			if (userId != null) {
				// executeSingle yields the row whose remote_id matches, or null when none does, in
				// which case the setup block below is skipped.
				user = new Select().from(User.class)
						.where("remote_id = ?", userId).executeSingle();
			} else {
				Uri data = getIntent().getData();
				// Strips the fixed scheme and path prefix, so a URI ending in "profile/@runner42"
				// yields the username "runner42".
				final String username = data.toString().replace(
						"com.pellalor.android.ui.profileactivity://profile/@",
						"");
				// The lookup runs asynchronously, so user is still null on the next check; its
				// onSuccess does the title and fragment setup instead.
				loadUserByUsername(username);
			}

			if (user != null) {
				setTitle(String.format("%1$s", user.getUsername()));

				FragmentManager fragmentManager = getSupportFragmentManager();
				// commitAllowingStateLoss lets the transaction go through even if the activity
				// state has already been saved.
				fragmentManager
						.beginTransaction()
						.replace(R.id.container, new ProfilePostListFragment())
						.commitAllowingStateLoss();

				// Called after the fragment is created; the fragment may already hold the local
				// User object, which this refresh then replaces in the activity's field only.
				refreshUser();

				// Google analytics
				Tracker t = ((PellalorApplication) this.getApplication())
						.getTracker(PellalorApplication.TrackerName.APP_TRACKER);
				t.setScreenName("Profile - " + user.getUsername());
				t.send(new HitBuilders.AppViewBuilder().build());
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The action-bar home item is treated as a back press, and returning true marks the event
		// as consumed.
		case android.R.id.home:
			// This called when the Home (Up) button is pressed
			// in the Action Bar.
			onBackPressed();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	private void refreshUser() {
		SafeAsyncTask<Boolean> getUserTask = new SafeAsyncTask<Boolean>() {

			@Override
			public Boolean call() throws Exception {
				// The request uses the remote id of the local copy; its callbacks are empty, so on
				// failure the local copy stays and nothing is redrawn on success.
				user = serviceProvider
						.getService(ProfileActivity.this)
						.getUsersEndpoint()
						.getUser(ProfileActivity.this.user.getRemoteId());
				return true;
			}

			@Override
			protected void onException(final Exception e) throws RuntimeException {
			}

			@Override
			public void onSuccess(final Boolean authSuccess) {
			}

			@Override
			protected void onFinally() throws RuntimeException {
			}
		};

		getUserTask.execute();
	}

	private void loadUserByUsername(final String username) {
		SafeAsyncTask<Boolean> getUserTask = new SafeAsyncTask<Boolean>() {

			@Override
			public Boolean call() throws Exception {
				// On success the title and fragment are set only for a non-null user; on an
				// exception the error is logged and a failure toast is shown.
				user = serviceProvider.getService(ProfileActivity.this)
						.getUsersEndpoint().getUser(username);
				return true;
			}

			@Override
			protected void onException(final Exception e) throws RuntimeException {
				Ln.d(e);
				Toaster.showLong(ProfileActivity.this, R.string.message_user_failed);
			}

			@Override
			public void onSuccess(final Boolean authSuccess) {
				if (user != null) {
					setTitle(String.format("%1$s", user.getUsername()));

					FragmentManager fragmentManager = getSupportFragmentManager();
					fragmentManager
							.beginTransaction()
							.replace(R.id.container,
									new ProfilePostListFragment())
							.commitAllowingStateLoss();
				}
			}

			@Override
			protected void onFinally() throws RuntimeException {
			}
		};

		getUserTask.execute();
	}

}
