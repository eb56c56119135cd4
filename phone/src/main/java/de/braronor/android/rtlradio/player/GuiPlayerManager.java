/*
 * Drives the player screen's song display. updateMetadata requests the on-air data for a channel,
 * copies the JSON into songData, then refreshes cover, Amazon button, title and favorite icon in
 * that order. The cover step starts a second download that fills both the sharp and blurred image
 * views and hands the bitmap back to songData. The share, Facebook, Amazon and favorite buttons
 * delegate to songData. onStateChange refetches metadata for currentChannel and switches the
 * play/stop icon and its rotation.
 */
package de.braronor.android.rtlradio.player;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnTouch;

import de.braronor.android.rtlradio.R;
import de.braronor.android.rtlradio.RadioApplication;
import de.braronor.android.rtlradio.networking.ImageDownloaderTask;
import de.braronor.android.rtlradio.networking.RadioCoreReadApiTask;
import de.braronor.android.rtlradio.songs.SongData;
import de.braronor.android.rtlradio.utils.Config;

import java.util.HashMap;

import org.json.JSONObject;

public class GuiPlayerManager extends ToolbarPlayerManager {
	
	@InjectView(R.id.player_blur) ImageView playerBlur;
	@InjectView(R.id.player_cover) ImageView playerCover;
	@InjectView(R.id.player_action_amazon) View amazonView;
	@InjectView(R.id.player_action_favorite) ImageView favoriteView;
	@InjectView(R.id.player_play_stop) ImageView playStopButton;
	@InjectView(R.id.player_artist) TextView artistTextView;
	@InjectView(R.id.player_song) TextView songTextView;
	
	/**
	 * Holds the latest on-air data; each metadata result is written into this same object, and the
	 * button actions read from it.
	 */
	protected SongData songData;
	/**
	 * Pending metadata request, or null once it has completed; kept so a newer request can cancel
	 * it.
	 */
	private RadioCoreReadApiTask metadataTask;
	
	public GuiPlayerManager(PlayerActivity act) {
		super(act);
		songData = new SongData();
	}

	public void updateMetadata(final String channelid) {
		// Remembered so onStateChange can refetch for the same channel.
		currentChannel = channelid;

		// A request still running for an earlier call is cancelled before it is replaced.
		if (metadataTask != null)
			metadataTask.cancel(true);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("channel", channelid);
		metadataTask = new RadioCoreReadApiTask("onair", params);

		// what should happen after metadata download completed
		metadataTask.setOnTaskCompleted(new RadioCoreReadApiTask.OnTaskCompleted() {
			@Override
			public void onTaskCompleted(JSONObject json) {
				// json string
				Log.d(TAG, json.toString());

				// transfer json data to songData
				songData.initFromFullJSON(json);

				// update cover, amazon link, title and favorite
				handleCoverImage(channelid);
				handleAmazonLink();
				handleTitle();
				handleFavorite();
				
				// clear task, because this task has completed
				metadataTask = null;
			}
		});
		metadataTask.execute();
	}
	
	protected String getShareText() {
		String text;
		Config cfg = Config.getInstance(mainActivity);
		// Example: artist A and song B give "A - B, " followed by the configured share URL.
		text = String.format("%s - %s, %s", songData.getArtist(), songData.getSong(), cfg.getShareURL());
		
		return text;
	}
	
	@OnClick(R.id.player_action_share) 
	public void openShareDialog() {
		songData.actionShare(mainActivity);
	}

	@OnClick(R.id.player_action_facebook)
	public void openFacebookShare() {
		songData.actionFacebook(mainActivity);
	}
	
	@OnClick(R.id.player_action_amazon)
	void openAmazonLink() {
		songData.actionAmazon(mainActivity);
	}
	
	@OnClick(R.id.player_action_favorite)
	void clickFavorite() {
		songData.toggleFavorite();
		// The icon is refreshed right after toggling so it shows the new state.
		handleFavorite();
	}
	

