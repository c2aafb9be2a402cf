/*
 * Read-only holder of unit and goal strings, both null until filled externally.
 */
package com.pellalor.android.core.model;

public class Setting {
    private String unit;
    private String goal;

    public String getUnit() {
        return unit;
    }

    public String getGoal() {
        return goal;
    }
}
