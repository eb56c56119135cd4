// Stand-in for Google Tag Manager's TagManager (play-services-tagmanager, not served); written for
// this project: no container is loaded, events go to a local DataLayer that records them.
package com.google.android.gms.tagmanager;

import android.content.Context;
import android.util.Log;

public class TagManager {
    private static TagManager instance;

    private final DataLayer dataLayer = new DataLayer();

    private TagManager() {
    }

    public static synchronized TagManager getInstance(Context context) {
        if (instance == null) {
            instance = new TagManager();
        }
        return instance;
    }

    /** Only logs the request; nothing is loaded. */
    public void loadContainerPreferNonDefault(String containerId, int defaultContainerResourceId) {
        Log.d("TagManager", "container " + containerId + " requested (not loaded in this stand-in)");
    }

    public void setVerboseLoggingEnabled(boolean enable) {
        DataLayer.verbose = enable;
    }

    public DataLayer getDataLayer() {
        return dataLayer;
    }
}
