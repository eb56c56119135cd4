package de.braronor.android.icecast;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.io.IOException;
import java.net.URL;

/**
 * Plays an Icecast stream through a local proxy that strips the ICY metadata and reports the
 * stream titles to the notification (id 1). Subclasses set streamURL before play().
 * Broadcasts (local): STATUS with extra "playing" (false while buffering or stopped) and QUIT.
 */
public class IcecastPlaybackService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener {

    public static final String ACTION_STOP = "de.braronor.de.android.icecast.action.STOP";
    public static final String INTENT_STATUS = "de.braronor.de.android.icecast.intent.STATUS";
    public static final String INTENT_QUIT = "de.braronor.de.android.icecast.intent.QUIT";
    protected static final int NOTIFICATION_ID = 1;

    protected final String TAG = "IcecastPlaybackService";

    /** text shown in the notification while the stream connects */
    protected String TEXT_BUFFERING = "Buffering...";

    protected MediaPlayer mMediaPlayer;
    protected boolean playing = false;
    /** set while a stream is proxied */
    protected IcecastProxy proxy;
    protected URL streamURL;
    protected NotificationCompat.Builder notificationBuilder;

    private final IBinder binder = new LocalBinder();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public class LocalBinder extends Binder {
        public IcecastPlaybackService getServiceInstance() {
            return IcecastPlaybackService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_STOP.equals(intent.getAction())) {
            quit();
        }
        // The system does not recreate this service after killing it. Playback comes back only
        // through a new play().
        return START_NOT_STICKY;
    }

    protected void initializeMediaPlayer() {
        // The first call builds the player. Later calls reset it to the idle state, where
        // setDataSource is allowed again and the listeners stay attached.
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnCompletionListener(this);
        } else {
            mMediaPlayer.reset();
        }
    }

    /**
     * (Re)starts streamURL: buffering is broadcast and shown until the player is prepared.
     */
    protected void play() {
        // The old proxy is stopped and nulled first, so its late callbacks fail the proxy ==
        // source check. The player must be reset before it takes a new data source.
        stop();
        initializeMediaPlayer();

        // Without initializeNotification there is no builder, and playback runs without the
        // foreground state.
        if (notificationBuilder != null) {
            updateNotification(TEXT_BUFFERING);
            startForeground(NOTIFICATION_ID, notificationBuilder.build());
        }

        // titles and the end of the stream count only while their proxy is still the current one
        proxy = new IcecastProxy(streamURL, new IcecastProxy.Listener() {
            @Override
            public void onTitle(final IcecastProxy source, final String title) {
                // The listener runs on the proxy's thread. The player, the proxy field and the
                // notification are only touched on the main thread.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (proxy == source) {
                            updateNotification(title);
                        }
                    }
                });
            }

            @Override
            public void onStreamEnded(final IcecastProxy source) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // playing is set only in onPrepared, so only a stream that had begun
                        // playing ends through onCompletion.
                        if (proxy == source && playing) {
                            onCompletion(mMediaPlayer);
                        } else if (proxy == source) {
                            // never got going: drop the proxy so a network change may restart
                            stop();
                        }
                    }
                });
            }
        });
        try {
            // Reading from the network starts here, before the player connects. The port is chosen
            // by the system each time.
            int port = proxy.start();
            mMediaPlayer.setDataSource("http://127.0.0.1:" + port + "/");
            // This returns at once, and onPrepared starts playback once the player has buffered.
            mMediaPlayer.prepareAsync();
        } catch (IOException e) {
            Log.e(TAG, "cannot start stream " + streamURL, e);
            // stop drops the half-started proxy, resets the player and broadcasts playing=false.
            stop();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        playing = true;
        broadcastStatus();
    }

    /**
     * Stops the stream but keeps the service and its notification.
     */
    protected void stop() {
        // This is cleared before the broadcast below, which therefore always reports false. play()
        // calls stop first, so a (re)start broadcasts false before onPrepared broadcasts true.
        playing = false;
        if (proxy != null) {
            proxy.stop();
            proxy = null;
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
        }
        broadcastStatus();
    }

    /**
     * Stops the stream, removes the notification, tells the app and ends the service.
     */
    protected void quit() {
        stop();
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        // stopForeground removes the foreground notification. The cancel also covers a
        // notification posted only through notify.
        stopForeground(true);
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
        // Once this is null, later title updates and plays show no notification.
        notificationBuilder = null;
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(INTENT_QUIT));
        stopSelf();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // a live stream has no end: it was cut off
        if (playing) {
            stop();
        }
    }

    @Override
    public void onDestroy() {
        // Unlike quit, this sends no STATUS or QUIT broadcast.
        if (proxy != null) {
            proxy.stop();
            proxy = null;
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        super.onDestroy();
    }

    protected void broadcastStatus() {
        Intent intent = new Intent(INTENT_STATUS);
        intent.putExtra("playing", playing);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * @param activity activity the notification opens (may be null)
     */
    protected void initializeNotification(Class activity) {
        notificationBuilder = new NotificationCompat.Builder(this);
        prepareNotificationDefaults();
        if (activity != null) {
            Intent intent = new Intent(this, activity);
            // SINGLE_TOP reuses the activity if it is already on top instead of stacking a second
            // one.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            // FLAG_IMMUTABLE exists only from API 23 (M).
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags |= PendingIntent.FLAG_IMMUTABLE;
            }
            notificationBuilder.setContentIntent(PendingIntent.getActivity(this, 0, intent, flags));
        }
    }

    protected void prepareNotificationDefaults() {
        notificationBuilder.setSmallIcon(android.R.drawable.ic_media_play)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setContentTitle(TEXT_BUFFERING);
    }

    /**
     * @param songTitle "Artist - Title"; without " - " it is the title and the app name the artist
     */
    protected void updateNotification(String songTitle) {
        if (notificationBuilder == null || songTitle == null) {
            return;
        }
        // The limit of 2 splits only at the first " - ". For example, "A - B - Live" gives artist
        // "A" and title "B - Live".
        String[] tokens = songTitle.split(" - ", 2);
        String artist = tokens.length > 1 ? tokens[0].trim() : getApplicationInfo().loadLabel(getPackageManager()).toString();
        String title = tokens.length > 1 ? tokens[1].trim() : songTitle.trim();
        notificationBuilder.setContentText(artist).setContentTitle(title);
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, notificationBuilder.build());
    }
}
