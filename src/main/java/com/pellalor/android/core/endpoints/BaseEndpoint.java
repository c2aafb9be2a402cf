/*
 * Base of the endpoint wrappers: keeps the raw token and formats it as a Bearer header, and stores
 * fetched posts and users in ActiveAndroid so detail screens can load them by remote id.
 */
package com.pellalor.android.core.endpoints;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.pellalor.android.core.model.Post;
import com.pellalor.android.core.model.User;

import java.util.List;

import retrofit.RestAdapter;

/**
 * Holds the access token every endpoint sends, and stores what the lists return, so the screens
 * they lead to can reopen a post or a user from the local store by remote id.
 */
public abstract class BaseEndpoint {

    protected String accessToken;

    /**
     * The log level is set on the shared RestAdapter (PellalorModule), not per endpoint.
     */
    public BaseEndpoint(String accessToken, RestAdapter.LogLevel logLevel) {
        this.accessToken = accessToken;
    }

    /**
     * The Authorization header value, or null without a token (Retrofit then sends no header).
     */
    protected String getAccessToken() {
        // A token "abc" gives "Bearer abc".
        return accessToken == null ? null : "Bearer " + accessToken;
    }

    /**
     * Saves each post's author and then the post, all in one transaction.
     */
    protected void savePosts(List<Post> posts) {
        // One transaction for the whole list: a single commit, and an exception part way rolls
        // back every write the loop made.
        ActiveAndroid.beginTransaction();
        try {
            for (Post post : posts) {
                User user = post.getUser();
                // The author is stored first so the lookup below finds its row.
                user.saveUser();
                // saveUser merges into an existing row without saving this instance, so the post
                // is linked to the stored row, which has the row id.
                post.user = new Select().from(User.class).where("remote_id = ?", user.getRemoteId()).executeSingle();
                // The post is saved referencing the looked-up row.
                post.savePost();
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            // Runs on success or failure; without setTransactionSuccessful the writes are rolled
            // back.
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * Saves the users in one transaction.
     */
    protected void saveUsers(List<User> users) {
        // As in savePosts, an exception inside the loop rolls back every user saved before it.
        ActiveAndroid.beginTransaction();
        try {
            for (User user : users) {
                user.saveUser();
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }
}
