/*
 * Renders each AlarmModel as a list row showing its time as HH:MM, its on/off switch and whether
 * it repeats. An editable flag switches every row between two modes. Normal mode shows the active
 * switch. Edit mode shows a delete button and enables the edit area. Each interactive view is
 * tagged with its alarm so click handling can recover which alarm was touched.
 */
package de.braronor.android.rtlradio.alarm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import de.braronor.android.rtlradio.R;

import java.util.List;

public class AlarmListAdapter extends ArrayAdapter<AlarmModel> {
    Context context;
    List<AlarmModel> alarms;

    private boolean editable = false;

    /**
     * This field is static, so it is shared by every instance and replaced by the latest
     * constructor.
     */
    private static LayoutInflater inflater = null;

    public AlarmListAdapter(Context context, List<AlarmModel> alarms) {
        super(context, 0, alarms);

        this.context = context;
        this.alarms = alarms;

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final AlarmModel alarm = getItem(position);

        // A recycled row may come from the other mode, so both modes set every control below.
        View alarmItem = convertView;
        if (alarmItem == null) {
            alarmItem = inflater.inflate(R.layout.alarm_item, null);
        }

        TextView text = (TextView) alarmItem.findViewById(R.id.alarm_item_time_text);
        // The format is zero-padded, so hour 7 and minute 5 show as 07:05.
        text.setText(String.format("%02d:%02d", alarm.getHour(), alarm.getMinute()));

        Switch deactivate = (Switch) alarmItem.findViewById(R.id.alarm_item_state_switch);
        deactivate.setChecked(alarm.isActive());
        // The tag lets a listener on this switch find the alarm it belongs to without knowing the
        // row position.
        deactivate.setTag(alarm);

        TextView stateRepeat = (TextView) alarmItem.findViewById(R.id.alarm_item_state_repeat);
        if (alarm.isRepeatable()) {
            stateRepeat.setVisibility(View.VISIBLE);
        } else {
            stateRepeat.setVisibility(View.GONE);
        }

        ImageView deleteAlarmButton = (ImageView) alarmItem.findViewById(R.id.alarm_item_delete);
        deleteAlarmButton.setTag(alarm);

        LinearLayout alarmItemEditArea = (LinearLayout) alarmItem.findViewById(R.id.alarm_item_edit_area);
        alarmItemEditArea.setTag(alarm);

        if (!editable) {
            deleteAlarmButton.setVisibility(View.GONE);
            deactivate.setVisibility(View.VISIBLE);
            alarmItemEditArea.setEnabled(false);
        } else {
            deactivate.setVisibility(View.GONE);
            deleteAlarmButton.setVisibility(View.VISIBLE);
            alarmItemEditArea.setEnabled(true);
        }

        return alarmItem;
    }

    public void setAlarms(List<AlarmModel> alarms) {
        this.alarms = alarms;
    }

    public boolean isEditable() {
        return editable;
    }

    /**
     * Only the flag changes here; rows take the new mode the next time getView runs for them.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }
}
