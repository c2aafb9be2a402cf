package com.pellalor.android.ui;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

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
}
