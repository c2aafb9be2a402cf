/*
 * Wraps a list of comments; getComments returns that same list, not a copy.
 */
package com.pellalor.android.core.responses;

import com.pellalor.android.core.model.Comment;

import java.util.List;

public class CommentsResponse {

    private List<Comment> comments;

    public List<Comment> getComments() {
        return comments;
    }
}
