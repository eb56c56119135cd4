/*
 * Runs on the IntentService worker thread and fetches a GCM registration token for the configured
 * sender id. It stores that token in the default shared preferences under "gcm-current", then
 * fetches the category list from the radio core API. The local GcmCategoryModel table is then
 * brought into line with that list. Any exception while getting or storing the token sets the
 * stored value to an empty string instead.
 */
package de.braronor.android.rtlradio.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.activeandroid.query.Delete;
import com.google.android.gms.iid.InstanceID;

import de.braronor.android.rtlradio.RadioApplication;
import de.braronor.android.rtlradio.networking.RadioCoreReadApiTask;
import de.braronor.android.rtlradio.networking.RadioCoreTools;
import de.braronor.android.rtlradio.utils.Config;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";
    
    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        Config cfg = Config.getInstance(RadioApplication.getAppContext());

        // here we register the device with the google cloud messaging service
        try {
            // The lock is the static TAG string, so token requests in this process run one at a
            // time.
            synchronized(TAG) {
                InstanceID instanceID = InstanceID.getInstance(this);
                // getToken blocks on network I/O, which is why it runs here in onHandleIntent
                // rather than on the main thread.
                String token = instanceID.getToken(cfg.getGcmSenderId(),  "GCM", null);

                Log.i(TAG, "GCM Registration Token received");

                // store the generated token locally
                sharedPreferences.edit().putString("gcm-current", token).apply();

                refreshCategories(token);
            }
        } catch (Exception e) {
            Log.d(TAG, "Failed to complete token refresh", e);
            sharedPreferences.edit().putString("gcm-current", "").apply();
        }
    }

    /**
     * The API task runs asynchronously, so this method returns before the callback has run. The
     * callback expects a "data" object that maps decimal category ids to labels, for example
     * {"data":{"3":"News"}}.
     */
    protected void refreshCategories(String token) {
        RadioCoreReadApiTask apiTask =  new RadioCoreReadApiTask("gcm_categories");
        apiTask.setOnTaskCompleted(new RadioCoreReadApiTask.OnTaskCompleted() {
            @Override
            public void onTaskCompleted(JSONObject json) {
                try {
                    JSONObject cats = json.getJSONObject("data");
                    Iterator<String> iter = cats.keys();
                    while (iter.hasNext()) {
                        String key = iter.next();
                        String label = cats.getString(key);

                        // Each key is parsed as an int to find or create the matching row.
                        GcmCategoryModel cat = GcmCategoryModel.byCoreId(Integer.parseInt(key));
                        if (cat != null) {
                            // An existing row is saved only when its label differs, and it keeps
                            // its subscribed flag.
                            if (!cat.getLabel().equals(label)) {
                                cat.setLabel(label);
                                cat.save();
                            }
                        } else {
                            // A category the server lists for the first time gets the default
                            // subscribed state.
                            GcmCategoryModel newCat = new GcmCategoryModel();
                            newCat.setCoreId(Integer.parseInt(key));
                            newCat.setLabel(label);
                            newCat.save();
                        }

                    }
                    
                    // Removes local categories the server no longer lists (all of them for an empty
                    // map, which has no names).
                    new Delete().from(GcmCategoryModel.class)
                        .where("coreid NOT IN (" + (cats.length() == 0 ? "" : cats.names().join(",")) + ")")
                        .execute();
                    
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This call sits after the try/catch, so it runs even when the response could not
                // be parsed.
                RadioCoreTools.sendGcmData();
            }
        });
        apiTask.execute();
    }
}
