/*
 * Robolectric tests of playback from the player screen against local stub servers, covering
 * playback, station switching, loss of connection and the cover download with its fallback, cache
 * and blur. A button only queues a service intent on the shadow application. The test builds
 * RadioService from that intent and calls startCommand itself. It then checks the private stream
 * URL, the notification with id 1 and the player views. onAir asks the stub read API what is on
 * air, and since the song can change during a wait, the checks accept the value from before or
 * after it.
 */
package de.braronor.android.rtlradio.player;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;

import de.braronor.android.icecast.IcecastPlaybackService;
import de.braronor.android.rtlradio.PhoneHost;
import de.braronor.android.rtlradio.R;
import de.braronor.android.rtlradio.ShadowPlayServices;
import de.braronor.android.rtlradio.networking.ImageDownloaderTask;
import de.braronor.android.rtlradio.utils.BitmapCache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Play, stop and switch stations from the player screen, and the now-playing data. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPlayServices.class)
public class PlaybackTest {
    private Application app;

    @Before
    public void setUp() {
        PhoneHost.setUp();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void playBuffersThenPlaysWithStreamTitleAndStopQuits() throws Exception {
        // Read before starting because the song may change while the stream connects. The check
        // further down accepts this value or a fresh one.
        String before = onAir("live");
        PlayerActivity a = start();
        GuiPlayerManager m = a.playerManager;
        click(a, R.id.player_play_stop);
        assertTrue("play in tile mode enters player mode", a.findViewById(R.id.player_actions_container).isShown());
        Intent play = shadowOf(app).getNextStartedService();
        assertEquals("de.braronor.de.android.icecast.action.PLAY live", play.getAction() + " " + play.getStringExtra("channel"));
        // The service is created with startId 1 from the exact intent the button sent. The
        // high-quality path for live is expected, since stream-is-hq is not turned off here.
        ServiceController<RadioService> service = Robolectric.buildService(RadioService.class, play).create().startCommand(0, 1);
        assertEquals("http://127.0.0.1:18082/live/hq", streamUrl(service.get()));
        assertEquals(R.drawable.buffer, res(m.playStopButton));
        assertNotNull("buffering rotates", m.playStopButton.getAnimation());

        // Playing shows the stop icon, and the notification title has moved past the connecting
        // text. The buffering animation must then be gone.
        assertTrue(PhoneHost.runUntil(() -> res(m.playStopButton) == R.drawable.stateicon_playerstop
                && !"Verbindung wird aufgebaut …".equals(extra(Notification.EXTRA_TITLE)), 8000));
        assertNull(m.playStopButton.getAnimation());
        // the cover is the cached download of the song's cover, or the channel's drawable without one
        assertTrue(PhoneHost.runUntil(() -> m.songData.getCoverURL() == null
                ? shadowOf(bitmap(m.playerCover)).getCreatedFromResId() == R.drawable.cover_live
                : bitmap(m.playerCover) == BitmapCache.getInstance().get(m.songData.getCoverURL()), 3000));
        // The notification holds the song as title and the artist as text. They are joined text
        // first to match the "artist - song" form.
        String notified = extra(Notification.EXTRA_TEXT) + " - " + extra(Notification.EXTRA_TITLE);
        String shown = m.artistTextView.getText() + " - " + m.songTextView.getText();
        List<String> onAir = Arrays.asList(before, onAir("live"));
        assertTrue(notified, onAir.contains(notified));
        assertTrue(shown, onAir.contains(shown));
        // The blurred backdrop is 50 pixels wide. The shop button is enabled exactly when the song
        // has a shop URL.
        assertEquals(50, bitmap(m.playerBlur).getWidth());
        assertEquals(m.songData.getAmazonURL() != null, m.amazonView.isEnabled());

        click(a, R.id.player_play_stop);
        Intent stop = shadowOf(app).getNextStartedService();
        assertEquals(IcecastPlaybackService.ACTION_STOP, stop.getAction());
        // STOP goes to the same service with startId 2. The service must stop itself and remove
        // notification 1.
        service.withIntent(stop).startCommand(0, 2);
        PhoneHost.run(100);
        assertEquals(R.drawable.stateicon_playerplay, res(m.playStopButton));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertNull(notification());
    }

    @Test
    public void switchingStationsRestartsAfterDebounceOnlyWhilePlaying() {
        PlayerActivity a = start();
        // Player mode exposes the station buttons. While stopped, "next" stores channel-pos 1
        // after the 700 ms wait and starts no service.
        click(a, R.id.player_container);
        click(a, R.id.player_next_radio_station);
        PhoneHost.run(700);
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("channel-pos", -1));
        assertNull("stopped: switching starts nothing", shadowOf(app).getNextStartedService());

        // Play now starts hits80, at position 1. A swipe moves to position 2 at once, but the
        // restart for hits90 is sent only after the 700 ms wait.
        click(a, R.id.player_play_stop);
        assertEquals("hits80", shadowOf(app).getNextStartedService().getStringExtra("channel"));
        PhoneHost.frames(a, 400);
        swipeLeft(a.findViewById(R.id.player_container));
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(app).getInt("channel-pos", -1));
        assertNull(shadowOf(app).getNextStartedService());
        PhoneHost.run(700);
        assertEquals("hits90", shadowOf(app).getNextStartedService().getStringExtra("channel"));

