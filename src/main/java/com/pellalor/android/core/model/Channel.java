/*
 * Holds a channel as parsed from JSON. Gson fills the private fields by name, and the JSON key
 * "id" goes to remote_id. The class only has getters, so nothing here changes a channel once it is
 * built.
 */
package com.pellalor.android.core.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Channel implements Serializable  {
    private static final long serialVersionUID = 7512483660329773646L;
    @SerializedName("id")
    private String remote_id;
    private String name;
    private String slug;
    private String description;
    public String photo_thumb_128;
    /**
     * Boxed so that a missing count stays null rather than 0; check for null before unboxing.
     */
    private Integer members_count;
    private boolean is_deleted;
    private boolean user_has_subscribed;

    public String getRemoteId() {
        return remote_id;
    }

    public String getName() {
        return name;
    }

    public String getSlug() {
        return slug;
    }

    public String getDescription() {
        return description;
    }

    public String getPhotoThumb128() {
        return photo_thumb_128;
    }

    public Integer getMembersCount() {
        return members_count;
    }

    public boolean getIsDeleted(){
        return is_deleted;
    }

    public boolean getUserHasSubscribed() { return user_has_subscribed; }
}
