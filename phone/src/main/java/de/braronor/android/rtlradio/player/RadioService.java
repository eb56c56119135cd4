package de.braronor.android.rtlradio.player;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import de.braronor.android.icecast.IcecastPlaybackService;
import de.braronor.android.rtlradio.R;
import de.braronor.android.rtlradio.RadioApplication;
import de.braronor.android.rtlradio.utils.Config;
import de.braronor.android.rtlradio.utils.Connectivity;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Service to control radio stream playback
 *
 */
public class RadioService extends IcecastPlaybackService {


    // broadcast messages
    public static final String ACTION_START_TIMER = "de.braronor.de.android.rtlradio.action.START_TIMER";
    /**
     * Both timer actions are only recognised by onStartCommand; any other action falls through to
     * the parent service.
     */
    public static final String ACTION_STOP_TIMER = "de.braronor.de.android.rtlradio.action.STOP_TIMER";
    // if this value is != false, timer is "running"
    protected boolean timer_running = false;
    // remaining value for timer, if timer_running is true
    protected int timer_minutes = 0;
    // the timer's pending tick
    protected final Handler timerHandler = new Handler();
    protected Runnable timerTick;
    /**
     * current state of phone (on wifi or not)
     */
    protected boolean wifiAvailable = false;

    protected String channel;

