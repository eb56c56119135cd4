/*
 * Binds GuiPlayerManager's views and handlers from a layout source. Each ID is looked up with
 * findRequiredView, cast to the field's type where needed and stored on the target, and click or
 * touch listeners forward to the target's methods. The superclass binding runs first so the
 * toolbar views are in place, and reset clears the same fields after super.reset.
 */
package de.braronor.android.rtlradio.player;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import de.braronor.android.rtlradio.R;

public class GuiPlayerManager$$ViewInjector<T extends GuiPlayerManager> extends ToolbarPlayerManager$$ViewInjector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    // findRequiredView fails with the quoted description in its message when the ID is absent, so
    // every listed view must be in the layout.
    view = finder.findRequiredView(source, R.id.player_blur, "field 'playerBlur'");
    target.playerBlur = finder.castView(view, R.id.player_blur, "field 'playerBlur'");
    view = finder.findRequiredView(source, R.id.player_cover, "field 'playerCover'");
    target.playerCover = finder.castView(view, R.id.player_cover, "field 'playerCover'");
    view = finder.findRequiredView(source, R.id.player_action_amazon, "field 'amazonView' and method 'openAmazonLink'");
    // Stored without a cast because amazonView is declared as a plain View.
    target.amazonView = view;
    // DebouncingOnClickListener drops a click that follows another too closely, so a double tap
    // triggers the action once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openAmazonLink();
      }
    });
    view = finder.findRequiredView(source, R.id.player_action_favorite, "field 'favoriteView' and method 'clickFavorite'");
    target.favoriteView = finder.castView(view, R.id.player_action_favorite, "field 'favoriteView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickFavorite();
      }
    });
    view = finder.findRequiredView(source, R.id.player_play_stop, "field 'playStopButton' and method 'onButtonTouch'");
    target.playStopButton = finder.castView(view, R.id.player_play_stop, "field 'playStopButton'");
    // Touch is not debounced; the target's return value is passed through, so the target decides
    // whether the event is consumed.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override public boolean onTouch(View p0, MotionEvent p1) {
        return target.onButtonTouch(p0, p1);
      }
    });
    view = finder.findRequiredView(source, R.id.player_artist, "field 'artistTextView'");
    target.artistTextView = finder.castView(view, R.id.player_artist, "field 'artistTextView'");
    view = finder.findRequiredView(source, R.id.player_song, "field 'songTextView'");
    target.songTextView = finder.castView(view, R.id.player_song, "field 'songTextView'");
    // The share and Facebook buttons get only handlers and no field, so reset has nothing to clear
    // for them.
    view = finder.findRequiredView(source, R.id.player_action_share, "method 'openShareDialog'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openShareDialog();
      }
    });
    view = finder.findRequiredView(source, R.id.player_action_facebook, "method 'openFacebookShare'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openFacebookShare();
      }
    });
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.playerBlur = null;
    target.playerCover = null;
    target.amazonView = null;
    target.favoriteView = null;
    target.playStopButton = null;
    target.artistTextView = null;
    target.songTextView = null;
  }
}
