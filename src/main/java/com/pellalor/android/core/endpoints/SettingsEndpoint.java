/*
 * Reads and updates the signed-in user's settings through a synchronous Retrofit proxy built in
 * the constructor. Both calls send the stored token as the Authorization header and return the
 * unwrapped Setting without storing it locally.
 */
package com.pellalor.android.core.endpoints;

import com.pellalor.android.core.model.Setting;
import com.pellalor.android.core.responses.SettingResponse;

import retrofit.RestAdapter;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;

public class SettingsEndpoint extends BaseEndpoint {

    private final SettingsService settingsService;

    public SettingsEndpoint(RestAdapter restAdapter, String accessToken) {
        super(accessToken, RestAdapter.LogLevel.FULL);
        settingsService = restAdapter.create(SettingsService.class);
    }

    public Setting getSettings() {
        return settingsService.getSettings(getAccessToken()).getSettings();
    }

    /**
     * unit and goal are sent together as form fields in one POST to the settings path, and the
     * Setting parsed from the response is returned as is.
     */
    public Setting updateSettings(String unit, String goal) {
        return settingsService.updateSettings(unit, goal, getAccessToken()).getSettings();
    }

    private interface SettingsService {

        @GET("/users/self/settings")
        SettingResponse getSettings(@Header("Authorization") String accessToken);

        @FormUrlEncoded
        @POST("/users/self/settings")
        SettingResponse updateSettings(@Field("unit") String unit,
                                       @Field("goal") String goal,
                                       @Header("Authorization") String accessToken);
    }
}
