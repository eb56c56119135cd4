/*
 * Drives the TV app through end-to-end scenarios under Robolectric, with each public method being
 * one scenario called by a one-line subclass test. Before each test, TvHost.setUp starts the stub
 * servers and points Endpoints at them; afterwards, TvHost.tearDown clears Koin's and
 * WorkManager's singletons. A scenario launches the activity, lets the main looper run for a span
 * of real time with TvHost.run, and then reads the window texts or clicks and presses keys by
 * text. Several scenarios change shared static state, such as the Endpoints content URL or
 * ShadowGoogleApi.result, to provoke failures.
 */
package de.obvolor.radioapplication;

import android.app.Dialog;
import android.view.KeyEvent;

import com.google.android.gms.common.ConnectionResult;

import de.obvolor.data.Endpoints;
import de.obvolor.data.ShadowFirebaseCrashlytics;
import de.obvolor.radioapplication.features.TvActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.servers.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The TV scenarios, each run from the app's start against the stub servers. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowGoogleApi.class, ShadowFirebaseCrashlytics.class}, qualifiers = TvScenarios.TV)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
/**
 * The TV scenarios. Compose keeps state across tests in one Robolectric sandbox, so each scenario
 * runs in a test class (and JVM) of its own: see the *Test classes beside this one.
 */
public abstract class TvScenarios {
    // Robolectric qualifiers for a landscape television screen of 960 by 540 dp at tvdpi density.
    static final String TV = "w960dp-h540dp-land-television-tvdpi";
    // Eleven station names; the slider scenario expects exactly one of them on screen at any time.
    private static final List<String> STATIONS = Arrays.asList("Live", "80er Hits", "90er Hits", "Rock", "Pop",
            "Dance", "Chill", "Schlager", "Charts", "Oldies", "Lounge");
    private static final String RETRY_TEXT = "Technisches Problem aufgetreten. Bitte erneut probieren.";

    @Before
    public void setUp() {
        TvHost.setUp();
    }

    @After
    public void tearDown() throws Exception {
        TvHost.tearDown();
    }

    /** A content API that closes each request unanswered after 500 ms, so a fetch fails only once it is under way. */
    private static String silentServer() throws IOException {
        // Port 0 lets the system choose a free port, and binding to loopback keeps the socket
        // local.
        ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(() -> {
            // Each connection is held for 500 ms and then closed by try-with-resources without a
            // reply; any exception, including an interrupted sleep, ends the loop.
            while (true) {
                try (Socket s = server.accept()) {
                    Thread.sleep(500);
                } catch (Exception e) {
                    return;
                }
            }
        });
        // As a daemon, this thread cannot keep the JVM alive after the tests finish.
        t.setDaemon(true);
        t.start();
        return "http://127.0.0.1:" + server.getLocalPort() + "/";
    }

    private static ActivityController<TvActivity> start() {
        ActivityController<TvActivity> c = TvHost.launch();
        // Gives startup work 6 seconds of real time to land before the caller checks the screen.
        TvHost.run(6000);
        return c;
    }

    /** Splash, consent banner (first start), accepted, Home. */
    private static ActivityController<TvActivity> startToHome() {
        ActivityController<TvActivity> c = start();
        // The failure message lists the texts on screen, showing what appeared in place of the
        // banner.
        assertTrue(TvHost.texts().toString(), TvHost.click("Akzeptieren"));
        TvHost.run(3000);
        return c;
    }

    private static void assertShown(String text) {
        List<String> texts = TvHost.texts();
        // Matches one whole text entry exactly; content descriptions count only in their bracketed
        // form.
        assertTrue(text + " not in " + texts, texts.contains(text));
    }

    public void firstStartAsksConsentLaterStartGoesHome() {
        ActivityController<TvActivity> c = start();
        assertShown("Datenschutz-Einstellungen");
        TvHost.click("Akzeptieren");
        TvHost.run(3000);
        assertShown("Live");
        assertShown("Radio Live");
        // Destroys the activity so that the next start() builds a fresh one and the consent choice
        // has to come from stored state.
        c.pause().stop().destroy();
        start();
        assertFalse(TvHost.texts().contains("Datenschutz-Einstellungen"));
        assertShown("Radio Live");
    }

    public void failedFetchOffersRetry() throws IOException {
        // Points content at a loopback port where no stub server listens, so the first fetch
        // fails.
        Endpoints.INSTANCE.setContentUrl("http://127.0.0.1:9/");
        start();
        assertShown(RETRY_TEXT);
        // Restores the working stub before clicking, so the retry succeeds.
        Endpoints.INSTANCE.setContentUrl("http://127.0.0.1:18083/");
        assertTrue(TvHost.click("Retry"));
        TvHost.run(6000);
        assertFalse(TvHost.texts().contains(RETRY_TEXT));
        assertShown("Datenschutz-Einstellungen");

        // leaving while a retry waits for the logo to fade out crashes nothing
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        // Replaces the JVM-wide default handler, so an uncaught exception on any thread lands in
        // crashes instead of being lost.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        Endpoints.INSTANCE.setContentUrl(silentServer());
        ActivityController<TvActivity> c = start();
        assertTrue(TvHost.click("Retry"));
        // After 300 ms, the silent server's 500 ms hold is still open, so the activity is
        // destroyed mid-request.
        TvHost.run(300);
        c.pause().stop().destroy();
        // Lets delayed work run after destroy, so any crash it causes has time to be recorded.
        TvHost.run(2000);
        assertEquals(Collections.emptyList(), crashes);
    }

