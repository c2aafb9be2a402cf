/*
 * Screen tests reached from a post row on the main screen. One opens the comments of the user's
 * own post, checks that a blank comment is refused with a toast, then adds a comment and finds it
 * both in the list and on the server. The other has a second user inspire the post, opens the list
 * of who inspired it, and checks that tapping that user opens their profile.
 */
package com.pellalor.android.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pellalor.android.R;
import com.pellalor.android.core.model.Post;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CommentsTest extends ScreensTestCase {

    @Test
    public void aCommentIsAddedAndListedABlankOneRefused() {
        String token = signIn("ann").getAccessToken();
        Post post = post(token, "First run");
        startMain();
        ((View) rowView(page(1, 1), 0, R.id.b_comments)).performClick();
        CommentListActivity screen = open(CommentListActivity.class);
        CommentListFragment comments = list(screen);

        EditText box = (EditText) screen.findViewById(R.id.et_comment_new);
        box.setText("  ");
        screen.findViewById(R.id.ib_new_comment).performClick();
        assertEquals(screen.getString(R.string.message_comment_blank), ShadowToast.getTextOfLatestToast());
        box.setText("Well done");
        screen.findViewById(R.id.ib_new_comment).performClick();
        waitForItems(comments, 1);
        assertEquals("Well done", ((TextView) rowView(comments, 0, R.id.tv_comment_content)).getText().toString());
        // The server's comment list for the post, read with the same token, must hold the new
        // comment too.
        assertEquals("Well done", service(token).getCommentsEndpoint()
                .getComments(post.getRemoteId(), 1, 20).get(0).getContent());
    }

    @Test
    public void whoInspiredAPostIsListedAndOpensTheirProfile() {
        String token = signIn("ann").getAccessToken();
        String bob = other("bob");
        // The inspire is sent straight to the server before the main screen opens, so the row
        // already carries it on its first load.
        service(bob).getInspirePostEndpoint().postInspire(post(token, "Ten miles").getRemoteId());
        startMain();
        ((View) rowView(page(1, 1), 0, R.id.tv_inspired)).performClick();
        UserListFragment users = list(open(InspiredUserListActivity.class));

        waitForItems(users, 1);
        assertEquals("bob", ((TextView) rowView(users, 0, R.id.tv_user_username)).getText().toString());
        shadowOf(users.listView).performItemClick(0);
        assertEquals("bob", open(ProfileActivity.class).getProfileUser().getUsername());
    }
}
