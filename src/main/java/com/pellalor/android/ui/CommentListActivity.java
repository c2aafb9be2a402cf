/*
 * Shows the comments of one post and lets the user add a new one. onCreate loads the Post whose
 * remote id came in the "post" extra from the local ActiveAndroid table. It then puts a
 * CommentListFragment in the container, wires the send button and records a screen view. A tap
 * reads the typed text, rejects blank input with a toast, and otherwise posts the comment in a
 * SafeAsyncTask behind a progress dialog. When the task succeeds, the returned comment is appended
 * to the fragment's items and the list is redrawn. CommentListFragment reads the post back through
 * getPost.
 */
package com.pellalor.android.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.InjectView;

import com.activeandroid.query.Select;
import com.github.kevinsawicki.wishlist.Toaster;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pellalor.android.R;
import com.pellalor.android.PellalorApplication;
import com.pellalor.android.core.model.Comment;
import com.pellalor.android.core.model.Post;
import com.pellalor.android.core.util.PellalorServiceProvider;
import com.pellalor.android.util.SafeAsyncTask;

import javax.inject.Inject;

import retrofit.RetrofitError;

public class CommentListActivity extends BootstrapFragmentActivity {

  @Inject protected PellalorServiceProvider serviceProvider;

  @InjectView(R.id.et_comment_new) protected EditText commentEditText;

  @InjectView(R.id.ib_new_comment) protected ImageButton newCommentButton;

  private Post post;
  private String content;
  private Comment comment;

  /**
   * Read by CommentListFragment's loader and by the posting task; it stays null when the intent
   * carries no extras.
   */
  protected Post getPost() {
    return post;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.comment_list_activity);

    if (getIntent() != null && getIntent().getExtras() != null) {
      String postId = getIntent().getStringExtra("post");
      post = new Select().from(Post.class).where("remote_id = ?", postId).executeSingle();
    }

    getSupportActionBar().setHomeButtonEnabled(true);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    FragmentManager fragmentManager = getSupportFragmentManager();
    // commitAllowingStateLoss does not throw if the activity state was already saved; the
    // transaction may then be lost on restore.
    fragmentManager.beginTransaction()
        .replace(R.id.container, new CommentListFragment())
        .commitAllowingStateLoss();

    newCommentButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onAddCommentClick();
      }
    });

    Tracker tracker = ((PellalorApplication) getApplication()).getTracker(
        PellalorApplication.TrackerName.APP_TRACKER);
    tracker.setScreenName("Comments");
    tracker.send(new HitBuilders.AppViewBuilder().build());
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Returns true without inflating anything, so the action bar shows only the home button.
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean result;

    switch (item.getItemId()) {
      // The up arrow in the action bar behaves like the back button.
      case android.R.id.home:
        onBackPressed();
        result = true;
        break;
      default:
        result = super.onOptionsItemSelected(item);
        break;
    }
    return result;
  }

  public void onAddCommentClick() {
    // Kept in a field because the background task reads it when it sends the request.
    content = commentEditText.getText().toString();

    if (isCommentValid()) {
      saveComment();
    }
  }

  private boolean isCommentValid() {
    boolean isValid = true;

    // Text of only spaces, such as "   ", trims to "" and is rejected the same way as empty text.
    if (content == null || "".equals(content.trim())) {
      Toaster.showLong(this, R.string.message_comment_blank);
      isValid = false;
    }

    return isValid;
  }

  private void saveComment() {
    // Dismissed in onFinally below.
    final ProgressDialog progressDialog = new ProgressDialog(this);
    progressDialog.setTitle("Loading");
    progressDialog.setMessage("Saving Comment");
    progressDialog.show();

    SafeAsyncTask<Boolean> newCommentTask = new SafeAsyncTask<Boolean>() {
      @Override
      public Boolean call() throws Exception {
        // The returned comment is stored in the field so that onSuccess can add it to the list.
        comment = serviceProvider.getService(CommentListActivity.this)
            .getCommentsEndpoint()
            .postComment(getPost().getRemoteId(), content);
        return true;
      }

      @Override
      protected void onException(final Exception e) throws RuntimeException {
        // A RetrofitError shows no toast here. Any other exception shows the message of its cause,
        // or its own message when it has no cause.
        if (!(e instanceof RetrofitError)) {
          final Throwable cause = ((e.getCause() != null) ? e.getCause() : e);

          if (cause != null) {
            Toaster.showLong(CommentListActivity.this, cause.getMessage());
          } else {
            Toaster.showLong(CommentListActivity.this, R.string.message_comment_failed);
          }
        }
      }

      @Override
      public void onSuccess(Boolean authSuccess) {
        CommentListFragment commentListFragment = (CommentListFragment)
            getSupportFragmentManager().findFragmentById(R.id.container);

        // The field is cleared after it is added, so a stale comment is never appended on a later
        // success.
        if (comment != null) {
          // items is the fragment's backing list; refreshList copies it into the adapter and
          // redraws on the UI thread.
          commentListFragment.items.add(comment);
          commentListFragment.refreshList();
          comment = null;
        }
        resetEditText();
        commentListFragment.setListShown(true, true);
      }

      @Override
      protected void onFinally() throws RuntimeException {
        progressDialog.dismiss();
      }
    };
    newCommentTask.execute();
  }

  /**
   * Clears the box, drops focus and hides the soft keyboard through the edit text's window token,
   * ready for the next comment.
   */
  private void resetEditText() {
    commentEditText.setText("");
    commentEditText.clearFocus();

    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(commentEditText.getWindowToken(), 0);
  }

}
