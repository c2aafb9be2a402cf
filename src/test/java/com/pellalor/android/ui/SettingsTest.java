/*
 * Opens Settings from drawer row 3 and drives its list. The goal and unit rows show single-choice
 * dialogs whose picks are stored in default shared preferences and sent to the server. Row 3 is
 * disabled, and rows 1, 6 and 7 open the inspired posts, the FAQ and the terms.
 */
package com.pellalor.android.ui;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.ListView;

import com.pellalor.android.R;
import com.pellalor.android.core.model.Setting;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends ScreensTestCase {

    private ListView openSettings() {
        startMain();
        shadowOf((ListView) main.findViewById(R.id.navigation_drawer)).performItemClick(3);
        waitFor("settings", () -> content() instanceof SettingsFragment);
        return (ListView) main.findViewById(R.id.settings_list_view);
    }

    /** Taps the settings row, checks which choice the dialog shows checked, and picks another. */
    private static void choose(ListView settings, int row, int checked, int pick) {
        shadowOf(settings).performItemClick(row);
        layout();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog must open on the stored choice; with nothing stored yet, both dialogs show
        // choice 0.
        assertEquals(checked, dialog.getListView().getCheckedItemPosition());
        shadowOf(dialog.getListView()).performItemClick(pick);
        layout();
        // Picking an item dismisses the dialog; no confirm button is pressed.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theGoalAndUnitDialogsStoreAndSendTheChoice() {
        final String token = signIn("ann").getAccessToken();
        ListView settings = openSettings();
        // Row 3 is disabled in the adapter, so it cannot be tapped.
        assertFalse(settings.getAdapter().isEnabled(3));

        // Row 2 is the goal, whose choice 2 is stored as wl_low; row 4 is the unit, whose choice 1
        // is stored as METRIC.
        choose(settings, 2, 0, 2);
        choose(settings, 4, 0, 1);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
        assertEquals("wl_low", prefs.getString("wl_current_user_goal", null));
        assertEquals("METRIC", prefs.getString("wl_current_user_unit", null));
        // The server's copy is polled until both values have arrived.
        waitFor("the settings sent", () -> {
            Setting sent = service(token).getSettingsEndpoint().getSettings();
            return "wl_low".equals(sent.getGoal()) && "METRIC".equals(sent.getUnit());
        });
    }

    @Test
    public void inspiredPostsFaqAndTermsOpen() {
        String token = signIn("ann").getAccessToken();
        // ann inspires bob's post, so the inspired list has exactly one entry.
        service(token).getInspirePostEndpoint().postInspire(post(other("bob"), "Bob's run").getRemoteId());
        ListView settings = openSettings();

        shadowOf(settings).performItemClick(1);
        waitForItems(list(open(InspiredPostListActivity.class)), 1);
        shadowOf(settings).performItemClick(6);
        // The FAQ and terms pages load paths on the backend host.
        assertEquals(backend.getHost() + "/faq", shadowOf((WebView) open(WebFAQActivity.class)
                .findViewById(R.id.wv_web)).getLastLoadedUrl());
        shadowOf(settings).performItemClick(7);
        assertEquals(backend.getHost() + "/terms", shadowOf((WebView) open(WebTermsOfServiceActivity.class)
                .findViewById(R.id.wv_web)).getLastLoadedUrl());
    }
}
