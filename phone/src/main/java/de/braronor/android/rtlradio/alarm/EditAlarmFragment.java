/*
 * Dialog for adding or editing one alarm. To edit an existing alarm, call setAlarm before the view
 * is created. Otherwise onCreateView makes a new AlarmModel, titles the dialog as new and hides
 * the active switch. The time picker and switches are filled from the alarm. onSave writes their
 * values back into that same object and then hands it to the listener set with
 * setAlarmSaveListener.
 */
package de.braronor.android.rtlradio.alarm;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TimePicker;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import de.braronor.android.rtlradio.R;

public class EditAlarmFragment extends DialogFragment {

    /**
     * Implemented by whoever shows the dialog, to receive the alarm when the user saves.
     */
    public interface OnAlarmSaveListener {
        public void onAlarmSet(AlarmModel alarm);
    }

    private OnAlarmSaveListener mListener;

    private AlarmModel alarm;

    @InjectView(R.id.edit_alarm_item_add_cancel)
    Button alarmItemEditCancel;
    @InjectView(R.id.edit_alarm_item_time)
    TimePicker timePicker;
    @InjectView(R.id.edit_alarm_item_add)
    Button addButton;
    @InjectView(R.id.edit_alarm_item_state_switch)
    Switch alarmItemStateSwitch;
    @InjectView(R.id.edit_alarm_item_repeatable)
    Switch alarmItemRepeatableSwitch;

    public EditAlarmFragment() {
    }

    public static EditAlarmFragment newInstance() {
        EditAlarmFragment fragment = new EditAlarmFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_alarm, container, false);
        ButterKnife.inject(this, view);

        // This null check only works if setAlarm ran before the view was built; a later setAlarm
        // call does not refill the controls.
        if (alarm == null) {
            alarm = new AlarmModel();

            getDialog().setTitle(R.string.alarm_new);

            alarmItemStateSwitch.setVisibility(View.GONE);
        } else {
            getDialog().setTitle(R.string.alarm_edit);
        }

        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(alarm.getHour());
        timePicker.setCurrentMinute(alarm.getMinute());

        if (alarm.isActive()) {
            alarmItemStateSwitch.setChecked(true);
        } else {
            alarmItemStateSwitch.setChecked(false);
        }

        if (alarm.isRepeatable()) {
            alarmItemRepeatableSwitch.setChecked(true);
        } else {
            alarmItemRepeatableSwitch.setChecked(false);
        }

        return view;
    }

    public void setAlarm(AlarmModel alarm) {
        this.alarm = alarm;
    }

    public void setAlarmSaveListener(OnAlarmSaveListener listener) {
        mListener = listener;
    }

    @OnClick(R.id.edit_alarm_item_add)
    public void onSave() {
        // The alarm is changed in place, so a caller that passed it in via setAlarm sees the new
        // values even before onAlarmSet runs.
        alarm.setTime(timePicker.getCurrentHour(), timePicker.getCurrentMinute());
        alarm.setRepeatable(alarmItemRepeatableSwitch.isChecked());
        alarm.setActive(alarmItemStateSwitch.isChecked());

        // Without a listener the edited alarm is not passed anywhere and the dialog just closes.
        if (mListener != null) {
            mListener.onAlarmSet(alarm);
        }
        dismiss();
    }

    @OnClick(R.id.edit_alarm_item_add_cancel)
    public void onCancel() {
        dismiss();
    }
}
