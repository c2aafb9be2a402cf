/*
 * Loads the Following feed tab. Paging uses the remote id of the last post already loaded as a
 * cursor: the first load sends null, and each later load appends what the self endpoint's feed
 * returns. A screen view is recorded when the tab becomes visible to the user. The options menu is
 * the explore menu.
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

public class FeedFollowingPostListFragment extends PostListFragment {

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    // Logged only when the tab becomes visible. getActivity must be non-null at that point.
    if (isVisibleToUser) {
      Tracker tracker = ((PellalorApplication) getActivity().getApplication()).getTracker(
          PellalorApplication.TrackerName.APP_TRACKER);
      tracker.setScreenName("Feed - Following");
      tracker.send(new HitBuilders.AppViewBuilder().build());
    }
  }

  @Override
  public Loader<List<Post>> onCreateLoader(int id, Bundle args) {
    return new ThrowableLoader<List<Post>>(getActivity(), items) {

      @Override
      public List<Post> loadData() throws Exception {

        List<Post> initialItems = items;
        List<Post> feed;

        try {
          if (getActivity() != null) {
            String lastPostId = null;

            // The cursor is the remote id of the last loaded post. It stays null on the first
            // load, which then requests the start of the feed.
            if (!initialItems.isEmpty()) {
              Post lastPost = initialItems.get(initialItems.size() - 1);
              lastPostId = lastPost.getRemoteId();
            }

            feed = serviceProvider.getService(getActivity())
                .getSelfEndpoint()
                .getFeed(lastPostId);

            // For example, 10 loaded posts and 10 new ones give a list of 20, with the older posts
            // first.
            if (!initialItems.isEmpty()) {
              List<Post> newList = new ArrayList<>(initialItems);
              newList.addAll(feed);
              feed = newList;
            }
          } else {
            // With no attached activity, no request is made and the list becomes empty.
            feed = Collections.emptyList();
          }
        } catch (OperationCanceledException e) {
          Activity activity = getActivity();

          if (activity != null) {
            activity.finish();
          }
          // If the operation is cancelled, the activity is finished and the posts already loaded
          // are kept.
          feed = initialItems;
        }

        return feed;
      }

    };
  }

  @Override
  public void onCreateOptionsMenu(Menu optionsMenu, MenuInflater inflater) {
    inflater.inflate(R.menu.menu_explore, optionsMenu);
  }
}
