/*
 * Adds or removes the signed-in user's inspire on a post and lists the users inspired by it. The
 * two changes report the response's success flag; the listing saves every user through saveUsers
 * so a tap on one opens the stored profile.
 */
package com.pellalor.android.core.endpoints;

import com.pellalor.android.core.model.User;
import com.pellalor.android.core.responses.SuccessfulResponse;
import com.pellalor.android.core.responses.UsersResponse;

import java.util.List;

import retrofit.RestAdapter;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * Inspire and un-inspire a post, and list who was inspired by it (those users are saved).
 */
public class InspirePostEndpoint extends BaseEndpoint {

    private final InspireService inspireService;

    public InspirePostEndpoint(RestAdapter restAdapter, String accessToken) {
        super(accessToken, RestAdapter.LogLevel.FULL);
        inspireService = restAdapter.create(InspireService.class);
    }

    public boolean postInspire(String postId) {
        // The result is the response's flag; a failed HTTP status throws RetrofitError instead of
        // returning false.
        return inspireService.postInspire(postId, getAccessToken()).isSuccessful();
    }

    public boolean deleteInspire(String postId) {
        return inspireService.deleteInspire(postId, getAccessToken()).isSuccessful();
    }

    public List<User> getInspires(String postId) {
        // The users are saved before the list is returned.
        final List<User> users = inspireService.getInspires(postId, getAccessToken()).getUsers();
        saveUsers(users);
        return users;
    }

    private interface InspireService {

        @POST("/posts/{post_id}/inspires")
        SuccessfulResponse postInspire(@Path("post_id") String postId, @Header("Authorization") String accessToken);

        /**
         * Same path as the POST; only the verb decides between adding and removing.
         */
        @DELETE("/posts/{post_id}/inspires")
        SuccessfulResponse deleteInspire(@Path("post_id") String postId, @Header("Authorization") String accessToken);

        @GET("/posts/{post_id}/inspires")
        UsersResponse getInspires(@Path("post_id") String postId, @Header("Authorization") String accessToken);
    }
}
