package de.braronor.android.rtlradio;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.security.Security;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.servers.StubServers;

import static org.robolectric.Shadows.shadowOf;

/** What the host gives the app on a device: stub servers, the BC provider, a stream the player accepts. */
public final class PhoneHost {
    private PhoneHost() {}

    public static void setUp() {
        StubServers.startAll();
        // The provider is added only once, so repeated setUp calls in one JVM do not stack
        // providers.
        if (Security.getProvider("BC") == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
        // result is static and outlives a test, so resetting it here undoes a value an earlier
        // test set.
        ShadowPlayServices.result = ConnectionResult.SUCCESS;
        // a device grants the manifest's normal permissions (INTERNET) at install
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        // Play services' advertising-id service is not there to bind (the shadow would hand a null binder)
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        // a live stream: the shadow completes a source at its duration, so it gets no reachable one
        ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(Integer.MAX_VALUE, 0));
    }

    /** Runs the main looper for about ms milliseconds of real time, so background work can land. */
    public static void run(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            // Each round idles 50 ms of looper time and then sleeps 50 ms of real time. Threads
            // outside the looper can post their results before the next idle.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set and stops early.
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end);
    }

    /**
     * Draws a's window frame by frame for about ms of looper time: scrolls, drawers and view
     * animations move only while drawn. Each frame sets the window's drawing time, which view
     * animations read and which only the view root's own draw (no surface here) would set.
     */
    public static void frames(Activity a, int ms) {
        View decor = a.getWindow().getDecorView();
        // The decor must already be laid out, because a zero width or height makes createBitmap
        // throw.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // One frame is drawn per 16 ms, about 60 per second. ms=100 gives 7 frames, at t = 0, 16,
        // …, 96.
        for (int t = 0; t < ms; t += 16) {
            // Reaches the hidden field mAttachInfo and its mDrawingTime by name. Both names must
            // exist in the framework classes in use.
            ReflectionHelpers.setField(ReflectionHelpers.getField(decor, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
            decor.draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /** The texts of the shown TextViews under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // A view that is not shown hides its whole subtree, so nothing under it is collected.
        if (!v.isShown()) {
            return;
        }
        // Empty texts are left out.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Runs the main looper as run() does until cond holds, at most about ms; returns cond. */
    public static boolean runUntil(java.util.function.BooleanSupplier cond, long ms) {
        long end = System.currentTimeMillis() + ms;
        // cond is checked only between runs of 100 ms, so the wait may overrun ms by about that
        // much.
        while (!cond.getAsBoolean() && System.currentTimeMillis() < end) {
            run(100);
        }
        return cond.getAsBoolean();
    }

    /** The stub servers' data (RadioData), which tests change in place. */
    public static Object stubData() throws ReflectiveOperationException {
        // The private static field in StubServers must be named data. A rename surfaces here as
        // NoSuchFieldException.
        java.lang.reflect.Field f = StubServers.class.getDeclaredField("data");
        f.setAccessible(true);
        return f.get(null);
    }

    /** Sets the stub poll's active flag ("1"/"0") and stop date (yyyyMMddHHmmss or null); returns the old pair. */
    public static String[] setPoll(String active, String expired) {
        try {
            Object data = stubData();
            java.lang.reflect.Field a = data.getClass().getDeclaredField("active");
            java.lang.reflect.Field e = data.getClass().getDeclaredField("expired");
            a.setAccessible(true);
            e.setAccessible(true);
            // The old pair lets a test put the poll back afterwards.
            String[] old = {(String) a.get(data), (String) e.get(data)};
            a.set(data, active);
            e.set(data, expired);
            return old;
        } catch (ReflectiveOperationException x) {
            // Reflection failures become unchecked, so callers need no throws clause.
            throw new IllegalStateException(x);
        }
    }
}
