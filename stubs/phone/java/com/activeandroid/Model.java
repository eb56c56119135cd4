// Stand-in for ActiveAndroid's Model base class (library not served); a small ORM over SQLite written for this project.
package com.activeandroid;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

/**
 * Base of persisted classes: the fields annotated with @Column are stored by reflection in the
 * table named by @Table. Subclasses need a public no-arg constructor (rows are loaded through it).
 */
public abstract class Model {
    /** Row id; null until the model was saved or loaded. */
    Long mId;

    public Model() {
    }

    public final Long getId() {
        return mId;
    }

    /** Inserts the row when it has no id yet (or its row is gone), else updates it by id. */
    public final Long save() {
        TableInfo info = TableInfo.get(getClass());
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        ContentValues values = info.toValues(this);
        // Re-inserts a vanished row and leaves null after a failed insert; ActiveAndroid keeps -1.
        if (mId != null && db.update(info.getTableName(), values, info.getIdName() + " = ?",
                new String[] {String.valueOf(mId)}) > 0) {
            return mId;
        }
        if (mId != null) {
            values.put(info.getIdName(), mId);
        }
        long id = db.insert(info.getTableName(), null, values);
        mId = id == -1 ? null : id;
        return mId;
    }

    public final void delete() {
        if (mId == null) {
            return;
        }
        TableInfo info = TableInfo.get(getClass());
        ActiveAndroid.getDatabase().delete(info.getTableName(), info.getIdName() + " = ?",
                new String[] {String.valueOf(mId)});
        mId = null;
    }
}
