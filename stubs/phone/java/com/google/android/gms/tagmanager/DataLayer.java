// Stand-in for Google Tag Manager's DataLayer (play-services-tagmanager, not served); written for
// this project: pushed events are recorded in memory and logged.
package com.google.android.gms.tagmanager;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataLayer {
    static volatile boolean verbose;

    private final List<Map<String, Object>> pushed = new ArrayList<>();

    DataLayer() {
    }

    /** Records the update with its "event" key. */
    public void pushEvent(String eventName, Map<String, Object> update) {
        Map<String, Object> entry = new HashMap<>(update);
        entry.put("event", eventName);
        synchronized (pushed) {
            pushed.add(entry);
        }
        if (verbose) {
            Log.v("DataLayer", "pushed " + entry);
        }
    }

    /** What was pushed so far, oldest first. */
    public List<Map<String, Object>> getPushed() {
        synchronized (pushed) {
            return new ArrayList<>(pushed);
        }
    }

    /** Builds a map from alternating keys and values. */
    public static Map<String, Object> mapOf(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        // An odd trailing key is dropped; DataLayer's mapOf throws instead.
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            map.put(String.valueOf(keysAndValues[i]), keysAndValues[i + 1]);
        }
        return map;
    }
}
