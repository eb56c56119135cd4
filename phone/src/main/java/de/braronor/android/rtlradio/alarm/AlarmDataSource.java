/*
 * Stores alarms in a SQLite table through AlarmSQLiteHelper and turns rows into AlarmModel
 * objects, with direct create, update and delete calls plus a staging area. Staged updates and
 * deletions live only in two in-memory lists: getAllAlarmsWithTemporaryChanges overlays them on
 * the stored rows, commit writes them and discard drops them. open must run before any other
 * database call, since every query and write uses the handle it assigns, and close releases it.
 * getAllAlarms and the staged view come back sorted by hour and minute.
 */
package de.braronor.android.rtlradio.alarm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class AlarmDataSource {

    // Database fields
    private SQLiteDatabase database;
    private AlarmSQLiteHelper alarmSQLiteHelper;
    /**
     * Order matters here: cursorToAlarmModel reads columns by position, so index 0 must stay the
     * id, 1 the time, 2 repeatable and 3 active.
     */
    private String[] allColumns = {
            AlarmSQLiteHelper.COLUMN_ID,
            AlarmSQLiteHelper.COLUMN_TIME,
            AlarmSQLiteHelper.COLUMN_REPEATABLE,
            AlarmSQLiteHelper.COLUMN_ACTIVE
    };
    protected final String TAG = getClass().getSimpleName();

    public AlarmDataSource(Context context) {
        alarmSQLiteHelper = new AlarmSQLiteHelper(context);
        alarmUpdates = new ArrayList<AlarmModel>();
        alarmDeletions = new ArrayList<AlarmModel>();
    }

    public void open() throws SQLException {
        database = alarmSQLiteHelper.getWritableDatabase();
    }

    public void close() {
        alarmSQLiteHelper.close();
    }

    public AlarmModel createAlarm(long time, boolean repeatable, boolean active) {
        AlarmModel alarm = null;

        ContentValues values = new ContentValues();
        values.put(AlarmSQLiteHelper.COLUMN_TIME, time);
        values.put(AlarmSQLiteHelper.COLUMN_REPEATABLE, repeatable);
        values.put(AlarmSQLiteHelper.COLUMN_ACTIVE, active);
        // The row is read back by its new id so that the returned model carries the id SQLite
        // assigned, which later update and delete calls match on.
        long insertId = database.insert(AlarmSQLiteHelper.TABLE_ALARMS, null,
                values);
        Cursor cursor = database.query(AlarmSQLiteHelper.TABLE_ALARMS,
                allColumns, AlarmSQLiteHelper.COLUMN_ID + " = " + insertId, null,
                null, null, null);
        cursor.moveToFirst();
        alarm = cursorToAlarmModel(cursor);
        cursor.close();

        return alarm;
    }

    public AlarmModel createAlarm(AlarmModel alarm) {
        return createAlarm(alarm.getTime(), alarm.isRepeatable(), alarm.isActive());
    }

    public void deleteAlarm(AlarmModel alarm) {
        long id = alarm.getId();
        Log.d(TAG, "Alarm deleted with id: " + id);
        database.delete(AlarmSQLiteHelper.TABLE_ALARMS, AlarmSQLiteHelper.COLUMN_ID
                + " = " + id, null);
    }

    public void updateAlarm(AlarmModel alarm) {
        long id = alarm.getId();
        Log.d(TAG, "Alarm updated with id: " + id);
        ContentValues values = new ContentValues();
        values.put(AlarmSQLiteHelper.COLUMN_TIME, alarm.getTime());
        values.put(AlarmSQLiteHelper.COLUMN_REPEATABLE, alarm.isRepeatable());
        values.put(AlarmSQLiteHelper.COLUMN_ACTIVE, alarm.isActive());
        database.update(AlarmSQLiteHelper.TABLE_ALARMS, values, AlarmSQLiteHelper.COLUMN_ID
                + " = " + id, null);
    }

    public List<AlarmModel> getAllAlarms() {
        List<AlarmModel> alarms = new ArrayList<AlarmModel>();

        Cursor cursor = database.query(AlarmSQLiteHelper.TABLE_ALARMS,
                allColumns, null, null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            AlarmModel alarm = cursorToAlarmModel(cursor);
            alarms.add(alarm);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();

        // Sorting uses only hour and minute, so rows with the same clock time keep their query
        // order, since Collections.sort is stable.
        Collections.sort(alarms, new AlarmModelTimeComparator());

        return alarms;
    }

    /**
     * Builds the list the user would see if the staged changes were committed. A staged update
     * replaces the equal stored alarm, with equality as AlarmModel defines it, and then staged
     * deletions remove their matches. For example, stored A and B with a staged update A' equal to
     * A and a deletion of B gives just A'.
     */
    public List<AlarmModel> getAllAlarmsWithTemporaryChanges() {
        List<AlarmModel> alarms = getAllAlarms();
        Iterator<AlarmModel> iterator = alarmUpdates.iterator();
        while (iterator.hasNext()) {
            AlarmModel alarm = iterator.next();
            // Removing first keeps one entry per alarm, so the staged copy replaces the stored one
            // instead of appearing twice.
            if (alarms.contains(alarm)) {
                alarms.remove(alarm);
            }
            alarms.add(alarm);
        }
        iterator = alarmDeletions.iterator();
        while (iterator.hasNext()) {
            AlarmModel alarm = iterator.next();
            alarms.remove(alarm);
        }

        Collections.sort(alarms, new AlarmModelTimeComparator());
        return alarms;
    }

    public List<AlarmModel> getAllExpiredButActiveAlarms() {

        List<AlarmModel> alarms = new ArrayList<AlarmModel>();

        // Selects one-shot alarms (repeatable 0) that are still active and whose time in
        // milliseconds is at or before now; for example, a time of 1000 matches when the clock
        // reads 2000. Unlike getAllAlarms, this list stays in query order.
        String whereClause = AlarmSQLiteHelper.COLUMN_REPEATABLE + " = 0 AND "
                + AlarmSQLiteHelper.COLUMN_ACTIVE + " = 1 AND "
                + AlarmSQLiteHelper.COLUMN_TIME + " <= " + System.currentTimeMillis();

        Cursor cursor = database.query(AlarmSQLiteHelper.TABLE_ALARMS,
                allColumns, whereClause, null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            AlarmModel alarm = cursorToAlarmModel(cursor);
            alarms.add(alarm);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        return alarms;
    }

    private AlarmModel cursorToAlarmModel(Cursor cursor) {
        AlarmModel alarmModel = new AlarmModel();
        alarmModel.setId(cursor.getInt(0));
        alarmModel.setTime(cursor.getLong(1));

        int repeatable = cursor.getInt(2);
        // SQLite holds the booleans as integers, so any nonzero value reads as true.
        if (repeatable == 0) {
            alarmModel.setRepeatable(false);
        } else {
            alarmModel.setRepeatable(true);
        }

        int active = cursor.getInt(3);
        if (active == 0) {
            alarmModel.setActive(false);
        } else {
            alarmModel.setActive(true);
        }

        return alarmModel;
    }

    // region adding temporary changes / deletions

    private List<AlarmModel> alarmUpdates;

    private List<AlarmModel> alarmDeletions;

    /**
     * Re-staging an equal alarm removes the earlier entry first, so the list holds at most one
     * copy and the latest one wins.
     */
    public void addAlarmUpdate(AlarmModel alarm) {
        if (alarmUpdates.contains(alarm)) {
            alarmUpdates.remove(alarm);
        }
        alarmUpdates.add(alarm);
    }

    public void addAlarmDeletion(AlarmModel alarm) {
        alarmDeletions.add(alarm);
    }

    /**
     * Updates are written before deletions, so an alarm staged for both ends up deleted. discard
     * then empties both lists so the same changes are not written twice.
     */
    public void commit() {

        Iterator<AlarmModel> iterator = alarmUpdates.iterator();
        while (iterator.hasNext()) {
            AlarmModel alarm = iterator.next();
            updateAlarm(alarm);
        }

        iterator = alarmDeletions.iterator();
        while (iterator.hasNext()) {
            AlarmModel alarm = iterator.next();
            deleteAlarm(alarm);
        }

        discard();
    }

    public void discard() {
        alarmUpdates.clear();
        alarmDeletions.clear();
    }

    // endregion
}
