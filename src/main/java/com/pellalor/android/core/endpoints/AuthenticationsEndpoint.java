/*
 * Wraps the two form posts that open an account session; each returns only the access token from
 * the typed response and drops the rest of it.
 */
package com.pellalor.android.core.endpoints;

import com.pellalor.android.core.responses.SignInResponse;
import com.pellalor.android.core.responses.SignUpResponse;

import retrofit.RestAdapter;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

/**
 * Sign up and sign in; both return the new access token. A refusal throws RetrofitError, whose
 * body reads as PellalorLoginError.
 */
public class AuthenticationsEndpoint extends BaseEndpoint {

    private final AuthenticationsService authenticationsService;

    public AuthenticationsEndpoint(RestAdapter restAdapter, String accessToken) {
        // These calls never send an Authorization header; the token passed in is kept but not used
        // by them.
        super(accessToken, RestAdapter.LogLevel.FULL);
        authenticationsService = restAdapter.create(AuthenticationsService.class);
    }

    public String signUp(String username, String email, String password) {
        return authenticationsService.signUp(username, email, password).getAccessToken();
    }

    public String signIn(String email, String password) {
        // A refusal throws before getAccessToken is reached, so no null token is returned for it.
        return authenticationsService.signIn(email, password).getAccessToken();
    }

    private interface AuthenticationsService {

        @FormUrlEncoded
        @POST("/authentications/sign_up")
        SignUpResponse signUp(@Field("username") String username,
                              @Field("email") String email,
                              @Field("password") String password);

        @FormUrlEncoded
        @POST("/authentications/sign_in")
        SignInResponse signIn(@Field("email") String email, @Field("password") String password);
    }
}
