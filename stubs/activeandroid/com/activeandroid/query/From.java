package com.activeandroid.query;

import com.activeandroid.Model;
import com.activeandroid.Schema;

import java.util.List;

/**
 * Stand-in for the ActiveAndroid ORM (not served anywhere); see com.activeandroid.ActiveAndroid.
 * The where clause takes its values as parameters ("remote_id = ?", id).
 */
public class From {
    private final Class<? extends Model> type;
    private String where;
    private Object[] args = new Object[0];
    private String orderBy;

    From(Class<? extends Model> type) {
        this.type = type;
    }

    public From where(String clause, Object... args) {
        this.where = clause;
        this.args = args;
        return this;
    }

    public From orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public <T extends Model> List<T> execute() {
        return Schema.query(type, where, args, orderBy, null);
    }

    /** The first matching row, or null when none matches. */
    public <T extends Model> T executeSingle() {
        List<T> models = Schema.query(type, where, args, orderBy, "1");
        return models.isEmpty() ? null : models.get(0);
    }
}
