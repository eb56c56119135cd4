package de.obvolor.radioapplication;

import android.view.KeyEvent;

import de.obvolor.data.ShadowFirebaseCrashlytics;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the TV app under Robolectric: mvn -q -pl tv test -Dtest=StartTv [-Drun.seconds=8]
 * [-Dsteps=click:Akzeptieren,key:DPAD_RIGHT,key:DPAD_CENTER,key:BACK]. Each step (a click on
 * the shown text, or a key) is followed by another run.seconds. Prints the texts of every
 * window and the last toast, and writes one PNG per window under tv/target/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowGoogleApi.class, ShadowFirebaseCrashlytics.class}, qualifiers = TvScenarios.TV)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTv {

    @After
    public void tearDown() throws Exception {
        // Runs after each test, so the next one starts without the old Koin and WorkManager
        // singletons.
        TvHost.tearDown();
    }

    @Test
    public void start() throws Exception {
        TvHost.setUp();
        // Fractions are allowed: 0.5 gives 500 ms.
        long ms = (long) (Double.parseDouble(System.getProperty("run.seconds", "8")) * 1000);
        TvHost.launch();
        TvHost.run(ms);
        // With no steps set, split yields one empty string, which the else branch skips.
        for (String step : System.getProperty("steps", "").split(",")) {
            if (step.startsWith("click:")) {
                // Prints whether any view or node was clicked.
                System.out.println(step + ": " + TvHost.click(step.substring(6)));
            } else if (step.startsWith("key:")) {
                // Names are given without the prefix, so DPAD_CENTER becomes KEYCODE_DPAD_CENTER.
                TvHost.key(KeyEvent.keyCodeFromString("KEYCODE_" + step.substring(4)));
                System.out.println(step);
            } else {
                // Unrecognised steps get no extra run time.
                continue;
            }
            TvHost.run(ms);
        }
        TvHost.dump("tv");
        System.out.println("last toast: " + ShadowToast.getTextOfLatestToast());
    }
}
