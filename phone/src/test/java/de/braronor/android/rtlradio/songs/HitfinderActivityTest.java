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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPlayServices.class)
public class HitfinderActivityTest {
    private static final List<String> HITS90 = Arrays.asList("Pixel Kids", "DJ Tamara", "Grunge Brothers", "The Tamagotchis", "Kelly Danube");
    private static final List<String> LIVE = Arrays.asList("Nova Lane", "The Paper Kites Club", "Mira Holt", "Echo Parade", "Jonah Reeve", "Velvet Harbor");

    @Before
    public void setUp() {
        PhoneHost.setUp();
    }

    /** Opens the hit finder from the player's drawer. */
    private HitfinderActivity open() {
        ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class).setup();
        PlayerActivity p = player.get();
        ((ListView) p.findViewById(R.id.left_drawer)).performItemClick(null,
                p.getNavigationItems().indexOf(p.getNavigationItemByID("hitfinder")), 0);
        Intent intent = shadowOf(p).getNextStartedActivity();
        player.pause().stop().destroy();
        return Robolectric.buildActivity(HitfinderActivity.class, intent).setup().get();
    }

    /** Rows as "artist|song|date", once the list has loaded rows whose first one starts with first. */
    private static List<String> rows(HitfinderActivity screen, String first) {
        PhoneHost.runUntil(() -> !rows(screen).isEmpty() && rows(screen).get(0).startsWith(first), 5000);
        return rows(screen);
    }

    private static List<String> rows(HitfinderActivity screen) {
        ListView list = (ListView) screen.findViewById(R.id.hitfinder_list);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> out = new ArrayList<>();
        for (int i = 1; i < list.getChildCount(); i++) {
            out.add(String.join("|", PhoneHost.texts(list.getChildAt(i))));
        }
        return out;
    }

    private static long date(String row) throws Exception {
        return new SimpleDateFormat("dd.MM.yyyy HH:mm").parse(row.split("\\|")[2]).getTime();
    }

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
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("channel-pos", 2).commit();
        HitfinderActivity screen = open();
        assertEquals("90er Hits", screen.channelDropdown.getSelectedItem());
        assertEquals("Jetzt", screen.datetimeText.getText().toString());
        assertEquals(View.GONE, screen.resetView.getVisibility());
        List<String> now = rows(screen, "");
        assertTrue(now.toString(), now.size() >= 3 && HITS90.contains(now.get(0).split("\\|")[0]));
        assertTrue(Math.abs(date(now.get(0)) - System.currentTimeMillis()) < 300000);
        assertTrue(PhoneHost.runUntil(() -> {
            ListView list = (ListView) screen.findViewById(R.id.hitfinder_list);
            for (int i = 1; i < list.getChildCount(); i++) {
                if (((ImageView) list.getChildAt(i).findViewById(R.id.song_item_thumbnail)).getDrawable() != null) {
                    return true;
                }
            }
            return false;
        }, 5000));

        screen.datetimeText.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ((DateTimePicker) screen.getFragmentManager().findFragmentByTag("dialog")).getDialog();
        Calendar chosen = Calendar.getInstance();
        chosen.add(Calendar.DAY_OF_MONTH, -1);
        find(dialog.getWindow().getDecorView(), DatePicker.class).updateDate(chosen.get(Calendar.YEAR), chosen.get(Calendar.MONTH), chosen.get(Calendar.DAY_OF_MONTH));
        TimePicker time = find(dialog.getWindow().getDecorView(), TimePicker.class);
        time.setCurrentHour(14);
        time.setCurrentMinute(5);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(chosen.get(Calendar.DAY_OF_MONTH) + "." + (chosen.get(Calendar.MONTH) + 1) + ". 14:05", screen.datetimeText.getText().toString());
        assertEquals(View.VISIBLE, screen.resetView.getVisibility());
        chosen.set(Calendar.HOUR_OF_DAY, 14);
        chosen.set(Calendar.MINUTE, 5);
        List<String> before = rows(screen, "");
        long first = date(before.get(0));
        assertTrue(before.get(0), first <= chosen.getTimeInMillis() && first > chosen.getTimeInMillis() - 300000);

        screen.resetView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Jetzt", screen.datetimeText.getText().toString());
        assertEquals(View.GONE, screen.resetView.getVisibility());
        assertEquals(now.get(0), rows(screen, now.get(0)).get(0));

        screen.channelDropdown.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> live = rows(screen, "");
        assertTrue(live.toString(), LIVE.contains(live.get(0).split("\\|")[0]));
    }
}
