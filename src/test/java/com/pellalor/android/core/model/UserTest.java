/*
 * Tests User's local-store upsert and its display strings. Calling saveUser on an existing remote
 * id returns the same row id, overwrites the fields the new payload sets and keeps those it leaves
 * null, such as username and height. The flair methods read the unit from the wl_current_user_unit
 * preference and treat an unset one as US. They pick the plain or the metric height and weight
 * fields to match. An unknown unit gives a null height and an empty weight flair.
 */
package com.pellalor.android.core.model;

import android.app.Activity;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class UserTest {

    private User user(String remoteId, String username) {
        User user = new User();
        user.remote_id = remoteId;
        user.username = username;
        return user;
    }

    @Test
    public void saveUserUpsertsByRemoteIdKeepingWhatAPartialPayloadLacks() {
        User bob = user("u1", "bob");
        bob.height = 66;
        bob.followers_count = 1;
        bob.points = 5;
        long id = bob.saveUser();
        user("u2", "al").saveUser();

        User partial = user("u1", null);
        partial.followers_count = 2;
        partial.about = "hi";
        partial.points = 7;
        assertEquals(id, partial.saveUser());

        List<User> all = User.getAll();
        assertEquals(2, all.size());
        // The user saved second comes first, so getAll does not list rows in insertion order, and
        // the index-based checks rely on its order.
        assertEquals("al", all.get(0).getUsername());
        User stored = all.get(1);
        assertEquals("bob", stored.getUsername());
        assertEquals(Integer.valueOf(66), stored.getHeight());
        assertEquals(Integer.valueOf(2), stored.getFollowersCount());
        assertEquals("hi", stored.getAbout());
        assertEquals(Integer.valueOf(7), stored.getPoints());
    }

    @Test
    public void flairAndHeightFollowTheChosenUnit() {
        User user = user("u1", "ann");
        user.gender = "female";
        user.age = 30;
        user.height = 70;
        user.height_cm = 178;
        user.starting_weight = 200.0;
        user.starting_weight_kg = 90.7;
        user.goal_weight = 150.0;
        user.goal_weight_kg = 68.0;
        Activity activity = Robolectric.buildActivity(Activity.class).get();

        // no unit chosen: US
        assertEquals("F/30/5'10\" | SW:200.0 | GW:150.0", user.getFlair(activity));
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("wl_current_user_unit", "METRIC").commit();
        assertEquals("F/30/178cm | SW:90.7 | GW:68.0", user.getFlair(activity));
        // The profile flair spells the gender out in capitals and uses commas, where getFlair uses
        // slashes and bars.
        assertEquals("FEMALE, 30, 178cm", user.getProfileFlair(activity));
        assertEquals("5'10\"", user.getHeightString("US"));

        assertNull(user.getHeightString("OTHER"));
        assertEquals("", user.getWeightFlair("OTHER"));
        // A user with no height gives null even for a known unit.
        assertNull(new User().getHeightString("METRIC"));
    }
}
