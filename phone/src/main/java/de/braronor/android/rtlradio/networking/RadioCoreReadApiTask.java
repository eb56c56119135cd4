/*
 * Calls the read API with a signed GET request and hands the parsed JSON object to a listener. The
 * constructor reads app id, secret and base URL from Config and builds the full query URL at once,
 * with a timestamp and a SHA-512 token over app id, timestamp and secret, so the signature
 * reflects construction time. doInBackground waits half a second, then fetches and parses the
 * body, and yields null on any failure.
 */
package de.braronor.android.rtlradio.networking;

import android.net.Uri;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.util.Log;

import com.github.kevinsawicki.http.HttpRequest;

import de.braronor.android.rtlradio.RadioApplication;
import de.braronor.android.rtlradio.utils.Config;

import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RadioCoreReadApiTask extends AsyncTask<Void, Void, JSONObject> {
    protected final String TAG = getClass().getSimpleName();
    private OnTaskCompleted listener;
    private URL url = null;
    private String apiAppId;
    private String apiSecret;
    private String apiUrl;

    public interface OnTaskCompleted {
        void onTaskCompleted(@Nullable JSONObject result);
    }
    /**
     * identifier and parameter may be null; url stays null if the built address is malformed.
     */
    public RadioCoreReadApiTask(String action, @Nullable String identifier, @Nullable HashMap<String, String> parameter) {
        Config config = Config.getInstance(RadioApplication.getAppContext());
        apiAppId = config.getReadApiAppId();
        apiSecret = config.getReadApiSecret();
        apiUrl = config.getReadApiUrl();
        this.url = buildURL(action, identifier, parameter);
    }
    public RadioCoreReadApiTask(String action) {
        this(action, null, null);
    }
    public RadioCoreReadApiTask(String action, String identifier) {
        this(action, identifier, null);
    }
    public RadioCoreReadApiTask(String action, HashMap<String, String> parameters) {
        this(action, null, parameters);
    }
    public void setOnTaskCompleted(OnTaskCompleted listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    protected JSONObject doInBackground(Void... params) {
        try {
            Thread.sleep(500);
            Log.d(TAG, "Read API " + url);
            final String body = HttpRequest.get(url).body();
            Log.d(TAG, "Read API Response "+body);
            return new JSONObject(body);

        } catch (InterruptedException e) {
            // Restores the interrupt flag so the thread's owner can still see the interruption.
            Thread.currentThread().interrupt();
        } catch (HttpRequest.HttpRequestException | JSONException e) {
            RadioCoreTools.showNetworkError();
            Log.e(TAG, e.getMessage(), e);
        } catch (Throwable e) {
        }
        return null;
    }

    @Override
    protected void onPostExecute(@Nullable JSONObject result) {
        // A null result skips the listener, so failures produce no callback at all.
        if (listener != null && result != null) {
            listener.onTaskCompleted(result);
        }
    }

    private URL buildURL(String action, String identifier, @Nullable HashMap<String, String> params) {
        // Defaults go in first, then action, then caller parameters, which may overwrite any of
        // them, and last identifier, which overwrites a caller-supplied identifier.
        HashMap<String, String> parameter = getDefaultParameter();
        parameter.put("action", action);
        if (params != null) {
            parameter.putAll(params);
        }
        if (identifier != null) {
            parameter.put("identifier", identifier);
        }
        Uri.Builder builder = Uri.parse(apiUrl).buildUpon();

        // The map is a HashMap, so query parameters come out in no fixed order.
        for (Map.Entry<String, String> p : parameter.entrySet()) {
            builder.appendQueryParameter(p.getKey(), p.getValue());
        }

        URL output = null;
        try {
            output = new URL(builder.build().toString());
        } catch (MalformedURLException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return output;
    }

    private HashMap<String, String> getDefaultParameter() {
        HashMap<String, String> parameter = new HashMap<>();
        // Seconds since the epoch, cast to int, used both as ts and inside the token.
        String timestamp = String.valueOf(((int)(System.currentTimeMillis() / 1000)));
        String token = sha512(apiAppId + timestamp + apiSecret);

        parameter.put("version", "1");
        parameter.put("json", "1");
        parameter.put("appid", apiAppId);
        parameter.put("ts", timestamp);
        parameter.put("token", token);

        return parameter;
    }

    /**
     * Hashes with the BC provider and returns an empty string if it is unavailable.
     */
    private static String sha512(String input) {
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance("SHA-512", "BC");//SHA-512
        } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
            e.printStackTrace();
            return "";
        }
        byte[] digest = messageDigest.digest(input.getBytes());
        // BigInteger(1, ...) treats the digest as positive, and the format pads to 128 hex digits
        // (512 bits) so leading zero bytes are kept.
        return String.format("%0128x", new BigInteger(1, digest));
    }


}
