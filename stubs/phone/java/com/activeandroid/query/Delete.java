// Stand-in for ActiveAndroid's Delete query builder (library not served); part of a small ORM over SQLite written for this project.
package com.activeandroid.query;

import com.activeandroid.Model;

/** Starts "DELETE FROM table ...". */
public final class Delete {
    public From from(Class<? extends Model> type) {
        return new From(type, true);
    }
}
