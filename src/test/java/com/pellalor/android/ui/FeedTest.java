/*
 * Feed tests on the main screen's post pages. With 25 posts by a followed user, each of three
 * pages must first show 20, newest first, then append the other five when scrolled to its last
 * row. A refresh must return to a first page of 20 headed by a new post. A reused row view must
 * not keep a drawable left in its avatar images when the author and the commenter have none.
 */
package com.pellalor.android.ui;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import com.pellalor.android.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

public class FeedTest extends MainTestCase {

    @Test
    public void eachPageListsTheServersPostsAppendsTheNextPageAtTheEndAndRefreshes() {
        String bob = otherUser("bob");
        for (int i = 1; i <= 25; i++) {
            post(bob, "post " + i);
        }
        service(signIn("ann").getAccessToken()).getRelationshipsEndpoint()
                .follow(service(bob).getSelfEndpoint().getSelf().getRemoteId());
        startMain();

        for (int index = 0; index < 3; index++) {
            PostListFragment page = page(index, 20);
            assertEquals("post 25", page.items.get(0).getContent());
            // Selecting row 19, the last of the first 20, makes the page load more, giving 20 + 5
            // = 25 items with the oldest post last.
            page.listView.setSelection(19);
            waitForItems(page, 25);
            assertEquals("post 1", page.items.get(24).getContent());
        }

        post(bob, "post 26");
        final PostListFragment following = page(2, 25);
        following.refresh();
        waitFor("first page again", () -> following.items.size() == 20
                && following.items.get(0).getContent().equals("post 26"));
    }

    @Test
    public void aRecycledRowShowsNoEarlierAvatarForAuthorsWithoutOne() {
        String bob = otherUser("bob");
        String id = post(bob, "hello").getRemoteId();
        service(bob).getCommentsEndpoint().postComment(id, "hi");
        signIn("ann");
        startMain();
        PostListFragment page = page(0, 1);

        View row = page.listView.getChildAt(0);
        ImageView author = row.findViewById(R.id.iv_post_user_avatar);
        ImageView commenter = row.findViewById(R.id.iv_comment_1);
        ColorDrawable earlier = new ColorDrawable(0xFFFF0000);
        author.setImageDrawable(earlier);
        commenter.setImageDrawable(earlier);
        // Passing the row back as convertView makes the adapter reuse it, as the list does while
        // scrolling.
        page.getListAdapter().getWrappedAdapter().getView(0, row, page.listView);
        assertNotSame(earlier, author.getDrawable());
        assertNotSame(earlier, commenter.getDrawable());
    }
}
