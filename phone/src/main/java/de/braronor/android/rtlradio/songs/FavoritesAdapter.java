/*
 * Fills the songs list it shares with SongDataAdapter from all FavoriteModel rows, in the order
 * the query returns them, then redraws. The constructor loads once and refresh reloads on demand.
 */
package de.braronor.android.rtlradio.songs;

import android.app.Activity;

import com.activeandroid.query.Select;

import java.util.List;

public class FavoritesAdapter extends SongDataAdapter {

    public FavoritesAdapter(Activity act) {
        super(act);
        refresh();
    }

    public void refresh() {
        songs.clear();
        List<FavoriteModel> favs = new Select()
                .from(FavoriteModel.class)
                .execute();
        for (FavoriteModel fav : favs) {
            SongData song = new SongData();
            song.initFromFavorite(fav);
            songs.add(song);
        }
        notifyDataSetChanged();
    }
}
