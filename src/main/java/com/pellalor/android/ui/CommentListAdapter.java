/*
 * Binds Comment objects to comment_list_item rows for CommentListFragment. Each row is hidden when
 * its comment is deleted, or private and written by someone other than the current user. Otherwise
 * the row loads the author's avatar as an oval through Picasso and links URLs, @mentions and
 * #hashtags in the text. It also shows the username and how long ago the comment was created. Taps
 * on the avatar or the username call the fragment's onUserClick with that row's comment. The
 * current user is read once in the constructor.
 */
package com.pellalor.android.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.makeramen.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.pellalor.android.R;
import com.pellalor.android.PellalorApplication;
import com.pellalor.android.core.model.Comment;
import com.pellalor.android.core.model.User;
import com.pellalor.android.util.Strings;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommentListAdapter extends SingleTypeAdapter<Comment> {

  private Context context;

  private CommentListFragment fragment;

  private User currentUser;

  public CommentListAdapter(final LayoutInflater inflater, final List<Comment> comments,
      final CommentListFragment fragment) {
    super(inflater, R.layout.comment_list_item);

    setItems(comments);

    context = inflater.getContext();
    this.fragment = fragment;

    // The cast needs the inflater's context to be an Activity, or it throws ClassCastException.
    currentUser = User.getCurrentUser((Activity) context);
  }

  @Override
  public long getItemId(final int position) {
    final String id = getItem(position).getId();
    // The hash of the comment id serves as the row id. A null or empty id falls back to the
    // default id for the position.
    return !TextUtils.isEmpty(id) ? id.hashCode() : super.getItemId(position);
  }

  @Override
  protected int[] getChildViewIds() {
    // The order of these ids sets the indexes used in update: 0 avatar, 1 username, 2 content, 3
    // date, 4 row container.
    return new int[] {
      R.id.iv_comment_user_avatar,
      R.id.tv_comment_user_username,
      R.id.tv_comment_content,
      R.id.tv_comment_date,
      R.id.ll_comment
    };
  }

  @Override
  protected void update(final int position, final Comment comment) {

    final LinearLayout ll = view(4);

    // A private comment stays visible only when the author's remote id equals the current user's.
    // Rows are recycled, so the else branch must restore VISIBLE.
    if (comment.isDeleted() ||
        (comment.isPrivate() && !comment.getUser().getRemoteId().equals(currentUser.getRemoteId()))) {
      ll.setVisibility(View.GONE);
    } else {
      ll.setVisibility(View.VISIBLE);
    }

    final ImageView ivCommentUserAvatar = imageView(0);
    final TextView tvCommentUserUsername = textView(1);
    final TextView tvCommentContent = textView(2);

    // The position is stored in the tag and read at click time, so a recycled view reports the row
    // it currently shows.
    tvCommentUserUsername.setTag(position);
    tvCommentUserUsername.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        int position = ((Integer) v.getTag()).intValue();
        fragment.onUserClick(getItem(position));
      }
    });

    ivCommentUserAvatar.setTag(position);
    ivCommentUserAvatar.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        int position = ((Integer) v.getTag()).intValue();
        fragment.onUserClick(getItem(position));
      }
    });

    Transformation transformation = new RoundedTransformationBuilder()
        .cornerRadiusDp(16)
        .oval(true)
        .build();

    Picasso.with(PellalorApplication.getInstance()).load(comment.getUser().getAvatarThumb64())
        .placeholder(R.drawable.placeholder_user_avatar)
        .transform(transformation)
        .into(ivCommentUserAvatar);

    // The text must be in the view before Linkify runs, because addLinks scans the text already
    // set.
    setText(2, String.format("%1$s", comment.getContent()));
    // Returns the whole match, including the leading @ or #, so the link is the scheme followed by
    // the matched text.
    Linkify.TransformFilter filter = new Linkify.TransformFilter() {
      public final String transformUrl(final Matcher match, String url) {
        return match.group();
      }
    };
    Linkify.addLinks(tvCommentContent, Linkify.ALL);
    Pattern mentionPattern = Pattern.compile("@([A-Za-z0-9_-]+)");
    String mentionScheme = "com.pellalor.android.ui.profileactivity://profile/";
    Linkify.addLinks(tvCommentContent, mentionPattern, mentionScheme, null, filter);

    Pattern hashtagPattern = Pattern.compile("#([A-Za-z0-9_-]+)");
    String hashtagScheme = "com.pellalor.android.ui.tagactivity://tag/";
    Linkify.addLinks(tvCommentContent, hashtagPattern, hashtagScheme, null, filter);

    setText(1, String.format("%1$s", comment.getUser().getUsername()));

    // The relative time from Strings.getTimeAgo is followed by " ago".
    setText(3, String.format("%1$s ago", Strings.getTimeAgo(comment.getCreatedAt().getTime())));
  }
}
