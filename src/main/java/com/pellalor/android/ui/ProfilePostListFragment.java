/*
 * Extends the post list into a profile page: it keeps PostListFragment's list but adds a header
 * built from the hosting ProfileActivity's user and pages that user's posts from the users
 * endpoint. configureList captures the user, installs one cached header view and fills it through
 * setupHeader, which is called again after each follow or unfollow to redraw the counts and the
 * action button. Follow and unfollow change and save the user first, then call the relationships
 * endpoint in a background task and roll the change back if it throws or returns false. If no user
 * is present at configuration time, the fragment resets services, clears the current user, logs
 * out and swaps in the feed.
 */
package com.pellalor.android.ui;

import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.github.kevinsawicki.wishlist.Toaster;
import com.makeramen.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.pellalor.android.R;
import com.pellalor.android.PellalorApplication;
import com.pellalor.android.authenticator.LogoutService;
import com.pellalor.android.core.model.Post;
import com.pellalor.android.core.model.User;
import com.pellalor.android.util.Ln;
import com.pellalor.android.util.SafeAsyncTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

public class ProfilePostListFragment extends PostListFragment {

	/**
	 * Taken from the activity when the list is configured; a later reassignment of the activity's
	 * user is seen here only if configureList runs again.
	 */
	private User user;

	/**
	 * Cached so that every setupHeader call updates the same inflated view that is attached to the
	 * list.
	 */
	private View headerView;
	
	@Inject
	protected LogoutService logoutService;

	@Override
	protected void configureList(final Activity activity, final ListView listView) {
		super.configureList(activity, listView);

		user = getUser(activity);
		shouldNotHideList = true;

		View headerView = getHeaderView(activity);
		// Headers are cleared first so that configuring the list again does not stack a second
		// copy of the header.
		getListAdapter().clearHeaders();
		getListAdapter().addHeader(headerView);
		setupHeader(activity);
		
		// If we don't have a user active, should sign them out
		if (user == null) {
			// With no user there is nothing to show, so the sign-out flow runs and ends by
			// replacing this fragment with the feed.
			signOutUser();
		}
	}

	@Override
	public Loader<List<Post>> onCreateLoader(final int id, final Bundle args) {
		return new ThrowableLoader<List<Post>>(getActivity(), items) {

			@Override
			public List<Post> loadData() throws Exception {
				// The current items act as the paging cursor: their last post's remote id asks the
				// server for the next page.
				List<Post> initialItems = items;
				List<Post> posts;
				try {

					if (getActivity() != null) {

						// Stays null on the first load, which requests the first page; with 20
						// loaded posts, the 20th post's remote id is sent instead.
						String lastPostId = null;
						if (!initialItems.isEmpty()) {
							Post lastPost = initialItems.get(initialItems.size() - 1);
							lastPostId = lastPost.getRemoteId();
						}

						// Dereferences user, so this load needs configureList to have found a
						// non-null user.
						posts = serviceProvider
								.getService(getActivity())
								.getUsersEndpoint()
								.getPosts(user.getRemoteId(), lastPostId);

						// Appends the new page to a copy of the old list, e.g. 20 existing plus 20
						// fetched gives 40 rows; an empty start returns the page as is.
						if (!initialItems.isEmpty()) {
							List<Post> newList = new ArrayList<Post>(initialItems);
							newList.addAll(posts);
							posts = newList;
						}

					} else {
						// When the fragment is detached there is no context for the service, so an
						// empty list is returned.
						posts = Collections.emptyList();
					}

				} catch (OperationCanceledException e) {
					// A cancelled account operation finishes the activity and leaves the list
					// unchanged by returning the existing items.
					Activity activity = getActivity();

					if (activity != null) {
						activity.finish();
					}
					posts = initialItems;
				}
				return posts;
			}

		};
	}

	public User getUser(Activity activity) {
		// The cast throws ClassCastException unless the host is a ProfileActivity, and the result
		// is null while the username lookup is pending.
		return ((ProfileActivity) activity).getProfileUser();
	}

