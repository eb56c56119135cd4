/*
 * Robolectric test that builds the player screen with Play Services shadowed and checks that the
 * toolbar exists and the tile area is visible. It then clicks the player container, lets PhoneHost
 * run, and reads the texts of the station selector to find the live station and the two decade
 * stations.
 */
package de.braronor.android.rtlradio.player;

import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import de.braronor.android.rtlradio.PhoneHost;
import de.braronor.android.rtlradio.R;
import de.braronor.android.rtlradio.ShadowPlayServices;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPlayServices.class)
public class PlayerActivityTest {

    @Before
    public void setUp() {
        // Runs before each test so every activity starts from the same PhoneHost state.
        PhoneHost.setUp();
    }

    @Test
    public void startsWithToolbarTilesAndStationPager() {
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        assertNotNull(activity.findViewById(R.id.toolbar));
        assertTrue(activity.findViewById(R.id.tiles_wrap).isShown());
        activity.findViewById(R.id.player_container).performClick();
        // The station names are read only after PhoneHost has run, so the assertion sees what the
        // click brought in and not an empty selector.
        PhoneHost.run(300);
        List<String> texts = PhoneHost.texts(activity.findViewById(R.id.player_station_selector));
        // containsAll ignores order and extra entries, and texts.toString() is the failure
        // message, so a failing run lists every text that was found.
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Live", "80er Hits", "90er Hits")));
    }
}
