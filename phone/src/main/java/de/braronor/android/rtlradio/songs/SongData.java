/*
 * Holds one song row for the favorites and hit lists, filled either from a FavoriteModel or from a
 * server JSON entry. It also carries the row's user actions: opening amazonURL, sharing through
 * the Facebook SDK or the system chooser, and toggling the favorite in the database. Both init
 * methods that fill fields start from clear, so a reused object keeps nothing from an earlier
 * fill. The favorite flag reflects whether a FavoriteModel with the same artist and song exists;
 * it is checked on JSON init and kept current by toggleFavorite.
 */
package de.braronor.android.rtlradio.songs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import de.braronor.android.rtlradio.R;
import de.braronor.android.rtlradio.RadioApplication;
import de.braronor.android.rtlradio.networking.RadioCoreTools;
import de.braronor.android.rtlradio.utils.Config;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class representing a single list item (hit database entry).
 */
public class SongData {
    /**
     * Nothing in this class loads the bitmap. It arrives only through setCoverImage, and
     * actionShare attaches it when present.
     */
    private Bitmap coverImage;
    private String artist, song;
    private String amazonURL, coverURL, thumbnailURL;
    private Calendar date;
    private boolean favorite;

    /**
     * Resets to empty artist and song strings, null URLs and image, not favorite, and a date of
     * now. Any field that a later fill cannot read stays at these values.
     */
    private void clear() {
        artist = "";
        song = "";
        amazonURL = coverURL = thumbnailURL = null;
        coverImage = null;
        favorite = false;
        date = Calendar.getInstance();
    }

    /**
     * Initializes the object from the first entry of a full hitfinder JSON response
     * @param json JSON object
     */
    public void initFromFullJSON(JSONObject json) {
        try {
            // Only the first data element is used. An empty or absent array makes this throw
            // before initFromSingleJSON runs, so the object is left unchanged.
            JSONObject data = json.getJSONArray("data").getJSONObject(0);
            initFromSingleJSON(data);
        } catch (JSONException e) {
        }
    }

    /**
     * (Re)inits the item from a favorite data item
     * @param fav Favorite object
     */
    public void initFromFavorite(FavoriteModel fav) {
        clear();
        this.artist = fav.getArtist();
        this.song = fav.getSong();
        this.amazonURL = fav.getAmazonURL();
        this.coverURL = fav.getCoverURL();
        // A favorite stores a single cover URL, which therefore also serves as the thumbnail.
        this.thumbnailURL = fav.getCoverURL();
        this.favorite = true;
        // date was just set to now by clear, and is overwritten here with the favorite's stored
        // creation millis.
        this.date.setTimeInMillis(fav.getAdded());
    }

    /**
     * (Re)inits the item from a single song data item
     * @param json JSON object
     */
    public void initFromSingleJSON(JSONObject json) {
        // Each field below is read in its own try, so a missing key leaves only that field at its
        // cleared default while the others still load.
        clear();
        try {
            this.artist = json.getString("artist");
        } catch (JSONException e) { }
        try {
            this.song = json.getString("song");
        } catch (JSONException e) { }

        try {
            this.amazonURL = json.getJSONObject("meta").getJSONObject("song")
                    .getJSONObject("aws").getString("info");
            // getString renders a JSON null as the text "null", which is turned back into a real
            // null here so the null checks in the actions work.
            if (this.amazonURL.equals("null"))  // check literal null
                this.amazonURL = null;
        } catch (JSONException e) { }

        try {
            this.coverURL = json.getJSONObject("meta").getJSONObject("song")
                    .getJSONObject("aws").getJSONObject("images").getString("LargeImage");
            if (this.coverURL.equals("null"))  // check literal null
                this.coverURL = null;
        } catch (JSONException e) { }

        try {
            // The medium image becomes the thumbnail. getThumbnailURL falls back to coverURL when
            // this stays null.
            this.thumbnailURL = json.getJSONObject("meta").getJSONObject("song")
                    .getJSONObject("aws").getJSONObject("images").getString("MediumImage");
            if (this.thumbnailURL.equals("null"))  // check literal null
                this.thumbnailURL = null;
        } catch (JSONException e) { }

        try {
            String ts = json.getString("ts");
            // Without a ts key, date keeps the current time set by clear.
            this.date = RadioCoreTools.timestamp2local(ts);
        } catch (JSONException e) { }

        // Runs one database lookup per parsed entry, matching artist and song exactly.
        favorite = FavoriteModel.byName(getArtist(), getSong()) != null;
    }

