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
 * Shows one post, fetched fresh by the remote id of the post held by the host PostActivity.
 */
public class PostSingleListFragment extends PostListFragment {

	@Override
    public Loader<List<Post>> onCreateLoader(int id, final Bundle args) {
        return new ThrowableLoader<List<Post>>(getActivity(), items) {
            @Override
            public List<Post> loadData() throws Exception {
                List<Post> initialItems = items;
                List<Post> resultItems;
                // The host activity must be a PostActivity. This cast runs before the null check
                // below.
                Post post = ((PostActivity) getActivity()).getPost();
                try {
                    if (getActivity() != null) {
                       Post newpost = serviceProvider.getService(getActivity())
                                                    .getPostEndpoint()
                                                    .getPost(post.getRemoteId());

                       // Each load appends the fetched post. An empty list yields a one-item list,
                       // and a reload adds another copy after the existing items.
                       if(initialItems.isEmpty()){
                            resultItems = new ArrayList<Post>();
                            resultItems.add(newpost);
                       }else{
                            List<Post> joinedList = new ArrayList<Post>();
                            joinedList.addAll(initialItems);
                            joinedList.add(newpost);
                            resultItems = joinedList;
                       }
                    } else {
                        resultItems = Collections.emptyList();
                    }
                } catch (OperationCanceledException e) {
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
