/*
 * Creates one notification for ann by having bob inspire her post, then opens Notifications from
 * the drawer. It checks that loading the list clears the unread count on the server, that a reused
 * row drops a stale avatar, and that tapping the post thumbnail starts a PostActivity showing that
 * post.
 */
package com.pellalor.android.ui;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.pellalor.android.R;
import com.pellalor.android.core.PellalorService;
import com.pellalor.android.core.model.User;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

public class NotificationsTest extends MainTestCase {

    @Test
    public void notificationsAreMarkedReadAndATapOpensThePost() {
        User ann = signIn("ann");
        final String id = post(ann.getAccessToken(), "my post").getRemoteId();
        service(otherUser("bob")).getInspirePostEndpoint().postInspire(id);
        final PellalorService annService = service(ann.getAccessToken());
        // The server already counts the inspire as one unread notification before the app starts.
        assertEquals(1, (int) annService.getSelfEndpoint().getSelf().getUnreadNotificationsCount());
        startMain();

        shadowOf((ListView) main.findViewById(R.id.navigation_drawer)).performItemClick(1);
        waitFor("notifications", () -> content() instanceof NotificationsFragment);
        NotificationsListFragment list = (NotificationsListFragment) content()
                .getChildFragmentManager().findFragmentById(R.id.notifications_container);
        waitForItems(list, 1);
        waitFor("read", () -> annService.getSelfEndpoint().getSelf().getUnreadNotificationsCount() == 0);

        // bob has no avatar: a recycled row shows none of an earlier sender's
        ImageView avatar = rowView(list, 0, R.id.iv_notification_user_avatar);
        // A red drawable is set by hand, as if left in the row by an earlier sender.
        ColorDrawable earlier = new ColorDrawable(0xFFFF0000);
        avatar.setImageDrawable(earlier);
        // Rebinds position 0 into its own row view, the way the list recycles a row; since bob has
        // no avatar, the drawable must be replaced rather than kept.
        list.getListAdapter().getWrappedAdapter().getView(0, (View) avatar.getParent(), list.listView);
        assertNotSame(earlier, avatar.getDrawable());

        rowView(list, 0, R.id.iv_notification_post).performClick();
        // The tap only asks for an activity, so the test builds PostActivity itself from that
        // intent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PostActivity.class.getName(), intent.getComponent().getClassName());
        PostActivity post = Robolectric.buildActivity(PostActivity.class, intent).setup().get();
        PostSingleListFragment single = (PostSingleListFragment) post.getSupportFragmentManager()
                .findFragmentById(R.id.container);
        waitForItems(single, 1);
        assertEquals(id, single.items.get(0).getRemoteId());
    }
}
