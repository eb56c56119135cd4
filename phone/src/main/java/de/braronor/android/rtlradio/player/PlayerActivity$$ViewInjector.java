/*
 * Binds the views of the player screen layout to the fields of a PlayerActivity and wires its
 * click handlers through ButterKnife. inject looks up each id in source with the finder. For
 * fields typed more narrowly than View, castView converts the result. Every click binding is a
 * DebouncingOnClickListener that ignores the clicked view and calls one no-argument method on
 * target. Because findRequiredView is used throughout, inject needs the content view already set
 * on source. reset clears the stored field references but leaves the click listeners attached to
 * the views.
 */
package de.braronor.android.rtlradio.player;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import de.braronor.android.rtlradio.R;

/**
 * T is bounded to PlayerActivity so the injector can assign the activity's package-private fields
 * directly; this only compiles because both classes share a package.
 */
public class PlayerActivity$$ViewInjector<T extends de.braronor.android.rtlradio.player.PlayerActivity> implements ButterKnife.Injector<T> {
  /**
   * source is the object searched for the ids; when the activity injects itself it is both target
   * and source.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string is only used in the failure message, so it must name the field it
    // fills.
    view = finder.findRequiredView(source, R.id.subtiles_wrap, "field 'subtilesContainerView'");
    target.subtilesContainerView = view;
    view = finder.findRequiredView(source, R.id.tile_oms, "field 'tileOMSView'");
    target.tileOMSView = view;
    // player_container is bound twice, as a field and as a click target, so its description names
    // both and a missing view reports both uses.
    view = finder.findRequiredView(source, R.id.player_container, "field 'playerContainerView' and method 'onPlayerContainer'");
    target.playerContainerView = view;
    // DebouncingOnClickListener drops further clicks until the current one has been handled, so a
    // fast double tap does not run the action twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onPlayerContainer();
        }
      });
    view = finder.findRequiredView(source, R.id.player_cover, "field 'playerCoverView'");
    // playerCoverView is declared as ImageView, so the found view is cast with castView; a view of
    // another type fails here with the field description.
    target.playerCoverView = finder.castView(view, R.id.player_cover, "field 'playerCoverView'");
    view = finder.findRequiredView(source, R.id.player_title, "field 'playerTitleView'");
    target.playerTitleView = view;
    view = finder.findRequiredView(source, R.id.player_actions_container, "field 'playerActionsContainerView'");
    target.playerActionsContainerView = view;
    view = finder.findRequiredView(source, R.id.player_station_selector_container, "field 'playerStationSelectorContainerView'");
    target.playerStationSelectorContainerView = view;
    view = finder.findRequiredView(source, R.id.player_station_selector, "field 'pager'");
    // The pager field is a ViewPager, so the result is cast rather than assigned as a plain View.
    target.pager = finder.castView(view, R.id.player_station_selector, "field 'pager'");
    view = finder.findRequiredView(source, R.id.alarm_sleep_wrap, "field 'alarmSleepWrapView'");
    target.alarmSleepWrapView = view;
    view = finder.findRequiredView(source, R.id.tiles_wrap, "field 'tilesWrapView'");
    target.tilesWrapView = view;
    view = finder.findRequiredView(source, R.id.poll_notification, "field 'pollNotificationView'");
    target.pollNotificationView = view;
    view = finder.findRequiredView(source, R.id.poll_notification_text, "field 'pollNotificationTextView'");
    target.pollNotificationTextView = finder.castView(view, R.id.poll_notification_text, "field 'pollNotificationTextView'");
    // From here on the views are only click targets; they are not stored in fields, so reset has
    // nothing to clear for them.
    view = finder.findRequiredView(source, R.id.player_play_stop, "method 'onPlayStop'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onPlayStop();
        }
      });
    view = finder.findRequiredView(source, R.id.player_previous_radio_station, "method 'onPlayerPreviousRadioStation'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onPlayerPreviousRadioStation();
        }
      });
    view = finder.findRequiredView(source, R.id.player_next_radio_station, "method 'onPlayerNextRadioStation'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onPlayerNextRadioStation();
        }
      });
    view = finder.findRequiredView(source, R.id.legal_contact, "method 'openLegalContact'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.openLegalContact();
        }
      });
    view = finder.findRequiredView(source, R.id.subtile_settings, "method 'openSettings'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.openSettings();
        }
      });
    view = finder.findRequiredView(source, R.id.sleeptimer_container, "method 'openSleeptimerDialog'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.openSleeptimerDialog();
        }
      });
    view = finder.findRequiredView(source, R.id.alarm_clock_container, "method 'openAlarmDialog'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.openAlarmDialog();
        }
      });
    view = finder.findRequiredView(source, R.id.poll_notification_button, "method 'openPoll'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.openPoll();
        }
      });
    view = finder.findRequiredView(source, R.id.poll_notification_close, "method 'closePoll'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.closePoll();
        }
      });
  }

  /**
   * Nulls exactly the twelve fields that inject assigned, releasing the references; the views
   * themselves and their listeners are left unchanged.
   */
  @Override public void reset(T target) {
    target.subtilesContainerView = null;
    target.tileOMSView = null;
    target.playerContainerView = null;
    target.playerCoverView = null;
    target.playerTitleView = null;
    target.playerActionsContainerView = null;
    target.playerStationSelectorContainerView = null;
    target.pager = null;
    target.alarmSleepWrapView = null;
    target.tilesWrapView = null;
    target.pollNotificationView = null;
    target.pollNotificationTextView = null;
  }
}
