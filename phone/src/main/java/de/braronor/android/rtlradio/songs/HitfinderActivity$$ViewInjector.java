/*
 * Binds HitfinderActivity's three view fields by id and attaches click handlers to its date view
 * and reset view; it runs when ButterKnife.inject(this) is called, and reset(T) sets the fields
 * back to null. findRequiredView throws when an id is missing from the current view hierarchy, so
 * the activity must inflate its layout before injecting.
 */
package de.braronor.android.rtlradio.songs;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import de.braronor.android.rtlradio.R;

public class HitfinderActivity$$ViewInjector<T extends HitfinderActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.hitfinder_datetime, "field 'datetimeText' and method 'onDateTimeClick'");
    target.datetimeText = finder.castView(view, R.id.hitfinder_datetime, "field 'datetimeText'");
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a double tap
    // opens the picker only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onDateTimeClick();
        }
      });
    view = finder.findRequiredView(source, R.id.hitfinder_channel, "field 'channelDropdown'");
    target.channelDropdown = finder.castView(view, R.id.hitfinder_channel, "field 'channelDropdown'");
    view = finder.findRequiredView(source, R.id.hitfinder_reset, "field 'resetView' and method 'reset'");
    target.resetView = finder.castView(view, R.id.hitfinder_reset, "field 'resetView'");
    // The same debouncing applies to the reset icon, so a repeated tap does not trigger a second
    // reload right away.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.reset();
        }
      });
  }

  @Override public void reset(T target) {
    target.datetimeText = null;
    target.channelDropdown = null;
    target.resetView = null;
  }
}
