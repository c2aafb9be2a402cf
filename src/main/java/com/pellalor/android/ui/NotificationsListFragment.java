/*
 * Shows notifications in a paged list backed by a ThrowableLoader. Each load fetches one page of
 * 20 for the current `page` and appends it to the items already shown. Scrolling moves `page`
 * forward and signals the loader to reload. Every finished load triggers a background call that
 * marks notifications read and, on success, zeroes the stored user's unread count.
 * NotificationsListAdapter calls the three click methods, and each one starts an activity with a
 * slide-in transition.
 */
package com.pellalor.android.ui;

import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.pellalor.android.Injector;
import com.pellalor.android.R;
import com.pellalor.android.core.model.Notification;
import com.pellalor.android.core.model.User;
import com.pellalor.android.core.util.PellalorServiceProvider;
import com.pellalor.android.util.Ln;
import com.pellalor.android.util.SafeAsyncTask;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Fragment to display a list of notifications
 */
public class NotificationsListFragment extends ItemListFragment<Notification> {

    @Inject
    protected PellalorServiceProvider serviceProvider;

    /**
     * This is the page number sent with each request. It is 1 after the view is created and 0
     * after the view is destroyed.
     */
    private Integer page;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Injector.inject(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setEmptyText(R.string.no_notifications);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Starting again at 1 each time the view is created makes a recreated view request the
        // first page first.
        page = 1;

        listView.setOnScrollListener(new LoadMoreListener(15) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                customLoadMoreDataFromApi(page);
            }
        });
    }

    public Loader<List<Notification>> onCreateLoader(int id, Bundle args) {
        return new ThrowableLoader<List<Notification>>(getActivity(), items) {

            @Override
            public List<Notification> loadData() throws Exception {

                // The loader returns the current list plus the new page. For example, 20 items
                // shown and a page-2 reply of 20 give a 40-item list. Without an activity, the
                // current list is returned unchanged and no request is made.
                List<Notification> initialItems = items;
                List<Notification> latest = null;

                try {

                    if (getActivity() != null) {
                        latest = serviceProvider.getService(getActivity()).getNotificationsEndpoint().getNotifications(page, 20);
                    } else {
                        return initialItems;
                    }

                    if (!initialItems.isEmpty()) {
                        List<Notification> newList = new ArrayList<Notification>(initialItems);
                        newList.addAll(latest);
                        return newList;
                    } else {
                        return latest;
                    }

                } catch (OperationCanceledException e) {
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.finish();
                    }
                }

                return initialItems;
            }
        };
    }

    @Override
    public void onLoadFinished(Loader<List<Notification>> listLoader, List<Notification> data) {

        super.onLoadFinished(listLoader, data);
        // Marking notifications read runs after every finished load, including loads of later
        // pages.
        markNotificationsRead();
    }

    @Override
    protected int getErrorMessage(Exception exception) {
        return R.string.error_loading_notifications;
    }

    @Override
    protected SingleTypeAdapter<Notification> createAdapter(List<Notification> items) {
        return new NotificationsListAdapter(getActivity().getLayoutInflater(), items, this);
    }

    @Override
    public void onDestroyView() {
        page = 0;
        super.onDestroyView();
    }

    public void customLoadMoreDataFromApi(int page) {

        // More is loaded only when at least one full page of 20 is shown and the requested page is
        // below the item count. For example, with 20 items, page 2 passes because 2 < 20 and 20 >=
        // 20. With 15 items, no further page is ever requested.
        if((page < items.size()) && (items.size() >= 20)){

            this.page = page;
            // The page is stored before the signal because the reload reads this.page when it
            // calls the endpoint.
            getLoaderManager().getLoader(0).onContentChanged();
        }

    }

    public void onSenderClick(Notification notification) {

        String userId = notification.getSender().getRemoteId();
        // The sender's remote id goes into the "user" extra for ProfileActivity.
        Intent intent = new Intent(getActivity(), ProfileActivity.class).putExtra("user", userId);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

    }

    public void onChannelClick(Notification notification) {

        String channelSlug = notification.getChannel().getSlug();
        String channelName = notification.getChannel().getName();
        String channelPhoto = notification.getChannel().getPhotoThumb128();

        Bundle bundle = new Bundle();
        bundle.putString("channel", channelSlug);
        bundle.putString("channel_name", channelName);
        bundle.putString("channel_photo", channelPhoto);

        // The channel's slug, name and 128-pixel thumbnail are passed under the "channel",
        // "channel_name" and "channel_photo" keys.
        Intent intent = new Intent(getActivity(), ChannelPostListActivity.class).putExtras(bundle);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

    }

    public void onPostClick(Notification notification) {

        String postId = notification.getPost().getRemoteId();
        // PostActivity uses this "post" extra to look up the stored Post by its remote id.
        Intent intent = new Intent(getActivity(), PostActivity.class).putExtra("post", postId);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    private void markNotificationsRead() {

        SafeAsyncTask<Boolean> task = new SafeAsyncTask<Boolean>() {

            public Boolean call() throws Exception {

                serviceProvider.getService(getActivity()).getNotificationsEndpoint().readNotifications();

                return true;
            }

            @Override
            protected void onException(final Exception e) throws RuntimeException {
                // A failed request is only logged, so onSuccess does not run and the stored unread
                // count stays as it was.
                Ln.d(e);
            }

            @Override
            public void onSuccess(final Boolean authSuccess) {

                // Reset the unread notifications count
                User currentUser = User.getCurrentUser(getActivity());
                if(currentUser!=null){
                    // The count is set to zero and saved only after the server call has returned
                    // without an exception.
                    currentUser.setUnreadNotificationsCount(new Integer(0));
                    currentUser.saveUser();
                }
            }

        };
        task.execute();
    }

}
