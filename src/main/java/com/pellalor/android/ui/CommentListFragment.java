/*
 * Lists the comments of the post held by CommentListActivity, with the newest at the bottom. Each
 * loader run fetches one page of 20 comments from the comments endpoint and moves page on. The new
 * page is appended after the items already loaded. CommentListActivity adds freshly posted
 * comments to items and calls refreshList to redraw them. Swipe-to-refresh is switched off, and
 * tapping a username or avatar opens ProfileActivity for that author.
 */
package com.pellalor.android.ui;

import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.pellalor.android.Injector;
import com.pellalor.android.R;
import com.pellalor.android.core.model.Comment;
import com.pellalor.android.core.model.Post;
import com.pellalor.android.core.util.PellalorServiceProvider;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class CommentListFragment extends ItemListFragment<Comment> {

  @Inject protected PellalorServiceProvider serviceProvider;

  /**
   * Next page number to request. onViewCreated sets it to 1, each successful request adds one, and
   * onDestroyView sets it to 0.
   */
  private Integer page;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Inject dependencies
    Injector.inject(this);
  }

  @Override
  public void onCreateOptionsMenu(Menu optionsMenu, MenuInflater inflater) {
    // Do nothing
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    setEmptyText(R.string.no_comments);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    page = 1;

    // Stacking from the bottom and always scrolling keeps the last item, where new comments are
    // appended, in view.
    listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
    listView.setStackFromBottom(true);

    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        onListItemClick((ListView) parent, view, position, id);
      }
    });

    // Swipe-to-refresh is disabled; more data comes only through the loader.
    swipeContainer.setEnabled(false);
  }

  @Override
  public Loader<List<Comment>> onCreateLoader(int id, Bundle args) {
    return new ThrowableLoader<List<Comment>>(getActivity(), items) {

      @Override
      public List<Comment> loadData() throws Exception {

        // items holds what previous loads returned. Each request asks for up to 20 comments of the
        // current page, and a page that arrives moves page on to the next one.
        List<Comment> initialItems = items;

        List<Comment> latest = null;

        try {
          if (getActivity() != null) {
            // The host activity must be a CommentListActivity, since the cast would fail
            // otherwise.
            Post post = ((CommentListActivity) getActivity()).getPost();
            latest = serviceProvider.getService(getActivity())
                .getCommentsEndpoint()
                .getComments(post.getRemoteId(), page, 20);
            // For example, the first load asks for page 1 and the next asks for page 2.
            page++;
          }

          // With 20 comments already loaded and 20 returned, the result holds 40, with the older
          // ones first.
          if (!initialItems.isEmpty()) {
            List<Comment> newList = new ArrayList<>(initialItems);
            newList.addAll(latest);
            latest = newList;
          }
        } catch (OperationCanceledException e) {
          Activity activity = getActivity();

          if (activity != null) {
            // Finishing will also cleanup the loader
            activity.finish();
          }

          // On cancellation the activity is finished and the items already shown are returned
          // unchanged.
          return initialItems;
        }

        return latest;
      }

    };
  }

  @Override
  public void onDestroyView() {
    // onViewCreated sets this back to 1 when the view is rebuilt.
    page = 0;
    super.onDestroyView();
  }

  @Override
  protected int getErrorMessage(Exception exception) {
    return R.string.error_loading_comments;
  }

  @Override
  protected SingleTypeAdapter<Comment> createAdapter(List<Comment> items) {
    // Passes this fragment so rows can call onUserClick.
    return new CommentListAdapter(getActivity().getLayoutInflater(), items, this);
  }

  public void onUserClick(Comment comment) {

    String userId = comment.getUser().getRemoteId();

    // The "user" extra carries the author's remote id.
    startActivity(new Intent(getActivity(), ProfileActivity.class).putExtra("user",
        userId));
    // Plays a slide-in-from-left transition when the profile opens.
    getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
  }

  /**
   * Copies items into the wrapped adapter and notifies it. Both run through runOnUiThread, so the
   * fragment must still be attached to an activity when this is called.
   */
  protected void refreshList() {
    Runnable run = new Runnable() {
      public void run() {

        getListAdapter().getWrappedAdapter()
            .setItems(items.toArray());
        getListAdapter().getWrappedAdapter()
            .notifyDataSetChanged();
      }
    };

    getActivity().runOnUiThread(run);
  }
}
