/*
 * Robolectric tests of the player's share, Facebook share, shop-link and favourite buttons. Each
 * runs once start() has shown the now-playing song and cover and entered player mode. Each action
 * is a click plus an idle of the main looper. The intent it started is then taken from the shadow
 * application and checked against a text built from the artist and title views and SHARE_URL. The
 * media-store provider and the song data are replaced partway through, so the steps in the share
 * test must stay in their order.
 */
package de.braronor.android.rtlradio.player;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.facebook.FacebookActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import de.braronor.android.rtlradio.PhoneHost;
import de.braronor.android.rtlradio.R;
import de.braronor.android.rtlradio.ShadowPlayServices;
import de.braronor.android.rtlradio.songs.FavoriteModel;
import de.braronor.android.rtlradio.songs.FavoritesActivity;
import de.braronor.android.rtlradio.songs.SongData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Share, Facebook share, Amazon and favourites from the player screen once now-playing data is there. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPlayServices.class)
public class NowPlayingShareTest {
    private static final String SHARE_URL = "http://127.0.0.1:18081/share";
    private Application app;

    @Before
    public void setUp() {
        PhoneHost.setUp();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void shareFacebookAndAmazonUseTheNowPlayingSong() throws Exception {
        PlayerActivity a = start();
        SongData song = a.playerManager.songData;
        // Expected share text is the artist, " - ", the song, ", ", then SHARE_URL. For example,
        // artist A and song B give "A - B, " followed by the link.
        String text = a.playerManager.artistTextView.getText() + " - " + a.playerManager.songTextView.getText() + ", " + SHARE_URL;

        click(a, R.id.player_action_share);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Teilen über", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        // The chooser wraps the real send intent. With the cover stored in the media store it is a
        // JPEG share whose stream points into external images.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Gerade im Radio", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("image/jpg", send.getType());
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().startsWith("content://media/external/images/"));

        click(a, R.id.player_action_facebook);
        Intent fb = shadowOf(app).getNextStartedActivity();
        assertEquals("1234567890", fb.getStringExtra("com.facebook.platform.extra.APPLICATION_ID"));
        // The Facebook SDK carries the dialog's arguments in a params bundle inside its
        // method-args extra. description must hold the share text and link must hold SHARE_URL.
        Bundle params = fb.getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS").getBundle("params");
        assertEquals(text, params.getString("description"));
        assertEquals(SHARE_URL, params.getString("link"));
        // Built from that intent, FacebookActivity must show a dialog whose web view loads the
        // mobile share page for the same app id.
        Robolectric.buildActivity(FacebookActivity.class, fb).setup();
        PhoneHost.run(200);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String url = shadowOf(webView(dialog.getWindow().getDecorView())).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://m.facebook.com/") && url.contains("app_id=1234567890"));

        // Cleared, so that a shop click starting nothing reads as null rather than as a leftover
        // activity.
        shadowOf(app).clearNextStartedActivities();
        click(a, R.id.player_action_amazon);
        Intent amazon = shadowOf(app).getNextStartedActivity();
        // The shop button starts ACTION_VIEW on the song's shop URL, and starts nothing when the
        // song has none.
        if (song.getAmazonURL() == null) {
            assertNull(amazon);
        } else {
            assertEquals(Intent.ACTION_VIEW, amazon.getAction());
            assertEquals(Uri.parse(song.getAmazonURL()), amazon.getData());
        }

        // the media store takes the row but not the image data (no storage access): the text is shared alone
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) { return null; }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return Uri.withAppendedPath(uri, "1"); }
            public int delete(Uri uri, String where, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
        });
        click(a, R.id.player_action_share);
        send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT));
        assertNull(send.getParcelableExtra(Intent.EXTRA_STREAM));

        // a song without cover image or shop link: text only, and Amazon does nothing
        song.initFromSingleJSON(new JSONObject("{\"artist\":\"A\",\"song\":\"B\",\"meta\":{\"song\":{\"aws\":{\"info\":\"null\"}}}}"));
        click(a, R.id.player_action_amazon);
        assertNull(shadowOf(app).getNextStartedActivity());
        click(a, R.id.player_action_share);
        send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertEquals("A - B, " + SHARE_URL, send.getStringExtra(Intent.EXTRA_TEXT));
        assertNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void favouriteTogglesTheRowWithToastAndIconAndTheFavouritesScreenListsIt() {
        PlayerActivity a = start();
        String artist = a.playerManager.artistTextView.getText().toString();
        String title = a.playerManager.songTextView.getText().toString();
        ImageView button = a.playerManager.favoriteView;

        click(a, R.id.player_action_favorite);
        assertEquals("Zur Merkliste hinzugefügt", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.stateicon_favoriteplayer_fav, shadowOf(button.getDrawable()).getCreatedFromResId());
        assertNotNull(FavoriteModel.byName(artist, title));
        click(a, R.id.player_action_favorite);
        assertEquals("Von der Merkliste entfernt", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.stateicon_favoriteplayer_nofav, shadowOf(button.getDrawable()).getCreatedFromResId());
        assertNull(FavoriteModel.byName(artist, title));
        // A third click saves the song again, so the favourites screen has an entry to list.
        click(a, R.id.player_action_favorite);

        ListView drawer = (ListView) a.findViewById(R.id.left_drawer);
        // Position 2 in the drawer is the favourites entry. FavoritesActivity is built from the
        // intent that click started.
        drawer.performItemClick(null, 2, 2);
        FavoritesActivity favorites = Robolectric.buildActivity(FavoritesActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        List<String> texts = PhoneHost.texts(favorites.findViewById(R.id.favorites_list));
        // There must be four texts: the header, the artist, the title, and a stamp with two-digit
        // day and month, a four-digit year, then hours and minutes.
        assertEquals(4, texts.size());
        assertEquals("Deine gemerkten Songs", texts.get(0));
        assertEquals(artist, texts.get(1));
        assertEquals(title, texts.get(2));
        assertTrue(texts.get(3), texts.get(3).matches("\\d\\d\\.\\d\\d\\.\\d{4} \\d\\d:\\d\\d"));
    }

    /** The player in player mode once the now-playing song and its cover are shown. */
    private PlayerActivity start() {
        PlayerActivity a = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        // Waits for the cover bitmap, then taps the container to enter player mode. It clears
        // earlier started activities so each test sees only those its own clicks start.
        assertTrue(PhoneHost.runUntil(() -> a.playerManager.songData.getCoverImage() != null, 5000));
        click(a, R.id.player_container);
        shadowOf(app).clearNextStartedActivities();
        return a;
    }

    private static void click(PlayerActivity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search that returns the first WebView in child order, or null if there is none.
     * A non-group view ends the loop at once.
     */
    private static WebView webView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = webView(((ViewGroup) v).getChildAt(i));
            if (w != null) {
                return w;
            }
        }
        return null;
    }
}
