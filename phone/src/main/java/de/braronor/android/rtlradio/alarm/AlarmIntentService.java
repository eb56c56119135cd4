/*
 * Service that takes an alarm's id, time and repeat flag from the start intent's extras and passes
 * them to an AlarmBroadcastReceiver to schedule; it cannot be bound.
 */
package de.braronor.android.rtlradio.alarm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

public class AlarmIntentService extends Service {

    protected final String TAG = getClass().getSimpleName();

    AlarmBroadcastReceiver alarm = new AlarmBroadcastReceiver();

    @Override
    public void onCreate() {
        Log.d(TAG, "service created");
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "service start command");
        if (intent != null) {
            Bundle alarmInfos = intent.getExtras();

            // Bundle getters return 0 or false for a key that is absent.
            int alarmId = alarmInfos.getInt("id");
            long time = alarmInfos.getLong("time");
            boolean repeatable = alarmInfos.getBoolean("repeatable");

            // The same receiver instance is reused for every start command this service gets.
            alarm.setAlarm(this, alarmId, time, repeatable);
        }
        // START_STICKY: the system restarts the service with a null intent.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is reached only through start
        // commands.
        Log.e(TAG, "service bind but not implemented");
        return null;
    }
}