    protected String getShareText(Context ctx) {
        Config cfg = Config.getInstance(ctx);
        // Artist "A" and song "B" give "A - B, " followed by the configured share URL.
        return String.format("%s - %s, %s", this.artist, this.song, cfg.getShareURL());
    }

    /**
     * Opens the Amazon URL in a browser (if set)
     * @param act parent activity
     */
    public void actionAmazon(Activity act) {
        if (this.amazonURL != null){
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.amazonURL));
            act.startActivity(browserIntent);
        }
    }

    /**
     * Shares on Facebook
     * @param act parent activity
     */
    public void actionFacebook(Activity act) {
        Config cfg = Config.getInstance(act);

        // The app id is set before sdkInitialize so that initialization picks up the configured
        // id.
        FacebookSdk.setApplicationId(cfg.getFacebookAppID());
        FacebookSdk.sdkInitialize(RadioApplication.getAppContext());

        ShareDialog fbShareDialog = new ShareDialog(act);
        String text = getShareText(act);

        ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
        builder.setContentTitle(cfg.getShareSubject()).setContentDescription(text).setContentUrl(cfg.getShareURL());
        // The cover image is attached to the shared link only when a cover URL is known.
        if (coverURL != null) builder.setImageUrl(Uri.parse(this.coverURL));
        ShareLinkContent content = builder.build();
        fbShareDialog.show(content);
    }

    /**
     * Opens Android share layer
     * @param act parent activity
     */
    public void actionShare(Activity act) {
        Config cfg = Config.getInstance(act);
        String text = getShareText(act);

        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, text);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, cfg.getShareSubject());
        sharingIntent.setType("text/plain");
        // When a cover bitmap is present, it is written to the media store and shared as an image
        // instead of plain text only; if the media store refuses it, the text is shared alone.
        if (this.coverImage != null) {
            String path = MediaStore.Images.Media.insertImage(
                    act.getContentResolver(), this.coverImage, cfg.getShareSubject(), null
            );
            if (path != null) {
                sharingIntent.setType("image/jpg");
                Uri uri = Uri.parse(path);
                sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
            }
        }

        // The chooser lets the user pick the target app each time, titled with the share menu
        // string.
        act.startActivity(Intent.createChooser(sharingIntent, act.getString(R.string.dialog_share_menu)));
    }

    public String getArtist() {
        return this.artist;
    }

    public String getSong() {
        return this.song;
    }

    public @Nullable String getAmazonURL() {
        return this.amazonURL;
    }

    public @Nullable String getThumbnailURL() {
        // Falls back to the large cover, so null is returned only when neither URL is set.
        return this.thumbnailURL != null ? this.thumbnailURL : getCoverURL();
    }

    public @Nullable String getCoverURL() {
        return this.coverURL;
    }

    public @Nullable Bitmap getCoverImage() {
        return this.coverImage;
    }

    public void setCoverImage(Bitmap coverImage) {
        this.coverImage = coverImage;
    }

    public boolean isFavorite() {
        return this.favorite;
    }

    public Calendar getDate() {
        return this.date;
    }

    /**
     * Date string from the object's date
     * @param format date format (use default value "dd.MM.yyyy HH:mm" if null)
     * @return date string
     */
    public String getDateString(@Nullable String format) {
        // The default pattern gives a two-digit day and month, a four-digit year and 24-hour time,
        // formatted in the device's zone and locale.
        if (format == null) format = "dd.MM.yyyy HH:mm";
        DateFormat df = new SimpleDateFormat(format, Locale.getDefault());
        df.setTimeZone(TimeZone.getDefault());
        return df.format(this.date.getTime());
    }


    public void toggleFavorite() {
        // The database, not the cached favorite flag, decides whether this call adds or removes,
        // so a stale flag is corrected here.
        FavoriteModel fav = FavoriteModel.byName(getArtist(), getSong());
        if (fav != null) {
            fav.delete();
            Toast.makeText(RadioApplication.getAppContext(), R.string.fav_removed, Toast.LENGTH_SHORT).show();
            this.favorite = false;
        } else {
            // The new row stores coverURL but not thumbnailURL, so once reloaded as a favorite the
            // large cover also serves as the thumbnail.
            FavoriteModel newFavorite = new FavoriteModel();
            newFavorite.setArtist(getArtist());
            newFavorite.setSong(getSong());
            newFavorite.setAmazonURL(getAmazonURL());
            newFavorite.setCoverURL(getCoverURL());
            newFavorite.save();
            Toast.makeText(RadioApplication.getAppContext(), R.string.fav_added, Toast.LENGTH_SHORT).show();
            this.favorite = true;
        }
    }
}
