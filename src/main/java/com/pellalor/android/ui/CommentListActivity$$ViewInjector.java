/*
 * Looks up the new-comment button and the comment edit text in the source through the finder and
 * stores them on the activity, casting each to its expected widget type.
 */
package com.pellalor.android.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.Views;

import com.pellalor.android.R;

public class CommentListActivity$$ViewInjector {
  public static void inject(Views.Finder finder, final CommentListActivity target, Object source) {
    View view;
    view = finder.findById(source, R.id.ib_new_comment);
    target.newCommentButton = (ImageButton) view;
    view = finder.findById(source, R.id.et_comment_new);
    target.commentEditText = (EditText) view;
  }
}
