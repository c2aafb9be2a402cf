/*
 * Walks the profile editor opened from the drawer's My Profile screen. The first pass saves in US
 * units and checks the server and the profile screen. The second switches the stored unit to
 * METRIC and saves with a decimal comma. Next, refusals must show as toasts without closing the
 * editor, and the about text is saved through its own screen. Finally, with the backend stopped,
 * every save must end in the failure toast in both units.
 */
package com.pellalor.android.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pellalor.android.R;
import com.pellalor.android.core.model.User;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyProfileEditTest extends ScreensTestCase {

    /** Opens the editor from the drawer's My Profile; the header button reads "Edit Profile". */
    private MyProfileEditActivity openEditor() {
        shadowOf((ListView) main.findViewById(R.id.navigation_drawer)).performItemClick(2);
        waitFor("my profile", () -> content() instanceof MyProfileFragment);
        layout();
        main.findViewById(R.id.bt_profile_action).performClick();
        return open(MyProfileEditActivity.class);
    }

    private static void weights(MyProfileEditActivity edit, String start, String current, String goal) {
        ((EditText) edit.findViewById(R.id.et_starting_weight)).setText(start);
        ((EditText) edit.findViewById(R.id.et_current_weight)).setText(current);
        ((EditText) edit.findViewById(R.id.et_goal_weight)).setText(goal);
    }

    /** Types the weights and presses Up, which saves. */
    private static void save(MyProfileEditActivity edit, String start, String current, String goal) {
        weights(edit, start, current, goal);
        // Up (android.R.id.home) triggers the save, and the editor finishing is what callers wait
        // on as proof that the save succeeded.
        shadowOf(edit).clickMenuItem(android.R.id.home);
    }

    @Test
    public void theProfileIsSavedInEachUnitARefusalIsShownAndTheAboutSaved() {
        final String token = signIn("ann").getAccessToken();
        // bob exists on the server only, so renaming ann to bob later collides with him.
        other("bob");
        startMain();

        final MyProfileEditActivity us = openEditor();
        ((EditText) us.findViewById(R.id.et_dob)).setText("1990-03-15");
        weights(us, "200", "180.5", "150");
        // picking a height, and the focus coming back after the dialog, keep the typed weights
        us.findViewById(R.id.et_height).performClick();
        // The positive button accepts whatever height the dialog shows; only the weights are
        // checked afterwards.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        layout();
        // Simulates the window regaining focus after the dialog, which is the step that must not
        // reset the typed fields.
        us.onWindowFocusChanged(true);
        shadowOf(us).clickMenuItem(android.R.id.home);
        waitFor("the US save", us::isFinishing);
        User self = service(token).getSelfEndpoint().getSelf();
        assertEquals(180.5, self.getCurrentWeight(), 0.001);
        // 180.5 lb is about 81.87 kg (180.5 × 0.4536), hence the 0.05 tolerance around 81.9.
        assertEquals(81.9, self.getCurrentWeightKg(), 0.05);
        // This is the age the server derived from the date of birth; the profile's flair text,
        // split on ", ", must contain it.
        final String age = String.valueOf(self.getAge());
        shadowOf((ListView) main.findViewById(R.id.navigation_drawer)).performItemClick(2);
        waitFor("my profile with the saved weight", () -> "180.5 lbs".equals(
                ((TextView) main.findViewById(R.id.tv_profile_user_current_weight)).getText().toString()));
        assertEquals(180.5, User.getCurrentUser(main).getCurrentWeight(), 0.001);
        assertTrue(Arrays.asList(((TextView) main.findViewById(R.id.tv_profile_user_flair))
                .getText().toString().split(", ")).contains(age));

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
        // With the stored unit switched, the next editor reads and sends metric values.
        prefs.edit().putString("wl_current_user_unit", "METRIC").commit();
        final MyProfileEditActivity metric = openEditor();
        // "80,5" uses a decimal comma, yet the server must record 80.5 kg, which is about 177.47
        // lb (80.5 ÷ 0.4536).
        save(metric, "90", "80,5", "70");
        waitFor("the metric save", metric::isFinishing);
        self = service(token).getSelfEndpoint().getSelf();
        assertEquals(80.5, self.getCurrentWeightKg(), 0.001);
        assertEquals(177.5, self.getCurrentWeight(), 0.05);

        final MyProfileEditActivity refused = openEditor();
        final String failure = refused.getString(R.string.message_profile_edit_failure);
        // An empty starting weight is refused before any wait, so the toast is checked straight
        // away.
        save(refused, "", "79", "70");
        assertEquals(failure, ShadowToast.getTextOfLatestToast());
        ((EditText) refused.findViewById(R.id.et_username)).setText("bob");
        save(refused, "90", "79", "70");
        // For a taken username the server's own message is shown, while the editor stays open and
        // the stored weight remains 80.5 kg.
        waitFor("the refusal", () -> "Oops! Username has already been taken".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(refused.isFinishing());
        assertEquals(80.5, service(token).getSelfEndpoint().getSelf().getCurrentWeightKg(), 0.001);

        refused.findViewById(R.id.et_about).performClick();
        final MyProfileEditAboutActivity about = open(MyProfileEditAboutActivity.class);
        ((EditText) about.findViewById(R.id.et_profile_about_user_about)).setText("Back to running");
        shadowOf(about).clickMenuItem(android.R.id.home);
        waitFor("the about save", about::isFinishing);
        assertEquals("Back to running", service(token).getSelfEndpoint().getSelf().getAbout());

        // With the server gone, both unit paths must end in the generic failure toast.
        // ShadowToast.reset() clears the earlier toast so the wait cannot pass on a stale one.
        backend.stop();
        for (String unit : new String[] {"US", "METRIC"}) {
            prefs.edit().putString("wl_current_user_unit", unit).commit();
            ShadowToast.reset();
            save(refused, "90", "79", "70");
            waitFor("the failure offline in " + unit, () -> failure.equals(ShadowToast.getTextOfLatestToast()));
        }
        assertFalse(refused.isFinishing());
    }
}
