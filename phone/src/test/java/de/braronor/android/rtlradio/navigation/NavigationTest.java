/*
 * Robolectric tests of the phone app's navigation, driven through a real PlayerActivity. They
 * cover the drawer's entries and the screens they start, feature switches that shrink the drawer,
 * and the toolbar's logo, close and mute buttons. They also cover player mode, entered by tapping
 * the player container, and how often the ad tile reloads. Every test builds activities through
 * Robolectric and reads the activities and services they start from the shadow application. The
 * helpers pair each action with a main-looper pass or PhoneHost.run, so the assertions see its
 * effects.
 */
package de.braronor.android.rtlradio.navigation;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;

import de.braronor.android.icecast.IcecastPlaybackService;
import de.braronor.android.rtlradio.PhoneHost;
import de.braronor.android.rtlradio.R;
import de.braronor.android.rtlradio.ShadowPlayServices;
import de.braronor.android.rtlradio.activity.LegalActivity;
import de.braronor.android.rtlradio.networking.OMSFragment;
import de.braronor.android.rtlradio.player.PlayerActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Drawer, legal pages, toolbar, player mode and the ad tile. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPlayServices.class)
public class NavigationTest {
    private Application app;

    @Before
    public void setUp() {
        PhoneHost.setUp();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void drawerItemsOpenTheirScreensAndBackClosesTheDrawerFirst() {
        // The toolbar button opens the drawer. A back press while it is open must only close it
        // and must not finish the activity.
        PlayerActivity a = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        DrawerLayout drawer = (DrawerLayout) a.findViewById(R.id.drawer_layout);
        a.findViewById(R.id.toolbar_button_drawer).performClick();
        PhoneHost.frames(a, 640);
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        a.onBackPressed();
        PhoneHost.frames(a, 640);
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
        assertFalse(a.isFinishing());

        // These three arrays are parallel and in drawer order. Entry i shows labels[i], uses the
        // drawable named icons[i] plus _hamburger, and starts the class screens[i] under the app
        // package.
        String[] labels = {"Radio", "Hitfinder", "Merkliste", "Sleeptimer", "Wecker", "Umfrage", "Einstellungen",
                "Kontakt", "Datenschutz", "Impressum"};
        String[] icons = {"home", "hitfinder", "favourites", "sleeptimer", "alarm", "poll", "options", "contact",
                "privacy", "impressum"};
        String[] screens = {"player.PlayerActivity", "songs.HitfinderActivity", "songs.FavoritesActivity",
                "activity.SleeptimerActivity", "alarm.AlarmActivity", "poll.PollActivity", "settings.SettingsActivity",
                "activity.LegalActivity", "activity.LegalActivity", "activity.LegalActivity"};
        ListView list = (ListView) a.findViewById(R.id.left_drawer);
        assertEquals(labels.length, list.getCount());
        for (int i = 0; i < labels.length; i++) {
            // Each row is built from the adapter without a recycled view. It is then clicked with
            // i as both position and id, so the next started activity belongs to that entry.
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(labels[i], ((TextView) row.findViewById(R.id.nav_item_label)).getText().toString());
            assertEquals(icons[i] + "_hamburger", app.getResources().getResourceEntryName(
                    shadowOf(((ImageView) row.findViewById(R.id.nav_item_icon)).getDrawable()).getCreatedFromResId()));
            list.performItemClick(row, i, i);
            Intent opened = shadowOf(app).getNextStartedActivity();
            assertEquals("de.braronor.android.rtlradio." + screens[i], opened.getComponent().getClassName());
            // The last three entries all open LegalActivity and differ only in the resource extra.
            // i = 7 gives contact, 8 gives privacy, 9 gives imprint, and entries 0 to 6 carry no
            // extra.
            String page = i < 7 ? null : new String[] {"contact", "privacy", "imprint"}[i - 7];
            assertEquals(page, opened.getStringExtra("resource"));
            if (page != null) {
                // The legal screen is built from the intent the drawer sent. Its title must equal
                // the drawer label, and its web view must load the bundled asset
                // legal/<page>.html.
                LegalActivity legal = Robolectric.buildActivity(LegalActivity.class, opened).setup().get();
                assertEquals(labels[i], legal.getTitle().toString());
                WebView web = (WebView) legal.findViewById(R.id.legal_webview);
                assertEquals("file:///android_asset/legal/" + page + ".html", shadowOf(web).getLastLoadedUrl());
                // The web view client must intercept a mail link, returning true, and pass it on
                // as ACTION_VIEW with the same URI.
                assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:kontakt@example.org"));
                Intent link = shadowOf(app).getNextStartedActivity();
                assertEquals(Intent.ACTION_VIEW, link.getAction());
                assertEquals(Uri.parse("mailto:kontakt@example.org"), link.getData());
            }
        }

        // a recycled row of the other kind is not reused: an item gets its own row, not a separator's
        NavigationAdapter mixed = new NavigationAdapter(a, new ArrayList<>(Arrays.asList(
                a.getNavigationItemByID("poll"), new NavigationItem("separator", 0, null))));
        // getView(1) builds a separator row, which is then offered as convertView for position 0.
        // The item row must still come out with its own label.
        View row = mixed.getView(0, mixed.getView(1, null, list), list);
        assertEquals("Umfrage", ((TextView) row.findViewById(R.id.nav_item_label)).getText().toString());
    }

    @Test
    public void switchesOffHideHitfinderAndFavourites() throws Exception {
        // The feature switches live in a private map on the Config singleton, so they are changed
        // by reflection. The finally block turns both back on because the same instance serves
        // later tests.
        Field f = de.braronor.android.rtlradio.utils.Config.class.getDeclaredField("features");
        f.setAccessible(true);
        Map<String, Boolean> features = (Map<String, Boolean>) f.get(de.braronor.android.rtlradio.utils.Config.getInstance(app));
        features.put("hitfinder", false);
        features.put("favorites", false);
        try {
            PlayerActivity a = Robolectric.buildActivity(PlayerActivity.class).setup().get();
            // Two of the ten entries drop out, leaving 8. Lookups by the removed ids return null,
            // and the player's favourite button must end up GONE.
            assertEquals(8, a.getNavigationItems().size());
            assertEquals(null, a.getNavigationItemByID("hitfinder"));
            assertEquals(null, a.getNavigationItemByID("favorites"));
            assertTrue(PhoneHost.runUntil(() -> a.findViewById(R.id.player_action_favorite).getVisibility() == View.GONE, 5000));
        } finally {
            features.put("hitfinder", true);
            features.put("favorites", true);
        }
    }

    @Test
    public void toolbarLogoClosePlayerModeBackAndMute() {
        PlayerActivity a = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        assertTrue(a.findViewById(R.id.toolbar_logo).performLongClick());
        assertEquals("local - 5.1.3 (443)", ShadowToast.getTextOfLatestToast());

        // Tapping the container enters player mode and the close button leaves it. A back press in
        // player mode also only leaves it; the second back press finishes the activity.
        click(a, R.id.player_container);
        assertPlayerMode(a, true);
        click(a, R.id.toolbar_button_close);
        assertPlayerMode(a, false);
        click(a, R.id.player_container);
        a.onBackPressed();
        assertPlayerMode(a, false);
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());

        // The privacy entry's action is run directly, so the mute button is tested on a screen
        // other than the player.
        a.getNavigationItemByID("privacy").executeAction();
        LegalActivity legal = Robolectric.buildActivity(LegalActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // Clearing the started services makes the first mute click's PLAY for live the next
        // service, with the icon turning to mutestop. The second click sends STOP and restores
        // muteplay.
        shadowOf(app).clearStartedServices();
        ImageView mute = (ImageView) legal.findViewById(R.id.toolbar_button_mute);
        click(legal, R.id.toolbar_button_mute);
        Intent play = shadowOf(app).getNextStartedService();
        assertEquals("de.braronor.de.android.icecast.action.PLAY", play.getAction());
        assertEquals("live", play.getStringExtra("channel"));
        assertEquals(R.drawable.stateicon_mutestop, shadowOf(mute.getDrawable()).getCreatedFromResId());
        click(legal, R.id.toolbar_button_mute);
        assertEquals(IcecastPlaybackService.ACTION_STOP, shadowOf(app).getNextStartedService().getAction());
        assertEquals(R.drawable.stateicon_muteplay, shadowOf(mute.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void adTileLoadsItsBannerAndReloadsOnStatusAtMostEvery20sWhileShown() throws Exception {
        PlayerActivity a = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        OMSFragment tile = (OMSFragment) a.getSupportFragmentManager().findFragmentById(R.id.tile_oms);
        PublisherAdView ad = (PublisherAdView) ((ViewGroup) tile.getView()).getChildAt(0);
        assertEquals("/6499/example/banner", ad.getAdUnitId());
        assertEquals(new AdSize(320, 50), ad.getAdSize());
        assertTrue(PhoneHost.runUntil(() -> ShadowLog.getLogsForTag("Ads").stream()
                .anyMatch(l -> l.msg.equals("Starting ad request.")), 5000));

        Field lastAd = OMSFragment.class.getDeclaredField("lastAd");
        lastAd.setAccessible(true);
        // lastAd is the private time of the tile's last load. Entering player mode shows the tile,
        // and reflection sets lastAd to give the previous load a chosen age.
        click(a, R.id.player_container);
        status();
        long loaded = lastAd.getLong(tile);
        assertTrue(loaded > 0);
        // With now = T, a load placed at T - 19000 survives a status broadcast. One placed at T -
        // 20000 is replaced by a time at or after T.
        status();
        assertEquals(loaded, lastAd.getLong(tile));
        long now = new Date().getTime();
        lastAd.setLong(tile, now - 19000);
        status();
        assertEquals(now - 19000, lastAd.getLong(tile));
        lastAd.setLong(tile, now - 20000);
        status();
        assertTrue(lastAd.getLong(tile) >= now);

        // Back leaves player mode and hides the tile. Even with the last load a minute old, a
        // status broadcast must then leave lastAd as it was.
        a.onBackPressed();
        lastAd.setLong(tile, now - 60000);
        status();
        assertEquals("hidden tile loads nothing", now - 60000, lastAd.getLong(tile));
    }

    /**
     * Sends the playback status broadcast that drives the tile's reload. It then idles the main
     * looper so the receiver has run before lastAd is read.
     */
    private void status() {
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(IcecastPlaybackService.INTENT_STATUS));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        PhoneHost.run(300);
    }

    /**
     * After PhoneHost.run(400), the selector, actions, ad tile and close button must be VISIBLE
     * only in player mode, and the title the reverse. tiles_wrap must weigh 0 in player mode and
     * 0.325 otherwise, within 0.001.
     */
    private static void assertPlayerMode(PlayerActivity a, boolean on) {
        PhoneHost.run(400);
        int shown = on ? View.VISIBLE : View.GONE;
        assertEquals(shown, a.findViewById(R.id.player_station_selector_container).getVisibility());
        assertEquals(shown, a.findViewById(R.id.player_actions_container).getVisibility());
        assertEquals(shown, a.findViewById(R.id.tile_oms).getVisibility());
        assertEquals(shown, a.findViewById(R.id.toolbar_button_close).getVisibility());
        assertEquals(on ? View.GONE : View.VISIBLE, a.findViewById(R.id.player_title).getVisibility());
        assertEquals(on ? 0f : 0.325f, ((LinearLayout.LayoutParams) a.findViewById(R.id.tiles_wrap).getLayoutParams()).weight, 0.001f);
    }
}
