/*
 * Wraps one Setting, kept in a field named settings and returned by getSettings.
 */
package com.pellalor.android.core.responses;

import com.pellalor.android.core.model.Setting;

public class SettingResponse {

    private Setting settings;

    public Setting getSettings() {
        return settings;
    }
}
