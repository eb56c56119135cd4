/*
 * Main screen of the radio app: it switches between a compact tile layout and an expanded player
 * mode, hosts a ViewPager for choosing the station and can show a poll banner. onCreate injects
 * the views, optionally starts a registration service and creates the GuiPlayerManager. It then
 * sets up the pager and, when the poll feature is on, a PollAdapter. The single playerMode flag
 * drives toggleLayout, which flips view visibilities and starts the fade and resize animations.
 * Taps, play/stop and the back button all enter or leave player mode through toggleLayout. Because
 * visibilities are flipped rather than set, the layout's starting visibilities must match the
 * compact mode.
 */
package de.braronor.android.rtlradio.player;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import de.braronor.android.rtlradio.R;
import de.braronor.android.rtlradio.RadioApplication;
import de.braronor.android.rtlradio.animation.LayoutWeightAndAlphaAnimation;
import de.braronor.android.rtlradio.animation.ResizeAnimation;
import de.braronor.android.rtlradio.gcm.RegistrationIntentService;
import de.braronor.android.rtlradio.navigation.NavigationActivity;
import de.braronor.android.rtlradio.poll.PollActivity;
import de.braronor.android.rtlradio.poll.PollAdapter;
import de.braronor.android.rtlradio.utils.Config;

public class PlayerActivity extends NavigationActivity {

    /**
     * Request code handed to the Play Services error dialog.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	/**
	 * Length in ms of every toggle animation.
	 */
	private final long playerLayoutToggleAnimationTime = 125;
	/**
	 * Start offset in ms for delayed fades; at 200 ms it exceeds the 125 ms duration, so delayed
	 * views begin 75 ms after the other animations have ended.
	 */
	private final long playerLayoutToggleDelayTime = 200;
	/**
	 * These fields are package-private so the injector in the same package can assign them.
	 */
	@InjectView(R.id.subtiles_wrap)
	View subtilesContainerView;
	@InjectView(R.id.tile_oms)
	View tileOMSView;
	@InjectView(R.id.player_container)
	View playerContainerView;
	@InjectView(R.id.player_cover)
	ImageView playerCoverView;
	@InjectView(R.id.player_title)
	View playerTitleView;
	@InjectView(R.id.player_actions_container)
	View playerActionsContainerView;
	@InjectView(R.id.player_station_selector_container)
	View playerStationSelectorContainerView;
	@InjectView(R.id.player_station_selector)
	ViewPager pager;
	@InjectView(R.id.alarm_sleep_wrap)
	View alarmSleepWrapView;
	@InjectView(R.id.tiles_wrap)
	View tilesWrapView;
	@InjectView(R.id.poll_notification)
	View pollNotificationView;
	@InjectView(R.id.poll_notification_text)
	TextView pollNotificationTextView;

	// the logical state of player mode
	private boolean playerMode = false;
	/**
	 * Supplies the station pages and reports channel switches.
	 */
	private ChannelSelectionAdapter adapter;
    protected final String TAG = getClass().getSimpleName();
	protected GuiPlayerManager playerManager;
	protected PollAdapter pollAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
		// Must follow setContentView, otherwise the required views cannot be found.
		ButterKnife.inject(this);
		// Hidden in compact mode; toggleLayout flips it to VISIBLE when player mode is entered.
		tileOMSView.setVisibility(View.GONE);

        // The registration service starts only when Play Services is available; otherwise
        // checkPlayServices has already shown a dialog or called finish.
        if (checkPlayServices()) {
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        }

		playerManager = new GuiPlayerManager(this);
		// playerMode is still false here, so the close button starts hidden.
		playerManager.showToolbarCloseButton(appIsInPlayerMode());
		// Runs after playerManager exists because the channel-switch callback set up in
		// initializePager uses it.
		initializePager();
		RadioApplication.gtmScreen("App Start");

