/*
 * Retrofit calls intercept for each request built by the adapter this is set on; the header value
 * is the string that UserAgentProvider built once in its constructor.
 */
package com.pellalor.android.core.util;

import retrofit.RequestInterceptor;

/**
 * Sets the app's User-Agent header on every request.
 */
public class RestAdapterRequestInterceptor implements RequestInterceptor {
    private final UserAgentProvider userAgentProvider;

    public RestAdapterRequestInterceptor(UserAgentProvider userAgentProvider) {
        this.userAgentProvider = userAgentProvider;
    }

    @Override
    public void intercept(RequestFacade request) {
        request.addHeader("User-Agent", userAgentProvider.get());
    }
}
