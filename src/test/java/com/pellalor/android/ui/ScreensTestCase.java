/*
 * A test base in which each activity is built by Robolectric from the intent the app last started,
 * so navigation is followed step by step. other() creates users on the server only, and list()
 * waits for a list activity's first load.
 */
package com.pellalor.android.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.pellalor.android.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Follows the app from screen to screen: each screen is started with the intent the previous
 * one sent.
 */
abstract class ScreensTestCase extends MainTestCase {

    /** Signs another user up on the server, without signing in here; returns its token. */
    String other(String name) {
        return service(null).getAuthenticationsEndpoint().signUp(name, name + "@example.com", PASSWORD);
    }

    /** Starts the screen the app just asked for, checking that it is one of the class. */
    static <T extends Activity> T open(Class<T> cls) {
        Application app = RuntimeEnvironment.getApplication();
        // Takes the next intent the application recorded; each open() consumes one, so opens must
        // follow the taps in order.
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Resolving through the package manager checks the activity that would actually start,
        // implicit intents included.
        assertEquals(cls.getName(), intent.resolveActivity(app.getPackageManager()).getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The list fragment an activity holds in its container, once its first load is shown. */
    static <F extends ItemListFragment<?>> F list(android.support.v4.app.FragmentActivity a) {
        final F list = (F) a.getSupportFragmentManager().findFragmentById(R.id.container);
        // Loaded means the fragment has a view and its pb_loading spinner is not visible; a list
        // that never shows the spinner passes at once.
        waitFor("the list", () -> list.getView() != null
                && list.getView().findViewById(R.id.pb_loading).getVisibility() != View.VISIBLE);
        return list;
    }
}