	private View getHeaderView(Activity activity) {
		if (headerView == null) {
			// Inflated once with no parent, because the list adapter attaches it as a header.
			headerView = activity.getLayoutInflater().inflate(
					R.layout.profile_header, null);
		}

		return headerView;
	}

	public void onProfileActionClick() {
		// "self" opens the edit screen, "following" unfollows, and any other value, including null
		// or the empty string, follows.
		String relationship = user.getRelationship();

		if (relationship != null && relationship.equals("self")) {
			onEditProfileClick();
		} else if (relationship != null && relationship.equals("following")) {
			onUnfollowClick();
		} else {
			onFollowClick();
		}
	}
	
	public void onAboutClick() {
		String userId = user.getRemoteId();
		// The user's remote id goes in the "user" extra, and the new screen slides in from the
		// left; the followers and following handlers below do the same.
		startActivity(new Intent(getActivity(), ProfileAboutActivity.class).putExtra("user", userId));
		getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
	}
	
	public void onFollowersClick() {
		String userId = user.getRemoteId();
		startActivity(new Intent(getActivity(), UserFollowersListActivity.class).putExtra("user", userId));
		getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
	}
	
	public void onFollowingClick() {
		String userId = user.getRemoteId();
		startActivity(new Intent(getActivity(), UserFollowingListActivity.class).putExtra("user", userId));
		getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
	}

	public void onEditProfileClick() {
		startActivity(new Intent(getActivity(), MyProfileEditActivity.class));
		getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
	}

	/**
	 * Optimistic: 10 followers show as 11 at once, and a failure brings the count back to 10 and
	 * the relationship back to the empty string.
	 */
	public void onFollowClick() {

		// Pre-emptive change
		user.setRelationship("following");
		user.setFollowersCount(user.getFollowersCount() + 1);
		user.save();
		// Redraws the header right away, so the button reads "Following" before the server has
		// answered.
		setupHeader(getActivity());

		SafeAsyncTask<Boolean> followTask = new SafeAsyncTask<Boolean>() {

			@Override
			public Boolean call() throws Exception {

				boolean isSuccessful = serviceProvider.getService(
						getActivity()).getRelationshipsEndpoint()
						.follow(user.getRemoteId());

				return isSuccessful;
			}

			@Override
			protected void onException(final Exception e) throws RuntimeException {
				// The empty string falls into the "Follow" branch of setupHeader, just as null
				// does.
				user.setRelationship("");
				user.setFollowersCount(user.getFollowersCount() - 1);
				user.save();
				Toaster.showLong(getActivity(), R.string.message_follow_failed);
				setupHeader(getActivity());
			}

			@Override
			public void onSuccess(final Boolean isSuccessful) {
				// A false reply is undone in the same way as an exception, here on the UI thread.
				if (!isSuccessful) {
					user.setRelationship("");
					user.setFollowersCount(user.getFollowersCount() - 1);
					user.saveUser();
					Toaster.showLong(getActivity(),
							R.string.message_follow_failed);
					setupHeader(getActivity());
				}
			}

			@Override
			protected void onFinally() throws RuntimeException {
			}
		};

		followTask.execute();
	}

	public void onUnfollowClick() {

		// Pre-emptive change
		user.setRelationship("");
		user.setFollowersCount(user.getFollowersCount() - 1);
		user.save();
		setupHeader(getActivity());

		SafeAsyncTask<Boolean> unfollowTask = new SafeAsyncTask<Boolean>() {

			@Override
			public Boolean call() throws Exception {

				boolean isSuccessful = serviceProvider.getService(
						getActivity()).getRelationshipsEndpoint()
						.unfollow(user.getRemoteId());

				return isSuccessful;
			}

			@Override
			protected void onException(final Exception e) throws RuntimeException {
				// On failure the follow state and the count are restored, and the header is
				// redrawn.
				user.setRelationship("following");
				user.setFollowersCount(user.getFollowersCount() + 1);
				user.saveUser();
				Toaster.showLong(getActivity(),
						R.string.message_unfollow_failed);
				setupHeader(getActivity());
			}

			@Override
			public void onSuccess(final Boolean isSuccessful) {
				// A false reply is undone in the same way as an exception.
				if (!isSuccessful) {
					user.setRelationship("following");
					user.setFollowersCount(user.getFollowersCount() + 1);
					user.saveUser();
					Toaster.showLong(getActivity(),
							R.string.message_unfollow_failed);
					setupHeader(getActivity());
				}
			}

			@Override
			protected void onFinally() throws RuntimeException {
			}
		};

		unfollowTask.execute();
	}

