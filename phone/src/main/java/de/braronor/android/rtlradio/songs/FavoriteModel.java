/*
 * ActiveAndroid table of songs the user has marked, holding artist and song text, optional link
 * and cover URLs, and the creation time in milliseconds. byName finds a row by exact artist and
 * song, and fetchResultCursor returns every row as a raw cursor ordered by creation time. The
 * remaining methods are plain accessors used when rows are created or read.
 */
package de.braronor.android.rtlradio.songs;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

@Table(name = "favorites", id = "_id")
public class FavoriteModel extends Model {
    @Column(index = true) private String artist;
    @Column(index = true) private String song;
    @Column private String amazonurl;
    @Column private String coverurl;
    @Column private long added;

    public FavoriteModel() {
        super();
        // The time is taken when the object is constructed, so a new favorite records when it was
        // created rather than when save runs.
        added = System.currentTimeMillis();
    }

    /**
     * Both columns must match exactly. executeSingle yields null when no row matches and a single
     * row when several share the pair.
     */
    static public FavoriteModel byName(String artist, String song) {
        return new Select()
                .from(FavoriteModel.class)
                .where("artist = ? AND song = ?", artist, song)
                .executeSingle();
    }

    /**
     * The caller owns the returned cursor and must close it. orderBy("added") sorts ascending, so
     * the oldest favorite comes first.
     */
    public static Cursor fetchResultCursor() {
        // Query all items ordered by the time they were added
        String resultRecords = new Select()
                .from(FavoriteModel.class)
                .orderBy("added")
                .toSql();
        // Execute the query using ActiveAndroid and return a Cursor
        Cursor resultCursor = ActiveAndroid.getDatabase().rawQuery(resultRecords, null);
        return resultCursor;
    }

    public String getSong() {
        return song;
    }
    public void setSong(String song) {
        this.song = song;
    }

    public String getArtist() {
        return artist;
    }
    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getCoverURL() {
        return coverurl;
    }
    public void setCoverURL(String coverurl) {
        this.coverurl = coverurl;
    }

    public String getAmazonURL() {
        return amazonurl;
    }
    public void setAmazonURL(String amazonurl) {
        this.amazonurl = amazonurl;
    }

    public long getAdded() {
        return added;
    }
}
