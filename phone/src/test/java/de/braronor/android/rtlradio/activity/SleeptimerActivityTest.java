/*
 * Tests the sleep timer screen and its hand-off to RadioService. Each test opens the screen as a
 * user would, through the player's tile. It then drops the player and every service start queued
 * so far, so the checks only see what the timer screen asks for. The service is built by hand from
 * the queued intent. Main-looper time is advanced with idleFor to step the countdown, while the
 * notification's sub text is read to follow it. runningTimer also makes the activity manager list
 * the service as running and routes binds to its binder, so a freshly opened screen finds a
 * running timer.
 */
package de.braronor.android.rtlradio.activity;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

import de.braronor.android.rtlradio.PhoneHost;
import de.braronor.android.rtlradio.R;
import de.braronor.android.rtlradio.ShadowPlayServices;
import de.braronor.android.rtlradio.player.PlayerActivity;
import de.braronor.android.rtlradio.player.RadioService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPlayServices.class)
public class SleeptimerActivityTest {
    private Application app;

    @Before
    public void setUp() {
        PhoneHost.setUp();
        app = RuntimeEnvironment.getApplication();
    }

    /** Opens the sleep timer from the player's tile. */
    private SleeptimerActivity open() {
        // The player is fully set up so its tile is laid out and clickable. The tile's click shows
        // up as the player's next started activity, and that intent then opens the timer screen.
        ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class).setup();
        player.get().findViewById(R.id.sleeptimer_container).performClick();
        Intent intent = shadowOf(player.get()).getNextStartedActivity();
        player.pause().stop().destroy();
        SleeptimerActivity screen = Robolectric.buildActivity(SleeptimerActivity.class, intent).setup().get();
        // Idling lets work posted during setup run. Clearing started services afterwards removes
        // the player's own starts, so the next getNextStartedService in a test is the timer
        // screen's request.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app).clearStartedServices();
        return screen;
    }

    /**
     * The hour and minute are set on the picker before the click; the idle then lets any work the
     * click posted finish before the caller checks.
     */
    private void start(SleeptimerActivity screen, int hours, int minutes) {
        screen.timePicker.setCurrentHour(hours);
        screen.timePicker.setCurrentMinute(minutes);
        screen.startButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String subText() {
        // Notification id 1 is the service's playback notification. The helper returns null when
        // no such notification is posted. String.valueOf turns an absent sub text into "null", so
        // that case stays distinct from the empty text checked after a cancel.
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        return n == null ? null : String.valueOf(n.extras.getCharSequence(Notification.EXTRA_SUB_TEXT));
    }

    @Test
    public void timerStartsPlaybackCountsDownAndQuits() {
        // 90 stored minutes must come back as the picker's default: 90 = 1 × 60 + 30, so 1 h 30
        // min.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("sleeptimer-minutes", 90).commit();
        SleeptimerActivity screen = open();
        assertEquals(1, (int) screen.timePicker.getCurrentHour());
        assertEquals(30, (int) screen.timePicker.getCurrentMinute());
        assertTrue(screen.startButton.isShown());
        assertFalse(screen.stopButton.isShown());

        // A timer of 0:00 is refused: the screen stays open and no service start is queued.
        start(screen, 0, 0);
        assertFalse(screen.isFinishing());
        assertNull(shadowOf(app).peekNextStartedService());

        // A 0:02 timer is accepted. The screen finishes, stores 2 as the new default, and queues
        // ACTION_START_TIMER with a minutes extra of 2.
        start(screen, 0, 2);
        assertTrue(screen.isFinishing());
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(app).getInt("sleeptimer-minutes", 0));
        Intent timer = shadowOf(app).getNextStartedService();
        assertEquals(RadioService.ACTION_START_TIMER, timer.getAction());
        assertEquals(2, timer.getIntExtra("minutes", 0));

        // Creating the service and delivering the timer intent as start 1 must show the toast,
        // start playback in the foreground and put the countdown into the notification's sub text.
        ServiceController<RadioService> service = Robolectric.buildService(RadioService.class, timer).create().startCommand(0, 1);
        assertEquals("Sleeptimer gestartet", ShadowToast.getTextOfLatestToast());
        assertNotNull("playback started in the foreground", shadowOf(service.get()).getLastForegroundNotification());
        assertEquals("Sleeptimer: noch 2 Minuten", subText());

        // One minute of looper time turns the text from "2 Minuten" to the singular "1 Minute";
        // the service keeps running.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals("Sleeptimer: noch 1 Minute", subText());
        assertFalse(shadowOf(service.get()).isStoppedBySelf());

        // At two minutes the countdown ends: the notification is gone and the service has stopped
        // itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertNull(subText());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    /** Starts a timer of the given minutes; the system then lists the service as running and binds to it. */
    private ServiceController<RadioService> runningTimer(int minutes) {
        start(open(), 0, minutes);
        ServiceController<RadioService> service = Robolectric.buildService(RadioService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // A RunningServiceInfo for RadioService makes the activity manager report it as running.
        // The bind mapping hands bindService the service's own binder from onBind(null), so the
        // screen talks to this very instance.
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, RadioService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(info));
        shadowOf(app).setComponentNameAndServiceForBindService(info.service, service.get().onBind(null));
        return service;
    }

    @Test
    public void runningTimerShowsOnlyStopAndStopCancelsIt() {
        ServiceController<RadioService> service = runningTimer(5);

        // Opened again while a timer runs, the screen hides the picker, legend and start button
        // and shows only the status text and the stop button.
        SleeptimerActivity screen = open();
        assertEquals("Der Sleeptimer läuft.", screen.statusTextView.getText().toString());
        assertEquals(View.VISIBLE, screen.stopButton.getVisibility());
        assertEquals(View.GONE, screen.startButton.getVisibility());
        assertEquals(View.GONE, screen.timePicker.getVisibility());
        assertEquals(View.GONE, screen.legendView.getVisibility());

        // Stop finishes the screen and queues ACTION_STOP_TIMER. That intent is delivered to the
        // same service instance as start 2, which should toast, drop the timer and clear the sub
        // text to "".
        screen.stopButton.performClick();
        assertTrue(screen.isFinishing());
        Intent stop = shadowOf(app).getNextStartedService();
        assertEquals(RadioService.ACTION_STOP_TIMER, stop.getAction());
        service.withIntent(stop).startCommand(0, 2);
        assertEquals("Sleeptimer abgebrochen", ShadowToast.getTextOfLatestToast());
        assertFalse(service.get().hasTimer());
        assertEquals("", subText());

        // the cancelled countdown no longer ends playback
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
        assertFalse(shadowOf(service.get()).isStoppedBySelf());
        assertNotNull(subText());
    }

    @Test
    public void eachBindIsReleasedOnceOnPause() {
        runningTimer(5);
        // The screen is built directly, not through the player, and only created and started, so
        // the test drives each resume and pause itself.
        ActivityController<SleeptimerActivity> screen = Robolectric.buildActivity(SleeptimerActivity.class).create().start();
        // left before the connection arrives
        screen.resume().pause();
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
        // This time idling delivers the connection, so playbackService is set before the pause
        // unbinds it.
        screen.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(screen.get().playbackService);
        screen.pause();
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
        // the service has stopped: the next resume binds nothing, so its pause unbinds nothing
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.emptyList());
        int unbinds = shadowOf(app).getUnboundServiceConnections().size();
        screen.resume().pause();
        assertEquals(unbinds, shadowOf(app).getUnboundServiceConnections().size());
    }

    @Test
    public void aNewTimerReplacesTheRunningOne() {
        // The first 2-minute timer would end at 120 s. A new 2-minute timer sent at 30 s ends at
        // 150 s. At 30 + 90 = 120 s the service therefore still runs, and its text shows the one
        // minute still counting.
        ServiceController<RadioService> service = runningTimer(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        service.withIntent(new Intent(RadioService.ACTION_START_TIMER).putExtra("minutes", 2)).startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        assertFalse(shadowOf(service.get()).isStoppedBySelf());
        assertEquals("Sleeptimer: noch 1 Minute", subText());
    }
}
