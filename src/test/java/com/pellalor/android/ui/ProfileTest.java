/*
 * Reaches bob's profile by tapping his avatar on the New feed page, then checks the follow button.
 * A tap flips the button text and follower count at once, the server catches up, and the followers
 * and following lists open from the header. A second test opens the full about text. Each screen
 * is started from the intent the previous one sent, through ScreensTestCase.open.
 */
package com.pellalor.android.ui;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pellalor.android.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends ScreensTestCase {

    /** Opens bob's profile from the avatar on his post in the New feed. */
    private ProfileActivity openProfile(String bob) {
        // bob's single post lands on page 1, the New feed, as row 0, and its avatar opens his
        // profile.
        post(bob, "Hill repeats");
        startMain();
        ((View) rowView(page(1, 1), 0, R.id.iv_post_user_avatar)).performClick();
        ProfileActivity profile = open(ProfileActivity.class);
        // Waits for the profile's list to finish its first load before the header is read.
        list(profile);
        layout();
        return profile;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void followThenUnfollowUpdatesTheHeaderTheServerAndTheLists() {
        signIn("ann");
        String bob = other("bob"), cat = other("cat");
        // bob follows cat, so his following list later has exactly one row.
        service(bob).getRelationshipsEndpoint().follow(service(cat).getSelfEndpoint().getSelf().getRemoteId());
        ProfileActivity profile = openProfile(bob);
        final String bobId = profile.getProfileUser().getRemoteId();
        Button action = (Button) profile.findViewById(R.id.bt_profile_action);

        assertEquals("Follow", action.getText().toString());
        action.performClick();
        // The button and count change before the server call is waited for, so the header updates
        // without a reply.
        assertEquals("Following", action.getText().toString());
        assertEquals("1", text(profile, R.id.tv_profile_user_followers_count));
        waitFor("the follow", () -> service(bob).getRelationshipsEndpoint().getFollowers(bobId, 1, 50).size() == 1);

        profile.findViewById(R.id.ll_profile_followers_button).performClick();
        UserListFragment followers = list(open(UserFollowersListActivity.class));
        assertEquals("ann", ((TextView) rowView(followers, 0, R.id.tv_user_username)).getText().toString());

        // Unfollows from the same profile; the followers activity opened in between leaves these
        // views in place.
        action.performClick();
        assertEquals("Follow", action.getText().toString());
        assertEquals("0", text(profile, R.id.tv_profile_user_followers_count));
        waitFor("the unfollow", () -> service(bob).getRelationshipsEndpoint().getFollowers(bobId, 1, 50).isEmpty());

        profile.findViewById(R.id.ll_profile_following_button).performClick();
        UserListFragment following = list(open(UserFollowingListActivity.class));
        assertEquals(1, following.items.size());
        // Tapping cat's row must open a ProfileActivity for cat.
        shadowOf(following.listView).performItemClick(0);
        assertEquals("cat", open(ProfileActivity.class).getProfileUser().getUsername());
    }

    @Test
    public void theAboutTextOpensInFull() {
        signIn("ann");
        String bob = other("bob");
        service(bob).getSelfEndpoint().updateSelfAbout("Marathon in May, then a rest");
        ProfileActivity profile = openProfile(bob);

        profile.findViewById(R.id.tv_profile_user_about).performClick();
        ProfileAboutActivity about = open(ProfileAboutActivity.class);
        assertEquals("Marathon in May, then a rest",
                text(about, R.id.tv_profile_about_user_about));
    }
}
