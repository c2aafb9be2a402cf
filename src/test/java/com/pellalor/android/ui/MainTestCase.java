/*
 * Base class for the screen tests. startMain builds MainActivity through setup() and waits until
 * the container shows the feed; after that, content(), page() and rowView() reach into the live
 * fragments and list views. The helpers that post or sign up go to the server through service(),
 * so test data exists remotely before the activity loads it.
 */
package com.pellalor.android.ui;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.pellalor.android.AppTestCase;
import com.pellalor.android.R;
import com.pellalor.android.core.model.Post;

import org.robolectric.Robolectric;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the launcher signed in and reaches into its screens.
 */
abstract class MainTestCase extends AppTestCase {

    /**
     * Indexed by the feed pager's position (0 trending, 1 new, 2 following); page() uses it to
     * recognise the child fragment for an index.
     */
    private static final Class<?>[] PAGES = {FeedTrendingPostListFragment.class,
            FeedNewPostListFragment.class, FeedFollowingPostListFragment.class};

    MainActivity main;

    void startMain() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the feed", () -> content() instanceof FeedFragment);
    }

    Fragment content() {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Shows feed page index and returns it once it lists n posts. */
    PostListFragment page(int index, int n) {
        final FeedFragment feed = (FeedFragment) content();
        feed.setCurrentItem(index);
        // A one-slot array lets the lambda hand the found fragment back out.
        final PostListFragment[] page = new PostListFragment[1];
        waitFor("page " + index, () -> {
            layout();
            for (Fragment f : feed.getChildFragmentManager().getFragments()) {
                // The last matching child wins, and the check repeats after each layout until that
                // page lists exactly n posts.
                if (PAGES[index].isInstance(f)) {
                    page[0] = (PostListFragment) f;
                }
            }
            return page[0] != null && page[0].items.size() == n;
        });
        return page[0];
    }

    static void waitForItems(final ItemListFragment<?> list, final int n) {
        waitFor(n + " items", () -> list.items.size() == n);
    }

    /** Runs pending layout passes. */
    static void layout() {
        // Advances the main looper's clock by 50 ms, running the queued and delayed main-thread
        // work due in that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** The view with the id in the row at the list position, scrolled into view. */
    static <V extends View> V rowView(ItemListFragment<?> list, int position, int id) {
        ListView lv = list.listView;
        lv.setSelection(position);
        layout();
        // getChildAt takes an index among the rows currently drawn, so the first visible position
        // is subtracted; for example, position 7 with row 5 at the top is child 2.
        return (V) lv.getChildAt(position - lv.getFirstVisiblePosition()).findViewById(id);
    }

    /** Makes a user on the server only, not on the device, and returns its token. */
    String otherUser(String username) {
        return service(null).getAuthenticationsEndpoint()
                .signUp(username, username + "@example.com", PASSWORD);
    }

    Post post(String token, String text) {
        return service(token).getPostEndpoint().postTextPost(text, null, false, false);
    }
}
