// Stand-in for ActiveAndroid's ActiveAndroid entry class (library not served); a small ORM over SQLite written for this project.
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashSet;
import java.util.Set;

/**
 * Opens the one database of the app. Tables are not created here: there is no class scanning,
 * so each Model class's table is created (CREATE TABLE IF NOT EXISTS) the first time the class is
 * used against this database (see TableInfo.get).
 */
public final class ActiveAndroid {
    static final String DB_NAME = "Application.db";

    private static SQLiteDatabase database;
    /** Model classes whose table was ensured in the current database. */
    static final Set<Class<?>> created = new HashSet<>();

    private ActiveAndroid() {
    }

    public static synchronized void initialize(Context context) {
        if (database != null && database.isOpen()) {
            database.close();
        }
        created.clear();
        database = context.getApplicationContext().openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (database == null) {
            throw new IllegalStateException("ActiveAndroid.initialize(Context) was not called");
        }
        return database;
    }
}
