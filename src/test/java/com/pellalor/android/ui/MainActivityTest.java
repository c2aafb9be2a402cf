/*
 * Drives MainActivity in Robolectric on top of MainTestCase. One test taps drawer rows and checks
 * which fragment fills the container, then checks that a navigation event with position 4 leaves
 * the current content in place. The other test starts with a token the server rejects and checks
 * that the app removes the account and the current user.
 */
package com.pellalor.android.ui;

import android.accounts.AccountManager;
import android.widget.Button;
import android.widget.ListView;

import com.pellalor.android.R;
import com.pellalor.android.core.model.User;
import com.pellalor.android.events.NavItemSelectedEvent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends MainTestCase {

    @Test
    public void drawerTapSwapsTheContentAndAnUnknownPositionKeepsIt() {
        signIn("ann");
        startMain();

        ListView drawer = (ListView) main.findViewById(R.id.navigation_drawer);
        shadowOf(drawer).performItemClick(2);
        // The profile header is built after the fragment swap, so layout() runs inside the
        // condition until the action button exists.
        waitFor("my profile", () -> {
            layout();
            return main.findViewById(R.id.bt_profile_action) != null;
        });
        assertEquals("My Profile", main.getSupportActionBar().getTitle());
        assertEquals("Edit Profile", ((Button) main.findViewById(R.id.bt_profile_action)).getText());
        shadowOf(drawer).performItemClick(3);
        waitFor("settings", () -> content() instanceof SettingsFragment);

        Object settings = content();
        // Position 4 is sent straight on the bus rather than tapped, and the assertion needs the
        // very same SettingsFragment object to remain in the container.
        main.bus.post(new NavItemSelectedEvent(4));
        layout();
        assertSame(settings, content());
    }

    @Test
    public void unauthorizedOnStartSignsOut() {
        // The server no longer knows the token the app holds.
        signIn("ann").setAccessToken("revoked");
        // Both the stored user and the AccountManager token are set to "revoked", so whichever one
        // the app reads on start gets refused.
        AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
        accounts.setAuthToken(accounts.getAccountsByType("com.pellalor.android")[0],
                "com.pellalor.android", "revoked");
        startMain();

        waitFor("sign out", () -> accounts.getAccountsByType("com.pellalor.android").length == 0);
        assertNull(User.getCurrentUser(main));
    }
}
