/*
 * Loads the trending post feed one page at a time for a list fragment, and sends a screen view to
 * the analytics tracker whenever the fragment becomes visible. The loader sends the remote id of
 * the last post already shown as a paging cursor and appends the returned page to the existing
 * items. If the stored user is flagged as deleted, the load stops early: it hands off to the
 * hosting MainActivity and returns an empty list.
 */
package com.pellalor.android.ui;

import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.Menu;
import android.view.MenuInflater;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pellalor.android.R;
import com.pellalor.android.PellalorApplication;
import com.pellalor.android.core.model.Post;
import com.pellalor.android.core.model.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Post list fragment
 */
public class FeedTrendingPostListFragment extends PostListFragment {

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// The hit is sent each time the fragment becomes visible, so returning to this page logs
		// another view.
		if (isVisibleToUser) {
			Tracker t = ((PellalorApplication) getActivity().getApplication())
					.getTracker(PellalorApplication.TrackerName.APP_TRACKER);
			t.setScreenName("Feed - Trending");
			t.send(new HitBuilders.AppViewBuilder().build());
		}
	}

	@Override
	public Loader<List<Post>> onCreateLoader(int id, final Bundle args) {

		return new ThrowableLoader<List<Post>>(getActivity(), items) {

			@Override
			public List<Post> loadData() throws Exception {

				List<Post> latest;
				User user = User.getCurrentUser(getActivity());
				// The cast requires the hosting activity to be MainActivity; any other host throws
				// ClassCastException here.
				if((user != null) && (user.getIsDeleted())) {
					((MainActivity) getActivity()).invalidUserHandler();
					latest = Collections.<Post> emptyList();
					return latest;
				}
				final List<Post> initialItems = items;
				latest = initialItems;
				try {

					if (getActivity() != null) {

						String lastPostId = null;
						// With no items yet, lastPostId stays null and the request asks for the
						// first page.
						if (!initialItems.isEmpty()) {
							Post lastPost = initialItems.get(initialItems
									.size() - 1);
							lastPostId = lastPost.getRemoteId();
						}

						latest = serviceProvider.getService(getActivity())
								.getPostEndpoint().getTrendingPosts(lastPostId);

						// Example: 20 shown posts plus 10 fetched give a new 30-item list, while
						// with no prior items the fetched page is returned unchanged.
						if (!initialItems.isEmpty()) {
							List<Post> newList = new ArrayList<Post>(
									initialItems);
							newList.addAll(latest);
							latest = newList;
						}

					} else {
						latest = Collections.<Post> emptyList();
					}
				} catch (OperationCanceledException e) {
					final Activity activity = getActivity();
					if (activity != null)
						activity.finish();
				}
				return latest;
			}
		};
	}

	@Override
	public void onCreateOptionsMenu(Menu optionsMenu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_explore, optionsMenu);
	}
}
