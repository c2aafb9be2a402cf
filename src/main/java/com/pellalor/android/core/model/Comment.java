/*
 * Holds one comment's author, text, deletion and privacy flags and creation time; there are only
 * getters, so instances get their values by reflection when deserialized, and Serializable lets
 * them be passed as serialized extras.
 */
package com.pellalor.android.core.model;

import java.io.Serializable;
import java.util.Date;

/**
 * A comment as the server sends it, inside a post or a comment list. A plain Gson class, not a
 * stored model: its id is the server's string id.
 */
public class Comment implements Serializable {
    private String id;
    private User user;
    private String content;
    private boolean is_deleted;
    private boolean is_private;
    private Date created_at;

    public String getId() {
        return id;
    }

    public User getUser() {
        return user;
    }

    public String getContent() {
        return content;
    }

    public boolean isDeleted() {
        return is_deleted;
    }

    public boolean isPrivate() {
        return is_private;
    }

    public Date getCreatedAt() {
        return created_at;
    }
}
