/*
 * Loads, in a single request keyed by the post's remote id, the users who inspired the post held
 * by the hosting InspiredUserListActivity.
 */
package com.pellalor.android.ui;

import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.content.Loader;

import com.pellalor.android.core.model.Post;
import com.pellalor.android.core.model.User;

import java.util.Collections;
import java.util.List;

/**
 * User list fragment
 */
public class InspiredUserListFragment extends UserListFragment {

	@Override
	public Loader<List<User>> onCreateLoader(int id, final Bundle args) {
		final List<User> initialItems = items;
		// The post is read once, when the loader is created, and the cast requires the host to be
		// InspiredUserListActivity.
		final Post post = ((InspiredUserListActivity) getActivity()).getPost();

		return new ThrowableLoader<List<User>>(getActivity(), items) {

			@Override
			public List<User> loadData() throws Exception {
				List<User> latest = null;
				try {

					if (getActivity() != null) {
						latest = serviceProvider.getService(getActivity())
								.getInspirePostEndpoint()
								.getInspires(post.getRemoteId());
					}

					// This covers both a detached activity and a null reply, so the success path
					// never returns null.
					if (latest == null) {
						latest = Collections.<User> emptyList();
					}
				} catch (OperationCanceledException e) {
					final Activity activity = getActivity();
					if (activity != null)
						activity.finish();
					latest = initialItems;
				}
				return latest;
			}
		};
	}

}
