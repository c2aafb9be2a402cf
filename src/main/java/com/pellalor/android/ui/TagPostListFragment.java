/*
 * Post list filtered by one tag. The tag is taken from the hosting TagActivity when the list is
 * configured. The loader asks the tags endpoint for recent posts with that tag. It passes the
 * remote id of the last loaded post, if any, and appends the response to what is already shown.
 * Exceptions other than cancellation are caught by ThrowableLoader, which keeps the current items.
 */
package com.pellalor.android.ui;

import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ListView;

import com.pellalor.android.core.model.Post;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TagPostListFragment extends PostListFragment {

    private String tag;
    
    private View headerView;
    
    @Override
    protected void configureList(Activity activity, ListView listView) {
        super.configureList(activity, listView);
        
        // Read here because the hosting activity is available while the list is set up; loadData
        // uses this field later.
        tag = getTag(activity);
    }
    
    @Override
    public Loader<List<Post>> onCreateLoader(int id, final Bundle args) {
        return new ThrowableLoader<List<Post>>(getActivity(), items) {
            @Override
            public List<Post> loadData() throws Exception {
                // The existing items both seed the loader and feed the request. If they are empty,
                // lastPostId stays null and only the fresh result is returned.
                List<Post> initialItems = items;
                List<Post> latest = null;

                try {
                    if (getActivity() != null) {
                        String lastPostId = null;

                        if (!initialItems.isEmpty()) {
                        	Post lastPost = initialItems.get(initialItems.size() - 1);
                            lastPostId = lastPost.getRemoteId();
                        }

                        latest = serviceProvider.getService(getActivity()).getTagsEndpoint().getRecentPosts(tag, lastPostId);

                        // Example: 20 posts already shown plus 10 returned gives a new 30-item
                        // list. The old list is copied rather than changed in place.
                        if (!initialItems.isEmpty()) {
                            List<Post> newList = new ArrayList<Post>(initialItems);
                            newList.addAll(latest);
                            latest = newList;
                        }
                    } else {
                        // No activity means no service can be reached, so an empty list is
                        // returned.
                        latest = Collections.emptyList();
                    }
                } catch (OperationCanceledException e) {
                    // A cancelled operation closes the screen but still returns the current items,
                    // so the list does not clear first.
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
    
    /**
     * Overload of Fragment.getTag that takes an activity. The activity must be a TagActivity, or
     * the cast throws.
     */
    public String getTag(Activity activity) {
        return ((TagActivity) activity).getTag();
    }
}
