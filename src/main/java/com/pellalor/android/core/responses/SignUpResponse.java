/*
 * Holds an access token string; getAccessToken returns null until the field is set.
 */
package com.pellalor.android.core.responses;

public class SignUpResponse {

    private String access_token;

    public String getAccessToken() {
        return access_token;
    }
}
