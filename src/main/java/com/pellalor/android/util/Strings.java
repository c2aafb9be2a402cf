/*
 * Formats elapsed times by stepping down a table of unit lengths.
 */
package com.pellalor.android.util;

/**
 * Text helpers.
 */
public final class Strings {
    /**
     * Units in seconds from largest to smallest; a month is 30 days and a year 365.
     */
    private static final long[] UNIT_SECONDS = { 365L * 24 * 3600, 30L * 24 * 3600, 24 * 3600, 3600, 60, 1 };
    private static final String[] UNIT_NAMES = { "year", "month", "day", "hour", "minute", "second" };

    private Strings() {
    }

    /**
     * How long ago the time was, in its largest whole unit, e.g. "5 minutes", "1 hour", "3 days".
     * A time in the future counts as "0 seconds".
     */
    public static String getTimeAgo(long millis) {
        long seconds = Math.max(0, (System.currentTimeMillis() - millis) / 1000);
        int i = 0;
        // For 7200 seconds the loop passes year, month and day and stops at hour, giving "2
        // hours"; under one minute it stops at seconds.
        while (i < UNIT_SECONDS.length - 1 && seconds < UNIT_SECONDS[i]) {
            i++;
        }
        long count = seconds / UNIT_SECONDS[i];
        return count + " " + UNIT_NAMES[i] + (count == 1 ? "" : "s");
    }
}