        // Two quick "previous" clicks reach position 0. They produce one restart for live and no
        // second service intent.
        click(a, R.id.player_previous_radio_station);
        click(a, R.id.player_previous_radio_station);
        PhoneHost.run(700);
        assertEquals("one restart for both", "live", shadowOf(app).getNextStartedService().getStringExtra("channel"));
        assertNull(shadowOf(app).getNextStartedService());
        String before = onAir("live");
        assertTrue(PhoneHost.runUntil(() -> Arrays.asList(before, onAir("live")).contains(
                a.playerManager.artistTextView.getText() + " - " + a.playerManager.songTextView.getText()), 5000));
    }

    @Test
    public void withoutConnectionNothingPlaysAndAnEndedLowQualityStreamShowsConnectionLost() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = cm.getActiveNetworkInfo();
        // With no active network, the service toasts, stops itself and leaves its stream URL
        // unset, which reads as "null". It posts no notification, and the button shows play again.
        shadowOf(cm).setActiveNetworkInfo(null);
        PlayerActivity a = start();
        click(a, R.id.player_play_stop);
        RadioService service = Robolectric.buildService(RadioService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1).get();
        assertEquals("Keine Internetverbindung.", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals("null", streamUrl(service));
        PhoneHost.run(100);
        assertNull(notification());
        assertEquals(R.drawable.stateicon_playerplay, res(a.playerManager.playStopButton));

        shadowOf(cm).setActiveNetworkInfo(net);
        // With the network back and stream-is-hq false, the low-quality path is used. The shadow
        // media player gives every source 2000 ms of length and no preparation delay. So the
        // stream ends and the notification must read connection lost, with Radio as its text.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("stream-is-hq", false).commit();
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        click(a, R.id.player_play_stop);
        service = Robolectric.buildService(RadioService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
        assertEquals("http://127.0.0.1:18082/live/lq", streamUrl(service));
        assertTrue(PhoneHost.runUntil(() -> "Verbindung unterbrochen".equals(extra(Notification.EXTRA_TITLE)), 8000));
        assertEquals("Radio", extra(Notification.EXTRA_TEXT));
    }

    @Test
    public void coverFallsBackToChannelDrawableIsCachedAndBlurred() {
        // A null URL and an unreachable host both fall back to cover_hits80. Either way the
        // blurred copy is 50 pixels high, and the URL is the assertion message.
        for (String url : new String[] {null, "http://127.0.0.1:1/unreachable.png"}) {
            ImageDownloaderTask t = download(url);
            assertEquals(url, R.drawable.cover_hits80, shadowOf(t.getOriginalBitmap()).getCreatedFromResId());
            assertEquals(50, t.getBlurredBitmap().getHeight());
        }
        // A reachable 200-pixel cover is cached under its URL. A second download returns the very
        // same cached object.
        String url = "http://127.0.0.1:18081/cover/cache-test.png";
        Bitmap first = download(url).getOriginalBitmap();
        assertEquals(200, first.getWidth());
        assertSame(first, BitmapCache.getInstance().get(url));
        assertSame(first, download(url).getOriginalBitmap());
    }

    /**
     * Runs one download with blur requested and cover_hits80 as fallback. The finished task goes
     * into a one-slot array because a lambda may only capture effectively final locals.
     */
    private ImageDownloaderTask download(String url) {
        ImageDownloaderTask task = new ImageDownloaderTask();
        task.requestBlurredBitmap();
        task.setFallbackRessource(R.drawable.cover_hits80);
        ImageDownloaderTask[] done = new ImageDownloaderTask[1];
        task.setOnTaskCompleted(t -> done[0] = t);
        task.execute(url);
        assertTrue(PhoneHost.runUntil(() -> done[0] != null, 5000));
        return done[0];
    }

    private PlayerActivity start() {
        PlayerActivity a = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        // Waits for artist text, meaning now-playing data has arrived. Services started during
        // setup are cleared so later checks see only those the clicks start.
        PhoneHost.runUntil(() -> a.playerManager.artistTextView.length() > 0, 5000);
        shadowOf(app).clearStartedServices();
        return a;
    }

    private static void click(PlayerActivity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A short fling to the left on v, beside the cover: the pager moves on by one station. */
    private static void swipeLeft(View v) {
        // Starts 10 pixels in from the right edge at mid height and moves 10 pixels left every 10
        // ms for six steps. It lifts 60 pixels left at 70 ms, then idles the looper.
        long t = SystemClock.uptimeMillis();
        int x = v.getWidth() - 10, y = v.getHeight() / 2;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 6; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * 10, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 70, MotionEvent.ACTION_UP, x - 60, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int res(ImageView v) {
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    private static Bitmap bitmap(ImageView v) {
        return ((BitmapDrawable) v.getDrawable()).getBitmap();
    }

    /**
     * Returns the posted notification with id 1, or null if none is posted.
     */
    private Notification notification() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
    }

    private String extra(String key) {
        Notification n = notification();
        // Gives null when there is no notification, and the string "null" when the key is missing.
        return n == null ? null : String.valueOf(n.extras.getCharSequence(key));
    }

    /**
     * Reads the private streamURL declared on IcecastPlaybackService through a RadioService
     * instance. String.valueOf turns an unset field into "null".
     */
    private static String streamUrl(RadioService s) throws Exception {
        Field f = IcecastPlaybackService.class.getDeclaredField("streamURL");
        f.setAccessible(true);
        return String.valueOf(f.get(s));
    }

    /** "artist - song" the read API has on air for channel now. */
    private static String onAir(String channel) {
        try {
            // ts is Unix time in seconds. The token is the SHA-512 of appid, ts and the stub's
            // shared value, printed as 128 hex digits (512 bits / 4) with leading zeros kept.
            String ts = String.valueOf(System.currentTimeMillis() / 1000);
            String token = String.format("%0128x", new BigInteger(1, MessageDigest.getInstance("SHA-512")
                    .digest(("phoneapp" + ts + "stubsecret").getBytes("UTF-8"))));
            try (InputStream in = new URL("http://127.0.0.1:18081/read?action=onair&appid=phoneapp&channel="
                    + channel + "&ts=" + ts + "&token=" + token).openStream()) {
                // Returns the first entry of the data array as "artist - song". Failures are
                // rethrown unchecked so lambdas can call this.
                JSONObject s = new JSONObject(new String(in.readAllBytes(), "UTF-8")).getJSONArray("data").getJSONObject(0);
                return s.getString("artist") + " - " + s.getString("song");
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
