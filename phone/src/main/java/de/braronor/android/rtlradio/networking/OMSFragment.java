/*
 * Shows a 320x50 publisher ad in the fragment's LinearLayout and refreshes it when the playback
 * service broadcasts a status change, at most once every 20 seconds. The ad view is created in
 * onActivityCreated, where the broadcast receiver is also registered, and onDestroyView
 * unregisters it. Pause, resume and destroy are passed on to the ad view, and resuming resets the
 * timer so a fresh ad loads at once.
 */
package de.braronor.android.rtlradio.networking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import de.braronor.android.icecast.IcecastPlaybackService;
import de.braronor.android.rtlradio.R;
import de.braronor.android.rtlradio.RadioApplication;
import de.braronor.android.rtlradio.utils.Config;

import java.util.Date;

public class OMSFragment extends Fragment {
    protected final String TAG = getClass().getSimpleName();
    /**
     * Time in milliseconds of the last ad load; zero forces the next updateAd call to load.
     */
    private long lastAd = 0;
    /**
     * In seconds; updateAd multiplies it by 1000 to compare it with millisecond times.
     */
    private final int MINIMUMDISPLAYTIME = 20;

    private PublisherAdView mAdView;
    BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateAd();
        }
    };

    private PublisherAdRequest adRequest;

    public OMSFragment() {
        // One request is built here and reused for every load.
        adRequest = new PublisherAdRequest.Builder().build();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Context ctx = RadioApplication.getAppContext();
        Config config = Config.getInstance(ctx);
        // The root of tile_oms is cast, so it must be a LinearLayout.
        LinearLayout ll = (LinearLayout)getView();
        // a view created again replaces the ad of the one before
        if (mAdView != null) mAdView.destroy();
        mAdView = new PublisherAdView(ctx);
        mAdView.setAdSizes(new AdSize(320, 50));
        mAdView.setAdUnitId(config.getAdUnitID("pos1"));
        if (ll != null) {
            ll.addView(mAdView);
        }

        // firstrun lets the initial load happen even while the view is GONE.
        updateAd(true);

        LocalBroadcastManager.getInstance(ctx).registerReceiver(statusReceiver, new IntentFilter(IcecastPlaybackService.INTENT_STATUS));
    }
    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(RadioApplication.getAppContext()).unregisterReceiver(statusReceiver);
        super.onDestroyView();
    }
    public void updateAd(boolean firstrun) {
        View v = getView();
        if (v == null) {
            return;
        }
        // A hidden tile skips refreshes triggered by broadcasts or by resume.
        if (v.getVisibility() == View.GONE && !firstrun) {
            return;
        }
        long now = new Date().getTime();
        // Example: with the last load at 100000 ms, a broadcast at 115000 ms is ignored since
        // 15000 < 20000, while one at 121000 ms loads a new ad.
        if (lastAd == 0 || (now - lastAd) >= (MINIMUMDISPLAYTIME * 1000)) {
            lastAd = now;
            mAdView.loadAd(adRequest);
        }
    }
    public void updateAd() {
        updateAd(false);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tile_oms, container, false);
    }

    @Override
    public void onPause() {
        if (mAdView != null) mAdView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mAdView != null) {
            mAdView.resume();
            // Clearing lastAd makes updateAd skip the 20-second wait after a resume.
            lastAd = 0;
            updateAd();
        }
    }

    @Override
    public void onDestroy() {
        if (mAdView != null) mAdView.destroy();
        super.onDestroy();
    }
}
