/*
 * Exercises the action buttons on feed rows against the server. It covers the inspire toggle with
 * its count and colour, and an inspire that fails after the user has moved to another screen being
 * rolled back on the post. It also checks that the more menu's report, block and delete each
 * remove a post from the trending list.
 */
package com.pellalor.android.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pellalor.android.R;
import com.pellalor.android.core.PellalorService;
import com.pellalor.android.core.model.Post;
import com.pellalor.android.core.model.User;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PostActionsTest extends MainTestCase {

    @Test
    public void inspireThenUninspireChangesTheCountOnTheServerAndTheButton() {
        final String id = post(otherUser("bob"), "hello").getRemoteId();
        final PellalorService ann = service(signIn("ann").getAccessToken());
        startMain();
        // The trending page holds bob's single post.
        PostListFragment page = page(0, 1);

        ((Button) rowView(page, 0, R.id.b_inspired)).performClick();
        waitFor("inspired", () -> ann.getPostEndpoint().getPost(id).getInspiresCount() == 1);
        // Each row view is looked up again after a change because the list may redraw the row.
        assertEquals("1 inspired by this post", ((TextView) rowView(page, 0, R.id.tv_inspired)).getText().toString());
        Button button = rowView(page, 0, R.id.b_inspired);
        // An inspired button uses the white text colour, and after uninspiring it returns to
        // post_action_button_text.
        assertEquals(main.getResources().getColor(R.color.wl_white_color), button.getCurrentTextColor());

        button.performClick();
        waitFor("uninspired", () -> ann.getPostEndpoint().getPost(id).getInspiresCount() == 0);
        button = rowView(page, 0, R.id.b_inspired);
        assertEquals(main.getResources().getColor(R.color.post_action_button_text), button.getCurrentTextColor());
    }

    @Test
    public void aFailedInspireFinishingAfterTheUserLeftIsUndone() {
        post(otherUser("bob"), "hello");
        signIn("ann");
        startMain();
        final PostListFragment page = page(0, 1);

        // Stopping the backend makes the inspire request fail. The drawer tap to Settings (row 3)
        // and executePendingTransactions remove the feed first, so the rollback must work on a
        // page no longer shown.
        backend.stop();
        ((Button) rowView(page, 0, R.id.b_inspired)).performClick();
        shadowOf((ListView) main.findViewById(R.id.navigation_drawer)).performItemClick(3);
        main.getSupportFragmentManager().executePendingTransactions();
        waitFor("the inspire undone", () -> !page.items.get(0).userHasInspired());
    }

    @Test
    public void reportBlockAndDeleteRemoveThePost() {
        post(otherUser("bob"), "by bob");
        post(otherUser("carl"), "by carl");
        User ann = signIn("ann");
        post(ann.getAccessToken(), "by ann");
        startMain();
        PostListFragment page = page(0, 3);

        choose(page, "by bob", 0); // Report Inappropriate
        choose(page, "by carl", 1); // Block User
        choose(page, "by ann", 0); // Delete Post
        // After the report, the block and the delete, ann's trending list holds none of the three
        // posts.
        assertTrue(service(ann.getAccessToken()).getPostEndpoint().getTrendingPosts(null).isEmpty());
    }

    /** Picks the choice in the post's "more" menu, confirms, and waits for the post to go. */
    private void choose(final PostListFragment page, final String content, int choice) {
        int position = 0;
        // Rows are found by content rather than by a fixed position; if no post has the text,
        // get() runs past the end and throws.
        while (!page.items.get(position).getContent().equals(content)) {
            position++;
        }
        rowView(page, position, R.id.b_more).performClick();
        // The choice index selects an item in the more dialog, and the positive button then
        // confirms it.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(content + " removed", () -> {
            for (Post post : page.items) {
                if (post.getContent().equals(content)) {
                    return false;
                }
            }
            return true;
        });
    }
}
