/*
 * Loads the current user's inspired posts for a post list, page by page, through the self
 * endpoint. The remote id of the last loaded post is sent as the cursor, and the returned page is
 * appended to a copy of the current items, as in the trending feed loader.
 */
package com.pellalor.android.ui;

import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.content.Loader;

import com.pellalor.android.core.model.Post;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Post list fragment
 */
public class InspiredPostListFragment extends PostListFragment {

	@Override
	public Loader<List<Post>> onCreateLoader(int id, final Bundle args) {
		return new ThrowableLoader<List<Post>>(getActivity(), items) {

			@Override
			public List<Post> loadData() throws Exception {
				final List<Post> initialItems = items;
				List<Post> latest;
				latest = initialItems;
				try {

					if (getActivity() != null) {

						String lastPostId = null;
						if (!initialItems.isEmpty()) {
							Post lastPost = initialItems.get(initialItems
									.size() - 1);
							lastPostId = lastPost.getRemoteId();
						}

						latest = serviceProvider.getService(getActivity())
								.getSelfEndpoint().getInspiredPosts(lastPostId);

						if (!initialItems.isEmpty()) {
							List<Post> newList = new ArrayList<Post>(
									initialItems);
							newList.addAll(latest);
							latest = newList;
						}

					} else {
						// When no activity is attached, no request is made and the list is
						// emptied.
						latest = Collections.<Post> emptyList();
					}
				} catch (OperationCanceledException e) {
					// Cancelled authentication closes the activity and returns the items loaded so
					// far.
					final Activity activity = getActivity();
					if (activity != null)
						activity.finish();
				}
				return latest;
			}
		};
	}

}