    /**
     * broadcast receiver that listens on network state changes
     */
    BroadcastReceiver networkStateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "Network Type change received");

            final Context ctx = RadioApplication.getAppContext();

            // Skips the restart while playback is active or proxied, unless we just moved onto
            // wifi from a non-wifi connection. Losing a connection while idle, or switching
            // networks when stopped, triggers play().
            if ((playing || proxy != null) &&
                    (wifiAvailable || !Connectivity.isConnectedWifi(ctx))
                    ) {
                return;
            }

            Log.d(TAG, "restart because connectivity change");
            play();
        }
    };
    protected boolean useAds = true;
    /**
     * current streaming mime-type
     */
    protected String mime = "audio/mpeg";

    @Override
    protected void initializeMediaPlayer() {
        // The receiver is registered only while no player exists yet; quit() unregisters it and
        // sets it to null, so a later restart does not listen for network changes again.
        if (mMediaPlayer == null) {
            // we are only interested @ the first init
            // subsequent calls could double-register and stuff
            IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(networkStateReceiver, intentFilter);
        }
        super.initializeMediaPlayer();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // initialize the buffering text from the string resources
        TEXT_BUFFERING = getString(R.string.connection_buffering);

        // getAction() is dereferenced without a null check, so every start intent must carry an
        // action.
        if (intent.getAction().equals(ACTION_START_TIMER)) {
            int minutes = intent.getIntExtra("minutes", 0);
            startTimer(minutes);

            // Rewriting the action makes the PLAY branch below run in the same call, so starting a
            // timer while stopped also starts playback.
            if (!playing) {
                // set Action to start playback
                intent.setAction("de.braronor.de.android.icecast.action.PLAY");
            }

        }

        if (intent.getAction().equals(ACTION_STOP_TIMER)) {
            stopTimer();
        } else if (intent.getAction().equals("de.braronor.de.android.icecast.action.PLAY")) {

            // Build the notification
            if (notificationBuilder == null) {
                // The "activity" extra must be a Class, or the cast fails; the notification is
                // only built once per service instance.
                initializeNotification((Class) intent.getSerializableExtra("activity"));
                // we need to update the notification as well, since timer might be running
                updateNotificationForTimer();
            }

            // quit() does not return here, so the channel is still read and play() is still called
            // without a connection.
            if (!Connectivity.isConnected(RadioApplication.getAppContext())) {
                Toast.makeText(RadioApplication.getAppContext(), getString(R.string.connection_fail), Toast.LENGTH_LONG).show();
                quit();
            }

            channel = intent.getStringExtra("channel");
            useAds = intent.getBooleanExtra("useads", true);

            // now let's do the real thing!
            play();

        } else if (intent.getAction().equals(ACTION_STOP)) {
            stopTimer();
            return super.onStartCommand(intent, flags, startId);
        } else {
            return super.onStartCommand(intent, flags, startId);
        }
        // PLAY and the timer actions are handled fully here and are not passed to the parent
        // service.
        return Service.START_NOT_STICKY;
    }


    /**
     * @return true if timer is running, else false
     */
    public boolean hasTimer() {
        return this.timer_running;
    }


    /**
     * set timer to <minutes> minutes
     *
     * @param minutes amount of minutes until playback is supposed to stop
     */
    public void startTimer(int minutes) {

        // Zero, which is also the default for a missing "minutes" extra, leaves any running timer
        // untouched. Negative values still start a timer that quits after the first tick.
        if (minutes == 0) {
            return;
        }

        this.timer_minutes = minutes;
        this.timer_running = true;

        // The tick counts down once per minute on the thread that created the Handler. For
        // example, with 3 minutes the quit happens about 180 s later. A new timer replaces the
        // pending tick of an earlier one, so only one tick chain counts down.
        timerHandler.removeCallbacks(timerTick);
        timerHandler.postDelayed(timerTick = new Runnable() {
            @Override
            public void run() {
                // Stopping the timer only clears the flag; the next tick sees it false and stops
                // rescheduling itself.
                if (timer_running) {
                    timer_minutes--;
                    if (timer_minutes <= 0) {
                        timer_running = false;
                        quit();
                    }
                    Log.d(TAG, (timer_minutes) + " more minutes til sleepy time");
                    updateNotificationForTimer();


                    // After quit() the flag is false, so this reschedule is harmless; the next run
                    // does nothing.
                    timerHandler.postDelayed(this, 60000);
                }
            }
        }, 60000);

        updateNotificationForTimer();

        Toast.makeText(RadioApplication.getAppContext(), getString(R.string.sleeptimer_toast_success), Toast.LENGTH_SHORT).show();
    }

    /**
     * stop sleep timer
     */
    public void stopTimer() {
        if (this.timer_running) {
            this.timer_running = false;
            updateNotificationForTimer();
            Toast.makeText(RadioApplication.getAppContext(), getString(R.string.sleeptimer_toast_abort), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void prepareNotificationDefaults() {
        super.prepareNotificationDefaults();

        final Context ctx = RadioApplication.getAppContext();

        Bitmap icon = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_launcher);

        notificationBuilder.setSmallIcon(R.drawable.ic_launcher)
                .setLargeIcon(icon);

    }

    /**
     * update the status bar notification with new metadata
     *
     * @param songTitle the new metadata (with Artist and Title both included?)
     */
    @Override
    protected void updateNotification(String songTitle) {
        if (notificationBuilder != null) {
            if (songTitle == null) {
                Log.e(TAG, "something went wrong parsing the metadata");
                return;
            } else {
                // Limit 2 keeps any further " - " inside the title. For example, "A - B - C"
                // becomes artist "A" and title "B - C".
                String[] songTokens = songTitle.split(" - ", 2);
                String artist = songTokens[0].trim();
                String title = "";

                if (songTokens.length > 1) {
                    title = songTokens[1].trim();
                }
                // With no separator, the whole string becomes the title and the app name fills the
                // artist line.
                if (title.equals("")) {
                    title = artist;
                    artist = getString(R.string.app_name);
                }

                notificationBuilder.setContentText(artist);
                notificationBuilder.setContentTitle(title);


                NotificationManager mNotifyMgr =
                        (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                // Uses the same notification id 1 as updateNotificationForTimer, so both update
                // one notification.
                mNotifyMgr.notify(NOTIFICATION_ID, notificationBuilder.build());
            }
        }
    }

    /**
     * update the status bar notification with sleep-timer status
     */
    protected void updateNotificationForTimer() {
        if (notificationBuilder != null) {

            String remaining_time = "";
            if (timer_running) {
                // timer_minutes selects the plural form and also fills the placeholder.
                remaining_time = getResources().getQuantityString(R.plurals.sleeptimer_notification_progress, timer_minutes, timer_minutes);
            }

            notificationBuilder.setSubText(remaining_time);

            NotificationManager mNotifyMgr =
                    (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            mNotifyMgr.notify(NOTIFICATION_ID, notificationBuilder.build());
        }
    }

    public static boolean isRunning() {
        ActivityManager manager = (ActivityManager) RadioApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        // Matches by class name against all running services of the system list.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (RadioService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // stop and reset the MediaPlayer
        if (playing) {
            // A completed live stream means the connection dropped, so playback is stopped and the
            // user is told through the notification.
            stop();
            Log.d(TAG, "connection lost");
            updateNotification(getString(R.string.connection_lost));
        }
    }


    @Override
    protected void play() {

        final Context ctx = RadioApplication.getAppContext();
        final Config cfg = Config.getInstance(ctx);

        if (!Connectivity.isConnected(ctx)) {
            this.wifiAvailable = false;
            Log.d(TAG, "No network connectivity");
        } else {
            this.wifiAvailable = Connectivity.isConnectedWifi(ctx);
            // no channel? try to get channel from store!
            if (channel == null) {
                // Falls back to the stored channel when no "channel" extra was given, for example
                // on a connectivity-triggered restart.
                channel = PlayerManager.getCurrentStoredChannel();
            }

            try {
                String stream = cfg.getChannelStream(channel, PlayerManager.getHighQualityOption());
                streamURL = new URL(stream);
                Log.d(TAG, "Playing " + stream);
            } catch (MalformedURLException e) {
                Log.e(TAG, e.getMessage(), e);
                // A stream that cannot be parsed ends the whole service rather than keeping it
                // idle.
                RadioApplication.sentry(e);

                Toast.makeText(this, "Failed to play stream", Toast.LENGTH_LONG).show();
                // kill service
                quit();
                return;
            }

            // do the general start
            super.play();
        }
    }

    @Override
    protected void quit() {
        // remove network listener
        if (networkStateReceiver != null) {
            try {
                // Unregistering a receiver that was never registered throws
                // IllegalArgumentException; this happens when quit() runs before
                // initializeMediaPlayer.
                unregisterReceiver(networkStateReceiver);
            } catch (IllegalArgumentException e) {
                // we don't care!
            }
            // Clearing the field makes repeated quit() calls skip unregistering.
            networkStateReceiver = null;
        }

        super.quit();
    }
}
