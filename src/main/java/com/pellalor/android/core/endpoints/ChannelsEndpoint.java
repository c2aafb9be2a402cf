/*
 * Fetches a channel's recent posts from the groups route, saves them with their authors through
 * savePosts, and returns the same list.
 */
package com.pellalor.android.core.endpoints;

import com.pellalor.android.core.model.Post;
import com.pellalor.android.core.responses.PostsResponse;

import java.util.List;

import retrofit.RestAdapter;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * A channel's posts, newest first; the server calls channels groups. The posts are saved via
 * savePosts.
 */
public class ChannelsEndpoint extends BaseEndpoint {

    private final ChannelService channelService;

    public ChannelsEndpoint(RestAdapter restAdapter, String accessToken) {
        super(accessToken, RestAdapter.LogLevel.FULL);
        channelService = restAdapter.create(ChannelService.class);
    }

    public List<Post> getRecentPosts(String channelSlug, String sinceId) {
        // sinceId goes as since_id; Retrofit leaves a null @Query value out, so a null asks for
        // the newest posts without a bound.
        final List<Post> posts = channelService.getRecentPosts(channelSlug, sinceId, getAccessToken()).getPosts();
        // Saved before returning, so by the time the list is shown every post and author is in the
        // local store.
        savePosts(posts);
        return posts;
    }

    private interface ChannelService {

        @GET("/groups/{slug}/posts/recent")
        PostsResponse getRecentPosts(@Path("slug") String slug,
                                     @Query("since_id") String sinceId,
                                     @Header("Authorization") String accessToken);
    }
}
