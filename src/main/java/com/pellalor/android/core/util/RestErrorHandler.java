/*
 * Retrofit passes every failed call to handleError, and whatever it returns is thrown to the
 * caller or handed to the callback's failure method.
 */
package com.pellalor.android.core.util;

import com.pellalor.android.events.UnAuthorizedErrorEvent;
import com.squareup.otto.Bus;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;

/**
 * A 401 answer is announced on the bus. The RetrofitError itself is rethrown, so the callers can
 * read its response and body.
 */
public class RestErrorHandler implements ErrorHandler {
    private static final int HTTP_UNAUTHORIZED = 401;

    private final Bus bus;

    public RestErrorHandler(Bus bus) {
        this.bus = bus;
    }

    @Override
    public Throwable handleError(RetrofitError cause) {
        // Network errors carry no response, hence the null check before the status is read.
        if (cause.getResponse() != null && cause.getResponse().getStatus() == HTTP_UNAUTHORIZED) {
            bus.post(new UnAuthorizedErrorEvent());
        }
        return cause;
    }
}
