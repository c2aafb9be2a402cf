/*
 * Paged list of a user's followers. The field page starts at 1 when the view is created and is
 * reset to 0 when it is destroyed. A scroll listener reports a page number to
 * customLoadMoreDataFromApi. When the list holds enough items, that method stores the page and
 * marks loader 0's content changed, which triggers a reload. Each load asks the relationships
 * endpoint for that page of 50 followers and appends the result to the items already shown.
 */
package com.pellalor.android.ui;

import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ListView;

import com.pellalor.android.core.model.User;

import java.util.ArrayList;
import java.util.List;

public class UserFollowersListFragment extends UserListFragment {

    private Integer page;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every new view starts again from the first page.
        page = 1;
    }

    @Override
    protected void configureList(Activity activity, ListView listView) {
        super.configureList(activity, listView);

        // The listener's page argument shadows the field; it reaches the field only through
        // customLoadMoreDataFromApi.
        listView.setOnScrollListener(new LoadMoreListener(30)  {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                customLoadMoreDataFromApi(page);
            }
        });

    }

    @Override
    public Loader<List<User>> onCreateLoader(int id, final Bundle args) {
        return new ThrowableLoader<List<User>>(getActivity(), items) {
            @Override
            public List<User> loadData() throws Exception {
                List<User> initialItems = items;
                List<User> latest = null;

                try {
                    if (getActivity() != null) {
                        // The profile user comes from the hosting UserFollowersListActivity, so
                        // this fragment depends on that activity type.
                        User user = ((UserFollowersListActivity) getActivity()).getProfileUser();
                        latest = serviceProvider.getService(getActivity()).getRelationshipsEndpoint().getFollowers(user.getRemoteId(), page, 50);
                    }
                    // Example: 50 followers shown and 50 more returned on page 2 gives a copied
                    // list of 100.
                    if (!initialItems.isEmpty()) {
                        List<User> newList = new ArrayList<User>(initialItems);
                        newList.addAll(latest);
                        latest = newList;
                     }

                } catch (OperationCanceledException e) {
                    // A cancelled operation closes the screen and keeps the current items.
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.finish();
                    }
                    return initialItems;
                }

                return latest;
            }
        };
    }

    @Override
    public void onDestroyView() {
        // Reset before the superclass tears down the view; onViewCreated sets it back to 1.
        page = 0;
        super.onDestroyView();
    }

    public void customLoadMoreDataFromApi(int page) {
        // 50 is default page size
        if (page < items.size() && items.size()>=50) {
            this.page = page;
            // onContentChanged forces a new load if loader 0 is started, and loadData then reads
            // the updated page.
            getLoaderManager().getLoader(0).onContentChanged();
        }
    }
}
