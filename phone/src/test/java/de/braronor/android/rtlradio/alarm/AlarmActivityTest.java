/*
 * Tests the alarm list screen, its edit dialog, the staged edits of AlarmDataSource, and the
 * scheduling done by AlarmIntentService and AlarmBroadcastReceiver. Alarms are written straight to
 * the database before the screen is opened through the player's tile. Queued service starts are
 * then cleared, so a later start is the screen's own request. runAlarmService delivers that
 * request to AlarmIntentService as the system would, and the shadow alarm manager is read for what
 * got scheduled. Rows are found by their shown time text after an idle, so the checks follow the
 * list's sorted order, not the insertion order.
 */
package de.braronor.android.rtlradio.alarm;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.braronor.android.rtlradio.PhoneHost;
import de.braronor.android.rtlradio.R;
import de.braronor.android.rtlradio.ShadowPlayServices;
import de.braronor.android.rtlradio.player.PlayerActivity;
import de.braronor.android.rtlradio.player.RadioService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPlayServices.class)
public class AlarmActivityTest {
    private Application app;
    /**
     * Opened in setUp on the app's database, so rows seeded or read through it are the ones the
     * screen and services use.
     */
    private AlarmDataSource db;

    @Before
    public void setUp() {
        PhoneHost.setUp();
        app = RuntimeEnvironment.getApplication();
        db = new AlarmDataSource(app);
        db.open();
    }

    /**
     * createAlarm returns the stored model. Its id is later checked as the request code of the
     * alarm's pending intent.
     */
    private AlarmModel stored(int hour, int minute) {
        AlarmModel m = new AlarmModel();
        m.setTime(hour, minute);
        return db.createAlarm(m);
    }

