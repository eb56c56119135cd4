/*
 * Orders alarms by their hour value, then their minute value; alarms with the same hour and minute
 * compare as 0.
 */
package de.braronor.android.rtlradio.alarm;

import java.util.Comparator;

class AlarmModelTimeComparator implements Comparator<AlarmModel> {
    @Override
    public int compare(AlarmModel alarm1, AlarmModel alarm2) {
        int returnValue = alarm1.getHour() - alarm2.getHour();
        if (returnValue == 0) {
            returnValue = alarm1.getMinute() - alarm2.getMinute();
        }
        return returnValue;
    }
}
