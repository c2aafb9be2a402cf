/*
 * Wraps a single post, which getPost returns unchanged.
 */
package com.pellalor.android.core.responses;

import com.pellalor.android.core.model.Post;

public class PostResponse {

    private Post post;

    public Post getPost() {
        return post;
    }
}
