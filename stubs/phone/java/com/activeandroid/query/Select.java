// Stand-in for ActiveAndroid's Select query builder (library not served); part of a small ORM over SQLite written for this project.
package com.activeandroid.query;

import com.activeandroid.Model;

/** Starts "SELECT * FROM table ...". */
public final class Select {
    public From from(Class<? extends Model> type) {
        return new From(type, false);
    }
}
