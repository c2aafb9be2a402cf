/*
 * Binds Notification objects to list rows that each have an avatar image, a linked text line and a
 * post thumbnail. update fills a row by running the avatar, content and post setters, which work
 * independently of one another. Each click listener reads the row position back from its view's
 * tag and passes the item at that position to the owning NotificationsListFragment, which handles
 * navigation. Images load through Picasso using the application context. Text links come from
 * Linkify and are then swapped for spans drawn without underlines.
 */
package com.pellalor.android.ui;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.makeramen.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.pellalor.android.R;
import com.pellalor.android.PellalorApplication;
import com.pellalor.android.core.model.Channel;
import com.pellalor.android.core.model.Notification;
import com.pellalor.android.core.model.Post;
import com.pellalor.android.ui.view.URLSpanNoUnderline;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Adapter to display notifications
 */
public class NotificationsListAdapter extends SingleTypeAdapter<Notification> {

    private Context context;
    /**
     * Receives every avatar and post tap. The adapter only picks which notification was tapped and
     * leaves navigation to the fragment.
     */
    private NotificationsListFragment fragment;


    /**
     * Create an adapter for notifications
     *
     * @param inflater The inflater to use when creating views
     * @param items    The items to display
     * @param fragment The fragment that handles item clicks
     */
    public NotificationsListAdapter(final LayoutInflater inflater, final List<Notification> items,
                                    final NotificationsListFragment fragment) {
        super(inflater, R.layout.notification_list_item);
        setItems(items);
        context = inflater.getContext();
        this.fragment = fragment;
    }

    @Override
    public long getItemId(int position) {
        String id = getItem(position).getRemoteId();
        // The id is the hash of the remote id, widened to long, so a row keeps its id when the
        // list is rebuilt. A null or empty remote id falls back to the superclass's position-based
        // id.
        return !TextUtils.isEmpty(id) ? id.hashCode() : super.getItemId(position);
    }

    @Override
    protected int[] getChildViewIds() {
        // The order of this array fixes the indexes used below: imageView(0) is the avatar,
        // textView(1) is the content and imageView(2) is the post thumbnail.
        return new int[]{
                R.id.iv_notification_user_avatar,
                R.id.tv_notification_content,
                R.id.iv_notification_post
        };
    }



    @Override
    protected void update(final int position, final Notification notification) {

        setAvatar(position, notification);
        setContent(position, notification);
        setPost(position, notification);

    }

    /**
     * A channel takes precedence over a sender: when both are set, the row shows the channel photo
     * and a tap opens the channel. Without a photo, a row shows its default image in place of a
     * recycled row's; when neither is set, any listener left from a recycled row is cleared too.
     */
    private void setAvatar(int position, Notification notification) {

        final ImageView ivNotificationSenderAvatar = imageView(0);

        if(notification.getChannel() != null) {

            Channel channel = notification.getChannel();

            // The tag is rewritten on every bind so that a recycled view's listener reports the
            // row it shows now, not the row it was first bound to.
            ivNotificationSenderAvatar.setTag(Integer.valueOf(position));
            ivNotificationSenderAvatar.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {

                    // The position is read at tap time rather than captured at bind time, which
                    // keeps it in step with the tag.
                    int position = (Integer) v.getTag();
                    fragment.onChannelClick(getItem(position));

                }

            });

