/*
 * Wraps a list of users; getUsers returns that same list, not a copy.
 */
package com.pellalor.android.core.responses;

import com.pellalor.android.core.model.User;

import java.util.List;

public class UsersResponse {

    private List<User> users;

    public List<User> getUsers() {
        return users;
    }
}
