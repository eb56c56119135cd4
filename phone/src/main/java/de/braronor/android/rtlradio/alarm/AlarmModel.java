package de.braronor.android.rtlradio.alarm;

import java.util.Calendar;

/**
 * One alarm: its database id, the next ring time (ms since the epoch), and the repeat and active
 * flags. Two models are equal when their ids are.
 */
public class AlarmModel {

    private static final int DEFAULT_HOUR = 7;
    private static final int DEFAULT_MINUTE = 0;

    /**
     * Stays 0 until setId, so all unsaved models compare equal to each other.
     */
    private int id;
    /**
     * getHour and getMinute read this in the device's current time zone, so a zone change shifts
     * the shown time.
     */
    private long time;
    private boolean repeatable = false;
    private boolean active = true;

    /**
     * A new alarm rings at the next 07:00 and is active.
     */
    public AlarmModel() {
        setTime(DEFAULT_HOUR, DEFAULT_MINUTE);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Sets the next occurrence of hour:minute in local time: today if that is still ahead, else
     * tomorrow.
     */
    public void setTime(int hour, int minute) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        // A time equal to now also moves to tomorrow. At exactly 07:00:00.000, setTime(7, 0) gives
        // 07:00 tomorrow.
        if (cal.getTimeInMillis() <= System.currentTimeMillis()) {
            // Calendar carries across month and year ends, so 31 December becomes 1 January.
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }
        this.time = cal.getTimeInMillis();
    }

    public int getHour() {
        return toCalendar().get(Calendar.HOUR_OF_DAY);
    }

    public int getMinute() {
        return toCalendar().get(Calendar.MINUTE);
    }

    private Calendar toCalendar() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        return cal;
    }

    public boolean isRepeatable() {
        return repeatable;
    }

    public void setRepeatable(boolean repeatable) {
        this.repeatable = repeatable;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AlarmModel && ((AlarmModel) o).id == id;
    }

    @Override
    public int hashCode() {
        // Matches equals, so hash sets and maps treat models with the same id as one entry.
        return id;
    }
}
