/*
 * Binds User objects to user_list_item rows: update loads the avatar thumbnail through Picasso
 * with an oval crop and fills the username and flair texts.
 */
package com.pellalor.android.ui;

import android.app.Activity;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.makeramen.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.pellalor.android.PellalorApplication;
import com.pellalor.android.R;
import com.pellalor.android.core.model.User;

import java.util.List;

/**
 * Rows of a user list: round avatar, username and flair.
 */
public class UserListAdapter extends SingleTypeAdapter<User> {

    /**
     * Kept for getFlair, which takes the activity as its context.
     */
    private final Activity activity;

    public UserListAdapter(final Activity activity, final List<User> users) {
        super(activity.getLayoutInflater(), R.layout.user_list_item);

        this.activity = activity;
        // The given list becomes the adapter's rows at construction.
        setItems(users);
    }

    @Override
    protected int[] getChildViewIds() {
        // Indexes 0, 1 and 2 in update refer to these views in this order.
        return new int[] {
            R.id.iv_user_avatar,
            R.id.tv_user_username,
            R.id.tv_user_flair
        };
    }

    @Override
    protected void update(final int position, final User user) {
        // Built anew for each bound row; oval(true) makes the crop round.
        Transformation transformation = new RoundedTransformationBuilder()
                .cornerRadiusDp(16)
                .oval(true)
                .build();

        // The placeholder shows until the thumbnail has loaded and been transformed.
        Picasso.with(PellalorApplication.getInstance()).load(user.getAvatarThumb64())
                .placeholder(R.drawable.placeholder_user_avatar)
                .transform(transformation)
                .into(imageView(0));

        setText(1, user.getUsername());
        setText(2, user.getFlair(activity));
    }
}
