/*
 * Stores the application context in a static field at startup so that static helpers anywhere in
 * the app can reach it. At startup it also loads a Tag Manager container when a container ID is
 * configured, then initializes the ActiveAndroid database. gtmScreen and gtmEvent push events onto
 * the Tag Manager data layer through that stored context, so they rely on onCreate having run
 * first.
 */
package de.braronor.android.rtlradio;

import android.app.Application;
import android.content.Context;

import com.activeandroid.ActiveAndroid;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

import de.braronor.android.rtlradio.utils.Config;

public class RadioApplication extends Application {

    private static Context context;

    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();

        // GTM: load container, preferring a saved or fetched version over the bundled default
        Config cfg = Config.getInstance(context);
        String gtmcode = cfg.getGTMcontainerID();

        // An empty container ID skips Tag Manager setup entirely; R.raw.container is only the
        // fallback when no other version is available.
        if(!gtmcode.equals("")) {
            TagManager tm = TagManager.getInstance(context);
            tm.loadContainerPreferNonDefault(gtmcode, R.raw.container);
            tm.setVerboseLoggingEnabled(true);
        }

        // setup ORM database
        ActiveAndroid.initialize(this);
    }

    public static void sentry(Throwable thr){
    }

    public static Context getAppContext() {
        return context;
    }

    public static void gtmScreen(String screenname){
        TagManager.getInstance(context).getDataLayer().pushEvent("openScreen", DataLayer.mapOf("screenName", screenname));
    }

    /**
     * Pushes one key/value pair under the given event name, e.g. gtmEvent("startSleepTimer",
     * "duration", "90").
     */
    public static void gtmEvent(String event, String name, String value){
        TagManager.getInstance(context).getDataLayer().pushEvent(event, DataLayer.mapOf(name, value));
    }
}
