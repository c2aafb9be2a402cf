/*
 * Wraps a list of tags; getTags returns that same list, not a copy.
 */
package com.pellalor.android.core.responses;

import com.pellalor.android.core.model.Tag;

import java.util.List;

public class TagsResponse {

    private List<Tag> tags;

    public List<Tag> getTags() {
        return tags;
    }
}
