/*
 * Runs when an alarm fires: it starts RadioService playing the stored channel with ads turned off,
 * and for a repeatable alarm it schedules the same alarm again one day later. setAlarm and
 * cancelAlarm build the PendingIntent the same way, as an explicit intent to this receiver with
 * the alarm ID as request code. PendingIntent matching ignores extras, so cancelAlarm finds what
 * setAlarm registered even though it omits the time and repeatable extras.
 */
package de.braronor.android.rtlradio.alarm;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import de.braronor.android.rtlradio.RadioApplication;
import de.braronor.android.rtlradio.player.PlayerActivity;
import de.braronor.android.rtlradio.player.PlayerManager;
import de.braronor.android.rtlradio.player.RadioService;

public class AlarmBroadcastReceiver extends BroadcastReceiver {

	protected final String TAG = this.getClass().getSimpleName();
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		// Uses the context stored by RadioApplication rather than the context passed to onReceive.
		Context ctx = RadioApplication.getAppContext();
		
		String currentChannel = PlayerManager.getCurrentStoredChannel();
		
		Intent radioIntent = new Intent(ctx, RadioService.class);
		radioIntent.setAction("de.braronor.de.android.icecast.action.PLAY");
		radioIntent.putExtra("channel", currentChannel);
		radioIntent.putExtra("activity", PlayerActivity.class);
		radioIntent.putExtra("useads", false);
		
		ctx.startService(radioIntent);

		boolean repeatable = intent.getBooleanExtra("repeatable", false);
		
		if (repeatable) {
			int id = intent.getIntExtra("id", 0);
			// The next time builds on the stored time, not on the current time, e.g. T becomes T
			// plus 86,400,000 ms.
			long time = intent.getLongExtra("time", 0) + AlarmManager.INTERVAL_DAY;
			
			setAlarm(ctx, id, time, true);
		}
	}

	@SuppressLint("NewApi")
	public void setAlarm(Context context, int alarmId, long time, boolean repeatable) {
		AlarmManager am =(AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, AlarmBroadcastReceiver.class);
		intent.putExtra("id", alarmId);
		intent.putExtra("time", time);
		intent.putExtra("repeatable", repeatable);
		
		// FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same ID,
		// so rescheduling carries the new time.
		PendingIntent pi = PendingIntent.getBroadcast(context, alarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		// setExact is used from KitKat on, where plain set may let the system delay the alarm.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
	    	am.setExact(AlarmManager.RTC_WAKEUP, time, pi);
		} else {
			am.set(AlarmManager.RTC_WAKEUP, time, pi);
		}
		
		Log.d(TAG, "alarm setup " + alarmId);
	}
	
	public void cancelAlarm(Context context, int alarmId) {
		Intent intent = new Intent(context, AlarmBroadcastReceiver.class);
		intent.putExtra("id", alarmId);
		
		PendingIntent sender = PendingIntent.getBroadcast(context, alarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(sender);
		
		Log.d(TAG, "alarm canceled " + alarmId);
	}

}
