/*
 * Only String, Integer, Long, Boolean, Double and Model fields are mapped, and sqlType throws for
 * any other field type, unlike ActiveAndroid, which also maps Float, Short, Byte and byte[]
 * fields.
 */
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the ActiveAndroid ORM (not served anywhere); see ActiveAndroid. Maps the annotated
 * fields of a model to its table: String to TEXT; Integer, Long, Boolean and a Model (its row id)
 * to INTEGER; Double to REAL. It keeps one object per stored row of each model
 * class (held until the next initialize): a query hands back the object already held for a row,
 * its column fields refreshed from the row, so a save through one holder is seen by all.
 */
public final class Schema {
    private static final Map<String, Model> ROWS = new HashMap<String, Model>();

    private Schema() {
    }

    static synchronized void clearRows() {
        ROWS.clear();
    }

    static synchronized void holdRow(Model model) {
        ROWS.put(model.getClass().getName() + '#' + model.id, model);
    }

    private static synchronized Model heldRow(Class<?> type, long id) {
        return ROWS.get(type.getName() + '#' + id);
    }

    static String tableName(Class<?> type) {
        return type.getAnnotation(Table.class).name();
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static boolean isModel(Class<?> type) {
        return Model.class.isAssignableFrom(type);
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == Double.class || type == double.class) {
            return "REAL";
        }
        if (type == Integer.class || type == int.class || type == Long.class || type == long.class
                || type == Boolean.class || type == boolean.class || isModel(type)) {
            return "INTEGER";
        }
        throw new IllegalArgumentException("No column type for " + type);
    }

    static String createTable(Class<? extends Model> type) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName(type))
                .append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : columns(type)) {
            Column column = field.getAnnotation(Column.class);
            sql.append(", ").append(column.name()).append(' ').append(sqlType(field.getType()));
            if (column.unique()) {
                sql.append(" UNIQUE ON CONFLICT ").append(column.onUniqueConflict().name());
            }
            if (isModel(field.getType())) {
                sql.append(" REFERENCES ").append(tableName(field.getType())).append("(Id)")
                        .append(" ON DELETE ").append(column.onDelete().name().replace('_', ' '))
                        .append(" ON UPDATE ").append(column.onUpdate().name().replace('_', ' '));
            }
        }
        return sql.append(')').toString();
    }

    static ContentValues values(Model model) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(model.getClass())) {
                String name = field.getAnnotation(Column.class).name();
                Object value = field.get(model);
                if (value instanceof Model) {
                    value = ((Model) value).id;
                }
                if (value == null) {
                    values.putNull(name);
                } else if (value instanceof String) {
                    values.put(name, (String) value);
                } else if (value instanceof Integer) {
                    values.put(name, (Integer) value);
                } else if (value instanceof Long) {
                    values.put(name, (Long) value);
                } else if (value instanceof Double) {
                    values.put(name, (Double) value);
                } else {
                    values.put(name, ((Boolean) value) ? 1 : 0);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    /**
     * SELECT * from the model's table. The where clause's values are bound as parameters by type,
     * so a null value matches no row.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Model> List<T> query(Class<? extends Model> type, String where,
                                                  final Object[] args, String orderBy, String limit) {
        String sql = "SELECT * FROM " + tableName(type)
                + (where != null ? " WHERE " + where : "")
                + (orderBy != null ? " ORDER BY " + orderBy : "")
                + (limit != null ? " LIMIT " + limit : "");
        Cursor cursor = ActiveAndroid.getDatabase().rawQueryWithFactory(new SQLiteDatabase.CursorFactory() {
            @Override
            public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable,
                                    SQLiteQuery query) {
                for (int i = 0; args != null && i < args.length; i++) {
                    bind(query, i + 1, args[i]);
                }
                return new SQLiteCursor(driver, editTable, query);
            }
        }, sql, null, null);
        try {
            List<T> models = new ArrayList<T>();
            while (cursor.moveToNext()) {
                models.add((T) load(type, cursor));
            }
            return models;
        } finally {
            cursor.close();
        }
    }

    private static void bind(SQLiteQuery query, int index, Object value) {
        if (value instanceof Model) {
            value = ((Model) value).id;
        }
        if (value == null) {
            query.bindNull(index);
        } else if (value instanceof Double || value instanceof Float) {
            query.bindDouble(index, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            query.bindLong(index, ((Number) value).longValue());
        } else if (value instanceof Boolean) {
            query.bindLong(index, ((Boolean) value) ? 1 : 0);
        } else {
            query.bindString(index, value.toString());
        }
    }

    private static Model load(Class<? extends Model> type, Cursor cursor) {
        try {
            long id = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
            Model model = heldRow(type, id);
            if (model == null) {
                Constructor<? extends Model> constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                model = constructor.newInstance();
                model.id = id;
                holdRow(model);
            }
            for (Field field : columns(type)) {
                int index = cursor.getColumnIndexOrThrow(field.getAnnotation(Column.class).name());
                Class<?> fieldType = field.getType();
                if (cursor.isNull(index)) {
                    if (!fieldType.isPrimitive()) {
                        field.set(model, null);
                    }
                } else if (fieldType == String.class) {
                    field.set(model, cursor.getString(index));
                } else if (fieldType == Integer.class || fieldType == int.class) {
                    field.set(model, cursor.getInt(index));
                } else if (fieldType == Long.class || fieldType == long.class) {
                    field.set(model, cursor.getLong(index));
                } else if (fieldType == Double.class || fieldType == double.class) {
                    field.set(model, cursor.getDouble(index));
                } else if (fieldType == Boolean.class || fieldType == boolean.class) {
                    field.set(model, cursor.getInt(index) != 0);
                } else {
                    List<Model> related = query(fieldType.asSubclass(Model.class), "Id = ?",
                            new Object[] { cursor.getLong(index) }, null, "1");
                    field.set(model, related.isEmpty() ? null : related.get(0));
                }
            }
            return model;
        } catch (NoSuchMethodException | InstantiationException | IllegalAccessException
                | InvocationTargetException e) {
            throw new IllegalStateException(e);
        }
    }
}
