/*
 * Shows a paged list of trending posts and handles taps on the controls in each row. The loader
 * asks for the posts after the last one held and appends them to items. Scrolling near the end
 * triggers another load through customLoadMoreDataFromApi. PostListAdapter calls back into the
 * on*Click methods, which either open another screen with the post's ids as extras or toggle the
 * inspire state. An inspire change is applied locally first and undone if the request fails. The
 * "more" dialog leads through a confirmation dialog to a background request; on success the post
 * is removed from items, the adapter is given the new array, and refreshList redraws the list on
 * the UI thread.
 */
package com.pellalor.android.ui;

import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.github.kevinsawicki.wishlist.Toaster;
import com.pellalor.android.Injector;
import com.pellalor.android.R;
import com.pellalor.android.core.model.Post;
import com.pellalor.android.core.model.User;
import com.pellalor.android.core.util.PellalorServiceProvider;
import com.pellalor.android.util.Ln;
import com.pellalor.android.util.SafeAsyncTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

public class PostListFragment extends ItemListFragment<Post> {

    /**
     * Filled by Injector.inject in onCreate through the inject adapter. Any use before onCreate
     * finds it null.
     */
    @Inject protected PellalorServiceProvider serviceProvider;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// This runs after super.onCreate, and everything that calls the service depends on the
		// field being set here.
		Injector.inject(this);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setEmptyText(R.string.no_posts);
	}
	
    @Override
    protected void configureList(final Activity activity, final ListView listView) {
        super.configureList(activity, listView);

        // A height of 0 draws the rows with no dividers between them.
        listView.setDividerHeight(0);

        // Each page reported by the listener is passed on as the offset checked in
        // customLoadMoreDataFromApi.
        listView.setOnScrollListener(new LoadMoreListener() {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                customLoadMoreDataFromApi(page);
            }

        });
    }

	@Override
	public void onDestroyView() {
		// The adapter is detached before the superclass tears down the list view, so the view
		// being destroyed no longer holds it.
		setListAdapter(null);
		super.onDestroyView();
	}	

    @Override
    public Loader<List<Post>> onCreateLoader(int id, final Bundle args) {
        // The loader is given the current items as its starting data.
        return new ThrowableLoader<List<Post>>(getActivity(), items) {
            @Override
            public List<Post> loadData() throws Exception {
                // items is the list already shown. Its last post is the cursor for the next page.
                List<Post> initialItems = items;
                List<Post> resultItems;
                try {
                    if (getActivity() != null) {
                       String postId = null;
                       // With no posts held, postId stays null and the first page is requested.
                       // With 20 posts held, the remote id of post 20 is sent and the following
                       // posts come back.
                       if (!initialItems.isEmpty()) {
                            Post lastPost = initialItems.get(initialItems.size()-1);
                            postId = lastPost.getRemoteId();
                       }

                       resultItems = serviceProvider.getService(getActivity())
                                                    .getPostEndpoint()
                                                    .getTrendingPosts(postId);
                       // A later page is appended to a copy of the held posts: 20 held plus 10
                       // fetched gives a list of 30. The first page is returned as it is.
                       if (!initialItems.isEmpty()) {
                            List<Post> joinedList = new ArrayList<Post>();
                            joinedList.addAll(initialItems);
                            joinedList.addAll(resultItems);
                            resultItems = joinedList;
                       }
                    } else {
                        // With no host activity there is no context for the service, so the list
                        // loads empty.
                        resultItems = Collections.emptyList();
                    }
                } catch (OperationCanceledException e) {
                    // A cancelled account operation finishes the host activity and keeps the posts
                    // already loaded.
                    final Activity activity = getActivity();
                    if (activity != null)
                        activity.finish();
                    resultItems = initialItems;
                }

                return resultItems;
            }
        };
    }

    @Override
    protected SingleTypeAdapter<Post> createAdapter(List<Post> items) {
        // Passing this fragment lets the adapter route row taps to the on*Click methods below.
        return new PostListAdapter(getActivity().getLayoutInflater(), items, this);
    }

    public void onUserClick(Post post) {    
        String userId = post.getUser().getRemoteId(); // Pass in the remote id of the user so we can do a lookup via the API
        // ProfileActivity receives the user's remote id under the key "user".
        startActivity(new Intent(getActivity(), ProfileActivity.class).putExtra("user", userId));
            // The slide animation replaces the default transition to the screen just started.
            getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    public void onChannelClick(Post post) {
        String channelSlug = post.getChannel().getSlug();
        String channelName = post.getChannel().getName();
        String channelPhoto = post.getChannel().getPhotoThumb128();

        // The channel screen gets its slug, name and 128-pixel thumbnail under three separate
        // keys.
        Bundle extras = new Bundle();
        extras.putString("channel", channelSlug);
        extras.putString("channel_name", channelName);
        extras.putString("channel_photo", channelPhoto);

        startActivity(new Intent(getActivity(), ChannelPostListActivity.class).putExtras(extras));
            getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    public void onInspiredListClick(Post post) {
        String postId = post.getRemoteId();

        startActivity(new Intent(getActivity(), InspiredUserListActivity.class).putExtra("post", postId));
            getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

    }

    public void onInspireClick(Post post) {
        // The current inspired flag decides the direction, so tapping twice undoes the first tap.
        if(post.userHasInspired()){
            uninspirePost(post);
        }else{
            inspirePost(post);
        }
    }

    public void onCommentClick(Post post) {
        String postId = post.getRemoteId();

        startActivity(new Intent(getActivity(), CommentListActivity.class).putExtra("post", postId));
            getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }


    /**
     * Builds a single-choice dialog whose options depend on who wrote the post. Picking an option
     * leads to a confirmation dialog before any request is sent.
     */
    public void onMoreClick(final Post post) {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.select_dialog_singlechoice);

        User currentUser = User.getCurrentUser(getActivity());

        // If it's the current users post then display the destroy post option
        if (TextUtils.equals(post.getUser().getRemoteId(), currentUser.getRemoteId())) {
            arrayAdapter.add("Delete Post");
        } else {
            arrayAdapter.add("Report Inappropriate");
            arrayAdapter.add("Block User");
        }

        builderSingle.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The action is chosen by comparing the picked label with fixed strings. A label
                // added above has to match its comparison here exactly, or picking it does
                // nothing.
                String strName = arrayAdapter.getItem(which);
                Ln.d(strName);

                // Based on the selected item name, take the appropriate action
                if (strName.equals("Report Inappropriate")) {
                    reportInappropriate(post);
                } else if (strName.equals("Block User")) {
                    blockUser(post);
                } else if (strName.equals("Disable Sharing")) {
                    disableSharing(post);
                } else if (strName.equals("Delete Post")) {
                    deletePost(post);
                }
            }
        });

        builderSingle.show();
    }

    @Override
    protected int getErrorMessage(Exception exception) {
        // Every exception is logged and mapped to the same message.
        Ln.d(exception);
        return R.string.error_loading_posts;
    }

    /**
     * Reloads only while the offset is below the number of posts held; for example page 1 with 20
     * posts reloads, while offset 0 with an empty list does nothing. onContentChanged on loader 0
     * makes the loader load again, and loadData then appends the next page.
     */
    public void customLoadMoreDataFromApi(int offset) {
        if(offset < items.size()){
            getLoaderManager().getLoader(0).onContentChanged();
        }
    }

    /**
     * Optimistic update: the flag and count change, the post is saved, and the list is redrawn
     * before the request runs. A result of success needs no further work.
     */
    public void inspirePost(final Post post) {
        post.setUserHasInspired(true);
        post.setInspiresCount(post.getInspiresCount()+1);
        post.save();

        refreshList();

        SafeAsyncTask<Boolean> inspireTask = new SafeAsyncTask<Boolean>() {
           @Override
            public Boolean call() throws Exception {
                return serviceProvider.getService(getActivity()).getInspirePostEndpoint().postInspire(post.getRemoteId());
            }

            @Override
            protected void onException(final Exception e) throws RuntimeException {
                // This undoes exactly the +1 applied before the request, so the count returns to
                // its earlier value.
                post.setUserHasInspired(false);
                post.setInspiresCount(post.getInspiresCount()-1);
                post.save();

                refreshList();
                Toaster.showLong(getActivity(), R.string.message_inspire_failed);
            }

            @Override
            public void onSuccess(final Boolean authSuccess) {

            }

            @Override
            protected void onFinally() throws RuntimeException {

            }
        };

        inspireTask.execute();
    }

    /**
     * Mirror of inspirePost: the count is lowered first and raised again if the delete request
     * throws.
     */
    public void uninspirePost(final Post post) {
        post.setUserHasInspired(false);
        post.setInspiresCount(post.getInspiresCount()-1);
        post.save();

        refreshList();

        SafeAsyncTask<Boolean> uninspireTask = new SafeAsyncTask<Boolean>() {
           @Override
            public Boolean call() throws Exception {
                return serviceProvider.getService(getActivity()).getInspirePostEndpoint().deleteInspire(post.getRemoteId());
            }

            @Override
            protected void onException(final Exception e) throws RuntimeException {
                // This restores the flag and the count that were removed before the request.
                post.setUserHasInspired(true);
                post.setInspiresCount(post.getInspiresCount()+1);
                post.save();

                refreshList();
                Toaster.showLong(getActivity(), R.string.message_uninspire_failed);
            }

            @Override
            public void onSuccess(final Boolean authSuccess) {

            }

            @Override
            protected void onFinally() throws RuntimeException {

            }
        };

        uninspireTask.execute();
    }

    /**
     * notifyDataSetChanged must run on the UI thread, so it is posted through runOnUiThread and is
     * valid from any caller. The list adapter is a wrapper; the SingleTypeAdapter inside is the
     * one notified. Once the fragment has left its activity there is nothing to redraw.
     */
    private void refreshList() {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                getListAdapter()
                        .getWrappedAdapter().notifyDataSetChanged();
            }
        };

        if (getActivity() != null) {
            getActivity().runOnUiThread(run);
        }
    }

    /**
     * Only the yes button leads on to the request.
     */
    private void reportInappropriate(final Post post) {
        new AlertDialog.Builder(getActivity())
            .setTitle(R.string.dialog_title_report_inappropriate_post)
            .setMessage(R.string.dialog_message_report_inappropriate_post)
            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    reportInappropriateConfirmation(post);
                }
            })
            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Nothing
                }
            })
            .setIcon(android.R.drawable.ic_dialog_alert)
            .show();
    }

    private void reportInappropriateConfirmation(final Post post) {
        // The progress dialog stays up while the request runs. onFinally dismisses it whether the
        // request succeeds or throws.
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle("Loading");
        progressDialog.setMessage("Reporting Post");
        progressDialog.show();

        SafeAsyncTask<Boolean> task = new SafeAsyncTask<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                serviceProvider.getService(getActivity()).getPostEndpoint().reportPost(post.getRemoteId());
                return true;
            }

            @Override
            protected void onException(final Exception e) throws RuntimeException {
                // A failure is only logged: the post stays in the list and no message is shown.
                Ln.d(e);
            }

            @Override
            public void onSuccess(final Boolean authSuccess) {
                Toaster.showLong(getActivity(), R.string.message_post_report_success);
                // Removing the post from items alone is not enough. The wrapped adapter has to be
                // given the new array, and then refreshList redraws it.
                items.remove(post);
                getListAdapter().getWrappedAdapter().setItems(items.toArray());
                refreshList();
            }

            @Override
            protected void onFinally() throws RuntimeException {
                progressDialog.dismiss();
            }
        };

        task.execute();
    }

    private void blockUser(final Post post) {
        new AlertDialog.Builder(getActivity())
            .setTitle(R.string.dialog_title_block_user)
            .setMessage(R.string.dialog_message_block_user)
            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    blockUserConfirmation(post);
                }
            })
            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Nothing
                }
            })
            .setIcon(android.R.drawable.ic_dialog_alert)
            .show();
    }

    /**
     * Same flow as reporting, but the request names the post's author. On success only this one
     * post leaves the list.
     */
    private void blockUserConfirmation(final Post post) {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle("Loading");
        progressDialog.setMessage("Blocking User");
        progressDialog.show();

        SafeAsyncTask<Boolean> task = new SafeAsyncTask<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                serviceProvider.getService(getActivity()).getUsersEndpoint().blockUser(post.getUser().getRemoteId());
                return true;
            }

            @Override
            protected void onException(final Exception e) throws RuntimeException {
                Ln.d(e);
            }

            @Override
            public void onSuccess(final Boolean authSuccess) {
                Toaster.showLong(getActivity(), R.string.message_user_block_success);
                items.remove(post);
                getListAdapter().getWrappedAdapter().setItems(items.toArray());
                refreshList();
            }

            @Override
            protected void onFinally() throws RuntimeException {
                progressDialog.dismiss();
            }
        };

        task.execute();
    }

    private void disableSharing(Post post) {

    }

    private void deletePost(final Post post) {
        new AlertDialog.Builder(getActivity())
            .setTitle(R.string.dialog_title_destroy_post)
            .setMessage(R.string.dialog_message_destroy_post)
            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    destroyPostConfirmation(post);
                }
            })
            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Nothing
                }
            })
            .setIcon(android.R.drawable.ic_dialog_alert)
            .show();
    }

    /**
     * Same flow as the other confirmations. The post is removed from the list only after the
     * delete request returns without throwing.
     */
    private void destroyPostConfirmation(final Post post) {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle("Loading");
        progressDialog.setMessage("Deleting post");
        progressDialog.show();

        SafeAsyncTask<Boolean> task = new SafeAsyncTask<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                serviceProvider.getService(getActivity()).getPostEndpoint().destroyPost(post.getRemoteId());
                return true;
            }

            @Override
            protected void onException(final Exception e) throws RuntimeException {
                Ln.d(e);
            }

            @Override
            public void onSuccess(final Boolean authSuccess) {
                Toaster.showLong(getActivity(), R.string.message_post_destroy_success);
                items.remove(post);
                getListAdapter().getWrappedAdapter().setItems(items.toArray());
                refreshList();
            }

            @Override
            protected void onFinally() throws RuntimeException {
                progressDialog.dismiss();
            }
        };

        task.execute();
    }
}
