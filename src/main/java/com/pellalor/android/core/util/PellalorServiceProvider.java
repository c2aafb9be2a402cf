/*
 * Builds a new PellalorService over the shared RestAdapter on each call. Before building it, it
 * calls the ApiKeyProvider's getAuthKey with the activity and lets any IOException or
 * AccountsException from that call propagate. The one-argument form reads the access token from
 * default shared preferences, and the two-argument form uses the token the caller gives.
 */
package com.pellalor.android.core.util;

import android.accounts.AccountsException;
import android.app.Activity;
import android.preference.PreferenceManager;

import com.pellalor.android.authenticator.ApiKeyProvider;
import com.pellalor.android.core.PellalorService;

import java.io.IOException;

import retrofit.RestAdapter;

public class PellalorServiceProvider {

    private RestAdapter restAdapter;
    private ApiKeyProvider keyProvider;

    public PellalorServiceProvider(RestAdapter restAdapter, ApiKeyProvider keyProvider) {
        this.restAdapter = restAdapter;
        this.keyProvider = keyProvider;
    }

    public PellalorService getService(Activity activity) throws IOException, AccountsException {
        // The returned key is discarded; this call only has to finish without throwing before the
        // service is built.
        keyProvider.getAuthKey(activity);
        // Null when the preference has never been written, and that null token is still passed to
        // the service.
        String accessToken = PreferenceManager.getDefaultSharedPreferences(activity).getString("wl_current_user_access_token", null);
        return new PellalorService(restAdapter, accessToken);
    }
    
    public PellalorService getService(Activity activity, String accessToken) throws IOException, AccountsException {
        keyProvider.getAuthKey(activity);
        return new PellalorService(restAdapter, accessToken);
    }
}
