/*
 * initialize here takes the model classes as arguments and, when called again, closes the
 * database, forgets held rows and reopens it, unlike ActiveAndroid, which finds models through its
 * configuration and ignores a repeated initialize.
 */
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Stand-in for the ActiveAndroid ORM, which is not served anywhere. It is a small working
 * replacement over android.database.sqlite with just what this app calls: Model.save(), the
 * Table and Column annotations, Select().from(..).where(..).orderBy(..).execute()/executeSingle(),
 * transactions and a start-up call. Tables are made from the annotated fields of the models given
 * to initialize; values always go to SQLite as parameters. One object is kept per stored row (see
 * Schema), so holders of a row's object see each save of it.
 */
public final class ActiveAndroid {
    private static final String DATABASE_NAME = "Application.db";

    private static SQLiteDatabase database;

    private ActiveAndroid() {
    }

    /**
     * Opens the database of this context (closing one opened before) and creates the tables of the
     * given models that do not exist yet.
     */
    public static synchronized void initialize(Context context, Class<? extends Model>... models) {
        if (database != null) {
            database.close();
        }
        Schema.clearRows();
        database = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        database.execSQL("PRAGMA foreign_keys = ON");
        for (Class<? extends Model> model : models) {
            database.execSQL(Schema.createTable(model));
        }
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (database == null) {
            throw new IllegalStateException("ActiveAndroid.initialize was not called");
        }
        return database;
    }

    public static void beginTransaction() {
        getDatabase().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        getDatabase().setTransactionSuccessful();
    }

    public static void endTransaction() {
        getDatabase().endTransaction();
    }
}
