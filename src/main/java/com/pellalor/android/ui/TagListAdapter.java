/*
 * Binds Tag objects to tag_list_item rows through the wishlist single-type adapter, which fills
 * the child views listed in getChildViewIds by their index.
 */
package com.pellalor.android.ui;

import android.view.LayoutInflater;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.pellalor.android.R;
import com.pellalor.android.core.model.Tag;

/**
 * Rows of the tag search: "#name" and the number of posts.
 */
public class TagListAdapter extends SingleTypeAdapter<Tag> {

    public TagListAdapter(final LayoutInflater inflater) {
        super(inflater, R.layout.tag_list_item);
    }

    @Override
    protected int[] getChildViewIds() {
        return new int[] {
            R.id.tv_tag_name,
            R.id.tv_tag_posts_count
        };
    }

    @Override
    protected void update(final int position, final Tag tag) {
        setText(0, String.format("#%1$s", tag.getName()));
        // The count is null when the server leaves it out.
        Integer count = tag.getPostsCount();
        // A count of 1 gives "1 post", 0 gives "0 posts" and 12 gives "12 posts".
        setText(1, count == null ? null : count == 1 ? "1 post" : String.format("%1$d posts", count));
    }
}
