/*
 * Robolectric test of the hit finder, which is reached through the player's navigation drawer.
 * open() clicks the drawer item, takes the intent the player started, destroys the player and
 * builds HitfinderActivity from that intent. Rows are read as joined texts, and assertFirst checks
 * the first row against the known artists of a stub channel and a five-minute window before a
 * reference time. The single test goes from the stored channel at "now", to a time chosen
 * yesterday in the date-time dialog, back to "now" by reset, and then to another channel.
 */
package de.braronor.android.rtlradio.songs;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TimePicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import de.braronor.android.rtlradio.PhoneHost;
import de.braronor.android.rtlradio.R;
import de.braronor.android.rtlradio.ShadowPlayServices;
import de.braronor.android.rtlradio.player.PlayerActivity;
import de.braronor.android.rtlradio.utils.DateTimePicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPlayServices.class)
public class HitfinderActivityTest {
    /**
     * Artists the stub 90er Hits channel can return; assertFirst accepts any of them.
     */
    private static final List<String> HITS90 = Arrays.asList("Pixel Kids", "DJ Tamara", "Grunge Brothers", "The Tamagotchis", "Kelly Danube");
    /**
     * Artists the stub Live channel can return, used after the dropdown switches to index 0.
     */
    private static final List<String> LIVE = Arrays.asList("Nova Lane", "The Paper Kites Club", "Mira Holt", "Echo Parade", "Jonah Reeve", "Velvet Harbor");

    @Before
    public void setUp() {
        PhoneHost.setUp();
    }

    /** Opens the hit finder from the player's drawer. */
    private HitfinderActivity open() {
        // The drawer position is looked up by the item id "hitfinder", so a change in item order
        // does not break the click.
        ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class).setup();
        PlayerActivity p = player.get();
        ((ListView) p.findViewById(R.id.left_drawer)).performItemClick(null,
                p.getNavigationItems().indexOf(p.getNavigationItemByID("hitfinder")), 0);
        Intent intent = shadowOf(p).getNextStartedActivity();
        // The player is torn down before the hit finder is built, so only one screen is running.
        player.pause().stop().destroy();
        return Robolectric.buildActivity(HitfinderActivity.class, intent).setup().get();
    }

    /** Rows as "artist|song|date", once the list has loaded. */
    private static List<String> loaded(HitfinderActivity screen) {
        // rows reads the list again after the wait. If the wait times out, the empty list is
        // returned and assertFirst fails on get(0).
        PhoneHost.runUntil(() -> !rows(screen).isEmpty(), 5000);
        return rows(screen);
    }

    private static List<String> rows(HitfinderActivity screen) {
        ListView list = (ListView) screen.findViewById(R.id.hitfinder_list);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> out = new ArrayList<>();
        // Child 0 is left out. Song rows start at child 1, the same children the thumbnail check
        // reads.
        for (int i = 1; i < list.getChildCount(); i++) {
            out.add(String.join("|", PhoneHost.texts(list.getChildAt(i))));
        }
        return out;
    }

    /** The first row is a song of the channel that started at most 5 minutes before at. */
    private static void assertFirst(List<String> rows, List<String> artists, long at) throws Exception {
        String[] first = rows.get(0).split("\\|");
        // The date has minute precision. With at at 14:05:00, starts from 14:01 to 14:05 pass,
        // while 14:00 equals at - 300000 and fails.
        long started = new SimpleDateFormat("dd.MM.yyyy HH:mm").parse(first[2]).getTime();
        assertTrue(rows.toString(), artists.contains(first[0]) && started <= at && started > at - 300000);
    }

    /**
     * Depth-first search of the view tree that returns the first view of the given type, or null
     * when there is none.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    @Test
    public void showsHitsOfStoredChannelBeforeAChosenTimeAndResets() throws Exception {
        // Index 2 of the stored channel position is what the dropdown shows as "90er Hits" once
        // the screen opens.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("channel-pos", 2).commit();
        HitfinderActivity screen = open();
        assertEquals("90er Hits", screen.channelDropdown.getSelectedItem());
        assertEquals("Jetzt", screen.datetimeText.getText().toString());
        assertEquals(View.GONE, screen.resetView.getVisibility());
        assertFirst(loaded(screen), HITS90, System.currentTimeMillis());
        // At least one of the first two song rows must get a thumbnail drawable within the wait;
        // either row is enough.
        assertTrue(PhoneHost.runUntil(() -> {
            ListView list = (ListView) screen.findViewById(R.id.hitfinder_list);
            return ((ImageView) list.getChildAt(1).findViewById(R.id.song_item_thumbnail)).getDrawable() != null
                    || ((ImageView) list.getChildAt(2).findViewById(R.id.song_item_thumbnail)).getDrawable() != null;
        }, 5000));

        screen.datetimeText.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The DateTimePicker fragment is found by its "dialog" tag, and its date and time pickers
        // are found by searching the dialog's view tree.
        AlertDialog dialog = (AlertDialog) ((DateTimePicker) screen.getFragmentManager().findFragmentByTag("dialog")).getDialog();
        Calendar chosen = Calendar.getInstance();
        chosen.add(Calendar.DAY_OF_MONTH, -1);
        find(dialog.getWindow().getDecorView(), DatePicker.class).updateDate(chosen.get(Calendar.YEAR), chosen.get(Calendar.MONTH), chosen.get(Calendar.DAY_OF_MONTH));
        TimePicker time = find(dialog.getWindow().getDecorView(), TimePicker.class);
        time.setCurrentHour(14);
        time.setCurrentMinute(5);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The label is day.month. HH:mm without leading zeros, and Calendar.MONTH starts at 0,
        // hence +1. For example, 3 July gives "3.7. 14:05".
        assertEquals(chosen.get(Calendar.DAY_OF_MONTH) + "." + (chosen.get(Calendar.MONTH) + 1) + ". 14:05", screen.datetimeText.getText().toString());
        assertEquals(View.VISIBLE, screen.resetView.getVisibility());
        // Seconds are set to 0 but milliseconds stay as they were, so at can be up to a second
        // past 14:05:00, which the five-minute window allows.
        chosen.set(chosen.get(Calendar.YEAR), chosen.get(Calendar.MONTH), chosen.get(Calendar.DAY_OF_MONTH), 14, 5, 0);
        assertFirst(loaded(screen), HITS90, chosen.getTimeInMillis());

        // Reset brings back "Jetzt", hides itself and reloads the list for the current time.
        screen.resetView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Jetzt", screen.datetimeText.getText().toString());
        assertEquals(View.GONE, screen.resetView.getVisibility());
        assertFirst(loaded(screen), HITS90, System.currentTimeMillis());

        // Index 0 is Live, and changing the selection reloads the list with that channel's songs.
        screen.channelDropdown.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertFirst(loaded(screen), LIVE, System.currentTimeMillis());
    }
}