    /** Opens the alarms from the player's tile. */
    private AlarmActivity open() {
        ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class).setup();
        player.get().findViewById(R.id.alarm_clock_container).performClick();
        Intent intent = shadowOf(player.get()).getNextStartedActivity();
        player.pause().stop().destroy();
        AlarmActivity screen = Robolectric.buildActivity(AlarmActivity.class, intent).setup().get();
        idle();
        shadowOf(app).clearStartedServices();
        return screen;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles first so adapter changes are laid out, then reads the time text of each child the
     * ListView currently holds, top to bottom.
     */
    private static List<String> times(AlarmActivity screen) {
        idle();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < screen.alarmList.getChildCount(); i++) {
            out.add(((TextView) screen.alarmList.getChildAt(i).findViewById(R.id.alarm_item_time_text)).getText().toString());
        }
        return out;
    }

    /**
     * If the time is not shown, indexOf gives -1 and getChildAt(-1) returns null, so the lookup
     * throws instead of returning a row.
     */
    private static View row(AlarmActivity screen, String time, int id) {
        return screen.alarmList.getChildAt(times(screen).indexOf(time)).findViewById(id);
    }

    private static void click(View v) {
        v.performClick();
        idle();
    }

    /**
     * The edit dialog is an EditAlarmFragment added under the tag "dialog" to the platform
     * fragment manager.
     */
    private static EditAlarmFragment dialog(AlarmActivity screen) {
        return (EditAlarmFragment) screen.getFragmentManager().findFragmentByTag("dialog");
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /** Runs the AlarmIntentService start the screen asked for, as the system would. */
    private void runAlarmService() {
        // Asserts that the queued start targets AlarmIntentService, then delivers it as start 1.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(AlarmIntentService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(AlarmIntentService.class, start).create().startCommand(0, 1);
    }

    @Test
    public void newAlarmIsScheduledAndRingsTheStoredChannelDailyWithoutAds() {
        // The two alarms are seeded out of order; the list must still show 06:30 before 09:00.
        stored(9, 0);
        stored(6, 30);
        // The stored channel position 1 is what the fired alarm later plays, read back as the
        // "hits80" channel extra.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("channel-pos", 1).commit();
        AlarmActivity screen = open();
        assertEquals(Arrays.asList("06:30", "09:00"), times(screen));

        click(screen.findViewById(R.id.alarm_button_new));
        EditAlarmFragment edit = dialog(screen);
        // A new alarm's dialog opens at hour 7 and hides the on/off switch, which only existing
        // alarms show.
        assertEquals(7, (int) edit.timePicker.getCurrentHour());
        assertEquals(View.GONE, edit.alarmItemStateSwitch.getVisibility());
        edit.timePicker.setCurrentHour(6);
        edit.timePicker.setCurrentMinute(45);
        edit.alarmItemRepeatableSwitch.setChecked(true);
        click(edit.addButton);
        assertTrue(times(screen).contains("06:45"));
        // Index 1, because the stored alarms come back in clock order: 06:30, 06:45, 09:00.
        AlarmModel created = db.getAllAlarms().get(1);
        assertEquals(45, created.getMinute());
        assertTrue(created.isRepeatable() && created.isActive());

        runAlarmService();
        // The alarm is an exact RTC_WAKEUP at the model's time. Its request code is the alarm id,
        // so each alarm owns a separate pending intent.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(created.getTime(), alarm.triggerAtTime);
        assertEquals(ShadowAlarmManager.WINDOW_EXACT, alarm.getWindowLengthMs());
        assertEquals(created.getId(), shadowOf(alarm.operation).getRequestCode());

        // Firing starts RadioService with the PLAY action, the channel and useads false. Being
        // repeatable, the alarm is then rescheduled one day later: time + INTERVAL_DAY (86,400,000
        // ms), under the same request code.
        alarms().fireAlarm(alarm);
        idle();
        Intent play = shadowOf(app).getNextStartedService();
        assertEquals("de.braronor.de.android.icecast.action.PLAY", play.getAction());
        assertEquals(RadioService.class.getName(), play.getComponent().getClassName());
        assertEquals("hits80", play.getStringExtra("channel"));
        assertFalse(play.getBooleanExtra("useads", true));
        ShadowAlarmManager.ScheduledAlarm next = alarms().peekNextScheduledAlarm();
        assertEquals(created.getTime() + AlarmManager.INTERVAL_DAY, next.triggerAtTime);
        assertEquals(created.getId(), shadowOf(next.operation).getRequestCode());
    }

    @Test
    public void editModeStagesDeleteAndEditUntilSaveOrCancel() {
        AlarmModel early = stored(6, 30);
        stored(9, 0);
        // Scheduling the 06:30 alarm directly gives the manager one alarm, so a later cancel or a
        // kept schedule can be told apart.
        new AlarmBroadcastReceiver().setAlarm(app, early.getId(), early.getTime(), false);
        AlarmActivity screen = open();

        // The same staged changes are made twice: first thrown away with Cancel, then kept with
        // Save.
        for (boolean save : new boolean[] {false, true}) {
            click(screen.findViewById(R.id.alarm_button_edit));
            assertEquals(View.VISIBLE, screen.editButtonLayout.getVisibility());
            // In edit mode the rows hide their on/off switch. Delete and edit change only the
            // shown list, while the database keeps both rows.
            assertEquals(View.GONE, row(screen, "09:00", R.id.alarm_item_state_switch).getVisibility());
            click(row(screen, "06:30", R.id.alarm_item_delete));
            assertEquals(Arrays.asList("09:00"), times(screen));
            click(row(screen, "09:00", R.id.alarm_item_edit_area));
            EditAlarmFragment edit = dialog(screen);
            assertEquals(9, (int) edit.timePicker.getCurrentHour());
            edit.timePicker.setCurrentHour(10);
            edit.timePicker.setCurrentMinute(15);
            click(edit.addButton);
            assertEquals(Arrays.asList("10:15"), times(screen));
            assertEquals(2, db.getAllAlarms().size());

            click(screen.findViewById(save ? R.id.alarm_button_save : R.id.alarm_button_cancel));
            assertEquals(View.VISIBLE, screen.listButtonLayout.getVisibility());
            // Cancel restores the stored list, asks for no rescheduling and leaves the one
            // scheduled alarm in place.
            if (!save) {
                assertEquals(Arrays.asList("06:30", "09:00"), times(screen));
                assertNull(shadowOf(app).peekNextStartedService());
                assertEquals(1, alarms().getScheduledAlarms().size());
            }
        }
        assertEquals(Arrays.asList("10:15"), times(screen));
        List<AlarmModel> left = db.getAllAlarms();
        assertEquals(1, left.size());
        assertEquals(10, left.get(0).getHour());
        // After Save, the deleted 06:30 alarm is unscheduled at once. The edited 10:15 alarm is
        // only scheduled when AlarmIntentService runs the start that Save queued.
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        runAlarmService();
        assertEquals(left.get(0).getTime(), alarms().peekNextScheduledAlarm().triggerAtTime);

        // a row recycled from the other mode shows the controls of the adapter's mode
        AlarmListAdapter adapter = new AlarmListAdapter(screen, left);
        View item = adapter.getView(0, null, screen.alarmList);
        adapter.setEditable(true);
        item = adapter.getView(0, item, screen.alarmList);
        assertEquals(View.VISIBLE, item.findViewById(R.id.alarm_item_delete).getVisibility());
        assertTrue(item.findViewById(R.id.alarm_item_edit_area).isEnabled());
        adapter.setEditable(false);
        item = adapter.getView(0, item, screen.alarmList);
        assertEquals(View.VISIBLE, item.findViewById(R.id.alarm_item_state_switch).getVisibility());
    }

    @Test
    public void switchCancelsAndSchedulesAtOnce() {
        AlarmModel a = stored(6, 30);
        new AlarmBroadcastReceiver().setAlarm(app, a.getId(), a.getTime(), false);
        AlarmActivity screen = open();

        // Switching off cancels the scheduled alarm immediately and stores it inactive. Switching
        // on stores it active and leaves the scheduling to AlarmIntentService.
        click(row(screen, "06:30", R.id.alarm_item_state_switch));
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        assertFalse(db.getAllAlarms().get(0).isActive());
        click(row(screen, "06:30", R.id.alarm_item_state_switch));
        assertTrue(db.getAllAlarms().get(0).isActive());
        runAlarmService();
        assertEquals(a.getId(), shadowOf(alarms().peekNextScheduledAlarm().operation).getRequestCode());
    }

    @Test
    public void expiredOneShotAlarmsAreSwitchedOffOnResume() {
        // One hour in the past: the expired one-shot alarm is switched off but kept. The daily
        // alarm and the future 06:30 alarm stay active.
        long past = System.currentTimeMillis() - 3600000;
        AlarmModel once = db.createAlarm(past, false, true);
        AlarmModel daily = db.createAlarm(past, true, true);
        AlarmModel later = stored(6, 30);
        open();
        for (AlarmModel m : db.getAllAlarms()) {
            assertEquals(m.equals(daily) || m.equals(later), m.isActive());
        }
        assertTrue(db.getAllAlarms().contains(once));
    }

    @Test
    public void dataSourceStagesUpdatesAndDeletionsUntilCommit() {
        AlarmModel a = stored(6, 30);
        AlarmModel b = stored(9, 0);
        // Index 1 is b (09:00). Two updates of b are staged, to 05:00 and then to 08:00, plus a's
        // deletion.
        AlarmModel staged = db.getAllAlarms().get(1);
        staged.setTime(5, 0);
        db.addAlarmUpdate(staged);
        AlarmModel later = db.getAllAlarms().get(1);
        later.setTime(8, 0);
        db.addAlarmUpdate(later);
        db.addAlarmDeletion(a);
        // the latest staged version wins, sorted by clock time; the stored rows are unchanged
        List<AlarmModel> preview = db.getAllAlarmsWithTemporaryChanges();
        assertEquals(1, preview.size());
        assertEquals(8, preview.get(0).getHour());
        assertEquals(2, db.getAllAlarms().size());

        // discard drops every staged change, so the preview shows both stored rows again.
        db.discard();
        assertEquals(2, db.getAllAlarmsWithTemporaryChanges().size());

        // an alarm both updated and deleted ends up deleted
        db.addAlarmUpdate(later);
        db.addAlarmDeletion(b);
        db.commit();
        db.commit();
        List<AlarmModel> left = db.getAllAlarms();
        assertEquals(1, left.size());
        assertEquals(a, left.get(0));
        assertEquals(6, left.get(0).getHour());
    }
}
