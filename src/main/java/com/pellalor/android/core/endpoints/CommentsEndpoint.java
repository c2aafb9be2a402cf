/*
 * Lists a post's comments page by page and adds new ones. A listing saves every commenter through
 * saveUsers before returning; a posted comment is returned as the server sent it, and its author
 * is not saved here.
 */
package com.pellalor.android.core.endpoints;

import com.pellalor.android.core.model.Comment;
import com.pellalor.android.core.model.User;
import com.pellalor.android.core.responses.CommentResponse;
import com.pellalor.android.core.responses.CommentsResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit.RestAdapter;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * A post's comments, oldest first, by 1-based page. The commenters are saved, since a tap on one
 * opens the profile from the local store.
 */
public class CommentsEndpoint extends BaseEndpoint {

    private final CommentService commentService;

    public CommentsEndpoint(RestAdapter restAdapter, String accessToken) {
        super(accessToken, RestAdapter.LogLevel.FULL);
        commentService = restAdapter.create(CommentService.class);
    }

    /**
     * page may be null, and Retrofit then leaves it out of the query; count is always sent.
     */
    public List<Comment> getComments(String postId, Integer page, int count) {
        final List<Comment> comments = commentService.getComments(postId, page, count, getAccessToken()).getComments();
        // Duplicates are kept: a user with three comments is saved three times, each save merging
        // into the same row.
        final List<User> users = new ArrayList<User>();
        for (Comment comment : comments) {
            users.add(comment.getUser());
        }
        saveUsers(users);
        return comments;
    }

    public Comment postComment(String postId, String content) {
        // The content is sent as a form field; the result is the comment from the response.
        return commentService.postComment(postId, content, getAccessToken()).getComment();
    }

    private interface CommentService {

        @GET("/posts/{post_id}/comments")
        CommentsResponse getComments(@Path("post_id") String postId,
                                     @Query("page") Integer page,
                                     @Query("count") int count,
                                     @Header("Authorization") String accessToken);

        /**
         * Same path as the listing; a POST with a form body adds a comment instead of reading
         * them.
         */
        @FormUrlEncoded
        @POST("/posts/{post_id}/comments")
        CommentResponse postComment(@Path("post_id") String postId,
                                    @Field("content") String content,
                                    @Header("Authorization") String accessToken);
    }
}
