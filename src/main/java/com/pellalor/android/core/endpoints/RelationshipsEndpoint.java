/*
 * Reads and changes follow relationships. The follower and following lists are fetched one page at
 * a time, and each page's users are stored inside one ActiveAndroid transaction. Follow and
 * unfollow report success from the raw HTTP status instead. All calls are synchronous, go through
 * a Retrofit proxy built once in the constructor, and carry the stored token in the Authorization
 * header.
 */
package com.pellalor.android.core.endpoints;

import com.activeandroid.ActiveAndroid;
import com.pellalor.android.core.model.User;
import com.pellalor.android.core.responses.UsersResponse;

import java.util.List;

import retrofit.RestAdapter;
import retrofit.client.Response;
import retrofit.http.DELETE;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.Query;

public class RelationshipsEndpoint extends BaseEndpoint {

    private final RelationshipService relationshipService;

    public RelationshipsEndpoint(RestAdapter restAdapter, String accessToken) {
        super(accessToken, RestAdapter.LogLevel.FULL);
        relationshipService = restAdapter.create(RelationshipService.class);
    }

    /**
     * page and count are boxed, so a caller may pass null; Retrofit then leaves that query
     * parameter out of the request.
     */
    public List<User> getFollowers(String userId, Integer page, Integer count) {
        final List<User> users = relationshipService.getFollowers(userId, page, count, getAccessToken()).getUsers();

        // One transaction covers the whole page, so the saves commit together. If any saveUser
        // throws, setTransactionSuccessful is skipped and endTransaction in the finally block
        // rolls the whole page back. An empty list commits an empty transaction and returns the
        // empty list.
        ActiveAndroid.beginTransaction();
        try {
            for (int i = 0; i < users.size(); i++) {
                users.get(i).saveUser();
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
        return users;
    }

    public List<User> getFollowing(String userId, Integer page, Integer count) {
        final List<User> users = relationshipService.getFollowing(userId, page, count, getAccessToken()).getUsers();

        // Same all-or-nothing transaction as getFollowers, applied to the following list.
        ActiveAndroid.beginTransaction();
        try {
            for (int i = 0; i < users.size(); i++) {
                users.get(i).saveUser();
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
        return users;
    }

    public boolean follow(String userId) {
        // Only an exact 200 counts as success, so another 2xx status such as 204 gives false.
        // Error statuses come back as a RetrofitError thrown by the call.
        return relationshipService.follow(userId, getAccessToken()).getStatus() == 200;
    }

    public boolean unfollow(String userId) {
        return relationshipService.unfollow(userId, getAccessToken()).getStatus() == 200;
    }

    private interface RelationshipService {

        @GET("/users/followers")
        UsersResponse getFollowers(@Query("user_id") String userId,
                                   @Query("page") Integer page,
                                   @Query("count") Integer count,
                                   @Header("Authorization") String accessToken);

        @GET("/users/following")
        UsersResponse getFollowing(@Query("user_id") String userId,
                                   @Query("page") Integer page,
                                   @Query("count") Integer count,
                                   @Header("Authorization") String accessToken);

        @FormUrlEncoded
        @POST("/users/follow")
        Response follow(@Field("user_id") String userId,
                        @Header("Authorization") String accessToken);

        /**
         * This DELETE has no form body, so the user id is sent as a query parameter.
         */
        @DELETE("/users/unfollow")
        Response unfollow(@Query("user_id") String userId,
                          @Header("Authorization") String accessToken);
    }
}
