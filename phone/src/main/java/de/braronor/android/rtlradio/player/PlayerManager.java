package de.braronor.android.rtlradio.player;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import butterknife.ButterKnife;

import de.braronor.android.icecast.IcecastPlaybackService;
import de.braronor.android.rtlradio.RadioApplication;
import de.braronor.android.rtlradio.utils.Config;

/**
 * Controls the radio service, keeps track of the player state and lets
 * subclasses update the GUI accordingly.
 */
public abstract class PlayerManager {

    // current channel id
    protected String currentChannel = null;
    protected final String TAG = getClass().getSimpleName();
    // whether the service has been started or not
    protected boolean serviceStarted = false;
    // store additional state information (since the playstream ist launched further in the
    // background)
    protected boolean stillBuffering = false;
    // activity
    protected Activity mainActivity;
    // this handler is responsible to control restart jobs
    private Handler restartHandler;

    /**
     * Injects views from act, so act's layout must already be set. It reads the stored state and
     * registers for service broadcasts until destroy() is called.
     */
    public PlayerManager(Activity act) {
        // set the reference
        mainActivity = act;

        ButterKnife.inject(this, act);
        restartHandler = new Handler();
        // refresh() already calls onStateChange, so subclasses must cope with it being called
        // during construction, before their own fields are set.
        refresh();

        // add statusreceiver
        LocalBroadcastManager.getInstance(act).registerReceiver(statusReceiver,
                new IntentFilter(IcecastPlaybackService.INTENT_STATUS));
        LocalBroadcastManager.getInstance(act).registerReceiver(quitReceiver,
                new IntentFilter(IcecastPlaybackService.INTENT_QUIT));
        onStateChange();
    }



    public void destroy() {
        statusHandler.removeCallbacksAndMessages(null);
        LocalBroadcastManager.getInstance(mainActivity).unregisterReceiver(statusReceiver);
        LocalBroadcastManager.getInstance(mainActivity).unregisterReceiver(quitReceiver);
    }


    public void refresh() {
        // get the currently playing channel out of the player (or from shared prefs)
        currentChannel = getCurrentStoredChannel();
        // is service running?
        serviceStarted = RadioService.isRunning();
        if (serviceStarted) {
            Log.d(TAG, "Playermanager says yes");
        } else {
            Log.d(TAG, "Playermanager says no");
        }
        onStateChange();
    }

    public void togglePlaying() {

        // if not started, start the service
        if (!serviceStarted) {
            startPlaying();
        } else {
            stopPlaying();
        }
    }

    public void startPlaying() {

        // With no resolvable channel, nothing is started and the state stays unchanged.
        if (currentChannel != null) {

            Log.d(TAG, "start playing");
            // GTM play event
            RadioApplication.gtmEvent("playerPlay", "url", currentChannel);
            // start radio service
            Intent intent = new Intent(mainActivity, RadioService.class);
            intent.setAction("de.braronor.de.android.icecast.action.PLAY");
            intent.putExtra("activity", PlayerActivity.class);
            intent.putExtra("channel", currentChannel);
            mainActivity.startService(intent);
            // set state, gui, etc.
            serviceStarted = true;
            // Counts as buffering until a status broadcast reports that playback is running.
            stillBuffering = true;
            onStateChange();
        }
    }

    public void stopPlaying() {

        // actually stop playing
        Log.d(TAG, "stop playing");

        // GTM Stop event
        RadioApplication.gtmEvent("playerStop", "url", currentChannel);

        // The application context is used, so stopping does not depend on the activity still being
        // alive.
        Intent intent = new Intent(RadioApplication.getAppContext(), RadioService.class);
        intent.setAction(IcecastPlaybackService.ACTION_STOP);

        RadioApplication.getAppContext().startService(intent);

        serviceStarted = false;
        stillBuffering = false;
        onStateChange();

    }

    /**
     * Debounces channel or quality changes: only the last call within 500 ms restarts the stream.
     */
    public void restartPlaying() {

        // kill a launched restart job
        restartHandler.removeCallbacks(restartJob);
        // relaunch restart job
        restartHandler.postDelayed(restartJob, 500);
    }

    public Runnable restartJob = new Runnable() {

        @Override
        public void run() {

            // A restart happens only if playback is on. When stopped, a channel switch just
            // updates the stored state.
            if (serviceStarted) {
                startPlaying();
            }
        }
    };

    /*
     * to allow the activity to update its GUI
     */
    protected abstract void onStateChange();

    // delays the status broadcasts' UI updates
    private final Handler statusHandler = new Handler();

    protected BroadcastReceiver statusReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // A missing "playing" extra counts as still buffering.
            stillBuffering = !intent.getBooleanExtra("playing", false);
            final Runnable r = new Runnable() {

                @Override
                public void run() {

                    onStateChange();
                }
            };

            // The UI update is delayed 3 s. Several can be pending at once; destroy() drops them.
            statusHandler.postDelayed(r, 3000);
        }
    };

    /*
     * removes status from UI
     */
    protected BroadcastReceiver quitReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            stillBuffering = false;
            serviceStarted = false;
            onStateChange();
            Log.d(TAG, "quit received");
        }
    };

    public boolean isServiceRunning() {
        return serviceStarted;
    }

    public static boolean getHighQualityOption() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(RadioApplication.getAppContext());
        // High quality is the default when the preference was never set.
        boolean ishq = pref.getBoolean("stream-is-hq", true);
        return ishq;
    }

    public void setHighqualityOption(boolean dohq) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(RadioApplication.getAppContext());
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean("stream-is-hq", dohq);
        edit.apply();
        restartPlaying();
    }


    public static String getCurrentStoredChannel() {
        Context ctx = RadioApplication.getAppContext();

        // Channel position 0 is used when no position was ever stored.
        int pos = PreferenceManager.getDefaultSharedPreferences(ctx).getInt("channel-pos", 0);
        return Config.getInstance(ctx).getChannelIDbyPos(pos);
    }


}
