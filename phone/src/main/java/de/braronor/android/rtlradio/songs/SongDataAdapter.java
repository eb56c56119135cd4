/*
 * Turns the songs list into rows of the song_item layout, filling three text views and starting a
 * thumbnail download for each row shown. getCount, getItem and getView all read the one songs
 * list, so a change by a subclass shows once it notifies the adapter.
 */
package de.braronor.android.rtlradio.songs;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.braronor.android.rtlradio.R;
import de.braronor.android.rtlradio.networking.ImageDownloaderTask;

import java.util.ArrayList;
import java.util.List;

/**
 * List of songs (thumbnail, artist, song, date); subclasses fill songs and notify.
 */
public abstract class SongDataAdapter extends BaseAdapter {

    protected List<SongData> songs = new ArrayList<SongData>();
    protected Activity activity;
    private LayoutInflater inflater;

    public SongDataAdapter(Activity act) {
        activity = act;
        inflater = act.getLayoutInflater();
    }

    @Override
    public int getCount() {
        return songs.size();
    }

    @Override
    public SongData getItem(int position) {
        return songs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it stays tied to a song only while the list order does
        // not change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The list view passes back a row it no longer shows; only when there is none is a new row
        // inflated.
        View row = convertView;
        if (row == null) {
            row = inflater.inflate(R.layout.song_item, parent, false);
        }
        SongData song = getItem(position);

        ((TextView) row.findViewById(R.id.song_item_artist)).setText(song.getArtist());
        ((TextView) row.findViewById(R.id.song_item_song)).setText(song.getSong());
        ((TextView) row.findViewById(R.id.song_item_date)).setText(song.getDateString(null));

        // The row remembers which URL it waits for, so a recycled row ignores an older download.
        final ImageView thumbnail = (ImageView) row.findViewById(R.id.song_item_thumbnail);
        final String url = song.getThumbnailURL();
        // Clearing first keeps a recycled row from showing the previous song's thumbnail while the
        // new one loads, or when this song has none.
        thumbnail.setImageBitmap(null);
        thumbnail.setTag(url);
        if (url != null) {
            ImageDownloaderTask task = new ImageDownloaderTask();
            task.setOnTaskCompleted(new ImageDownloaderTask.OnTaskCompleted() {
                @Override
                public void onTaskCompleted(ImageDownloaderTask task) {
                    // For a song without thumbnail the tag is null, which never equals a URL, so a
                    // late download for that row is dropped as well.
                    if (url.equals(thumbnail.getTag())) {
                        thumbnail.setImageBitmap(task.getOriginalBitmap());
                    }
                }
            });
            // Each call of getView starts a new task, also when the same row comes back after
            // scrolling.
            task.execute(url);
        }
        return row;
    }
}
