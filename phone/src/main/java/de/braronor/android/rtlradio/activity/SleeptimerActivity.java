/*
 * Lets the user pick a sleep-timer duration on a 24-hour TimePicker and sends start or stop timer
 * actions to RadioService. updateGUI chooses between two states: if the bound service reports a
 * timer, only the status and stop button show; otherwise the picker, legend and start button show.
 * The activity binds in onResume only when the service is already running, so without playback it
 * always shows the picker. onServiceConnected redraws once the service instance arrives. The last
 * started duration is saved under "sleeptimer-minutes" and restored on the next open, with 60 as
 * the default.
 */
package de.braronor.android.rtlradio.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import de.braronor.android.icecast.IcecastPlaybackService;
import de.braronor.android.rtlradio.R;
import de.braronor.android.rtlradio.RadioApplication;
import de.braronor.android.rtlradio.navigation.NavigationActivity;
import de.braronor.android.rtlradio.player.PlayerActivity;
import de.braronor.android.rtlradio.player.RadioService;
import de.braronor.android.rtlradio.player.ToolbarPlayerManager;

public class SleeptimerActivity extends NavigationActivity {

	protected final String TAG = this.getClass().getSimpleName();
	protected RadioService playbackService;
	// set from bindService until the unbind, which the connection needs whatever bindService returned
	protected boolean bound;
	private ToolbarPlayerManager playerManager;

	@InjectView(R.id.sleeptimer_time) TimePicker timePicker;
	@InjectView(R.id.sleeptimer_legend) View legendView;
	@InjectView(R.id.sleeptimer_start) Button startButton;
	@InjectView(R.id.sleeptimer_stop) Button stopButton;
	@InjectView(R.id.sleeptimer_status) TextView statusTextView;

	/**
	 * Both casts assume the bound service is a RadioService that hands out an
	 * IcecastPlaybackService.LocalBinder.
	 */
	protected ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder iBinder) {
			IcecastPlaybackService.LocalBinder binder = (IcecastPlaybackService.LocalBinder)iBinder;
			SleeptimerActivity.this.playbackService = (RadioService) binder.getServiceInstance();
			updateGUI();
		}
		@Override
		public void onServiceDisconnected(ComponentName className) {
			// Clearing the reference makes updateGUI fall back to the not-running state.
			SleeptimerActivity.this.playbackService = null;
		}
	};

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sleeptimer);

        ButterKnife.inject(this);

		playerManager = new ToolbarPlayerManager(this);

		// In 24-hour mode the hour runs from 0 to 23, so the picker can encode durations up to
		// 23:59, which is 1439 minutes.
		timePicker.setIs24HourView(true);

		// restore settings of time wheel from config
		int minutes = PreferenceManager.getDefaultSharedPreferences(RadioApplication.getAppContext()).getInt("sleeptimer-minutes", 60);
		// The stored minutes are split back into hours and minutes, e.g. 90 gives 1 hour and 30
		// minutes, and the default 60 gives 1:00.
		timePicker.setCurrentHour(minutes/60);
		timePicker.setCurrentMinute(minutes%60);

		RadioApplication.gtmScreen("Sleep Timer");
    }

	@Override
	public void onResume(){
		super.onResume();
		Log.d(TAG, "resume");
		// This runs before any bind, so the screen first shows the not-running state until
		// onServiceConnected calls updateGUI again.
		this.updateGUI();
		// bind if service is running
		if(RadioService.isRunning()){
			Intent intent = new Intent(this, RadioService.class);
			bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
			bound = true;
		}
	}

	@Override
	protected void onDestroy() {
		playerManager.destroy();
		super.onDestroy();
	}

	@Override
	protected void onPause(){
		super.onPause();
		Log.d(TAG, "dismiss");
		// bound is set when the bind is requested, so a bind still waiting for its connection is
		// released too, and a pause after a resume that did not bind unbinds nothing.
		if(bound) {
			unbindService(mConnection);
			bound = false;
			playbackService = null;
		}
	}

	/**
	 * This touches the bound views, so it must run only after ButterKnife.inject.
	 */
	protected void updateGUI(){
		if(playbackService != null && playbackService.hasTimer()){
			statusTextView.setText(R.string.sleeptimer_status_isrunning);
			timePicker.setVisibility(View.GONE);
			legendView.setVisibility(View.GONE);
			startButton.setVisibility(View.GONE);
			stopButton.setVisibility(View.VISIBLE);
		} else {
			statusTextView.setText(R.string.sleeptimer_status_notrunning);
			timePicker.setVisibility(View.VISIBLE);
			legendView.setVisibility(View.VISIBLE);
			startButton.setVisibility(View.VISIBLE);
			stopButton.setVisibility(View.GONE);
		}
	}

	@OnClick(R.id.sleeptimer_start)
	public void startTimer(){
		// The duration is hours times 60 plus minutes, e.g. 1:30 gives 90. A zero duration is
		// ignored: nothing is saved, no intent is sent and the screen stays open.
		int minutes = timePicker.getCurrentHour()*60 + timePicker.getCurrentMinute();
		if(minutes != 0){
			// write settings to config
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(RadioApplication.getAppContext());
			SharedPreferences.Editor edit = pref.edit();
			edit.putInt("sleeptimer-minutes", minutes);
			// apply writes the preference in the background, so the caller does not wait for the
			// disk.
			edit.apply();

			// create service intent for starting timer
			Intent intent = new Intent(RadioApplication.getAppContext(), RadioService.class);
			intent.setAction(RadioService.ACTION_START_TIMER);
			intent.putExtra("minutes", minutes);
			// The Class object travels as a Serializable extra.
			intent.putExtra("activity", PlayerActivity.class);

			// register timer in android via context
			RadioApplication.getAppContext().startService(intent);

			RadioApplication.gtmEvent("startSleepTimer", "duration", Integer.toString(minutes));

			finish();
		}
	}

	@OnClick(R.id.sleeptimer_stop)
	public void stopTimer(){

		// create service intent for stopping timer
		Intent intent = new Intent(RadioApplication.getAppContext(), RadioService.class);
		intent.setAction(RadioService.ACTION_STOP_TIMER);
		RadioApplication.getAppContext().startService(intent);

		finish();
	}

}
