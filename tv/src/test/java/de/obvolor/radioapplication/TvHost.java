package de.obvolor.radioapplication;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.compose.ui.node.RootForTest;
import androidx.compose.ui.semantics.AccessibilityAction;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsConfiguration;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;

import com.google.android.gms.common.ConnectionResult;

import de.obvolor.data.Endpoints;
import de.obvolor.radioapplication.features.TvActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function0;
import stubs.servers.StubServers;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the host gives the TV app on a device: the stub servers as its backend, Play services, an
 * MP3 decoder for the player (it puts out silence), and looks at what is on screen.
 */
public final class TvHost {
    private TvHost() {}

    /**
     * Must run before launch, so the app sees the stub endpoints and the decoder from its first
     * start.
     */
    public static void setUp() {
        StubServers.startAll();
        // These ports must match the ones StubServers listens on.
        Endpoints.INSTANCE.setContentUrl("http://127.0.0.1:18083/");
        Endpoints.INSTANCE.setMeasurementUrl("http://127.0.0.1:18084/");
        // Reset on every call because a scenario may have changed the static.
        ShadowGoogleApi.result = ConnectionResult.SUCCESS;
        String name = "host.mp3.decoder";
        // Registers a decoder for audio/mpeg, so the player finds one for MP3 streams.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(name).setIsEncoder(false)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_MPEG, 44100, 2))
                        .setIsEncoder(false).build())
                .build());
        // Each MP3 frame (1152 samples) comes out as 1152 mono 16-bit samples of silence.
        ShadowMediaCodec.addDecoder(name, new ShadowMediaCodec.CodecConfig(
                64 * 1024, 64 * 1024, (in, out) -> {
                    // Consumes the whole input buffer, so the codec always asks for the next one.
                    in.position(in.limit());
                    // 2 * 1152 bytes is 1152 samples of 2 bytes each. The cap keeps put from
                    // overflowing a smaller output buffer.
                    out.put(new byte[Math.min(2 * 1152, out.remaining())]);
                }));
        // A TV has no touchscreen: its windows are never in touch mode, so the D-pad moves focus.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        mapHttpsToStubs();
    }

    /**
     * The app asks for its streams over https (it upgrades the catalogue's stream URLs); the stub
     * servers speak plain HTTP, so this host maps https://127.0.0.1/... onto http. Nothing else is
     * reachable over https here. Set once per JVM.
     */
    private static void mapHttpsToStubs() {
        try {
            // Returning null for other protocols leaves their default handlers in place.
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    // Only the local stubs are reachable; any other https host fails at once.
                    if (!"127.0.0.1".equals(u.getHost())) throw new IOException("no network here: " + u);
                    // The port and file (path plus query) are kept; only the scheme changes.
                    return new URL("http", u.getHost(), u.getPort(), u.getFile()).openConnection();
                }
            });
        } catch (Error alreadySet) {
            // an earlier test in this JVM set it
        }
    }

    /** Starts the TV activity as the launcher does, with its window focused. */
    public static ActivityController<TvActivity> launch() {
        // setup runs create, start and resume. The focused window is the one that receives key
        // events.
        return Robolectric.buildActivity(TvActivity.class).setup().windowFocusChanged(true);
    }

    /** Undoes what outlives one Robolectric application: Koin's and WorkManager's singletons. */
    public static void tearDown() throws Exception {
        // koin-compose keeps the first Koin it saw as the default of its composition locals
        for (String name : new String[] {"LocalKoinApplication", "LocalKoinScope"}) {
            // These names are internals of koin-compose and the Compose runtime. If a library
            // update renames them, this lookup throws.
            Field local = Class.forName("org.koin.compose.KoinApplicationKt").getDeclaredField(name);
            local.setAccessible(true);
            Field holder = Class.forName("androidx.compose.runtime.CompositionLocal").getDeclaredField("defaultValueHolder");
            holder.setAccessible(true);
            Object lazyHolder = holder.get(local.get(null));
            Field lazy = lazyHolder.getClass().getDeclaredField("current$delegate");
            lazy.setAccessible(true);
            Object wrapper = ((kotlin.Lazy<?>) lazy.get(lazyHolder)).getValue();
            Field value = wrapper.getClass().getDeclaredField("_value");
            value.setAccessible(true);
            // Clearing the cached value stops the next application from reusing the stopped Koin.
            value.set(wrapper, null);
        }
        // Stopped so the next test can start a fresh Koin.
        GlobalContext.INSTANCE.stopKoin();
        // WorkManager keeps static instances; clearing them lets the next application initialise
        // its own.
        for (String f : new String[] {"sDefaultInstance", "sDelegatedInstance"}) {
            Field field = Class.forName("androidx.work.impl.WorkManagerImpl").getDeclaredField(f);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /**
     * Runs the main looper for about ms milliseconds of real time, so background work can land: in
     * steps of 50 ms, it runs the tasks due within the step, then moves the clock to its end. (Each
     * frame moves Robolectric's clock on by itself, so idleFor would never end while an endless
     * animation runs.) Every other step draws the shown windows, as a display would: Compose
     * measures new nodes and image crossfades advance only while drawn.
     */
    public static void run(long ms) {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // The end is measured in wall-clock time, because the shadowed clock also moves with
        // frames.
        long end = System.currentTimeMillis() + ms;
        int step = 0;
        do {
            if (step++ % 2 == 0) {
                for (View root : windows()) {
                    // Zero-sized roots are skipped, since createBitmap throws for a width or
                    // height of 0.
                    if (root.getWidth() > 0 && root.getHeight() > 0) {
                        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
                    }
                }
            }
            long target = SystemClock.uptimeMillis() + 50;
            // isIdle() is false for a task due now, also one posted at the front of the queue
            // (time 0, which getNextScheduledTaskTime() does not tell from an empty queue).
            while (SystemClock.uptimeMillis() <= target && (!main.isIdle()
                    || (!main.getNextScheduledTaskTime().isZero() && main.getNextScheduledTaskTime().toMillis() <= target))) {
                // Runs one task at a time, so tasks posted during the step that fall due within it
                // run too.
                main.runOneTask();
            }
            long now = SystemClock.uptimeMillis();
            // The clock is moved only if the tasks have not already carried it past the step's
            // end.
            if (now < target) ShadowSystemClock.advanceBy(Duration.ofMillis(target - now));
            try {
                // A real sleep gives background threads such as network and decoder time to post
                // their results.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and stops early.
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end);
    }

    /** Root views of the shown windows, bottom first. */
    @SuppressWarnings("unchecked")
    public static List<View> windows() {
        try {
            // WindowManagerGlobal is reached through reflection because it is not part of the
            // public API.
            Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
            List<View> out = new ArrayList<>();
            for (View v : (List<View>) global.getClass().getMethod("getWindowViews").invoke(global)) {
                if (v.isShown()) out.add(v);
            }
            return out;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Texts of all windows: TextViews, and Compose texts and [content descriptions]. */
    public static List<String> texts() {
        List<String> out = new ArrayList<>();
        for (View w : windows()) collect(w, out);
        return out;
    }

    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (!v.isShown()) return;
        // Empty TextViews add nothing.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof RootForTest) {
            // The unmerged tree lists each text on its own node, as written.
            walk(((RootForTest) v).getSemanticsOwner().getUnmergedRootSemanticsNode(), out);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    private static void walk(SemanticsNode n, List<String> out) {
        walk(n, out, true);
    }

    private static void walk(SemanticsNode n, List<String> out, boolean deep) {
        SemanticsConfiguration c = n.getConfig();
        if (c.contains(SemanticsProperties.INSTANCE.getText())) {
            for (AnnotatedString s : c.get(SemanticsProperties.INSTANCE.getText())) out.add(s.getText());
        }
        if (c.contains(SemanticsProperties.INSTANCE.getContentDescription())) {
            // Descriptions are bracketed so they can be told apart from texts; click matches both
            // forms.
            for (String s : c.get(SemanticsProperties.INSTANCE.getContentDescription())) out.add("[" + s + "]");
        }
        if (deep) {
            for (SemanticsNode child : n.getChildren()) walk(child, out, true);
        }
    }

    /** Clicks the topmost view or Compose node showing text (its outermost clickable parent). */
    public static boolean click(String text) {
        List<View> ws = windows();
        // Searches from the topmost window down, so a dialog wins over the screen behind it.
        for (int i = ws.size() - 1; i >= 0; i--) {
            if (click(ws.get(i), text)) return true;
        }
        return false;
    }

    private static boolean click(View v, String text) {
        if (!v.isShown()) return false;
        // Only a clickable TextView counts; a label inside a clickable parent is not clicked here.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isClickable()) {
            return v.performClick();
        }
        if (v instanceof RootForTest && click(((RootForTest) v).getSemanticsOwner().getUnmergedRootSemanticsNode(), text)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (click(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Clicks the outermost clickable node around the first node whose text or description is text. */
    private static boolean click(SemanticsNode n, String text) {
        List<String> own = new ArrayList<>();
        // deep is false so only this node's own texts count. Otherwise every ancestor would match
        // first.
        walk(n, own, false);
        if (own.contains(text) || own.contains("[" + text + "]")) {
            AccessibilityAction<Function0<Boolean>> action = null;
            // The loop keeps overwriting, so the outermost clickable ancestor wins.
            for (SemanticsNode p = n; p != null; p = p.getParent()) {
                if (p.getConfig().contains(SemanticsActions.INSTANCE.getOnClick())) {
                    action = p.getConfig().get(SemanticsActions.INSTANCE.getOnClick());
                }
            }
            // With no clickable ancestor, the search goes on into the children.
            if (action != null) return action.getAction().invoke();
        }
        for (SemanticsNode child : n.getChildren()) {
            if (click(child, text)) return true;
        }
        return false;
    }

    /** Presses and releases a key (KeyEvent.KEYCODE_*) in the topmost window. */
    public static void key(int code) {
        List<View> ws = windows();
        // Throws if no window is shown.
        View top = ws.get(ws.size() - 1);
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    /** Prints every window's texts and writes it as target/<name>-window-N.png. */
    public static void dump(String name) throws Exception {
        int n = 0;
        for (View root : windows()) {
            System.out.println("window " + n + ": " + texts(root));
            if (root.getWidth() > 0 && root.getHeight() > 0) {
                Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bmp));
                // The path is relative to the working directory, normally the tv module.
                File png = new File("target/" + name + "-window-" + n + ".png");
                png.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(png)) {
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("  " + png.getAbsolutePath());
            }
            // Every window is counted, sized or not, so the numbers match the printed window
            // lines.
            n++;
        }
    }
}
