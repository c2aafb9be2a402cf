/*
 * Tests the profile edit screen's decimal filter with one digit allowed after the separator: null
 * means the typed text is accepted as is, and an empty string means it is dropped.
 */
package com.pellalor.android.ui;

import android.text.InputFilter;
import android.text.SpannedString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class DecimalDigitsInputFilterTest {

    private CharSequence type(String source, String dest, int at) {
        // The filter is an inner class, so it needs an enclosing MyProfileEditActivity instance.
        InputFilter filter = new MyProfileEditActivity().new DecimalDigitsInputFilter(1);
        return filter.filter(source, 0, source.length(), new SpannedString(dest), at, at);
    }

    @Test
    public void allowsOneSeparatorAndOneDecimal() {
        assertNull(type(".", "80", 2));
        assertNull(type("5", "80.", 3));
        assertNull(type("1", "80.5", 1));
        // Both ',' and '.' count as the separator, so a second one of either kind is refused.
        assertEquals("", type(",", "80.5", 4));
        assertEquals("", type(".", "80,5", 2));
        assertEquals("", type("5", "80.5", 4));
    }
}