    public void thirdFailureBlocksTheApp() {
        Endpoints.INSTANCE.setContentUrl("http://127.0.0.1:9/");
        ActivityController<TvActivity> c = start();
        // Two retries after the first failure make three failed fetches in total.
        for (int i = 0; i < 2; i++) {
            assertTrue(TvHost.click("Retry"));
            TvHost.run(6000);
        }
        assertShown("Keine Verbindung");
        assertTrue(TvHost.click("App beenden"));
        TvHost.run(1000);
        // The exit button is expected to finish the activity.
        assertTrue(c.get().isFinishing());
    }

    public void brokenContentWithCacheOffersContinue() {
        // A first run reaching Home leaves content that the later start can fall back on.
        startToHome().pause().stop().destroy();
        // Answers with JSON that holds no content tree.
        Endpoints.INSTANCE.setContentUrl("http://127.0.0.1:18084/");
        start();
        // The fetched JSON is unusable but earlier content exists, so the app offers to continue.
        assertShown("Inhalte nicht aktuell");
        assertTrue(TvHost.click("Weiter"));
        TvHost.run(3000);
        assertShown("Radio Live");
    }

    public void missingPlayServicesShowsWarning() {
        // A result the user cannot resolve leads only to the warning text.
        ShadowGoogleApi.result = ConnectionResult.SERVICE_MISSING_PERMISSION;
        ActivityController<TvActivity> c = start();
        assertShown("Die Google Play-Dienste fehlen auf diesem Gerät. Einige Funktionen sind nicht verfügbar.");
        c.pause().stop().destroy();
        // one the user can resolve: Play services' own dialog, shown once, also when the screen is made again
        ShadowGoogleApi.result = ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED;
        // recreate() rebuilds the screen, checking that the dialog is not shown a second time.
        start().recreate();
        TvHost.run(2000);
        // Filtering by isShowing counts only dialogs still open.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
    }

    public void homeSliderShowsElevenStations() {
        startToHome();
        Set<String> seen = new HashSet<>();
        // Twelve checks for eleven names: every name must turn up, so at least one appears twice.
        for (int i = 0; i < 12; i++) {
            List<String> texts = TvHost.texts();
            // Keeps only exact station names, so "Radio Live" does not count as "Live".
            texts.retainAll(STATIONS);
            assertEquals(texts.toString(), 1, texts.size());
            seen.addAll(texts);
            TvHost.key(KeyEvent.KEYCODE_DPAD_RIGHT);
            // Gives the slider 800 ms to move before the next check.
            TvHost.run(800);
        }
        assertEquals(new HashSet<>(STATIONS), seen);
    }

    public void settingsIconOpensConsent() {
        startToHome();
        // Matches the node's content description, since click also accepts the bracketed form.
        assertTrue(TvHost.click("Setting_Icon"));
        TvHost.run(2000);
        assertShown("Datenschutz-Einstellungen");
        assertTrue(TvHost.click("Ablehnen"));
        TvHost.run(2000);
        assertFalse(TvHost.texts().contains("Datenschutz-Einstellungen"));
        assertShown("Radio Live");
    }

    public void pageViewsAreMeasured() {
        // Counting hits first excludes requests from earlier work in this JVM.
        int before = StubServers.measurementHits().size();
        startToHome();
        TvHost.run(2000);
        String hits = StubServers.measurementHits().subList(before, StubServers.measurementHits().size()).toString();
        assertTrue(hits, hits.contains("title=Splash"));
        assertTrue(hits, hits.contains("title=Home"));
    }

    public void pressedStationPlaysInPlayer() throws Exception {
        startToHome();
        // Presses the focused item on Home to start playback.
        TvHost.key(KeyEvent.KEYCODE_DPAD_CENTER);
        TvHost.run(6000);
        assertShown("Live");
        // Bracketed entries are Compose content descriptions, such as the player's buttons.
        assertShown("[Advertisement image]");
        assertShown("[Pause]");
        assertTrue(TvHost.click("Pause"));
        TvHost.run(1500);
        assertShown("[Play]");
        assertTrue(TvHost.click("Play"));
        TvHost.run(3000);
        assertShown("[Pause]");
        // Back leaves the player; Home is expected again, still showing the ad image.
        TvHost.key(KeyEvent.KEYCODE_BACK);
        TvHost.run(3000);
        assertShown("Radio Live");
        assertShown("[Advertisement image]");
    }
}
