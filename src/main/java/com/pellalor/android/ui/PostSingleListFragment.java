/*
 * Reuses PostListFragment's row handling but loads a single post. The post is taken from the host
 * PostActivity, fetched again by its remote id, and shown as a one-item list holding the fresh
 * copy. The cancellation and missing-activity cases behave as in the parent loader.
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

public class PostSingleListFragment extends PostListFragment {

	@Override
    public Loader<List<Post>> onCreateLoader(int id, final Bundle args) {
        return new ThrowableLoader<List<Post>>(getActivity(), items) {
            @Override
            public List<Post> loadData() throws Exception {
                List<Post> initialItems = items;
                List<Post> resultItems;
                // The host activity must be a PostActivity.
                try {
                    if (getActivity() != null) {
                       // If the host is not a PostActivity the cast throws ClassCastException. The
                       // catch below does not handle it, so it propagates out of loadData.
                       Post post = ((PostActivity) getActivity()).getPost();
                       Post newPost = serviceProvider.getService(getActivity())
                                                    .getPostEndpoint()
                                                    .getPost(post.getRemoteId());

                       // Each load shows just the fetched post, so a reload replaces the one
                       // shown instead of adding another copy.
                       if(initialItems.isEmpty()){
                            resultItems = new ArrayList<Post>();
                            resultItems.add(newPost);
                       }else{
                            resultItems = new ArrayList<Post>();
                            resultItems.add(newPost);
                       }
                    } else {
                        // With no host activity there is nothing to read the post from, so the
                        // list loads empty.
                        resultItems = Collections.emptyList();
                    }
                } catch (OperationCanceledException e) {
                    // As in the parent, a cancelled account operation finishes the host and keeps
                    // whatever was shown.
                    final Activity activity = getActivity();
                    if (activity != null)
                        activity.finish();
                    resultItems = initialItems;
                }

                return resultItems;
            }
        };
    }

}
