/*
 * Tests the push registration path. Starting the player queues RegistrationIntentService, and the
 * test runs it by hand. The resulting token, the synced categories and the unsubscription report
 * are then checked against the stub servers. Categories are ActiveAndroid rows keyed by core id.
 * sent() runs the looper until the stub's last update is exactly the expected JSON. The stub data
 * is shared and changed in place, so a test that empties it restores it in finally. The settings
 * test goes through the drawer into SettingsActivity and checks that preference clicks change
 * subscriptions and stream quality, and that leaving sends the report again.
 */
package de.braronor.android.rtlradio.gcm;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.activeandroid.query.Select;
import com.google.android.gms.common.ConnectionResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import de.braronor.android.rtlradio.PhoneHost;
import de.braronor.android.rtlradio.R;
import de.braronor.android.rtlradio.ShadowPlayServices;
import de.braronor.android.rtlradio.player.PlayerActivity;
import de.braronor.android.rtlradio.player.PlayerManager;
import de.braronor.android.rtlradio.settings.SettingsActivity;
import stubs.servers.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPlayServices.class)
public class RegistrationIntentServiceTest {
    private Application app;

    @Before
    public void setUp() {
        PhoneHost.setUp();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Saved through ActiveAndroid. A category saved with subscribed false is reported in the
     * unsubscriptions list.
     */
    private static GcmCategoryModel category(int id, String label, boolean subscribed) {
        GcmCategoryModel c = new GcmCategoryModel();
        c.setCoreId(id);
        c.setLabel(label);
        c.setSubscribed(subscribed);
        c.save();
        return c;
    }

    /**
     * Rows sorted by coreid become strings such as "2 Verkehr off", with " off" marking an
     * unsubscribed one, so whole lists compare in one assert.
     */
    private static List<String> categories() {
        List<String> out = new ArrayList<>();
        for (GcmCategoryModel c : new Select().from(GcmCategoryModel.class).orderBy("coreid").<GcmCategoryModel>execute()) {
            out.add(c.getCoreId() + " " + c.getLabel() + (c.isSubscribed() ? "" : " off"));
        }
        return out;
    }

    /**
     * The stored registration token, or "" when none is stored yet.
     */
    private static String token() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("gcm-current", "");
    }

    /**
     * Compares the whole JSON text, key order included, with the current token. It runs the looper
     * for up to 5 s of real time, since the update is sent by background work.
     */
    private static boolean sent(String unsubscriptions) {
        return PhoneHost.runUntil(() -> String.valueOf(StubServers.lastGcmUpdate())
                .equals("{\"gcmid\":\"" + token() + "\",\"platform\":\"android\",\"unsubscriptions\":" + unsubscriptions + "}"), 5000);
    }

    /** Starts the app and runs the registration it asks for, as the system would. */
    private void startAndRegister() {
        // Setting up the player must queue the registration as the next service start. The player
        // is destroyed before the service runs.
        ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class).setup();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), start.getComponent().getClassName());
        player.pause().stop().destroy();
        Robolectric.buildIntentService(RegistrationIntentService.class, start).create().startCommand(0, 1);
    }

    /**
     * PreferenceScreen reacts to item clicks on the fragment's list, so the preference is clicked
     * through its list position rather than directly.
     */
    private static void click(SettingsActivity.MyPreferenceFragment prefs, Preference pref) {
        ListView list = (ListView) prefs.getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) == pref) {
                list.performItemClick(null, i, i);
            }
        }
    }

    @Test
    public void startRegistersTokenSyncsCategoriesAndSendsUnsubscriptions() {
        // Stored rows: 2 unsubscribed, and 9 unknown to the server. After the sync, the server's
        // three categories replace them. Core id 2 takes the label "Verkehr" but keeps its off
        // state, 9 is removed, and [2] is sent.
        category(2, "Stau", false);
        category(9, "Alt", true);
        startAndRegister();
        assertTrue(token().startsWith("local-"));
        assertTrue(sent("[2]"));
        assertEquals(Arrays.asList("1 Nachrichten", "2 Verkehr off", "3 Gewinnspiele"), categories());
    }

    @Test
    public void anEmptyCategoryListRemovesTheStoredOnesAndStillSends() throws Exception {
        category(2, "Stau", false);
        Object data = PhoneHost.stubData();
        Field c = data.getClass().getDeclaredField("categories");
        c.setAccessible(true);
        // The served category map is emptied in place. A copy is kept so finally can refill it for
        // later tests.
        Map<String, String> served = (Map<String, String>) c.get(data);
        Map<String, String> old = new LinkedHashMap<>(served);
        served.clear();
        try {
            startAndRegister();
            assertTrue(sent("[]"));
            // An empty server list deletes every stored category, and the update is still sent,
            // with [].
            assertEquals(Collections.emptyList(), categories());
        } finally {
            served.putAll(old);
        }
    }

    @Test
    public void withoutPlayServicesTheErrorDialogShowsAndNothingRegisters() {
        // SERVICE_MISSING makes the player show the error dialog without finishing and start no
        // registration.
        ShadowPlayServices.result = ConnectionResult.SERVICE_MISSING;
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(player.isFinishing());
        assertNull(shadowOf(app).peekNextStartedService());
    }

    @Test
    public void settingsListCategoriesAndStreamQualityAndSendOnLeave() {
        startAndRegister();
        assertTrue(sent("[]"));
        ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class).setup();
        PlayerActivity p = player.get();
        ((ListView) p.findViewById(R.id.left_drawer)).performItemClick(null,
                p.getNavigationItems().indexOf(p.getNavigationItemByID("settings")), 0);
        Intent intent = shadowOf(p).getNextStartedActivity();
        player.pause().stop().destroy();
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        SettingsActivity.MyPreferenceFragment prefs = (SettingsActivity.MyPreferenceFragment)
                settings.get().getFragmentManager().findFragmentById(R.id.container);

        List<String> texts = PhoneHost.texts(settings.get().findViewById(R.id.container));
        // The list shows the category labels and the stream quality option but no debug entry; the
        // failure message prints all texts found.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Nachrichten", "Verkehr", "Gewinnspiele", "Hohe Streamqualität")));
        assertFalse(texts.toString(), texts.contains("Debug"));
        assertNull(prefs.findPreference("debug"));
        assertTrue(((CheckBoxPreference) prefs.findPreference("stream-is-hq")).isChecked());

        // cat2 starts checked, since nothing stored it as off. Clicking it unsubscribes core id 2.
        // Clicking stream-is-hq turns high quality off.
        CheckBoxPreference traffic = (CheckBoxPreference) prefs.findPreference("cat2");
        assertTrue(traffic.isChecked());
        click(prefs, traffic);
        assertFalse(traffic.isChecked());
        assertFalse(GcmCategoryModel.byCoreId(2).isSubscribed());
        click(prefs, prefs.findPreference("stream-is-hq"));
        assertFalse(PlayerManager.getHighQualityOption());

        // Leaving settings sends the new unsubscription list, [2].
        settings.pause().stop().destroy();
        assertTrue(sent("[2]"));
    }
}
