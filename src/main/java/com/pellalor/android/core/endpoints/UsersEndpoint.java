/*
 * Reads another user's profile and recent posts, and blocks a user, each with one synchronous
 * Retrofit call that sends the stored token as the Authorization header. Only the posts list is
 * stored locally, through the inherited savePosts. The fetched user and the blocked user are
 * returned without being saved.
 */
package com.pellalor.android.core.endpoints;

import com.pellalor.android.core.model.Post;
import com.pellalor.android.core.model.User;
import com.pellalor.android.core.responses.PostsResponse;
import com.pellalor.android.core.responses.UserResponse;

import java.util.List;

import retrofit.RestAdapter;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

public class UsersEndpoint extends BaseEndpoint {

    private final UserService userService;

    public UsersEndpoint(RestAdapter restAdapter, String accessToken) {
        super(accessToken, RestAdapter.LogLevel.FULL);
        userService = restAdapter.create(UserService.class);
    }

    /**
     * userId fills the {user_id} path segment here, while getPosts sends it as a user_id query
     * parameter.
     */
    public User getUser(String userId) {
        return userService.getUser(userId, getAccessToken()).getUser();
    }

    /**
     * sinceId is sent as since_id alongside user_id, and the posts are saved before they are
     * returned.
     */
    public List<Post> getPosts(String userId, String sinceId) {
        final List<Post> posts = userService.getPosts(userId, sinceId, getAccessToken()).getPosts();
        savePosts(posts);
        return posts;
    }

    /**
     * Blocking is a form POST with the user id in the body; the user in the response is unwrapped
     * and returned, and nothing is stored.
     */
    public User blockUser(String userId) {
        return userService.blockUser(userId, getAccessToken()).getUser();
    }

    private interface UserService {

        @GET("/users/{user_id}")
        UserResponse getUser(@Path("user_id") String userId, @Header("Authorization") String accessToken);

        @GET("/users/posts/recent")
        PostsResponse getPosts(@Query("user_id") String userId, @Query("since_id") String sinceId, @Header("Authorization") String accessToken);

        @FormUrlEncoded
        @POST("/users/block")
        UserResponse blockUser(@Field("user_id") String userId, @Header("Authorization") String accessToken);
    }

}
