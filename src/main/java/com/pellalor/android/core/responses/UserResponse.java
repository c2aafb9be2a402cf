/*
 * Wraps a single user, which getUser returns unchanged.
 */
package com.pellalor.android.core.responses;

import com.pellalor.android.core.model.User;

public class UserResponse {

    private User user;

    public User getUser() {
        return user;
    }
}
