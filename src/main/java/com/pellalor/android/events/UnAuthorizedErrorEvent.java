package com.pellalor.android.events;

/**
 * Posted on the bus when the server answers a request with 401.
 */
public class UnAuthorizedErrorEvent {
}
