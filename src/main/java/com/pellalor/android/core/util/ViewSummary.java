/*
 * Serializable holder for two counts, views and people, both starting at zero; each setter returns
 * this so calls chain, e.g. new ViewSummary().setViews(10).setPeople(3).
 */
package com.pellalor.android.core.util;

import java.io.Serializable;

public class ViewSummary implements Serializable {

    /**
     * Fixed version ID; changing it breaks reading previously serialized instances.
     */
    private static final long serialVersionUID = 1916316095553659715L;

    private long views;
    private long people;

    public long getPeople() {
        return people;
    }

    public ViewSummary setPeople(long people) {
        this.people = people;
        return this;
    }

    public long getViews() {
        return views;
    }

    public ViewSummary setViews(long views) {
        this.views = views;
        return this;
    }
}
