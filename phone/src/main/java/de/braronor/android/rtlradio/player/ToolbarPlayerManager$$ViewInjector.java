/*
 * Binds four views from the given source into fields of a ToolbarPlayerManager and routes their
 * touch events to its methods: taps on the mute and close buttons call togglePlaying and
 * toolbarOnClose, and a long press on the logo calls onLogo. Each findRequiredView fails if the id
 * is absent from the layout. The shared view variable is reassigned for each id, so each listener
 * is attached to the view found just before it.
 */
package de.braronor.android.rtlradio.player;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import de.braronor.android.rtlradio.R;

public class ToolbarPlayerManager$$ViewInjector<T extends de.braronor.android.rtlradio.player.ToolbarPlayerManager> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar_button_mute, "field 'toolbarButtonMute' and method 'togglePlaying'");
    target.toolbarButtonMute = finder.castView(view, R.id.toolbar_button_mute, "field 'toolbarButtonMute'");
    // DebouncingOnClickListener drops a second tap that arrives before the first has been handled,
    // so togglePlaying is not run twice for one quick double tap.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.togglePlaying();
        }
      });
    view = finder.findRequiredView(source, R.id.toolbar_button_close, "field 'toolbarButtonClose' and method 'toolbarOnClose'");
    target.toolbarButtonClose = finder.castView(view, R.id.toolbar_button_close, "field 'toolbarButtonClose'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.toolbarOnClose();
        }
      });
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    // The logo gets no field, only a long-click listener, which is why reset leaves nothing of it
    // to clear.
    view = finder.findRequiredView(source, R.id.toolbar_logo, "method 'onLogo'");
    view.setOnLongClickListener(
      new View.OnLongClickListener() {
        @Override public boolean onLongClick(
          View p0
        ) {
          // The listener returns whatever onLogo returns, so that method decides whether the long
          // press counts as consumed.
          return target.onLogo();
        }
      });
  }

  /**
   * Only the fields are cleared; the listeners stay attached to the views themselves.
   */
  @Override public void reset(T target) {
    target.toolbarButtonMute = null;
    target.toolbarButtonClose = null;
    target.toolbar = null;
  }
}
