/*
 * Loads the New tab from the post endpoint's recent posts. Paging sends the remote id of the last
 * loaded post as a cursor, null on the first load, and appends each batch to the posts already
 * shown. If no activity is attached, the result is an empty list. On cancellation the activity
 * finishes and the current posts are kept. A screen view is sent when the tab turns visible, and
 * the explore menu is inflated.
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FeedNewPostListFragment extends PostListFragment {
  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    // getActivity must be non-null when the tab becomes visible, since its application supplies
    // the tracker.
    if (isVisibleToUser) {
      Tracker tracker = ((PellalorApplication) getActivity().getApplication()).getTracker(
          PellalorApplication.TrackerName.APP_TRACKER);
      tracker.setScreenName("Feed - New");
      tracker.send(new HitBuilders.AppViewBuilder().build());
    }
  }

  @Override
  public Loader<List<Post>> onCreateLoader(int id, Bundle args) {
    return new ThrowableLoader<List<Post>>(getActivity(), items) {
      @Override
      public List<Post> loadData() throws Exception {

        List<Post> initialItems = items;
        List<Post> recentPosts;

        try {
          if (getActivity() != null) {
            String lastPostId = null;

            // An empty list leaves the cursor null, so the first request returns the latest posts.
            if (!initialItems.isEmpty()) {
              Post lastPost = initialItems.get(initialItems.size() - 1);
              lastPostId = lastPost.getRemoteId();
            }

            recentPosts = serviceProvider.getService(getActivity())
                .getPostEndpoint()
                .getRecentPosts(lastPostId);

            // The appended copy keeps the old posts first; for example, 15 old and 15 new give 30.
            if (!initialItems.isEmpty()) {
              List<Post> newList = new ArrayList<>(initialItems);
              newList.addAll(recentPosts);
              recentPosts = newList;
            }
          } else {
            recentPosts = Collections.emptyList();
          }
        } catch (OperationCanceledException e) {
          Activity activity = getActivity();

          if (activity != null) {
            // Finishing will also cleanup the loader
            activity.finish();
          }

          // Returning the unchanged items keeps the list as it was while the activity finishes.
          recentPosts = initialItems;
        }
        return recentPosts;
      }

    };
  }

  @Override
  public void onCreateOptionsMenu(Menu optionsMenu, MenuInflater inflater) {
    inflater.inflate(R.menu.menu_explore, optionsMenu);
  }
}
