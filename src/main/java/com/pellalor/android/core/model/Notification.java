/*
 * Holds one notification as parsed from JSON. It links a recipient and a sender User, the Post it
 * concerns, and a Channel read from the JSON key "group". Fields are only read through getters.
 */
package com.pellalor.android.core.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class Notification implements Serializable {
    private static final long serialVersionUID = 396766970740158189L;
    @SerializedName("id")
    private String remote_id;
    /**
     * Java serialization of a notification also writes these nested objects. This works because
     * User, Post and Channel each implement Serializable.
     */
    private User recipient;
    private User sender;
    private Post post;

    @SerializedName("group")
    private Channel channel;

    private String content;
    private boolean is_deleted;

    @SerializedName("read")
    private boolean is_read;

    private Date created_at;

    public String getRemoteId() {
        return remote_id;
    }

    public User getRecipient() {
        return recipient;
    }

    public User getSender() {
        return sender;
    }

    public Post getPost() {
        return post;
    }

    public Channel getChannel() {
        return channel;
    }

    public String getContent() {
        return content;
    }

    public boolean isDeleted() {
        return is_deleted;
    }

    public boolean isRead() {
        return is_read;
    }

    public Date getCreatedAt() {
        return created_at;
    }
}
