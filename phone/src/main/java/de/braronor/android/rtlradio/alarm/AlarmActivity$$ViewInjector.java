/*
 * Binds AlarmActivity's alarm list and its two button-bar layouts. It also attaches click
 * listeners to the new, edit, save and cancel buttons, which call onAlarmNew, editAlarms, editSave
 * and editCancel. The four buttons are not stored in fields; they are looked up only to attach the
 * listeners. Each lookup fails if its ID is missing from the layout. DebouncingOnClickListener
 * drops a second click that follows too quickly, so one tap cannot open two dialogs or run save
 * twice.
 */
package de.braronor.android.rtlradio.alarm;

import android.view.View;

import butterknife.ButterKnife;

import de.braronor.android.rtlradio.R;

public class AlarmActivity$$ViewInjector<T extends de.braronor.android.rtlradio.alarm.AlarmActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.alarm_list, "field 'alarmList'");
    target.alarmList = finder.castView(view, R.id.alarm_list, "field 'alarmList'");
    view = finder.findRequiredView(source, R.id.editButtonLayout, "field 'editButtonLayout'");
    target.editButtonLayout = finder.castView(view, R.id.editButtonLayout, "field 'editButtonLayout'");
    view = finder.findRequiredView(source, R.id.listButtonLayout, "field 'listButtonLayout'");
    target.listButtonLayout = finder.castView(view, R.id.listButtonLayout, "field 'listButtonLayout'");
    view = finder.findRequiredView(source, R.id.alarm_button_new, "method 'onAlarmNew'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onAlarmNew();
        }
      });
    view = finder.findRequiredView(source, R.id.alarm_button_edit, "method 'editAlarms'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          // editAlarms is the only handler here that receives the clicked view.
          target.editAlarms(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.alarm_button_save, "method 'editSave'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.editSave();
        }
      });
    view = finder.findRequiredView(source, R.id.alarm_button_cancel, "method 'editCancel'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.editCancel();
        }
      });
  }

  /**
   * Only the three fields are cleared; the button listeners stay on their views.
   */
  @Override public void reset(T target) {
    target.alarmList = null;
    target.editButtonLayout = null;
    target.listButtonLayout = null;
  }
}
