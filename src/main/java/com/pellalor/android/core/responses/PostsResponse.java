/*
 * Wraps a list of posts; getPosts returns that same list.
 */
package com.pellalor.android.core.responses;

import com.pellalor.android.core.model.Post;

import java.util.List;

public class PostsResponse {

    private List<Post> posts;

    public List<Post> getPosts() {
        return posts;
    }
}
