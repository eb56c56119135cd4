/*
 * Shows the current poll as a list of answers under a header holding the question, vote button and
 * status texts. onCreate builds the list, binds those header views, and hands the list a
 * PollAdapter that reports back through onPollUpdated. Each report switches the header between the
 * no-poll, voting and results states. A vote click turns the checked list row into an answer index
 * and passes it to the adapter's voteFor, which then updates the display itself.
 */
package de.braronor.android.rtlradio.poll;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import de.braronor.android.rtlradio.R;
import de.braronor.android.rtlradio.RadioApplication;
import de.braronor.android.rtlradio.navigation.NavigationActivity;
import de.braronor.android.rtlradio.player.ToolbarPlayerManager;

/**
 * Activity showing the current poll
 */
public class PollActivity extends NavigationActivity implements PollAdapter.OnPollUpdatedListener {

    private final String TAG = this.getClass().getSimpleName();

    private PollAdapter pollAdapter;
    private ToolbarPlayerManager playerManager;
    private ListView pollList;
    /**
     * The four annotated fields are filled by ButterKnife.inject in onCreate and stay null until
     * then.
     */
    @InjectView(R.id.poll_question)
    protected TextView pollQuestionView;
    @InjectView(R.id.poll_votebutton)
    protected Button voteButtonView;
    @InjectView(R.id.poll_none)
    protected TextView noPollView;
    @InjectView(R.id.poll_remaining)
    protected TextView remainingTimeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poll);

        //initialize player controls
        playerManager = new ToolbarPlayerManager(this);
        pollList = (ListView)findViewById(R.id.poll_list);

        // inflate header
        View header = getLayoutInflater().inflate(R.layout.header_poll, null);
        pollList.addHeaderView(header);

        ButterKnife.inject(this);

        pollAdapter = new PollAdapter(this);
        pollAdapter.setOnPollUpdatedListener(this);
        pollList.setAdapter(pollAdapter);
        // refresh clears the poll and notifies synchronously before loading, so onPollUpdated
        // already runs here with poll id 0 and shows the no-poll state; the listener and the
        // injected views must therefore be set up before this call.
        pollAdapter.refresh();

        // tag manager screen name
        RadioApplication.gtmScreen("Umfrage");
    }

    @Override
    public void onPollUpdated() {
        if (pollAdapter.getPollId() != 0 && pollAdapter.getCount() !=0) {
            pollQuestionView.setText(pollAdapter.getQuestion());
            pollQuestionView.setVisibility(View.VISIBLE);
            noPollView.setVisibility(View.GONE);
            remainingTimeView.setVisibility(View.GONE);
            if (pollAdapter.hasVoted()) {
                voteButtonView.setVisibility(View.GONE);
                // A transparent selector stops the answer rows from highlighting once results are
                // shown.
                pollList.setSelector(R.color.transparent);
            } else {
                voteButtonView.setVisibility(View.VISIBLE);
                long timeremaining = pollAdapter.getTimeremaining();
                if (timeremaining  != 0) {
                    // getTimeremaining is in seconds: 200000 gives 2 days and a remainder of
                    // 27200, which is 7 whole hours.
                    long timeleftdays = timeremaining / 86400;
                    long timeleftstilldays = timeremaining % 86400;
                    long timeleftstillhours = timeleftstilldays/3600;
                    remainingTimeView.setText(getString(R.string.poll_remaining,timeleftdays,timeleftstillhours));
                    remainingTimeView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            pollQuestionView.setVisibility(View.GONE);
            voteButtonView.setVisibility(View.GONE);
            noPollView.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.poll_votebutton)
    public void onVoteClick() {
        // INVALID_POSITION means no row is checked; with the header at position 0, checking the
        // first answer gives 1, which becomes answer index 0.
        int sel = pollList.getCheckedItemPosition();
        if (sel == ListView.INVALID_POSITION) {
            Toast.makeText(this, R.string.poll_pickone, Toast.LENGTH_SHORT).show();
        } else {
            // list positions include the header view
            sel -= 1;
            pollAdapter.voteFor(sel);
        }
    }
}
