/*
 * Unlike ActiveAndroid's save, which notifies the content resolver of the changed row, save here
 * sends no notification.
 */
package com.activeandroid;

/**
 * Stand-in for the ActiveAndroid ORM (not served anywhere); see ActiveAndroid. A model is one row
 * of the table named by its Table annotation.
 */
public abstract class Model {
    /** The row id, set by save() or when the row is read; null before. */
    transient Long id;

    /**
     * Inserts the row when the model has no row id yet (a unique conflict then acts as the column
     * says), else updates its row. Returns the row id; as in the library, an insert that SQLite
     * refuses is logged and gives -1. A saved model is the object that later queries of its row
     * hand back.
     */
    public Long save() {
        String table = Schema.tableName(getClass());
        if (id == null) {
            id = ActiveAndroid.getDatabase().insert(table, null, Schema.values(this));
        } else {
            ActiveAndroid.getDatabase().update(table, Schema.values(this), "Id = ?",
                    new String[] { id.toString() });
        }
        if (id != -1) {
            Schema.holdRow(this);
        }
        return id;
    }
}
