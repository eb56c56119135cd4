/*
 * Binds the poll screen's question, vote button, no-poll text and remaining-time views into the
 * fields of a PollActivity, and routes vote button clicks to its onVoteClick; reset nulls those
 * four fields again.
 */
package de.braronor.android.rtlradio.poll;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import de.braronor.android.rtlradio.R;

public class PollActivity$$ViewInjector<T extends PollActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent, and the quoted text names the field in that
    // failure message.
    view = finder.findRequiredView(source, R.id.poll_question, "field 'pollQuestionView'");
    target.pollQuestionView = finder.castView(view, R.id.poll_question, "field 'pollQuestionView'");
    view = finder.findRequiredView(source, R.id.poll_votebutton, "field 'voteButtonView' and method 'onVoteClick'");
    target.voteButtonView = finder.castView(view, R.id.poll_votebutton, "field 'voteButtonView'");
    // The debouncing listener ignores further clicks until the main thread has moved on after the
    // first, so a quick double tap calls onVoteClick only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onVoteClick();
        }
      });
    view = finder.findRequiredView(source, R.id.poll_none, "field 'noPollView'");
    target.noPollView = finder.castView(view, R.id.poll_none, "field 'noPollView'");
    view = finder.findRequiredView(source, R.id.poll_remaining, "field 'remainingTimeView'");
    target.remainingTimeView = finder.castView(view, R.id.poll_remaining, "field 'remainingTimeView'");
  }

  @Override public void reset(T target) {
    target.pollQuestionView = null;
    target.voteButtonView = null;
    target.noPollView = null;
    target.remainingTimeView = null;
  }
}
