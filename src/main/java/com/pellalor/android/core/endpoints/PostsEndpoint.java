/*
 * Wraps the post-related REST calls behind blocking Retrofit calls made through one proxy built
 * from the private PostService in the constructor. Each public method sends the stored access
 * token as the Authorization header and unwraps the response object. Reads and creates also store
 * what came back before returning it: lists through the inherited savePosts, created posts through
 * savePost. Delete and report store nothing and only hand back the server's success flag. The
 * proxy is created once and reused by every call, so the RestAdapter passed in decides the base
 * URL and converter.
 */
package com.pellalor.android.core.endpoints;

import com.pellalor.android.core.model.Post;
import com.pellalor.android.core.responses.PostResponse;
import com.pellalor.android.core.responses.PostsResponse;
import com.pellalor.android.core.responses.SuccessfulResponse;

import java.util.List;

import retrofit.RestAdapter;
import retrofit.http.DELETE;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

public class PostsEndpoint extends BaseEndpoint {

    private final PostService postService;

    /**
     * restAdapter.create builds the proxy once; the paths on PostService are resolved against the
     * adapter's base URL.
     */
    public PostsEndpoint(RestAdapter restAdapter, String accessToken) {
        super(accessToken, RestAdapter.LogLevel.FULL);
        postService = restAdapter.create(PostService.class);
    }

    /**
     * Only the post's author is saved here through saveUser, whereas the create methods below save
     * the post itself.
     */
    public Post getPost(String postId) {
        final Post post = postService.getPost(postId, getAccessToken()).getPost();
        post.getUser().saveUser();
        return post;
    }

    /**
     * sinceId goes out as the since_id query parameter. The list is saved before it is returned,
     * so callers get the same objects that were handed to savePosts.
     */
    public List<Post> getTrendingPosts(String sinceId) {
        final List<Post> posts = postService.getTrendingPosts(sinceId, getAccessToken()).getPosts();
        savePosts(posts);
        return posts;
    }

    public List<Post> getRecentPosts(String sinceId) {
        final List<Post> posts = postService.getRecentPosts(sinceId, getAccessToken()).getPosts();
        savePosts(posts);
        return posts;
    }

    /**
     * The type is sent as a query parameter fixed to "text", while postPost sends its type as a
     * form field.
     */
    public Post postTextPost(String content, String groupId, boolean isPrivate, boolean shareDisabled) {
        final Post post = postService.postTextPost(content, groupId, isPrivate, shareDisabled, "text", getAccessToken()).getPost();
        post.savePost();
        return post;
    }

    /**
     * Generic create: type, photo and tempRemotePhotoUrl are all chosen by the caller and sent as
     * form fields, and the returned post is saved before it is returned.
     */
    public Post postPost(String type, String content, String photo, String tempRemotePhotoUrl, String groupId, boolean isPrivate, boolean shareDisabled) {
        final Post post = postService.postPost(type, content, photo, tempRemotePhotoUrl, groupId, isPrivate, shareDisabled, getAccessToken()).getPost();
        post.savePost();
        return post;
    }

    /**
     * Returns the isSuccessful flag parsed from the body; an HTTP error status surfaces as a
     * RetrofitError thrown by the call rather than as false.
     */
    public boolean destroyPost(String postId) {
        return postService.destroyPost(postId, getAccessToken()).isSuccessful();
    }

    public boolean reportPost(String postId) {
        return postService.reportPost(postId, getAccessToken()).isSuccessful();
    }

    private interface PostService {

        @GET("/posts/{post_id}")
        PostResponse getPost(@Path("post_id") String postId, @Header("Authorization") String accessToken);

        @GET("/posts/trending")
        PostsResponse getTrendingPosts(@Query("since_id") String sinceId, @Header("Authorization") String accessToken);

        @GET("/posts/recent")
        PostsResponse getRecentPosts(@Query("since_id") String sinceId, @Header("Authorization") String accessToken);

        /**
         * The POST methods here are form-encoded, so the boolean flags are sent as their string
         * forms "true" or "false".
         */
        @FormUrlEncoded
        @POST("/posts")
        PostResponse postTextPost(@Field("content") String content,
                                  @Field("group_id") String groupId,
                                  @Field("is_private") boolean isPrivate,
                                  @Field("share_disabled") boolean shareDisabled,
                                  @Query("type") String type,
                                  @Header("Authorization") String accessToken);

        @FormUrlEncoded
        @POST("/posts")
        PostResponse postBeforeAfterPost(@Field("content") String content,
                                         @Field("photo") String photo,
                                         @Field("temp_remote_photo_url") String tempRemotePhotoUrl,
                                         @Field("weight_before") Double weightBefore,
                                         @Field("weight_after") Double weightAfter,
                                         @Field("group_id") String groupId,
                                         @Field("is_private") boolean isPrivate,
                                         @Field("share_disabled") boolean shareDisabled,
                                         @Query("type") String type,
                                         @Header("Authorization") String accessToken);

        @FormUrlEncoded
        @POST("/posts")
        PostResponse postPost(@Field("type") String type,
                              @Field("content") String content,
                              @Field("photo") String photo,
                              @Field("temp_remote_photo_url") String tempRemotePhotoUrl,
                              @Field("group_id") String groupId,
                              @Field("is_private") boolean isPrivate,
                              @Field("share_disabled") boolean shareDisabled,
                              @Header("Authorization") String accessToken);

        @DELETE("/posts/{post_id}")
        SuccessfulResponse destroyPost(@Path("post_id") String postId, @Header("Authorization") String accessToken);

        /**
         * The post id travels in the form body here, not in the path as it does for delete.
         */
        @FormUrlEncoded
        @POST("/posts/report")
        SuccessfulResponse reportPost(@Field("post_id") String postId, @Header("Authorization") String accessToken);

    }
}