	// download the cover image and show it with its blurred version
	private void handleCoverImage(String channelid) {
		Context ctx = RadioApplication.getAppContext();
		Config cfg = Config.getInstance(ctx);

		ImageDownloaderTask imgtask = new ImageDownloaderTask();
		imgtask.requestBlurredBitmap();
		// Passes the channel's own cover resource to the task as its fallback.
		imgtask.setFallbackRessource(cfg.getChannelCoverRessource(channelid));

		// Handler for ImageDownloader
		imgtask.setOnTaskCompleted(new ImageDownloaderTask.OnTaskCompleted() {
			@Override
			public void onTaskCompleted(ImageDownloaderTask task) {
				playerCover.setImageBitmap(task.getOriginalBitmap());
				playerBlur.setImageBitmap(task.getBlurredBitmap());
				// songData keeps the unblurred bitmap for later actions on the song.
				songData.setCoverImage(task.getOriginalBitmap());
			}
		});
		imgtask.execute(songData.getCoverURL());
	}

	private void handleAmazonLink() {
		String amazon = songData.getAmazonURL();

		// Without an Amazon URL the button is disabled and dimmed to 0.3 alpha.
		if (amazon != null) {
			amazonView.setEnabled(true);
			amazonView.setAlpha(1.0f);
		} else {
			amazonView.setEnabled(false);
			amazonView.setAlpha(0.3f);
		}
	}

	private void handleTitle() {
		// set title and subline
		artistTextView.setText(songData.getArtist());
		songTextView.setText(songData.getSong());
	}
	
	private void handleFavorite() {
		Config cfg = Config.getInstance(mainActivity);
		
		// With the feature off, the icon is hidden and no favorite state is drawn.
		if (!cfg.isFeatureEnabled("favorites")) {
			favoriteView.setVisibility(View.GONE);
			return;
		}
		
		if (songData.isFavorite()) {
			favoriteView.setImageResource(R.drawable.stateicon_favoriteplayer_fav);
		} else {
			favoriteView.setImageResource(R.drawable.stateicon_favoriteplayer_nofav);
		}
	}
	
	@OnTouch(R.id.player_play_stop)
	public boolean onButtonTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				v.setAlpha(1.0f);
				break;
				
			case MotionEvent.ACTION_UP:
				// After release the button fades from full to 0.3 alpha over 3000 ms; the next
				// touch-down sets it back to 1.0 at once.
				ObjectAnimator fade = ObjectAnimator.ofFloat(playStopButton, "alpha", 1.0f, 0.3f);
				fade.setDuration(3000);
				fade.start();
				break;
		}
		// Returning false leaves the event unconsumed, so other handling on the view still runs.
		return false;
	}
	
	@Override
	protected void onStateChange() {
		super.onStateChange();
		
		updateMetadata(currentChannel);

		Context ctx = RadioApplication.getAppContext();
		playStopButton.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		
		// switch image of the play-stop-button
		if (serviceStarted) {
			if (stillBuffering) {
				playStopButton.setImageResource(R.drawable.buffer);
			} else {
				playStopButton.setImageResource(R.drawable.stateicon_playerstop);
			}
		} else {
			playStopButton.setImageResource(R.drawable.stateicon_playerplay);
		}

		// animate player button
		// start/stop rotation
		RotateAnimation ranim;
		Animation anim = playStopButton.getAnimation();
		// A rotation starts only when none is attached, so repeated buffering updates do not
		// restart it; leaving buffering cancels and detaches it.
		if (stillBuffering) {
			if (anim == null) {
				ranim = (RotateAnimation) AnimationUtils.loadAnimation(ctx, R.anim.rotate);
				playStopButton.startAnimation(ranim);
			}
		} else {
			if (anim != null) {
				anim.cancel();
				playStopButton.setAnimation(null);
			}
		}
	}
		
	
	
}