		// When the poll feature is off, pollAdapter stays null.
		if (Config.getInstance(this).isFeatureEnabled("poll")) {
			pollAdapter = new PollAdapter(this);
			pollAdapter.setOnPollUpdatedListener(new PollAdapter.OnPollUpdatedListener() {
				@Override
				public void onPollUpdated() {
					// A poll id of 0 means there is no poll; a poll is shown only if the user has
					// neither voted nor dismissed it. togglePoll flips visibility, so a second
					// qualifying update would hide the banner again.
					if (pollAdapter.getPollId() != 0 && !pollAdapter.hasVoted() && !pollAdapter.isIgnored()) {
						// question
						pollNotificationTextView.setText(pollAdapter.getQuestion());
						// show it
						togglePoll();
					}
				}
			});
			// Loads the poll state; the listener above reacts to the result.
			pollAdapter.refresh();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {

		super.onNewIntent(intent);
	}

	@Override
	protected void onResume() {

		super.onResume();
		// Re-reads the stored channel and whether the radio service runs, since playback may have
		// changed while the activity was in the background.
		playerManager.refresh();
	}

	@Override
	protected void onDestroy() {

		// Called before super so the manager unregisters its receivers and drops pending status
		// updates while the activity is still intact.
		playerManager.destroy();
		super.onDestroy();
	}

	/*
	 * sets up the viewpager for the radio station selection
	 */
	private void initializePager() {

		// number of offscreen pages
		pager.setOffscreenPageLimit(3);
		// create the slide interaction
		int offset = (int) (Resources.getSystem().getDisplayMetrics().widthPixels / -2.25);
		// With a 1080 px wide screen, 1080 / -2.25 gives -480, a negative margin that pulls
		// neighbouring pages 480 px over the current one so adjacent stations show at the sides.
		pager.setPageMargin(offset);
		adapter = new ChannelSelectionAdapter(this);
		// set actionlistener
		adapter.setOnChannelSwitched(new ChannelSelectionAdapter.OnChannelSwitch() {

			// Pushes the new channel's metadata first, then asks the manager to restart playback
			// on it.
			@Override
			public void onChannelSwitch(ChannelSelectionAdapter adapter) {

				// update metadata
				playerManager.updateMetadata(adapter.getCurrentChannel());
				// restart delayed
				playerManager.restartPlaying();
			}
		});
		// set adapter
		pager.setAdapter(adapter);
		// The adapter is also the page-change listener, so swipes update its current channel; the
		// following setCurrentItem opens the pager on the adapter's current position.
		pager.setOnPageChangeListener(adapter);
		pager.setCurrentItem(adapter.getCurrentPosition());

		// make selectionview clickable to reach pager in scroll mode
		if (Config.getInstance(this).getChannelIDs().length > 1) {
			// Touches on the player container are forwarded to the pager only in player mode,
			// letting the user swipe stations from the larger area. Returning false leaves the
			// container's own click handling intact. With a single channel, no forwarding is
			// installed.
			playerContainerView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					if (appIsInPlayerMode()) {
						try {
							// An IllegalArgumentException from the forwarded event is reported
							// through sentry instead of crashing the touch handling.
							pager.dispatchTouchEvent(event);
						} catch(IllegalArgumentException e) {
							RadioApplication.sentry(e);
						}
					}
					return false;
				}
			});
		}
	}

	@OnClick(R.id.player_container)
	void onPlayerContainer() {

		// A tap on the container only enters player mode, never leaves it.
		if (! appIsInPlayerMode()) {
			toggleLayout();
		}
	}

	@OnClick(R.id.player_play_stop)
	public void onPlayStop() {

		// Pressing play in compact mode while nothing runs also expands the player; stopping from
		// compact mode keeps the layout as it is.
		if (!appIsInPlayerMode() && !playerManager.isServiceRunning()) {
			toggleLayout();
		}

		playerManager.togglePlaying();
	}

	@OnClick(R.id.player_previous_radio_station)
	void onPlayerPreviousRadioStation() {

		// At position 0 this asks for -1; ViewPager clamps the index, so nothing moves.
		pager.setCurrentItem(pager.getCurrentItem() - 1, true);
	}

	@OnClick(R.id.player_next_radio_station)
	void onPlayerNextRadioStation() {

		pager.setCurrentItem(pager.getCurrentItem() + 1, true);
	}

	@OnClick(R.id.legal_contact)
	public void openLegalContact() {

		// Reuses the navigation item's action, so the tile behaves exactly like the matching menu
		// entry.
		getNavigationItemByID("contact").executeAction();
	}

	@OnClick(R.id.subtile_settings)
	public void openSettings() {

		getNavigationItemByID("settings").executeAction();
	}

	@OnClick(R.id.sleeptimer_container)
	public void openSleeptimerDialog() {

		getNavigationItemByID("sleeptimer").executeAction();
	}

	@OnClick(R.id.alarm_clock_container)
	public void openAlarmDialog() {

		getNavigationItemByID("alarm").executeAction();
	}

	@OnClick(R.id.poll_notification_button)
	public void openPoll() {

		// Hides the banner before opening the poll screen.
		togglePoll();
		Intent i = new Intent(this, PollActivity.class);
		startActivity(i);
	}

	protected void togglePoll() {

		// The three views flip together, so the banner is visible exactly while the alarm/sleep
		// row and the subtiles are hidden, as long as they start in opposite states.
		toggleVisibility(pollNotificationView);
		toggleVisibility(alarmSleepWrapView);
		toggleVisibility(subtilesContainerView);
	}

	@OnClick(R.id.poll_notification_close)
	protected void closePoll() {

		togglePoll();
		// Marks the poll as ignored so later updates fail the isIgnored check and the banner stays
		// hidden.
		pollAdapter.ignoreVote();
	}

	protected void toggleLayout() {

		// The flag flips first so every appIsInPlayerMode call below sees the new mode.
		playerMode = !playerMode;
		Config cfg = Config.getInstance(this);

		// only toggle if there is more than one channel
		if (cfg.getChannelIDs().length > 1) {
			// selector
			toggleVisibility(playerStationSelectorContainerView);
			// title
			toggleVisibility(playerTitleView);
		}

		// oms logo
		toggleVisibility(tileOMSView);

		// The toolbar close button is shown only in player mode.
		playerManager.showToolbarCloseButton(appIsInPlayerMode());

		// prepare animations
		Animation playerTileTransformAnimation;
		Animation playerActionsAlphaAnimation;
		Animation playerOMSTileAlphaAnimation;
		Animation playerTitleAlphaAnimation;
		Animation playerStationSelectorAlphaAnimation;
		Animation playerCoverResizeAnimation;

		// On entering, the OMS tile and the actions fade in after the delay while the cover grows;
		// on leaving, the title and selector fade after the delay while the cover shrinks.
		if (appIsInPlayerMode()) {
			// incl. animations
			playerTileTransformAnimation = new LayoutWeightAndAlphaAnimation(0.325f, 0.0f, 1.0f, 0.0f, tilesWrapView);
			playerActionsAlphaAnimation = new AlphaAnimation(0.0f, 1.0f);
			playerOMSTileAlphaAnimation = new AlphaAnimation(0.0f, 1.0f);
			playerTitleAlphaAnimation = new AlphaAnimation(1.0f, 0.0f);
			playerStationSelectorAlphaAnimation = new AlphaAnimation(0.0f, 1.0f);
			playerCoverResizeAnimation = new ResizeAnimation(cfg.dp2px(180), cfg.dp2px(250), cfg.dp2px(180), cfg.dp2px(250), playerCoverView);
			playerOMSTileAlphaAnimation.setStartOffset(playerLayoutToggleDelayTime);
			playerActionsAlphaAnimation.setStartOffset(playerLayoutToggleDelayTime);
			// The actions container becomes visible before its fade-in starts, otherwise the
			// fade-in would not be seen.
			toggleVisibility(playerActionsContainerView);
			// GTM
			RadioApplication.gtmScreen("Webradio");
		} else {
			playerTileTransformAnimation = new LayoutWeightAndAlphaAnimation(0.0f, 0.325f, 0.0f, 1.0f, tilesWrapView);
			playerActionsAlphaAnimation = new AlphaAnimation(1.0f, 0.0f);
			playerOMSTileAlphaAnimation = new AlphaAnimation(1.0f, 0.0f);
			playerTitleAlphaAnimation = new AlphaAnimation(0.0f, 1.0f);
			playerStationSelectorAlphaAnimation = new AlphaAnimation(1.0f, 0.0f);
			// animations
			playerCoverResizeAnimation = new ResizeAnimation(cfg.dp2px(250), cfg.dp2px(180), cfg.dp2px(250), cfg.dp2px(180), playerCoverView);
			// On leaving, the title and selector wait until the tiles and cover have finished
			// animating.
			playerTitleAlphaAnimation.setStartOffset(playerLayoutToggleDelayTime);
			playerStationSelectorAlphaAnimation.setStartOffset(playerLayoutToggleDelayTime);

			// The actions are hidden only once their fade-out ends; setting GONE now would cut the
			// fade-out off.
			playerActionsAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {

					toggleVisibility(playerActionsContainerView);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			});
			// GTM
			RadioApplication.gtmScreen("App Start");
		}

		// animationtime
		playerTileTransformAnimation.setDuration(playerLayoutToggleAnimationTime);
		// All six animations share the same 125 ms duration.
		playerCoverResizeAnimation.setDuration(playerLayoutToggleAnimationTime);
		playerTitleAlphaAnimation.setDuration(playerLayoutToggleAnimationTime);
		playerStationSelectorAlphaAnimation.setDuration(playerLayoutToggleAnimationTime);
		playerActionsAlphaAnimation.setDuration(playerLayoutToggleAnimationTime);
		playerOMSTileAlphaAnimation.setDuration(playerLayoutToggleAnimationTime);

		tileOMSView.startAnimation(playerOMSTileAlphaAnimation);
		// Selector and title animate only with more than one channel, the same condition under
		// which their visibility was flipped.
		if (Config.getInstance(this).getChannelIDs().length > 1) {
			playerStationSelectorContainerView.startAnimation(playerStationSelectorAlphaAnimation);
			playerTitleView.startAnimation(playerTitleAlphaAnimation);
		}

		playerActionsContainerView.startAnimation(playerActionsAlphaAnimation);
		tilesWrapView.startAnimation(playerTileTransformAnimation);
		playerCoverView.startAnimation(playerCoverResizeAnimation);

		// to set the end states of animations
		playerOMSTileAlphaAnimation.setFillAfter(true);
		// Only the alpha fades keep their final state, so faded-out views stay transparent; the
		// tile transform and the cover resize are not filled after.
		playerTitleAlphaAnimation.setFillAfter(true);
		playerActionsAlphaAnimation.setFillAfter(true);
		playerStationSelectorAlphaAnimation.setFillAfter(true);
	}

	/*
	 * shows/hides the view, depending on the current visibility state
	 * @param view to toggle the visibility state
	 */
	private void toggleVisibility(View view) {

		// Only GONE counts as hidden; VISIBLE and INVISIBLE both become GONE.
		if (view.getVisibility() == View.GONE) {
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.GONE);
		}
	}

	/*
	 * get the current associated viewpager object
	 * @return pager object
	 */
	public ViewPager getPager() {

		return pager;
	}

	/**
	 * The parent class gets the first chance; if it declines, back leaves player mode, and only in
	 * compact mode does it return false so the system navigates back.
	 */
	@Override
	protected boolean handleBackButton() {

		// default behaviour:
		boolean handled = true;

		if (!super.handleBackButton()) {
			if (appIsInPlayerMode()) {
				toggleLayout();
			} else {
				// not handled here, so the system can go back
				handled = false;
			}
		}

		return handled;
	}

	/*
	 * Logical state of player mode
	 * @return player mode
	 */
	private boolean appIsInPlayerMode() {

		return playerMode;
	}

    /**
     * Returns true only when Play Services reports SUCCESS. A recoverable error shows the
     * resolution dialog; any other error finishes the activity. Both failures return false, and
     * onCreate still runs to its end.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                finish();
            }
            return false;
        }
        return true;
    }
}
