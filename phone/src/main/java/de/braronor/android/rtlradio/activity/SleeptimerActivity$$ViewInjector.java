/*
 * Binds SleeptimerActivity's five view fields to their layout IDs and connects the start and stop
 * buttons to startTimer and stopTimer. findRequiredView fails if an ID is missing from the
 * inflated layout, and the quoted field text names the field in that failure. Clicks go through
 * DebouncingOnClickListener, which ignores a second click that follows too quickly. reset undoes
 * only the field assignments.
 */
package de.braronor.android.rtlradio.activity;

import android.view.View;

import butterknife.ButterKnife;

import de.braronor.android.rtlradio.R;

public class SleeptimerActivity$$ViewInjector<T extends de.braronor.android.rtlradio.activity.SleeptimerActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sleeptimer_time, "field 'timePicker'");
    target.timePicker = finder.castView(view, R.id.sleeptimer_time, "field 'timePicker'");
    view = finder.findRequiredView(source, R.id.sleeptimer_legend, "field 'legendView'");
    // legendView is declared as a plain View, so it is stored without a cast.
    target.legendView = view;
    view = finder.findRequiredView(source, R.id.sleeptimer_start, "field 'startButton' and method 'startTimer'");
    target.startButton = finder.castView(view, R.id.sleeptimer_start, "field 'startButton'");
    // The listener is attached to the same view whose cast was just stored in startButton.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.startTimer();
        }
      });
    view = finder.findRequiredView(source, R.id.sleeptimer_stop, "field 'stopButton' and method 'stopTimer'");
    target.stopButton = finder.castView(view, R.id.sleeptimer_stop, "field 'stopButton'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.stopTimer();
        }
      });
    view = finder.findRequiredView(source, R.id.sleeptimer_status, "field 'statusTextView'");
    target.statusTextView = finder.castView(view, R.id.sleeptimer_status, "field 'statusTextView'");
  }

  /**
   * Only the field references are cleared; the click listeners stay attached to the views.
   */
  @Override public void reset(T target) {
    target.timePicker = null;
    target.legendView = null;
    target.startButton = null;
    target.stopButton = null;
    target.statusTextView = null;
  }
}