            // Channel photos are cut to an oval by the transformation and show the notifications
            // avatar drawable while they load.
            if (channel.getPhotoThumb128() != null) {
                // Transform bitmap to circular avatar image
                Transformation transformation = new RoundedTransformationBuilder()
                        .cornerRadiusDp(18)
                        .oval(true)
                        .build();
                Picasso.with(PellalorApplication.getInstance())
                        .load(channel.getPhotoThumb128())
                        .placeholder(R.drawable.notifications_pellalor_avatar)
                        .transform(transformation)
                        .into(ivNotificationSenderAvatar);
            } else {
                // Cancelling first stops a load still pending for the recycled row's old URL from
                // finishing later and replacing this default image.
                Picasso.with(PellalorApplication.getInstance()).cancelRequest(ivNotificationSenderAvatar);
                ivNotificationSenderAvatar.setImageResource(R.drawable.notifications_pellalor_avatar);
            }

        } else if(notification.getSender() != null) {

            // This follows the same tag-then-listener pattern as the channel branch, but taps go
            // to onSenderClick instead.
            ivNotificationSenderAvatar.setTag(Integer.valueOf(position));
            ivNotificationSenderAvatar.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {

                    int position = (Integer) v.getTag();
                    fragment.onSenderClick(getItem(position));

                }

            });

            if (notification.getSender().getAvatarUrl() != null) {
                // Transform bitmap to circular avatar image
                Transformation transformation = new RoundedTransformationBuilder()
                        .cornerRadiusDp(18)
                        .oval(true)
                        .build();
                Picasso.with(PellalorApplication.getInstance())
                        .load(notification.getSender().getAvatarUrl())
                        .placeholder(R.drawable.placeholder_user_avatar)
                        .transform(transformation)
                        .into(ivNotificationSenderAvatar);
            } else {
                // The cancel happens for the same reason as in the channel branch, here before
                // falling back to the user placeholder.
                Picasso.with(PellalorApplication.getInstance()).cancelRequest(ivNotificationSenderAvatar);
                ivNotificationSenderAvatar.setImageResource(R.drawable.placeholder_user_avatar);
            }

        } else {
            ivNotificationSenderAvatar.setOnClickListener(null);
            Picasso.with(PellalorApplication.getInstance()).cancelRequest(ivNotificationSenderAvatar);
            ivNotificationSenderAvatar.setImageResource(R.drawable.notifications_pellalor_avatar);
        }



    }

    private void setContent(int position, Notification notification) {

        String content = notification.getContent();
        final TextView tvNotificationContent = textView(1);

        if(notification.getSender() != null){
            content = "@" + notification.getSender().getUsername() + " " + content;
        }

        // The %1$s format returns the content string unchanged. If the content is null and there
        // is no sender, the text becomes the literal "null".
        setText(1, String.format("%1$s", content));

        // Use the matched mention or hashtag text as the link target
        Linkify.TransformFilter filter = new Linkify.TransformFilter() {
            // Linkify puts the scheme in front of whatever this filter returns, and match.group()
            // includes the leading sign. So "@ana" links to ".../profile/@ana" and "#sunset" links
            // to ".../tag/#sunset".
            public final String transformUrl(final Matcher match, String url) {
                return match.group();
            }
        };

        // This pass must run before the two pattern passes. Linkify's mask form removes any
        // URLSpans already on the text, and the pattern form adds spans without removing any, so
        // running this pass later would drop the mention and hashtag links.
        Linkify.addLinks(tvNotificationContent, Linkify.ALL);

        // Scheme for username links: take user to profile
        String mentionScheme = "com.pellalor.android.ui.profileactivity://profile/";
        // A name may contain only letters, digits, "_" and "-". In "@ana.b!", only "@ana" is
        // linked.
        Pattern mentionPattern = Pattern.compile("@([A-Za-z0-9_-]+)");
        Linkify.addLinks(tvNotificationContent, mentionPattern, mentionScheme, null, filter);

        // Scheme for hashtag links
        String hashtagScheme = "com.pellalor.android.ui.tagactivity://tag/";
        Pattern hashtagPattern = Pattern.compile("#([A-Za-z0-9_-]+)");
        Linkify.addLinks(tvNotificationContent, hashtagPattern, hashtagScheme, null, filter);

        // This runs last so that it sees the spans from all three link passes.
        stripUnderlines(tvNotificationContent);
    }

    private void setPost(int position, Notification notification) {

        Post post = notification.getPost();
        final ImageView ivNotificationPost = imageView(2);

        if(post != null) {

            // The post thumbnail uses the same tag mechanism as the avatar, so a tap opens the
            // post of the row being shown.
            ivNotificationPost.setTag(Integer.valueOf(position));
            ivNotificationPost.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {

                    int position = (Integer) v.getTag();
                    fragment.onPostClick(getItem(position));

                }

            });

            if (post.getPhotoThumb64() != null) {
                    Picasso.with(PellalorApplication.getInstance())
                            .load(post.getPhotoThumb64())
                            .placeholder(R.drawable.placeholder_post_photo)
                            .into(ivNotificationPost);
            } else{
                ivNotificationPost.setImageResource(R.drawable.placeholder_post_photo);
            }

        } else {
            // The listener is cleared so that a recycled row without a post does not open the
            // previous row's post, and the background drawable replaces the old thumbnail.
            ivNotificationPost.setOnClickListener(null);
            ivNotificationPost.setImageResource(R.drawable.notifications_post_background);
        }

    }

    private void stripUnderlines(TextView textView) {
        // The text is copied into a new SpannableString, whose spans can then be removed and
        // added. The result is set back on the view at the end.
        Spannable s = new SpannableString(textView.getText());
        URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
        for (URLSpan span: spans) {
            int start = s.getSpanStart(span);
            int end = s.getSpanEnd(span);
            // Each span is removed and a URLSpanNoUnderline with the same URL is placed on exactly
            // the same start and end. The link target and range are kept; only the drawing style
            // changes.
            s.removeSpan(span);
            span = new URLSpanNoUnderline(span.getURL());
            s.setSpan(span, start, end, 0);
        }
        textView.setText(s);
    }
}
