// Stand-in for ActiveAndroid's From query clause (library not served); part of a small ORM over SQLite written for this project.
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The FROM part of a Select or Delete, with optional WHERE (its "?" placeholders are bound as
 * parameters; several where() calls are joined with AND) and ORDER BY.
 */
public final class From {
    private final Class<? extends Model> type;
    private final boolean delete;
    private String where;
    private final List<Object> args = new ArrayList<>();
    private String orderBy;

    From(Class<? extends Model> type, boolean delete) {
        this.type = type;
        this.delete = delete;
    }

    public From where(String clause, Object... args) {
        where = where == null ? clause : "(" + where + ") AND (" + clause + ")";
        this.args.addAll(Arrays.asList(args));
        return this;
    }

    public From orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public String toSql() {
        StringBuilder sql = new StringBuilder(delete ? "DELETE FROM " : "SELECT * FROM ")
                .append(TableInfo.get(type).getTableName());
        if (where != null) {
            sql.append(" WHERE ").append(where);
        }
        if (orderBy != null) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        return sql.toString();
    }

    /** Runs the query and returns its rows; a Delete removes the matching rows and returns an empty list. */
    public <T extends Model> List<T> execute() {
        return run(null);
    }

    /** The first row of the query, or null. */
    public <T extends Model> T executeSingle() {
        List<T> rows = run(" LIMIT 1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    private <T extends Model> List<T> run(String limit) {
        TableInfo info = TableInfo.get(type);
        List<T> rows = new ArrayList<>();
        String[] bind = TableInfo.bindArgs(args);
        if (delete) {
            ActiveAndroid.getDatabase().delete(info.getTableName(), where, bind);
            // A Delete gives an empty list here; ActiveAndroid's returns null.
            return rows;
        }
        Cursor cursor = ActiveAndroid.getDatabase().rawQuery(limit == null ? toSql() : toSql() + limit, bind);
        try {
            while (cursor.moveToNext()) {
                rows.add(info.<T>load(cursor));
            }
        } finally {
            cursor.close();
        }
        return rows;
    }
}
