/*
 * Lists the stored alarms and lets the user add, edit, delete and toggle them, then schedules or
 * cancels each change with the system. AlarmDataSource holds the rows. New alarms and switch
 * toggles are written at once. Edits and deletions made in edit mode go through addAlarmUpdate and
 * addAlarmDeletion, and the list is redrawn from getAllAlarmsWithTemporaryChanges. Save then calls
 * commit, and cancel calls discard. Scheduling requests collect in alarmsToStart and
 * alarmsToCancel until commitChanges sends them.
 */
package de.braronor.android.rtlradio.alarm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import de.braronor.android.rtlradio.R;
import de.braronor.android.rtlradio.RadioApplication;
import de.braronor.android.rtlradio.navigation.NavigationActivity;
import de.braronor.android.rtlradio.player.ToolbarPlayerManager;

import java.util.ArrayList;
import java.util.List;

public class AlarmActivity extends NavigationActivity {

	private AlarmDataSource alarmDataSource;
	private AlarmListAdapter alarmAdapter;
	private ToolbarPlayerManager playerManager;
	protected final String TAG = this.getClass().getSimpleName();
	/**
	 * The two queues never hold the same alarm, because each add method removes it from the other
	 * queue.
	 */
	private ArrayList<AlarmModel> alarmsToCancel;
	private ArrayList<AlarmModel> alarmsToStart;

