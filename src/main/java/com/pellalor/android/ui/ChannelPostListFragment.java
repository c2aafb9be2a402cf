/*
 * Channel-specific post list built on PostListFragment. configureList takes the channel id, name
 * and photo from the host ChannelPostListActivity and shows them in a single cached header above
 * the list. The loader pages through the channel's recent posts, using the last loaded post's
 * remote id as the cursor and appending each page to the items already held. The host must be a
 * ChannelPostListActivity, since the channel getters cast the activity to it.
 */
package com.pellalor.android.ui;

import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.makeramen.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.pellalor.android.R;
import com.pellalor.android.PellalorApplication;
import com.pellalor.android.core.model.Post;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChannelPostListFragment extends PostListFragment {

    private String channel;
    private String channelName;
    private String channelPhoto;
    private View headerView;

    @Override
    protected void configureList(Activity activity, ListView listView) {
        super.configureList(activity, listView);

        // Channel info
        channel = getChannel(activity);
        channelName = getChannelName(activity);
        channelPhoto = getChannelPhoto(activity);

        View headerView = getHeaderView(activity);
        // Clearing first keeps exactly one header when configureList runs again, because the same
        // cached view is added back.
        getListAdapter().clearHeaders();
        getListAdapter().addHeader(headerView);
        setupHeader(activity);
    }

    @Override
    public Loader<List<Post>> onCreateLoader(int id, Bundle args) {
        return new ThrowableLoader<List<Post>>(getActivity(), items) {

            @Override
            public List<Post> loadData() throws Exception {
                // items is the list already shown. For example, with 20 posts loaded, the 20th
                // post's remote id is the cursor, and a page of 10 gives a 30-post list.
                List<Post> initialItems = items;
                List<Post> recentPosts;
                try {
                    if (getActivity() != null) {
                        // Stays null on the first load, when no posts are held yet.
                        String lastPostId = null;
                        if (!initialItems.isEmpty()) {
                            Post lastPost = initialItems.get(initialItems.size() - 1);
                            lastPostId = lastPost.getRemoteId();
                        }

                        recentPosts = serviceProvider.getService(getActivity()).getChannelsEndpoint()
                                .getRecentPosts(channel, lastPostId);
                        if (!initialItems.isEmpty()) {
                            // Copies into a new list so the existing items list is left
                            // unmodified.
                            List<Post> newList = new ArrayList<Post>(initialItems);
                            newList.addAll(recentPosts);
                            recentPosts = newList;
                        }
                    } else {
                        // With no activity there is no context for the service, so nothing is
                        // fetched and an empty list is returned.
                        recentPosts = Collections.emptyList();
                    }
                } catch (OperationCanceledException e) {
                    // A cancelled account operation closes the screen and keeps the posts already
                    // loaded.
                    Activity activity = getActivity();
                    if (activity != null)
                        activity.finish();
                    recentPosts = initialItems;
                }
                return recentPosts;
            }
        };
    }

    public String getChannel(Activity activity) {
        // Throws ClassCastException under any other host activity.
        return ((ChannelPostListActivity) activity).getChannel();
    }

    public String getChannelName(Activity activity) {
        return ((ChannelPostListActivity) activity).getChannelName();
    }

    public String getChannelPhoto(Activity activity) {
        return ((ChannelPostListActivity) activity).getChannelPhoto();
    }

    private View getHeaderView(Activity activity) {
        // Inflated once with no parent and reused on later calls.
        if (headerView == null) {
            headerView = activity.getLayoutInflater().inflate(R.layout.channel_header, null);
        }
        return headerView;
    }

    public void setupHeader(Activity activity) {
        View headerView = getHeaderView(activity);

        // Set channel photo
        ImageView ivChannelPhoto = (ImageView) headerView.findViewById(R.id.iv_channel_photo);
        Transformation transformation = new RoundedTransformationBuilder()
                .cornerRadiusDp(16)
                .oval(true)
                .build();
        // Loads with the application context, showing the avatar placeholder until the image
        // arrives, cropped to an oval.
        Picasso.with(PellalorApplication.getInstance()).load(channelPhoto)
                .placeholder(R.drawable.notifications_pellalor_avatar)
                .transform(transformation)
                .into(ivChannelPhoto);

        // Set channel name
        TextView tvChannelName = (TextView) headerView.findViewById(R.id.tv_channel_name);
        // Formatting with "%1$s" turns a null name into the text "null".
        tvChannelName.setText(String.format("%1$s", channelName));
    }
}
