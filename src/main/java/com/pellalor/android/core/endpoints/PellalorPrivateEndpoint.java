/*
 * Fetches a presigned URL from the server for the current access token. The constructor builds a
 * Retrofit proxy for the private service interface once, and getPresignedUrl calls it
 * synchronously and unwraps the response object.
 */
package com.pellalor.android.core.endpoints;

import com.pellalor.android.core.model.PresignedUrl;
import com.pellalor.android.core.responses.PresignedUrlResponse;

import retrofit.RestAdapter;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Query;

public class PellalorPrivateEndpoint extends BaseEndpoint {

    private final PellalorPrivateService pellalorPrivateService;

    public PellalorPrivateEndpoint(RestAdapter restAdapter, String accessToken) {
        super(accessToken, RestAdapter.LogLevel.FULL);
        pellalorPrivateService = restAdapter.create(PellalorPrivateService.class);

    }

    public PresignedUrl getPresignedUrl() {
        // The type query is fixed to "post", so each call asks for the same kind of URL; the token
        // travels in the Authorization header.
        return pellalorPrivateService.getPresignedUrl("post", getAccessToken()).getPresignedUrl();
    }

    private interface PellalorPrivateService {

        @GET("/pellalor/presigned_url")
        PresignedUrlResponse getPresignedUrl(@Query("type") String type, @Header("Authorization") String accessToken);
    }
}
