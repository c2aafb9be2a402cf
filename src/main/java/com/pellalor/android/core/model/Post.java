/*
 * Stores a post both as parsed JSON and as an ActiveAndroid row in the Posts table. Only remote_id
 * and the user reference are columns; every other field lives in the object alone. savePost
 * upserts by remote_id: a new id inserts this object, while an existing one has its flags, counts,
 * rank and date overwritten through syncPost and is saved instead.
 */
package com.pellalor.android.core.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

@Table(name = "Posts")
public class Post extends Model implements Serializable {
    /**
     * A second row with the same remote_id replaces the first rather than failing, so the table
     * holds at most one row per id.
     */
    @Column(name = "remote_id", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    @SerializedName("id")
    public String remote_id;

    /**
     * Stored as a reference to the Users row; the cascade rules delete or update this row when
     * that user row is deleted or its key changes.
     */
    @Column(name = "User", onDelete = Column.ForeignKeyAction.CASCADE, onUpdate = Column.ForeignKeyAction.CASCADE)
    public User user;
    private Channel group;

    public String photo_url;
    public String photo_thumb_64;
    private String content;
    private String url;
    private String type;
    private Double rank;

    /**
     * Each weight arrives in two units and no code here converts between them; each getter returns
     * exactly what was delivered.
     */
    private Double weight_before;
    private Double weight_before_kg;
    private Double weight_after;
    private Double weight_after_kg;

    private Integer comments_count;
    private List<Comment> comments;

    private Integer inspires_count;
    private boolean user_has_inspired;
    private boolean is_deleted;
    private boolean is_private;
    private boolean share_disabled;
    private Integer social_share_count;
    private Date date;
    private Date created_at;

    public String getRemoteId() {
        return remote_id;
    }

    public User getUser() {
        return user;
    }

    public Channel getChannel() {
        return group;
    }

    public String getPhotoUrl() {
        return photo_url;
    }

    public String getPhotoThumb64() {
        return photo_thumb_64;
    }

    public String getContent() {
        return content;
    }

    public String getType() {
        return type;
    }

    public Double getRank() {
        return rank;
    }

    public Double getWeightBefore() {
        return weight_before;
    }

    public Double getWeightBeforeKg() {
        return weight_before_kg;
    }

    public Double getWeightAfter() {
        return weight_after;
    }

    public Double getWeightAfterKg() {
        return weight_after_kg;
    }

    public Integer getCommentsCount() {
        return comments_count;
    }

    public Integer getInspiresCount() {
        return inspires_count;
    }

    public boolean userHasInspired() {
        return user_has_inspired;
    }

    public String getUrl() {
        return url;
    }

    public boolean isDeleted() {
        return is_deleted;
    }

    public boolean isPrivate() {
        return is_private;
    }

    public boolean shareDisabled() {
        return share_disabled;
    }

    public Integer getSocialShareCount() {
        return social_share_count;
    }

    public Date getDate() {
        return date;
    }

    public Date getCreatedAt() {
        return created_at;
    }

    public List<Comment> getComments() {
        return comments;
    }

    /**
     * These setters change only this object; neither field is a column, so saving does not store
     * them.
     */
    public void setUserHasInspired(boolean userHasInspired) {
        user_has_inspired = userHasInspired;
    }

    public void setInspiresCount(Integer inspiresCount) {
        inspires_count = inspiresCount;
    }

    /**
     * Static Methods
     */

    public static List<Post> getAll() {
        // Orders by text, because remote_id holds strings: "10" sorts before "9".
        return new Select().from(Post.class).orderBy("remote_id ASC").execute();
    }

    /**
     * Returns the row id from save(): the id of this object for a new remote_id, otherwise the id
     * of the stored object.
     */
    public long savePost() {
        long id;

        // executeSingle returns null when no row matches, which selects the insert branch.
        Post post = new Select().from(Post.class).where("remote_id = ?", getRemoteId()).executeSingle();

        if (post == null) {
            id = save();
        } else {
            // The stored object keeps its own row id; only the fields syncPost copies change
            // before it is saved.
            post.syncPost(this);
            id = post.save();
        }

        return id;
    }

    /**
     * Copies the flags, counts, rank, user_has_inspired and date from post. It leaves user, group,
     * content, photos, url, type, weights, comments and created_at untouched. Of the copied fields
     * only remote_id is a column.
     */
    public void syncPost(Post post) {
        this.remote_id = post.remote_id;
        this.is_deleted = post.is_deleted;
        this.is_private = post.is_private;
        this.share_disabled = post.share_disabled;
        this.comments_count = post.comments_count;
        this.inspires_count = post.inspires_count;
        this.rank = post.rank;
        this.user_has_inspired = post.user_has_inspired;
        this.social_share_count = post.social_share_count;
        this.date = post.date;
    }
}
