/*
 * Binds EditAlarmFragment's views from its layout into the fragment's package-visible fields, and
 * wires the cancel and add buttons to onCancel and onSave. ButterKnife.inject in the fragment's
 * onCreateView reaches inject, and reset sets the fields back to null.
 */
package de.braronor.android.rtlradio.alarm;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import de.braronor.android.rtlradio.R;

public class EditAlarmFragment$$ViewInjector<T extends EditAlarmFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent; the description string names the field and
    // method in that error.
    view = finder.findRequiredView(source, R.id.edit_alarm_item_add_cancel, "field 'alarmItemEditCancel' and method 'onCancel'");
    target.alarmItemEditCancel = finder.castView(view, R.id.edit_alarm_item_add_cancel, "field 'alarmItemEditCancel'");
    // DebouncingOnClickListener ignores clicks that arrive right after one it has accepted, so a
    // quick double tap calls onCancel once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onCancel();
        }
      });
    view = finder.findRequiredView(source, R.id.edit_alarm_item_time, "field 'timePicker'");
    target.timePicker = finder.castView(view, R.id.edit_alarm_item_time, "field 'timePicker'");
    view = finder.findRequiredView(source, R.id.edit_alarm_item_add, "field 'addButton' and method 'onSave'");
    target.addButton = finder.castView(view, R.id.edit_alarm_item_add, "field 'addButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onSave();
        }
      });
    view = finder.findRequiredView(source, R.id.edit_alarm_item_state_switch, "field 'alarmItemStateSwitch'");
    target.alarmItemStateSwitch = finder.castView(view, R.id.edit_alarm_item_state_switch, "field 'alarmItemStateSwitch'");
    view = finder.findRequiredView(source, R.id.edit_alarm_item_repeatable, "field 'alarmItemRepeatableSwitch'");
    target.alarmItemRepeatableSwitch = finder.castView(view, R.id.edit_alarm_item_repeatable, "field 'alarmItemRepeatableSwitch'");
  }

  /**
   * Clears each view field so the fragment keeps no references to the old views.
   */
  @Override public void reset(T target) {
    target.alarmItemEditCancel = null;
    target.timePicker = null;
    target.addButton = null;
    target.alarmItemStateSwitch = null;
    target.alarmItemRepeatableSwitch = null;
  }
}
