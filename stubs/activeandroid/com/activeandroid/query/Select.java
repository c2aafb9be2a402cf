package com.activeandroid.query;

import com.activeandroid.Model;

/**
 * Stand-in for the ActiveAndroid ORM (not served anywhere); see com.activeandroid.ActiveAndroid.
 * Starts a SELECT * query on a model's table.
 */
public class Select {
    public From from(Class<? extends Model> type) {
        return new From(type);
    }
}
