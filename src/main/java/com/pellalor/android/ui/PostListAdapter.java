/*
 * Binds each Post to a recycled feed row built from post_list_item and sends taps back to the
 * owning PostListFragment. update runs four setup passes in order: header, body, up to three
 * comment previews, then footer. Views are fetched by their index in the getChildViewIds array, so
 * every numeric index in this class depends on that array's order. Each clickable view stores its
 * row position as a tag. At click time the listener reads the tag and passes the matching Post
 * from getItem to a fragment callback.
 */
package com.pellalor.android.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.makeramen.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.pellalor.android.R;
import com.pellalor.android.PellalorApplication;
import com.pellalor.android.core.model.Comment;
import com.pellalor.android.core.model.Post;
import com.pellalor.android.core.model.User;
import com.pellalor.android.ui.view.URLSpanNoUnderline;
import com.pellalor.android.util.Strings;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PostListAdapter extends SingleTypeAdapter<Post> {
	private Context context;
	/**
	 * Receives every click callback. Only the three-argument constructor assigns it, and the same
	 * holds for currentUser.
	 */
	private PostListFragment fragment;
    private User currentUser;

	public PostListAdapter(LayoutInflater inflater, List<Post> items, PostListFragment fragment) {
		super(inflater, R.layout.post_list_item);
		setItems(items);
		this.context = inflater.getContext();
        this.fragment = fragment;
        // Treats the inflater's context as an Activity, because User.getCurrentUser takes one. The
        // same context is cast again later for flair lookup and for finding the container view.
        this.currentUser = User.getCurrentUser((Activity)context);
	}

    /**
     * Sets only the items and context. Fragment and currentUser keep their default values.
     */
    public PostListAdapter(LayoutInflater inflater, List<Post> items) {
        super(inflater, R.layout.post_list_item);
        setItems(items);
        this.context = inflater.getContext();
    }

	@Override
	protected int[] getChildViewIds() {
		return new int[] { 
				R.id.ll_post,
				R.id.iv_post_user_avatar,
				R.id.tv_post_user_username,
				R.id.tv_post_photo,
				R.id.iv_summary,
				R.id.tv_date,
				R.id.tv_post_channel,
				R.id.tv_post_user_flair,
				R.id.b_inspired,
				R.id.b_comments,
				R.id.tv_inspired,
				R.id.b_more,
				R.id.rl_comment_1,
				R.id.iv_comment_1,
				R.id.ll_comment_1,
				R.id.tv_comment_1_username,
				R.id.tv_comment_1_content,
				R.id.rl_comment_2,
				R.id.iv_comment_2,
				R.id.ll_comment_2,
				R.id.tv_comment_2_username,
				R.id.tv_comment_2_content,
				R.id.rl_comment_3,
				R.id.iv_comment_3,
				R.id.ll_comment_3,
				R.id.tv_comment_3_username,
				R.id.tv_comment_3_content,
                R.id.ll_post
		};
	}

	@Override
	protected void update(int position, Post item) {
        setupPost(position, item);
    }

    private void setupPost(int position, Post post) {
        // Index 27 is the duplicated ll_post entry, the root of the whole row.
        final LinearLayout ll = view(27);
        // hide the item if it is deleted or is private and does not belong to the current user
        if (!post.isDeleted() && (!post.isPrivate() || post.getUser().getRemoteId().equals(currentUser.getRemoteId()))) {
            ll.setVisibility(View.VISIBLE);
            setupPostHeader(position, post);
            setupPostBody(position, post);
            setupPostComments(position, post);
            setupPostFooter(position, post);
        } else {
            ll.setVisibility(View.GONE);
        }
    }
	
	private void setupPostHeader(int position, Post post) {
		final ImageView ivPostUserAvatar = imageView(1);
		final TextView tvPostChannel = textView(6);
        final TextView tvPostUserUsername = textView(2);

        // Density converts dp to pixels throughout; adding 0.5 before the int cast rounds to
        // nearest. At density 1.5, 4dp gives 6.5 truncated to 6 px and 10dp gives 15.5 truncated
        // to 15 px.
        float scale = context.getResources().getDisplayMetrics().density;
        if (post.getChannel() != null) {
            setText(5, "Posted to " + post.getChannel().getName());
            String channelString = "Posted to " + post.getChannel().getName();
            SpannableStringBuilder sb = new SpannableStringBuilder(channelString);
            ForegroundColorSpan fcs = new ForegroundColorSpan(Color.rgb(30, 174, 236));
            // The span starts at 10, the length of "Posted to ", so only the channel name is
            // coloured. For "Posted to Art" the span covers characters 10 to 13, which is "Art".
            sb.setSpan(fcs, 10, channelString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            tvPostChannel.setText(sb);
            // Sizes the channel line to one text line plus 2 px; the else branch collapses it to
            // zero height instead of hiding it.
            tvPostChannel.getLayoutParams().height = tvPostChannel.getLineHeight() + 2;

            // Storing the position as a tag lets the listener find the item bound at click time,
            // since the same view is reused for other positions.
            tvPostChannel.setTag(Integer.valueOf(position));
            tvPostChannel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Integer position = (Integer) v.getTag();
                    fragment.onChannelClick(getItem(position));
                }
            });

            // A smaller top padding on the username when a channel line sits above it; without a
            // channel the username gets 10dp to make up the space.
            int dpAsPixels = (int) (4*scale + 0.5f);
            tvPostUserUsername.setPadding(0, dpAsPixels, 0, 0);
        } else {
            setText(5, null);
            tvPostChannel.getLayoutParams().height = 0;

            int dpAsPixels = (int) (10*scale + 0.5f);
            tvPostUserUsername.setPadding(0, dpAsPixels, 0, 0);
        }
		
		ivPostUserAvatar.setTag(Integer.valueOf(position));
		ivPostUserAvatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Integer position = (Integer)v.getTag();
                fragment.onUserClick(getItem(position));
			}
		});
		
		if (post.getUser().getAvatarUrl() != null) {
			Transformation transformation = new RoundedTransformationBuilder()
		    .cornerRadiusDp(18)
		    .oval(true)
		    .build();
        	Picasso.with(PellalorApplication.getInstance())
        		.load(post.getUser().getAvatarUrl())
        		.placeholder(R.drawable.placeholder_user_avatar)
        		.transform(transformation)
        		.into(ivPostUserAvatar);
        } else {
        	// Cancelling first stops an avatar load started for this recycled view's previous post
        	// from replacing the placeholder later.
        	Picasso.with(PellalorApplication.getInstance()).cancelRequest(ivPostUserAvatar);
        	ivPostUserAvatar.setImageResource(R.drawable.placeholder_user_avatar);
        }
		setText(2, post.getUser().getUsername());

        tvPostUserUsername.setTag(Integer.valueOf(position));
        tvPostUserUsername.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer position = (Integer)v.getTag();
                fragment.onUserClick(getItem(position));
            }
        });

        setText(7, post.getUser().getFlair((Activity)context));
		// Index 5 is tv_date, so this relative time is the last text written to it in this method.
		setText(5, String.format("%1$s", Strings.getTimeAgo(post.getDate().getTime())));
	}
	
	private void setupPostBody(int position, Post post) {
		final ImageView photoImageView = imageView(3);
		final TextView tvPostContent = textView(4);
        final TextView tvPostInspired = textView(10);

        float scale = context.getResources().getDisplayMetrics().density;
		// Image
		if (post.getPhotoUrl() !=  null) {
			// The placeholder is shown while the photo loads; the view itself is recycled, and
			// Picasso replaces any earlier request made for it.
			Picasso.with(PellalorApplication.getInstance()).load(post.getPhotoUrl()).placeholder(R.drawable.placeholder_post_photo).into(photoImageView);
			// Sets the photo height to the width of the activity's container view, giving a square
			// slot that fills the width. This only gives a useful size once the container has been
			// laid out.
			int fragmentWidth = ((Activity)context).findViewById(R.id.container).getWidth();
			photoImageView.getLayoutParams().height = fragmentWidth;
		} else {
			photoImageView.getLayoutParams().height = 0;
		}
		// Content
		if (post.getContent() != null && post.getContent().length() > 0) {
			setText(4, post.getContent());
			tvPostContent.setVisibility(View.VISIBLE);
		} else {
			setText(4, null);
			tvPostContent.setVisibility(View.GONE);
		}
        // Linkify hashtags and mentions
        Linkify.TransformFilter filter=new Linkify.TransformFilter() {
            public final String transformUrl(final Matcher match, String url) {
                return match.group();
            }
        };
        // Standard links are added first. The mention and hashtag passes then add their
        // custom-scheme spans to the same text.
        Linkify.addLinks(tvPostContent, Linkify.ALL);
        Pattern mentionsPattern = Pattern.compile("@([A-Za-z0-9_-]+)");
        String mentionsScheme = "com.pellalor.android.ui.profileactivity://profile/";
        Linkify.addLinks(tvPostContent, mentionsPattern, mentionsScheme, null, filter);
        Pattern hashtagPattern = Pattern.compile("#([A-Za-z0-9_-]+)");
        String hashtagScheme = "com.pellalor.android.ui.tagactivity://tag/";
        Linkify.addLinks(tvPostContent, hashtagPattern, hashtagScheme, null, filter);

        // strip the underlines
        stripUnderlines(tvPostContent);

        // Inspired by list
        if (post.getInspiresCount() > 0) {
            // Sets the count text directly on the view; a count of 0 or less collapses the view to
            // zero height instead.
            tvPostInspired.setText(post.getInspiresCount() + " inspired by this post");
            int dpAsPixels = (int) (12*scale + 0.5f);
            tvPostInspired.getLayoutParams().height = tvPostInspired.getLineHeight() + dpAsPixels;

            Drawable img = context.getResources().getDrawable( R.drawable.stream_post_inspired_blue );
            // setCompoundDrawables draws nothing unless the drawable has bounds, so the icon is
            // sized here to 14dp square.
            img.setBounds( 0, 0, (int)(14*scale + 0.5f), (int)(14*scale + 0.5f) );
            tvPostInspired.setCompoundDrawables( img, null, null, null );

            tvPostInspired.setTag(Integer.valueOf(position));
            tvPostInspired.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Integer position = (Integer) v.getTag();
                    fragment.onInspiredListClick(getItem(position));
                }
            });
        } else {
            tvPostInspired.getLayoutParams().height = 0;
        }
	}
	
	private void setupPostComments(int position, Post post) {
		int offset;
		List<Comment> comments = post.getComments();
		// each comment row takes five child views, starting at index 12
		for (int i = 0; i < comments.size(); i++) {
            // Row i uses indexes 12+5i to 16+5i: container, avatar, an inner layout left untouched
            // here, username and content. For i = 1 that is 17 to 21. The id array holds three
            // such rows.
            offset = i * 5 + 12;
			Comment comment = comments.get(i);
			User user = comment.getUser();
			RelativeLayout rlComment = view(offset + 0);
			rlComment.setVisibility(View.VISIBLE);
			
			ImageView ivCommentUserAvatar = imageView(offset + 1);
			if (user.getAvatarUrl() != null) {
                Transformation transformation = new RoundedTransformationBuilder()
                        .cornerRadiusDp(8)
                        .oval(true)
                        .build();
                Picasso.with(PellalorApplication.getInstance())
					.load(user.getAvatarUrl())
					.placeholder(R.drawable.placeholder_user_avatar)
                    .transform(transformation)
					.into(ivCommentUserAvatar);
	        } else {
				Picasso.with(PellalorApplication.getInstance()).cancelRequest(ivCommentUserAvatar);
				ivCommentUserAvatar.setImageResource(R.drawable.placeholder_user_avatar);
	        }
			
			TextView tvUsername = textView(offset + 3);
			tvUsername.setText(user.getUsername());
			TextView tvContent = textView(offset + 4);
			tvContent.setText(comment.getContent());
		}
		// Hides the unused rows, last row first. With one comment, i = 0 hides the row at 22 and i
		// = 1 hides the row at 17, leaving only row 12 visible.
		for (int i = 0; i < 3 - comments.size(); i++) {
            // Offset is computed from the end, so the rows hidden are always the ones after the
            // filled ones.
            offset = (2 - i) * 5 + 12;
			RelativeLayout rlComment = view(offset);
			rlComment.setVisibility(View.GONE);
		}
	}
	
	private void setupPostFooter(int position, Post post) {
		final Button inspiredButton = view(8);
		final Button commentButton = view(9);
		final ImageButton moreButton = view(11);

        float scale = context.getResources().getDisplayMetrics().density;
        // Re-applies icon, background and text colour in both branches. A recycled button would
        // otherwise keep the inspired state of the post it showed before.
        if (post.userHasInspired()) {
            Drawable inspiredImg = context.getResources().getDrawable( R.drawable.stream_post_inspired_white );
            inspiredImg.setBounds( 0, 0, (int)(18*scale + 0.5f), (int)(18*scale + 0.5f) );
            inspiredButton.setCompoundDrawables(inspiredImg, null, null, null);
            inspiredButton.setBackgroundResource(R.drawable.post_enabled_button_shape);
            inspiredButton.setTextColor(context.getResources().getColor(R.color.wl_white_color));
        } else {
            Drawable inspiredImg = context.getResources().getDrawable( R.drawable.stream_post_inspired_grey );
            inspiredImg.setBounds( 0, 0, (int)(18*scale + 0.5f), (int)(18*scale + 0.5f) );
            inspiredButton.setCompoundDrawables(inspiredImg, null, null, null);
            inspiredButton.setBackgroundResource(R.drawable.post_button_shape);
            inspiredButton.setTextColor(context.getResources().getColor(R.color.post_action_button_text));
        }

        inspiredButton.setTag(Integer.valueOf(position));
        inspiredButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Integer position = (Integer) v.getTag();
				fragment.onInspireClick(getItem(position));
			}
		});
		
		Drawable commentImg = context.getResources().getDrawable( R.drawable.stream_post_comment );
        commentImg.setBounds( 0, 0, (int)(20*scale + 0.5f), (int)(20*scale + 0.5f) );
        commentButton.setCompoundDrawables(commentImg, null, null, null);
		// With a count of 4 the label reads "Comment (4)"; zero or less shows plain "Comment".
		if (post.getCommentsCount() > 0)
			commentButton.setText("Comment (" + post.getCommentsCount() + ")");
		else
			commentButton.setText("Comment");
		commentButton.setTag(Integer.valueOf(position));
		commentButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Integer position = (Integer) v.getTag();
				fragment.onCommentClick(getItem(position));
			}			
		});
		
		moreButton.setTag(Integer.valueOf(position));
		moreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Integer position = (Integer) v.getTag();
				fragment.onMoreClick(getItem(position));
			}
		});
	}

    private void stripUnderlines(TextView textView) {
        // Copies the current text, including the spans Linkify added, into a new SpannableString,
        // so spans can be swapped and the result set back.
        Spannable s = new SpannableString(textView.getText());
        URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
        for (URLSpan span: spans) {
            int start = s.getSpanStart(span);
            int end = s.getSpanEnd(span);
            // Each URLSpan is removed and replaced by a URLSpanNoUnderline with the same URL and
            // range. Flag 0 sets no special span flags.
            s.removeSpan(span);
            span = new URLSpanNoUnderline(span.getURL());
            s.setSpan(span, start, end, 0);
        }
        textView.setText(s);
    }
}
