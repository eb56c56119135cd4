// Stand-in for Google Cloud Messaging's GcmListenerService (play-services-gcm, not served); a plain
// service written for this project: nothing delivers pushes here, and a started intent's extras are
// handed to onMessageReceived.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

public abstract class GcmListenerService extends Service {

    /** Default behaviour: log the message and do nothing else. */
    public void onMessageReceived(String from, Bundle data) {
        Log.d("GcmListenerService", "message from " + from + ": " + data);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getExtras() != null) {
            onMessageReceived(intent.getStringExtra("from"), intent.getExtras());
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
