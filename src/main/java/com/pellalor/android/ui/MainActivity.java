/*
 * Hosts the main screen: a navigation drawer beside a content container whose fragment is swapped
 * as the user navigates. On creation it wires the drawer toggle to the action bar and starts an
 * asynchronous authentication check. Only after that check succeeds does initScreen show the feed
 * and start two background calls, one refreshing the stored goal and unit settings and one
 * refreshing the current user's record. A deleted user or a 401 reply leads to resetServices,
 * which clears the current user, logs out and puts the feed back in the container.
 */
package com.pellalor.android.ui;

import android.accounts.OperationCanceledException;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import butterknife.Views;

import com.crashlytics.android.Crashlytics;
import com.github.kevinsawicki.wishlist.Toaster;
import com.squareup.otto.Subscribe;
import com.pellalor.android.R;
import com.pellalor.android.authenticator.LogoutService;
import com.pellalor.android.core.PellalorService;
import com.pellalor.android.core.model.Setting;
import com.pellalor.android.core.model.User;
import com.pellalor.android.core.util.PellalorServiceProvider;
import com.pellalor.android.events.NavItemSelectedEvent;
import com.pellalor.android.util.Ln;
import com.pellalor.android.util.SafeAsyncTask;
import com.pellalor.android.util.UIUtils;

import javax.inject.Inject;

import retrofit.RetrofitError;

/**
 * Activity to display the main content of the application.
 */
public class MainActivity extends BootstrapFragmentActivity {

    /**
     * Set by the injector, not by the constructor.
     */
    @Inject protected PellalorServiceProvider serviceProvider;
    @Inject protected SharedPreferences prefs;
	@Inject protected LogoutService logoutService;

	private DrawerLayout drawerLayout;
	private ActionBarDrawerToggle drawerToggle;
	/**
	 * drawerTitle is shown in the action bar while the drawer is open, and title is restored when
	 * it closes.
	 */
	private CharSequence drawerTitle;
	private CharSequence title;
	private NavigationDrawerFragment navigationDrawerFragment;

	/** When user is authenticated, we will set this to true */
	private boolean userHasAuthenticated = false;

	/**
	 * Default constructor
	 */
	public MainActivity() {
	}

	protected LogoutService getLogoutService() {
		return logoutService;
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this call comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);

		/*
		 * Initialize the Crashlytics library
		 */
		Crashlytics.start(this);

        setContentView(R.layout.main_activity);
		// Binds the annotated view fields once the layout exists.
		Views.inject(this);

		// Both titles start as the activity title; setActionBarTitle later changes only the
		// closed-drawer title.
		title = drawerTitle = getTitle();
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

		// ActionBarDrawerToggle ties together the the proper interactions
		// between the sliding drawer and the action bar app icon
		drawerToggle = new ActionBarDrawerToggle(this, /* host Activity */
		drawerLayout, /* DrawerLayout object */
		R.drawable.ic_drawer, /* nav drawer image to replace 'Up' caret */
		R.string.navigation_drawer_open, /* "open drawer" description for accessibility */
		R.string.navigation_drawer_close /* "close drawer" description for accessibility */
		) {
			public void onDrawerClosed(View view) {
				getSupportActionBar().setTitle(title);
				supportInvalidateOptionsMenu(); // creates call to
												// onPrepareOptionsMenu()
			}

			public void onDrawerOpened(View drawerView) {
				getSupportActionBar().setTitle(drawerTitle);
				supportInvalidateOptionsMenu(); // creates call to
													// onPrepareOptionsMenu()
			}
		};
		// Routes drawer open and close events to the toggle so that the title swaps above take
		// effect.
		drawerLayout.setDrawerListener(drawerToggle);

