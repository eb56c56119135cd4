/*
 * Sends a JSON body by POST to a write API action in two stages. The outer task makes sure a
 * bearer token exists, either reusing one stored in the default SharedPreferences or logging in
 * with basic auth and storing the new token and its expiry. Its onPostExecute then starts
 * WorkTask, which posts the body with that token and passes the parsed response to the listener.
 * Both stages share the token field, and WorkTask reads it only after the first stage has
 * finished.
 */
package de.braronor.android.rtlradio.networking;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.util.Log;

import com.github.kevinsawicki.http.HttpRequest;

import de.braronor.android.rtlradio.RadioApplication;
import de.braronor.android.rtlradio.utils.Config;

import org.json.JSONException;
import org.json.JSONObject;

public class RadioCoreWriteApiTask extends AsyncTask<Void, Void, Void> {
    protected final String TAG = getClass().getSimpleName();
    private String action;
    private String token;
    private String post;
    private OnTaskCompleted listener;
    private String apiUrl;
    private String apiUser;
    private String apiPassword;

    public interface OnTaskCompleted {
        void onTaskCompleted(@Nullable JSONObject result);
    }

    public RadioCoreWriteApiTask(String action, String post) {
        Config config = Config.getInstance(RadioApplication.getAppContext());
        apiUrl = config.getWriteApiUrl();
        apiUser = config.getWriteApiUser();
        apiPassword = config.getWriteApiPassword();
        this.action = action;
        this.post = post;
        // Ensures a trailing slash so that login-token and the action name are joined as a path
        // segment.
        if(!apiUrl.endsWith("/")) {
            apiUrl += "/";
        }
    }

    public void setOnTaskCompleted(OnTaskCompleted listener) {
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(Void... params) {

        Context ctx = RadioApplication.getAppContext();
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        int timestamp = (int)(System.currentTimeMillis() / 1000);
        token = sharedPrefs.getString("api-token", "");
        // Expiry in epoch seconds; zero means none is stored.
        int expires = sharedPrefs.getInt("api-expires", 0);

        // A stored token is reused until its stored expiry.
        if(!token.equals("") && expires > 0 &&  timestamp < expires) {
            Log.d(TAG, "Write API token still valid");
        } else {
            try {
                HttpRequest httpresponse = HttpRequest.get(apiUrl + "login-token").basic(apiUser, apiPassword);
                String body = httpresponse.body();
                Log.d(TAG, "Write API Login Response "+body);
                token = new JSONObject(body).getString("access_token");
                // expires_in is added to the current seconds, so a login at 1000 with expires_in
                // 3600 stores 4600, and the token is reused while the time is below 4600.
                expires = (new JSONObject(body).getInt("expires_in")) + timestamp;
                sharedPrefs.edit().putString("api-token", token).putInt("api-expires", expires).apply();
                Log.d(TAG, "Write API token acquired");
            } catch (HttpRequest.HttpRequestException | JSONException e) {
                // On failure the token keeps whatever was read from preferences, possibly empty or
                // expired, and WorkTask still runs with it.
                RadioCoreTools.showNetworkError();
                Log.e(TAG, "Failed to login at Write API", e);
            }
        }
        return null;
    }



    @Override
    protected void onPostExecute(Void result) {
        // Runs on the main thread after the token stage, so WorkTask always sees the token chosen
        // above.
        new WorkTask().execute();
    }

    protected class WorkTask extends AsyncTask<Void, Void, JSONObject> {
        @Nullable
        @Override
        protected JSONObject doInBackground(Void... params) {
            JSONObject output = null;
            try {
                Log.d(TAG, "Write API " + apiUrl+action + " " + post);
                HttpRequest httpresponse = HttpRequest.post(apiUrl+action)
                        .header("access_token",token)
                        .header("Content-Type", "application/json")
                        .send(post);
                final String body = httpresponse.body();
                Log.d(TAG, "Write API Response " + body);
                // A 403 clears the stored token and expiry so the next task logs in again; the
                // body is still parsed and returned.
                if (httpresponse.code() == 403) {
                    Log.d(TAG, "Write API Access failed");
                    Context ctx = RadioApplication.getAppContext();
                    SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(ctx);
                    sharedPrefs.edit().putString("api-token", "").putInt("api-expires", 0).apply();
                }
                output = new JSONObject(body);
            } catch (HttpRequest.HttpRequestException | JSONException e) {
                RadioCoreTools.showNetworkError();
                Log.e(TAG, e.getMessage(), e);
            }
            return output;
        }

        @Override
        protected void onPostExecute(@Nullable JSONObject result) {
            // Unlike the read task, the listener is also called with null after a failure.
            if (listener !=null) {
                listener.onTaskCompleted(result);
            }
        }
    }

}
