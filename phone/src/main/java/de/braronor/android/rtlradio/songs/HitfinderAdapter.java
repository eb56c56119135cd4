/*
 * Loads the hit list for one channel from the server's hitfinder endpoint and turns each element
 * of the response's data array into a SongData row. refresh empties the list at once so old rows
 * disappear while the request runs. It then starts an asynchronous RadioCoreReadApiTask whose
 * completion callback rebuilds the list.
 */
package de.braronor.android.rtlradio.songs;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.util.Log;

import de.braronor.android.rtlradio.networking.RadioCoreReadApiTask;
import de.braronor.android.rtlradio.networking.RadioCoreTools;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HitfinderAdapter extends SongDataAdapter {

    public HitfinderAdapter(Activity act) {
        super(act);
    }

    public void refresh(@Nullable Calendar calendar, String channel) {
        songs.clear();
        notifyDataSetChanged();
        // When no time is chosen, "0" is sent in place of a converted timestamp.
        String ts = "0";
        if (calendar != null)
            ts = RadioCoreTools.local2timestamp(calendar);
        HashMap<String, String> params = new HashMap<>();
        params.put("channel", channel);
        RadioCoreReadApiTask task = new RadioCoreReadApiTask("hitfinder", ts, params);
        task.setOnTaskCompleted(new RadioCoreReadApiTask.OnTaskCompleted() {
            @Override
            public void onTaskCompleted(JSONObject json) {
                rebuildData(json);
            }
        });
        task.execute();
    }

    private void rebuildData(JSONObject json) {
        // If the data array is missing or an entry fails to parse, the loop stops and keeps the
        // rows read so far. The adapter is notified in either case.
        songs.clear();
        try {
            JSONArray data = json.getJSONArray("data");
            int len = data.length();
            for (int i = 0; i < len; ++i) {
                JSONObject item = data.getJSONObject(i);
                SongData song = new SongData();
                song.initFromSingleJSON(item);
                songs.add(song);
            }
            Log.d("LIST COUNT", String.valueOf(songs.size()));
        } catch (JSONException e) {
        }
        notifyDataSetChanged();
    }
}