		// load initial fragment
		navigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
		// The drawer fragment is found by id in the layout that setContentView just inflated.
		navigationDrawerFragment.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout));

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		// Content is not placed here; it waits for the result of checkAuth's background task.
		checkAuth();
    }

	/**
	 * Storing the title keeps it after the drawer closes, because onDrawerClosed restores this
	 * value.
	 */
	public void setActionBarTitle(String title) {
		this.title = title;
		getSupportActionBar().setTitle(title);
	}

	/**
	 * Check if running on a tablet
	 *
	 * @return true if running on a Honeycomb (or newer) tablet
	 */
	private boolean isTablet() {
		return UIUtils.isTablet(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		drawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Pass any configuration change to the drawer toggles
		drawerToggle.onConfigurationChanged(newConfig);
	}

	private void initScreen() {

		// Until checkAuth succeeds this does nothing, so the container stays empty.
		if(userHasAuthenticated) {
			FeedFragment fragment = new FeedFragment();
			// The extra opens the feed at page index 2 once; removing it stops a later call on the
			// same intent from doing so again.
			if(getIntent().getBooleanExtra("feed_following_fragment", false)) {
				fragment.setCurrentItem(2);
				getIntent().removeExtra("feed_following_fragment");
			}

			FragmentManager fragmentManager = getSupportFragmentManager();
			// commitAllowingStateLoss lets the swap run from an async callback even after the
			// activity state has been saved, at the cost of the change being lost on restore.
			fragmentManager.beginTransaction()
					.replace(R.id.container, fragment).commitAllowingStateLoss();

			getUserSettings();
			updateUser();
		}

	}

	private void checkAuth() {
		new SafeAsyncTask<Boolean>() {
			public Boolean call() throws Exception {
				// Getting the service may require sign-in, which is why this runs in the
				// background task.
				PellalorService svc = serviceProvider.getService(MainActivity.this);
				return svc != null;
			};

			@Override
			protected void onException(final Exception e) throws RuntimeException {
				super.onException(e);
				if (e instanceof OperationCanceledException) {
					// User cancelled the authentication process (back button, etc).
					// Since auth could not take place, lets finish this activity.
					finish();
				}
			}

			@Override
			protected void onSuccess(Boolean hasAuthenticated) throws Exception {
				super.onSuccess(hasAuthenticated);

				// Any successful return counts as authenticated; the Boolean result itself is not
				// checked.
				userHasAuthenticated = true;
				initScreen();
			}
		}.execute();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The drawer toggle gets the first chance to handle a tap on the home icon.
		if (drawerToggle.onOptionsItemSelected(item)) {
			return true;
		}

		switch (item.getItemId()) {
		// Home taps that the toggle does not handle are consumed with no action.
		case android.R.id.home:

			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Called through the event bus when a drawer item is chosen; positions 0 to 3 map to feed,
	 * notifications, profile and settings.
	 */
	@Subscribe
	public void onNavigationItemSelected(NavItemSelectedEvent event) {

		Fragment fragment = null;
		switch (event.getItemPosition()) {
		case 0:
			fragment = new FeedFragment();
			break;
		case 1:
			fragment = new NotificationsFragment();
			break;
		case 2:
			fragment = new MyProfileFragment();
			break;
		case 3:
			fragment = new SettingsFragment();
			break;
		}

		// Any other position leaves fragment null, so only an error is logged and the current
		// screen stays.
		if (fragment != null) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			fragmentManager.beginTransaction()
					.replace(R.id.container, fragment).commitAllowingStateLoss();
		} else {
			// error in creating fragment
			Log.e("MainActivity", "Error in creating fragment");
		}
	}

    private void updateUser() {
		final User currentUser = User.getCurrentUser(this);
		// Skipped when no user is stored or the user has no access token, since the request is
		// authorized with that token.
		if((currentUser != null) && (currentUser.getAccessToken() != null)) {
			SafeAsyncTask<Boolean> getSelfTask = new SafeAsyncTask<Boolean>() {
				@Override
				public Boolean call() throws Exception {
					User user = serviceProvider.getService(MainActivity.this, currentUser.getAccessToken())
                            .getSelfEndpoint().getSelf();
					// A deleted account takes the same toast-and-reset path that the trending
					// loader uses.
					if(user.getIsDeleted()) {
						invalidUserHandler();
					}
					return true;
				}

				@Override
				protected void onException(final Exception e) throws RuntimeException {
					// Only a 401 response signs the user out; other failures, including errors
					// with no response, are ignored.
					if(e instanceof RetrofitError) {
						RetrofitError re = (RetrofitError)e;
						if((re.getResponse() != null) && (re.getResponse().getStatus() == 401)) {
							Toaster.showShort(MainActivity.this, R.string.message_user_unauthorized);
							resetServices();
						}
					}
				}

				// The empty overrides keep the task silent on success and on completion.
				@Override
				public void onSuccess(Boolean authSuccess) {}

				@Override
				protected void onFinally() throws RuntimeException {}
			};
			getSelfTask.execute();
		}
    }

    private void getUserSettings() {
        final User currentUser = User.getCurrentUser(this);

        // if we have a local user, fetch the user's goal and unit settings
        if(currentUser != null && currentUser.getAccessToken() != null) {
            SafeAsyncTask<Boolean> getSettingsTask = new SafeAsyncTask<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    Setting settings = serviceProvider.getService(MainActivity.this, currentUser.getAccessToken())
                            .getSettingsEndpoint().getSettings();

                    // A null field leaves the previously stored preference in place rather than
                    // clearing it.
                    if (settings.getGoal() != null) {
                        prefs.edit().putString("wl_current_user_goal", settings.getGoal()).apply();
                    }
                    if (settings.getUnit() != null) {
                        prefs.edit().putString("wl_current_user_unit", settings.getUnit()).apply();
                    }

                    return true;
                }

                @Override
                protected void onException(final Exception e) throws RuntimeException {
                    // Failures are only logged, and the stored settings stay as they were.
                    Ln.d(e);
                }

                @Override
                public void onSuccess(Boolean authSuccess) {
                }

                @Override
                protected void onFinally() throws RuntimeException {
                }
            };
            getSettingsTask.execute();
        }
    }

    public void resetServices() {
		new SafeAsyncTask<Boolean>() {
			public Boolean call() throws Exception {
				// Clears the service state in the background before the local user is dropped.
				serviceProvider.getService(MainActivity.this).resetServices();
				return true;
			};

			@Override
			public void onSuccess(Boolean authSuccess) {
				// The local user is cleared only after the remote reset succeeds; logout then
				// runs, and its callback puts the feed back in the container.
				User.setCurrentUser(null, MainActivity.this);
				getLogoutService().logout(new Runnable() {
					@Override
					public void run() {
						switchToFeed();
					}
				});
			}

			@Override
			protected void onException(final Exception e) throws RuntimeException {
				Ln.d(e);
				// On failure the user stays signed in and is told to try again.
				Toaster.showLong(MainActivity.this, "Oops, could not sign out. Please try again.");
			}
		}.execute();
    }

	protected void switchToFeed() {
		Fragment fragment;
		fragment = new FeedFragment();
		if (fragment != null) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			fragmentManager.beginTransaction()
					.replace(R.id.container, fragment).commitAllowingStateLoss();
		} else {
			// error in creating fragment
			Log.e("MainActivity", "Error in creating fragment");
		}
	}

	/**
	 * Reached from updateUser and from the trending post loader when the account is flagged as
	 * deleted.
	 */
	protected void invalidUserHandler() {
		Toaster.showShort(this, R.string.message_user_disabled);
		resetServices();
	}

}
