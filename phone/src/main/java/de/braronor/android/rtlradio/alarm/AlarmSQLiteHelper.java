/*
 * Creates and versions the alarms.db SQLite database, which holds one alarms table with an
 * autoincrement id, a required time and integer columns for the repeat and active flags.
 * AlarmDataSource builds its queries from these column constants.
 */
package de.braronor.android.rtlradio.alarm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class AlarmSQLiteHelper extends SQLiteOpenHelper {

    public static final String TABLE_ALARMS = "alarms";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_TIME = "time";
    public static final String COLUMN_REPEATABLE = "repeatable";
    public static final String COLUMN_ACTIVE = "active";
    private static final String DATABASE_CREATE = "create table "
            + TABLE_ALARMS + "(" + COLUMN_ID
            + " integer primary key autoincrement, " + COLUMN_TIME
            + " integer not null, " + COLUMN_REPEATABLE + " integer, "
            + COLUMN_ACTIVE + " integer" + ");";
    private static final String DATABASE_NAME = "alarms.db";
    /**
     * Raising this number makes onUpgrade run on existing installs.
     */
    private static final int DATABASE_VERSION = 2;

    public AlarmSQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(AlarmSQLiteHelper.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion + ", which will destroy all old data");
        // The upgrade drops the table and recreates it empty, so every stored alarm is lost.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ALARMS);
        onCreate(db);
    }
}
