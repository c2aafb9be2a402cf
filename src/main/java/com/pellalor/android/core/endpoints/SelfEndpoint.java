/*
 * Covers the signed-in user's own data: two post timelines plus a set of profile updates that all
 * POST to the same /users/self path with different form fields. Each method calls the Retrofit
 * proxy synchronously with the stored token as the Authorization header. It then saves the
 * returned posts or user and returns the same objects. Because the update methods share one path,
 * which fields are sent depends only on which method is called. The user returned by the server is
 * saved after every update.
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
import retrofit.http.Query;

public class SelfEndpoint extends BaseEndpoint {

    private final SelfService selfService;

    public SelfEndpoint(RestAdapter restAdapter, String accessToken) {
        super(accessToken, RestAdapter.LogLevel.FULL);
        selfService = restAdapter.create(SelfService.class);

    }

    /**
     * sinceId becomes the since_id query parameter, and the posts pass through the inherited
     * savePosts before they are returned.
     */
    public List<Post> getFeed(String sinceId) {
        final List<Post> posts = selfService.getFeed(sinceId, getAccessToken()).getPosts();
        savePosts(posts);
        return posts;
    }

    /**
     * Same since_id paging and save-then-return flow as getFeed, against the inspires path.
     */
    public List<Post> getInspiredPosts(String sinceId) {
        final List<Post> posts = selfService.getInspiredPosts(sinceId, getAccessToken()).getPosts();
        savePosts(posts);
        return posts;
    }

    public User getSelf() {
        final User user = selfService.getSelf(getAccessToken()).getUser();
        user.saveUser();
        return user;
    }

    /**
     * app_source is fixed to "android"; only the time zone and release vary from call to call.
     */
    public User updateSelfAnalytics(String timeZone, String appRelease) {
        final User user = selfService.updateSelfAnalytics(timeZone, "android", appRelease, getAccessToken()).getUser();
        user.saveUser();
        return user;
    }

    public User updateSelfAbout(String about) {
        final User user = selfService.updateSelfAbout(about, getAccessToken()).getUser();
        user.saveUser();
        return user;
    }

    public User updateSelfAvatar(String avatar) {
        final User user = selfService.updateSelfAvatar(avatar, getAccessToken()).getUser();
        user.saveUser();
        return user;
    }

    /**
     * Sends the plain starting_weight, current_weight, goal_weight and height fields. The weights
     * and height are primitives, so they are always sent; a zero weight goes out as "0.0" rather
     * than being left out.
     */
    public User updateSelfUS(String username,
                             String email,
                             String gender,
                             String birthday,
                             double startingWeight,
                             double currentWeight,
                             double goalWeight,
                             int height) {
        final User user = selfService.updateSelfUS(username, email, gender, birthday, startingWeight, currentWeight, goalWeight, height, getAccessToken()).getUser();
        user.saveUser();
        return user;
    }

    /**
     * Same call shape as updateSelfUS, but writes the starting_weight_kg, current_weight_kg,
     * goal_weight_kg and height_cm fields instead.
     */
    public User updateSelfMetric(String username,
                                 String email,
                                 String gender,
                                 String birthday,
                                 double startingWeightKg,
                                 double currentWeightKg,
                                 double goalWeightKg,
                                 int heightCm) {
        final User user = selfService.updateSelfMetric(username, email, gender, birthday, startingWeightKg, currentWeightKg, goalWeightKg, heightCm, getAccessToken()).getUser();
        user.saveUser();
        return user;
    }

    private interface SelfService {

        @GET("/users/self")
        UserResponse getSelf(@Header("Authorization") String accessToken);

        @GET("/users/self/feed")
        PostsResponse getFeed(@Query("since_id") String sinceId, @Header("Authorization") String accessToken);

        @GET("/users/self/posts/inspires")
        PostsResponse getInspiredPosts(@Query("since_id") String sinceId, @Header("Authorization") String accessToken);

        /**
         * The update methods below share this path and differ only in their form field names; each
         * request carries just the fields of the method that was called.
         */
        @FormUrlEncoded
        @POST("/users/self")
        UserResponse updateSelfAbout(@Field("about") String about, @Header("Authorization") String accessToken);

        @FormUrlEncoded
        @POST("/users/self")
        UserResponse updateSelfAnalytics(@Field("time_zone") String timeZone,
                                         @Field("app_source") String appSource,
                                         @Field("app_release") String appRelease,
                                         @Header("Authorization") String accessToken);

        @FormUrlEncoded
        @POST("/users/self")
        UserResponse updateSelfAvatar(@Field("avatar") String avatar,
                                      @Header("Authorization") String accessToken);

        @FormUrlEncoded
        @POST("/users/self")
        UserResponse updateSelfUS(@Field("username") String username,
                                  @Field("email") String email,
                                  @Field("gender") String gender,
                                  @Field("birthday") String birthday,
                                  @Field("starting_weight") double startingWeight,
                                  @Field("current_weight") double currentWeight,
                                  @Field("goal_weight") double goalWeight,
                                  @Field("height") int height,
                                  @Header("Authorization") String accessToken);

        @FormUrlEncoded
        @POST("/users/self")
        UserResponse updateSelfMetric(@Field("username") String username,
                                      @Field("email") String email,
                                      @Field("gender") String gender,
                                      @Field("birthday") String birthday,
                                      @Field("starting_weight_kg") double startingWeightKg,
                                      @Field("current_weight_kg") double currentWeightKg,
                                      @Field("goal_weight_kg") double goalWeightKg,
                                      @Field("height_cm") int heightCm,
                                      @Header("Authorization") String accessToken);
    }
}
