/*
 * Wraps a single comment, which getComment returns unchanged.
 */
package com.pellalor.android.core.responses;

import com.pellalor.android.core.model.Comment;

public class CommentResponse {

    private Comment comment;

    public Comment getComment() {
        return comment;
    }
}
