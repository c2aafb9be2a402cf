/*
 * Runs the app under Robolectric against a local stub backend: start brings the backend up, sets
 * the host property, builds MainActivity through its lifecycle and lets queued work run. If no
 * account of the app's type exists afterwards, it builds the login screen itself from the
 * authenticator's intent. The top activity's title and visible texts go to standard output, and
 * the backend stops in every case.
 */
package com.pellalor.android;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pellalor.android.authenticator.PellalorAccountAuthenticator;
import com.pellalor.android.ui.MainActivity;
import com.pellalor.backend.StubBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README), not a test: it does the device's part and no more. It serves the
 * stub backend on a free loopback port, points the API host setting at it, launches MainActivity
 * under Robolectric and prints the top screen: its title and its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * The same type is used for the account lookup and for the authenticator call.
     */
    private static final String ACCOUNT_TYPE = "com.pellalor.android";

    @Test
    public void start() throws Exception {
        StubBackend backend = StubBackend.start();
        System.setProperty("pellalor.api.host", backend.getHost());
        try {
            // setup drives the activity through create, start and resume and makes it visible
            // before returning it.
            Activity top = Robolectric.buildActivity(MainActivity.class).setup().get();
            settle();

            // Robolectric's AccountManager runs no authenticator. Where the app asked for an
            // account and there is none, do what Android does: ask the app's own authenticator
            // for its add-account intent and start that activity.
            AccountManager accountManager = AccountManager.get(top);
            if (accountManager.getAccountsByType(ACCOUNT_TYPE).length == 0) {
                // Called directly with a null response and null options; only the returned bundle
                // is used.
                Bundle answer = new PellalorAccountAuthenticator(RuntimeEnvironment.getApplication())
                        .addAccount(null, ACCOUNT_TYPE, ACCOUNT_TYPE, null, null);
                Intent intent = answer.getParcelable(AccountManager.KEY_INTENT);
                // The intent names its target by class name; the class is loaded and checked to be
                // an Activity.
                Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Activity.class);
                top = Robolectric.buildActivity(screen, intent).setup().get();
                settle();
            }
            print(top);
        } finally {
            // Stops the backend even when launching or printing throws.
            backend.stop();
        }
    }

    /** Lets the app's background work and the main thread run until nothing is left to do. */
    private static void settle() throws InterruptedException {
        // 50 rounds of idling with 20 ms sleeps, about one second, let pool threads finish and the
        // main-thread callbacks they post run.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static void print(Activity activity) {
        // The support action bar's title when there is one, else the window title.
        CharSequence title = activity instanceof ActionBarActivity
                && ((ActionBarActivity) activity).getSupportActionBar() != null
                ? ((ActionBarActivity) activity).getSupportActionBar().getTitle() : activity.getTitle();
        System.out.println("=== " + activity.getClass().getSimpleName() + ": " + title);
        printTexts(activity.getWindow().getDecorView());
        System.out.println("===");
    }

    private static void printTexts(View view) {
        // A hidden or gone view is skipped along with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof EditText) {
            EditText field = (EditText) view;
            // A field prints in brackets, with its text, or its hint when the text is empty.
            System.out.println("[" + (field.length() > 0 ? field.getText() : field.getHint()) + "]");
        } else if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        // Children are visited depth-first in layout order, so the output follows the view tree.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
