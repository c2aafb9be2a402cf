/*
 * Fetches recent posts for a tag and searches tags by text, through a Retrofit proxy built once in
 * the constructor. Both calls read the inherited accessToken field directly. They send it as an
 * access_token query parameter rather than as an Authorization header.
 */
package com.pellalor.android.core.endpoints;

import com.pellalor.android.core.model.Post;
import com.pellalor.android.core.model.Tag;
import com.pellalor.android.core.responses.PostsResponse;
import com.pellalor.android.core.responses.TagsResponse;

import java.util.List;

import retrofit.RestAdapter;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

public class TagsEndpoint extends BaseEndpoint {

    private final TagsService tagsService;

    public TagsEndpoint(RestAdapter restAdapter, String accessToken) {
        super(accessToken, RestAdapter.LogLevel.FULL);
        tagsService = restAdapter.create(TagsService.class);
    }

    /**
     * tagName fills the {tag_name} path segment, which Retrofit URL-encodes by default, so a tag
     * containing spaces still forms one segment. The posts are saved through savePosts before they
     * are returned.
     */
    public List<Post> getRecentPosts(String tagName, String sinceId) {
        final List<Post> posts = tagsService.getRecentPosts(tagName, sinceId, accessToken).getPosts();
        savePosts(posts);
        return posts;
    }

    /**
     * The query goes out as the q parameter, and the matching tags are returned without being
     * saved.
     */
    public List<Tag> search(String query) {
        return tagsService.search(query, accessToken).getTags();
    }

    private interface TagsService {

        @GET("/tags/{tag_name}/posts/recent")
        PostsResponse getRecentPosts(@Path("tag_name") String tag,
                                     @Query("since_id") String sinceId,
                                     @Query("access_token") String accessToken);

        @GET("/tags/search")
        TagsResponse search(@Query("q") String query, @Query("access_token") String accessToken);
    }
}