	@InjectView(R.id.alarm_list) ListView alarmList;
	@InjectView(R.id.editButtonLayout) LinearLayout editButtonLayout;
	@InjectView(R.id.listButtonLayout) LinearLayout listButtonLayout;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm);

		ButterKnife.inject(this);

		alarmsToStart = new ArrayList<AlarmModel>();
		alarmsToCancel = new ArrayList<AlarmModel>();

		alarmDataSource = new AlarmDataSource(this);
		// The data source must be opened before any query; onDestroy closes it.
		alarmDataSource.open();

		// fill list with alarms
		alarmAdapter = new AlarmListAdapter(this, alarmDataSource.getAllAlarms());
		alarmList.setAdapter(alarmAdapter);

		playerManager = new ToolbarPlayerManager(this);

		RadioApplication.gtmScreen("Wecker");
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Alarms whose time has passed but are still marked active are switched off each time the
		// screen returns, and the list is redrawn from the stored rows (with any staged edits).
		List<AlarmModel> alarmModels = alarmDataSource.getAllExpiredButActiveAlarms();
		for (int i=0; i < alarmModels.size(); i++) {
			alarmModels.get(i).setActive(false);
			alarmDataSource.updateAlarm(alarmModels.get(i));
		}
		if (!alarmModels.isEmpty()) {
			// In edit mode the list is rebuilt with the staged changes, so edits not yet saved
			// stay visible.
			if (alarmAdapter.isEditable()) reloadTemporaryAlarmList(); else reloadAlarmList();
		}
	}

	@Override
	protected void onDestroy() {
		playerManager.destroy();
		alarmDataSource.close();
		super.onDestroy();
	}

	@OnClick(R.id.alarm_button_new)
	public void onAlarmNew() {
		EditAlarmFragment dialog = EditAlarmFragment.newInstance();
		dialog.setAlarmSaveListener(new EditAlarmFragment.OnAlarmSaveListener() {
			@Override
			public void onAlarmSet(AlarmModel alarm) {
				// The model returned by createAlarm, not the dialog's object, is shown and
				// scheduled.
				AlarmModel model = alarmDataSource.createAlarm(alarm);

				alarmAdapter.add(model);
				alarmAdapter.notifyDataSetChanged();

				addAlarmToStartQueue(model);
				// A new alarm is scheduled at once, in or out of edit mode.
				commitChanges();
			}
		});

		dialog.show(getFragmentManager(), "dialog");
	}

	/**
	 * Expects the clicked view's tag to hold the row's AlarmModel. The scheduling change is only
	 * queued here; editSave sends it.
	 */
	public void onAlarmEdit(View v) {
		final AlarmModel alarm = (AlarmModel) v.getTag();

		EditAlarmFragment dialog = EditAlarmFragment.newInstance();
		dialog.setAlarm(alarm);

		dialog.setAlarmSaveListener(new EditAlarmFragment.OnAlarmSaveListener() {
			@Override
			public void onAlarmSet(AlarmModel alarmModel) {
				if (alarmModel.isActive()) {
					addAlarmToStartQueue(alarmModel);
				} else {
					addAlarmToCancelQueue(alarmModel);
				}

				alarmDataSource.addAlarmUpdate(alarmModel);
				reloadTemporaryAlarmList();
			}
		});

		dialog.show(getFragmentManager(), "dialog");
	}

	/**
	 * The row disappears from the adapter at once, but its cancellation waits in the queue until
	 * editSave calls commitChanges.
	 */
	public void deleteAlarm(View view) {
		AlarmModel alarm = (AlarmModel) view.getTag();
		alarmDataSource.addAlarmDeletion(alarm);

		alarmAdapter.remove(alarm);
		alarmAdapter.notifyDataSetChanged();

		addAlarmToCancelQueue(alarm);
	}

	public void onStateSwitch(View view) {
		Switch stateSwitch = (Switch)view;
		AlarmModel alarm = (AlarmModel) stateSwitch.getTag();

		// A switched-on alarm is marked active before it is queued and stored. A switched-off one
		// is queued for cancelling, then marked inactive and stored.
		if (stateSwitch.isChecked()) {
			alarm.setActive(true);
			addAlarmToStartQueue(alarm);
			alarmDataSource.updateAlarm(alarm);
		} else {
			addAlarmToCancelQueue(alarm);
			alarm.setActive(false);
			alarmDataSource.updateAlarm(alarm);
		}

		commitChanges();
	}

	/**
	 * A new receiver instance is created only to reuse its cancelAlarm, which needs nothing from
	 * the instance.
	 */
	public void cancelAlarm(int alarmId) {
		AlarmBroadcastReceiver alarmBroadcastReceiver = new AlarmBroadcastReceiver();
		alarmBroadcastReceiver.cancelAlarm(getApplicationContext(), alarmId);
	}

	/**
	 * Sends the alarm's id, time and repeatable flag to AlarmIntentService, the same extras that
	 * AlarmBroadcastReceiver later reads back.
	 */
	public void startAlarm(AlarmModel model) {
		Context context = getBaseContext();
		Intent alarmIntent = new Intent(context, AlarmIntentService.class);
		alarmIntent.putExtra("id", model.getId());
		alarmIntent.putExtra("time", model.getTime());
		alarmIntent.putExtra("repeatable", model.isRepeatable());
		context.startService(alarmIntent);
	}

	@OnClick(R.id.alarm_button_edit)
	public void editAlarms(View view) {
		alarmAdapter.setEditable(true);
		// Setting the adapter again makes the list rebuild its rows in editable form.
		alarmList.setAdapter(alarmAdapter);

		switchButtonsForEditAndListView();
	}

	@OnClick(R.id.alarm_button_save)
	public void editSave() {
		alarmAdapter.setEditable(false);
		// Commit runs before the reload so that the list shows the saved rows. commitChanges then
		// sends the queued scheduling.
		alarmDataSource.commit();
		reloadAlarmList();

		switchButtonsForEditAndListView();
		commitChanges();
	}

	@OnClick(R.id.alarm_button_cancel)
	public void editCancel() {
		alarmAdapter.setEditable(false);

		switchButtonsForEditAndListView();
		// The queues are cleared so that nothing from the abandoned edit gets scheduled.
		alarmsToCancel.clear();
		alarmsToStart.clear();
		alarmDataSource.discard();
		reloadAlarmList();
	}

	private void reloadTemporaryAlarmList() {
		alarmAdapter = new AlarmListAdapter(this, alarmDataSource.getAllAlarmsWithTemporaryChanges());
		alarmAdapter.setEditable(true);
		alarmList.setAdapter(alarmAdapter);
	}

	private void reloadAlarmList() {
		alarmAdapter = new AlarmListAdapter(this, alarmDataSource.getAllAlarms());
		alarmList.setAdapter(alarmAdapter);
	}

	/**
	 * Toggles between the two bars, so each call must pair with the opposite one; it assumes
	 * exactly one bar is visible.
	 */
	private void switchButtonsForEditAndListView() {
		if (editButtonLayout.getVisibility() == View.VISIBLE) {
			editButtonLayout.setVisibility(View.GONE);
			listButtonLayout.setVisibility(View.VISIBLE);
		} else {
			editButtonLayout.setVisibility(View.VISIBLE);
			listButtonLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * contains and remove use AlarmModel.equals. Because each add moves the alarm out of the other
	 * queue, the last request wins: switching an alarm off and then on before a commit leaves it
	 * only in the start queue.
	 */
	private void addAlarmToStartQueue(AlarmModel alarm) {
		if (!alarmsToStart.contains(alarm)) {
			if (alarmsToCancel.contains(alarm)) {
				alarmsToCancel.remove(alarm);
			}

			alarmsToStart.add(alarm);
		}
	}

	private void addAlarmToCancelQueue(AlarmModel alarm) {
		if (!alarmsToCancel.contains(alarm)) {
			if (alarmsToStart.contains(alarm)) {
				alarmsToStart.remove(alarm);
			}

			alarmsToCancel.add(alarm);
		}
	}

	/**
	 * All cancels run before all starts, and both queues are emptied afterwards, so a later commit
	 * cannot repeat them.
	 */
	private void commitChanges() {
		for (AlarmModel alarm: alarmsToCancel) {
			cancelAlarm(alarm.getId());
		}

		for(AlarmModel alarm: alarmsToStart) {
			startAlarm(alarm);
		}

		alarmsToCancel.clear();
		alarmsToStart.clear();
	}

}
