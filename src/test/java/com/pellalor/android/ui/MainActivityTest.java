package com.pellalor.android.ui;

import android.accounts.AccountManager;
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
        waitFor("my profile", () -> content() instanceof MyProfileFragment);
        assertEquals("My Profile", main.getSupportActionBar().getTitle());
        shadowOf(drawer).performItemClick(3);
        waitFor("settings", () -> content() instanceof SettingsFragment);

        Object settings = content();
        main.bus.post(new NavItemSelectedEvent(4));
        layout();
        assertSame(settings, content());
    }

    @Test
    public void unauthorizedOnStartSignsOut() {
        signIn("ann").setAccessToken("revoked");
        AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
        startMain();

        waitFor("sign out", () -> accounts.getAccountsByType("com.pellalor.android").length == 0);
        assertNull(User.getCurrentUser(main));
    }
}
