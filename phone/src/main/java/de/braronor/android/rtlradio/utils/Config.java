/*
 * Holds the app's channel, feature, ad and service settings in one instance built on first request
 * from resources and then kept. Channel data lives in parallel arrays indexed by the position of
 * an id in channelIds, so id, label, both stream URLs and cover at one index belong together, and
 * the resource arrays must list channels in the same order. All fields are final and filled in the
 * constructor; the getters only read them.
 */
package de.braronor.android.rtlradio.utils;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.net.Uri;

import de.braronor.android.rtlradio.R;
import de.braronor.android.rtlradio.RadioApplication;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * App settings from res/values/config.xml, read once through the application context (callers
 * may pass a context that is not ready yet, e.g. an activity in its constructor).
 */
public class Config {

    private static Config instance;

    private final List<String> channelIds;
    private final String[] channelLabels;
    private final String[] channelStreamsHq;
    private final String[] channelStreamsLq;
    private final int[] channelCovers;
    private final Map<String, Boolean> features = new HashMap<String, Boolean>();
    private final Map<String, String> adUnits = new HashMap<String, String>();
    private final String readApiUrl, readApiAppId, readApiSecret;
    private final String writeApiUrl, writeApiUser, writePassword;
    private final String gtmContainerId, gcmSenderId, facebookAppId;
    private final Uri shareURL;
    private final String shareSubject;
    private final float density;

    /**
     * The ctx argument is not used, as the resources always come from the application context.
     * Synchronization keeps two threads from building two instances.
     */
    public static synchronized Config getInstance(Context ctx) {
        if (instance == null) {
            instance = new Config(RadioApplication.getAppContext().getResources());
        }
        return instance;
    }

    private Config(Resources res) {
        // A fixed-size list over the array, kept for its indexOf lookup by channel id.
        channelIds = Arrays.asList(res.getStringArray(R.array.config_channel_ids));
        channelLabels = res.getStringArray(R.array.config_channel_labels);
        channelStreamsHq = res.getStringArray(R.array.config_channel_streams_hq);
        channelStreamsLq = res.getStringArray(R.array.config_channel_streams_lq);
        TypedArray covers = res.obtainTypedArray(R.array.config_channel_covers);
        channelCovers = new int[covers.length()];
        for (int i = 0; i < channelCovers.length; i++) {
            // An entry that is not a resource reference yields 0.
            channelCovers[i] = covers.getResourceId(i, 0);
        }
        // The typed array goes back to the system once the ids are copied out, and must not be
        // read after this.
        covers.recycle();

        features.put("hitfinder", res.getBoolean(R.bool.config_feature_hitfinder));
        features.put("favorites", res.getBoolean(R.bool.config_feature_favorites));
        features.put("poll", res.getBoolean(R.bool.config_feature_poll));

        String[] adPositions = res.getStringArray(R.array.config_ad_positions);
        String[] adUnitIds = res.getStringArray(R.array.config_ad_unit_ids);
        // Pairs match by index: the ids array must be at least as long as the positions array,
        // extra ids are ignored, and a repeated position keeps its last id.
        for (int i = 0; i < adPositions.length; i++) {
            adUnits.put(adPositions[i], adUnitIds[i]);
        }

        readApiUrl = res.getString(R.string.config_read_api_url);
        readApiAppId = res.getString(R.string.config_read_api_app_id);
        readApiSecret = res.getString(R.string.config_read_api_secret);
        writeApiUrl = res.getString(R.string.config_write_api_url);
        writeApiUser = res.getString(R.string.config_write_api_user);
        writePassword = res.getString(R.string.config_write_api_password);
        gtmContainerId = res.getString(R.string.config_gtm_container_id);
        gcmSenderId = res.getString(R.string.config_gcm_sender_id);
        facebookAppId = res.getString(R.string.facebook_app_id);
        shareURL = Uri.parse(res.getString(R.string.config_share_url));
        shareSubject = res.getString(R.string.config_share_subject);
        // Read once, so dp2px keeps the density of the screen at first use.
        density = res.getDisplayMetrics().density;
    }

    public String getGTMcontainerID() {
        return gtmContainerId;
    }

    /**
     * Unknown feature names count as disabled.
     */
    public boolean isFeatureEnabled(String feature) {
        Boolean enabled = features.get(feature);
        return enabled != null && enabled;
    }

    public String[] getChannelIDs() {
        // A new array on each call, so callers cannot change the stored ids; getChannelLabels does
        // the same through clone.
        return channelIds.toArray(new String[channelIds.size()]);
    }

    public String getChannelIDbyPos(int pos) {
        return channelIds.get(pos);
    }

    public String[] getChannelLabels() {
        return channelLabels.clone();
    }

    public String getChannelLabel(String id) {
        // An unknown id gives index -1, and the array access throws
        // ArrayIndexOutOfBoundsException; getChannelStream and getChannelCoverRessource behave the
        // same way.
        return channelLabels[channelIds.indexOf(id)];
    }

    public String getChannelStream(String id, boolean hq) {
        int pos = channelIds.indexOf(id);
        return hq ? channelStreamsHq[pos] : channelStreamsLq[pos];
    }

    public int getChannelCoverRessource(String id) {
        return channelCovers[channelIds.indexOf(id)];
    }

    public String getAdUnitID(String position) {
        // Null for a position not listed in config_ad_positions.
        return adUnits.get(position);
    }

    public String getReadApiUrl() {
        return readApiUrl;
    }

    public String getReadApiAppId() {
        return readApiAppId;
    }

    public String getReadApiSecret() {
        return readApiSecret;
    }

    public String getWriteApiUrl() {
        return writeApiUrl;
    }

    public String getWriteApiUser() {
        return writeApiUser;
    }

    public String getWriteApiPassword() {
        return writePassword;
    }

    public String getGcmSenderId() {
        return gcmSenderId;
    }

    public Uri getShareURL() {
        return shareURL;
    }

    public String getShareSubject() {
        return shareSubject;
    }

    public String getFacebookAppID() {
        return facebookAppId;
    }

    public int dp2px(int dp) {
        // Rounds to the nearest pixel: 10 dp at density 1.5 gives 15, and 3 dp gives 4.5, which
        // rounds to 5.
        return Math.round(dp * density);
    }
}