	public void setupHeader(final Activity activity) {
		// Does nothing without a user; otherwise it rebinds every header view and replaces each
		// click listener on every call.
		if (user != null) {

			View headerView = getHeaderView(activity);
			// Set the avatar for the user profile page
			ImageView ivProfileUserAvatar = (ImageView) headerView
					.findViewById(R.id.iv_profile_user_avatar);
			// oval(true) crops the avatar to a circle; the placeholder stays until Picasso has
			// loaded the image.
			Transformation transformation = new RoundedTransformationBuilder()
					.cornerRadiusDp(16).oval(true).build();
			Picasso.with(PellalorApplication.getInstance())
					.load(user.getAvatarUrl())
					.placeholder(R.drawable.placeholder_user_avatar)
					.transform(transformation).into(ivProfileUserAvatar);

			// Relationship button
			Button btProfileAction = (Button) headerView
					.findViewById(R.id.bt_profile_action);
			btProfileAction.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onProfileActionClick();
				}
			});

			String relationship = user.getRelationship();

			// Button label and colours follow the same three cases as onProfileActionClick, so the
			// label always matches the action a tap performs.
			if (relationship != null && relationship.equals("self")) {
				btProfileAction.setText("Edit Profile");
				btProfileAction
						.setBackgroundResource(R.drawable.button_profile_action_background_white);
				btProfileAction.setTextColor(getResources().getColor(
						R.color.wl_blue_color));
			} else if (relationship != null && relationship.equals("following")) {
				btProfileAction.setText("Following");
				btProfileAction
						.setBackgroundResource(R.drawable.button_profile_action_background_blue);
				btProfileAction.setTextColor(getResources().getColor(
						R.color.wl_white_color));
			} else {
				btProfileAction.setText("Follow");
				btProfileAction
						.setBackgroundResource(R.drawable.button_profile_action_background_white);
				btProfileAction.setTextColor(getResources().getColor(
						R.color.wl_blue_color));
			}

			// Flair
			TextView tvProfileUserFlair = (TextView) headerView
					.findViewById(R.id.tv_profile_user_flair);
			tvProfileUserFlair.setText(user.getProfileFlair(getActivity()));
			
			// About
			TextView tvProfileUserAbout = (TextView) headerView
					.findViewById(R.id.tv_profile_user_about);
			tvProfileUserAbout.setText(user.getAbout());
			// Attach the onClickListener
			tvProfileUserAbout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onAboutClick();
				}
			});

			// InspiresCount
			TextView tvProfileUserInspiredCount = (TextView) headerView
					.findViewById(R.id.tv_profile_user_inspired_count);
			// The %1$s format prints the count with its default string form.
			tvProfileUserInspiredCount.setText(String.format("%1$s",
					user.getInspiresCount()));

			// FollowersCount
			TextView tvProfileUserFollowersCount = (TextView) headerView
					.findViewById(R.id.tv_profile_user_followers_count);
			tvProfileUserFollowersCount.setText(String.format("%1$s",
					user.getFollowersCount()));

			// FollowingCount
			TextView tvProfileUserFollowingCount = (TextView) headerView
					.findViewById(R.id.tv_profile_user_following_count);
			tvProfileUserFollowingCount.setText(String.format("%1$s",
					user.getFollowingCount()));

			// Weights
			final SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(activity);
			// A null or "US" unit shows pounds; "METRIC" shows kilograms; any other value leaves
			// the weight views as they were.
			final String unit = prefs.getString("wl_current_user_unit", null);
			// Set the weight according to units
			if (unit != null && !unit.equals("US")) {
				// Only the METRIC case writes here, so an unrecognised unit keeps whatever text
				// the layout or an earlier call set.
				if (unit.equals("METRIC")) {
					// StartingWeight
					TextView tvProfileUserStartWeight = (TextView) headerView
							.findViewById(R.id.tv_profile_user_start_weight);
					tvProfileUserStartWeight.setText(String.format("%1$s kgs",
							user.getStartingWeightKg()));

					// CurrentWeight
					TextView tvProfileUserCurrentWeight = (TextView) headerView
							.findViewById(R.id.tv_profile_user_current_weight);
					tvProfileUserCurrentWeight.setText(String.format(
							"%1$s kgs", user.getCurrentWeightKg()));

					// GoalWeight
					TextView tvProfileUserGoalWeight = (TextView) headerView
							.findViewById(R.id.tv_profile_user_goal_weight);
					tvProfileUserGoalWeight.setText(String.format("%1$s kgs",
							user.getGoalWeightKg()));
				}
			} else {
				// StartingWeight
				TextView tvProfileUserStartWeight = (TextView) headerView
						.findViewById(R.id.tv_profile_user_start_weight);
				tvProfileUserStartWeight.setText(String.format("%1$s lbs",
						user.getStartingWeight()));

				// CurrentWeight
				TextView tvProfileUserCurrentWeight = (TextView) headerView
						.findViewById(R.id.tv_profile_user_current_weight);
				tvProfileUserCurrentWeight.setText(String.format("%1$s lbs",
						user.getCurrentWeight()));

				// GoalWeight
				TextView tvProfileUserGoalWeight = (TextView) headerView
						.findViewById(R.id.tv_profile_user_goal_weight);
				tvProfileUserGoalWeight.setText(String.format("%1$s lbs",
						user.getGoalWeight()));
			}

			// Attach onClickListeners
			LinearLayout llFollowersButton = (LinearLayout) headerView
					.findViewById(R.id.ll_profile_followers_button);
			// Both count blocks open their list screens with this user's remote id.
			llFollowersButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onFollowersClick();
				}
			});
			// Attach onClickListeners
			LinearLayout llFollowingButton = (LinearLayout) headerView
					.findViewById(R.id.ll_profile_following_button);
			llFollowingButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onFollowingClick();
				}
			});
		}
	}
	
	private void signOutUser() {
		// Services are reset in the background task; only after that succeeds is the current user
		// cleared and logout started, whose callback then switches to the feed. On failure the
		// error is logged and a toast asks the user to retry.
		new SafeAsyncTask<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				serviceProvider.getService(getActivity()).resetServices(); 
				return true;
			}

			@Override
			public void onSuccess(final Boolean authSuccess) {
				User.setCurrentUser(null, getActivity());
				
				logoutService.logout(new Runnable() {
					@Override
					public void run() {
						switchToFeed();							
					}
				});
			}
			
			@Override
			protected void onException(final Exception e) throws RuntimeException {
				Ln.d(e);
				String message = "Oops, could not sign out. Please try again.";
				Toaster.showLong(getActivity(), message);
			}
		}.execute();
	} 
	
	protected void switchToFeed() {
		Fragment fragment = new FeedFragment();
		if (fragment != null) {
			FragmentManager fragmentManager = getActivity()
					.getSupportFragmentManager();
			// Replaces the activity's container, which is where this fragment itself lives, so the
			// profile list is removed.
			fragmentManager.beginTransaction()
					.replace(R.id.container, fragment)
					.commitAllowingStateLoss();
		} else {
			Log.e("MainActivity", "Error in creating fragment");
		}
	}
}
