/*
 * Serializable, read-only tag with a name and a boxed posts count. The count stays null when
 * absent, so check for it before unboxing.
 */
package com.pellalor.android.core.model;

import java.io.Serializable;

public class Tag implements Serializable{
    private static final long serialVersionUID = -4173692159219061207L;
    private Integer posts_count;
    private String name;

    public Integer getPostsCount() {
        return posts_count;
    }

    public String getName() {
        return name;
    }
}
