/*
 * Launches the app's launcher activity under Robolectric, runs it for a set stretch of real time,
 * and performs the clicks named in a system property. It then prints the shown texts of every
 * window, writes a PNG for each window that has a size, and prints the latest toast.
 * PhoneHost.setUp runs first, so the stub servers, provider and player shadow are in place before
 * the activity starts. The private run loop plays the system's part for services. It takes each
 * service start the app queued, builds that service class once and keeps it in a map, so later
 * starts reach the same instance with rising start ids. It draws frames between looper runs.
 */
package de.braronor.android.rtlradio;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.android.controller.ServiceController;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the phone app under Robolectric: mvn -q -pl phone test -Dtest=StartPhone
 * [-Drun.seconds=8] [-Dclicks=player_play_stop,player_next_radio_station]. Prints the texts of
 * every window and the last toast, and writes one PNG per window under phone/target/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPlayServices.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartPhone {

    @Test
    public void start() throws Exception {
        PhoneHost.setUp();
        // run.seconds is parsed as a double, so fractions work: "2.5" gives 2500 ms, and the
        // default "8" gives 8000 ms.
        long ms = (long) (Double.parseDouble(System.getProperty("run.seconds", "8")) * 1000);
        // The activity class is taken from the manifest's launch intent and loaded by name from
        // its component, so no activity class is named here.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        run(ms);
        // The default "" splits to one empty entry, and doubled commas also give empty entries, so
        // both are skipped. Each remaining entry is an id resource name resolved through
        // getIdentifier.
        for (String click : System.getProperty("clicks", "").split(",")) {
            if (click.isEmpty()) {
                continue;
            }
            int id = activity.getResources().getIdentifier(click, "id", activity.getPackageName());
            System.out.println("click " + click + ": " + activity.findViewById(id).performClick());
            // After each click the app runs again for the full time, so the click's effects land
            // before the next click and before the dump.
            run(ms);
        }
        // WindowManagerGlobal is hidden API, so both the instance and getWindowViews are reached
        // by reflection. This yields the root view of each added window, dialogs included.
        Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        Method views = global.getClass().getMethod("getWindowViews");
        int n = 0;
        for (Object o : (List<?>) views.invoke(global)) {
            View root = (View) o;
            System.out.println("window " + n + ": " + PhoneHost.texts(root));
            // Bitmap.createBitmap rejects a zero width or height, so windows not yet laid out are
            // only listed by text.
            if (root.getWidth() > 0 && root.getHeight() > 0) {
                Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bmp));
                // Files are numbered by window order under build.dir, which defaults to target, so
                // a later run overwrites the PNGs of an earlier one.
                File png = new File(System.getProperty("build.dir", "target"), "phone-window-" + n + ".png");
                try (FileOutputStream out = new FileOutputStream(png)) {
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("  " + png.getAbsolutePath());
            }
            n++;
        }
        System.out.println("last toast: " + ShadowToast.getTextOfLatestToast());
    }

    /**
     * Keyed by class name: one controller per service class, as the system keeps one running
     * instance, so a second start calls startCommand on the service already created.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private Activity activity;
    /**
     * Shared across all services and pre-incremented, so the first start gets id 1 and every later
     * one a new id.
     */
    private int startId;

    /** Runs the looper and hands each service start the app asked for to its service, as the system would. */
    private void run(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        do {
            Intent intent;
            // getNextStartedService removes the intent it returns, so each queued start is
            // delivered exactly once, even starts queued by a service during this loop.
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                if (intent.getComponent() == null) {
                    continue; // implicit intents of the libraries: no service of the app
                }
                String name = intent.getComponent().getClassName();
                ServiceController<? extends Service> service = services.get(name);
                if (service == null) {
                    // create runs only on a service's first start; the intent that caused it is
                    // then delivered by startCommand below like any other.
                    service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                    services.put(name, service);
                }
                service.withIntent(intent).startCommand(0, ++startId);
            }
            // as a display does, frames are drawn while the app runs
            PhoneHost.frames(activity, 100);
            // frames(activity, 100) draws 7 frames (t = 0, 16, …, 96), each advancing looper time
            // by 16 ms. PhoneHost.run then idles in 50 ms steps with real sleeps. Each pass
            // therefore takes a bit over 100 ms of wall time, and the loop ends on the wall clock.
            PhoneHost.run(100);
        } while (System.currentTimeMillis() < end);
    }
}
