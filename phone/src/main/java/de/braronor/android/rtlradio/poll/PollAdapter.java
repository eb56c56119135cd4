package de.braronor.android.rtlradio.poll;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.braronor.android.rtlradio.R;
import de.braronor.android.rtlradio.networking.RadioCoreReadApiTask;
import de.braronor.android.rtlradio.networking.RadioCoreTools;
import de.braronor.android.rtlradio.networking.RadioCoreWriteApiTask;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter serving up poll information
 */
public class PollAdapter extends BaseAdapter {

    /**
     * Interface to be implemented by any object interested in poll updates.
     */
    public interface OnPollUpdatedListener {
        public void onPollUpdated();
    }

    private OnPollUpdatedListener listener;
    protected final Activity act;
    protected int pollId;
    protected String question;
    protected boolean isActive;
    protected boolean hasVoted;
    protected int voteCount;
    /**
     * Milliseconds until the stop date. It is only set when a stop date is present and keeps its
     * old value otherwise.
     */
    protected long timeremaining=0;

    private class PollAnswer {
        public String label;
        public int count;

        public PollAnswer(String label, int count) {
            this.label = label;
            this.count = count;
        }
    }

    protected ArrayList<PollAnswer> answers = new ArrayList<PollAnswer>();

    /**
     * Constructor
     *
     * @param act Activity the adapter is implemented in
     */
    public PollAdapter(Activity act) {
        this.act = act;
        hasVoted = false;
    }

    /**
     * Refresh the poll information
     */
    public void refresh() {
        // clear existing values
        pollId = 0;
        question = "";
        answers.clear();
        notifyListeners();

        RadioCoreReadApiTask apicall = new RadioCoreReadApiTask("poll", "app");
        apicall.setOnTaskCompleted(new RadioCoreReadApiTask.OnTaskCompleted() {
            @Override
            public void onTaskCompleted(JSONObject json) {
                JSONObject data;
                String created=null,expired=null;

                try {
                    data = json.getJSONObject("data");
                    pollId = data.getInt("poll_id");
                    question = data.getString("title");
                    // Only the exact string "0" marks the poll inactive; any other value counts as
                    // active.
                    isActive = !data.getString("active").equals("0");

                    JSONArray answervals = data.getJSONArray("answers");
                    JSONArray answerresults = data.getJSONArray("answers_result");

                    // Labels and results are paired by index. If either array is shorter, the
                    // JSONException path is taken and any answers added so far stay in the list.
                    for(int i=0;i<answervals.length();i++) {
                        answers.add(new PollAnswer(answervals.getString(i),answerresults.getInt(i)));
                        voteCount += answerresults.getInt(i);
                    }

                } catch (JSONException e) {
                    notifyListeners();
                    return;
                }

                // Both dates are optional. A missing field leaves the value null, which hasExpired
                // treats as unbounded.
                try {
                    created = data.getString("created");
                } catch (JSONException e) {
                    // field is missing
                }
                try {
                    expired = data.getString("expired");
                } catch (JSONException e) {
                    // field is missing
                }

                // check whether we already voted
                int vote = PreferenceManager.getDefaultSharedPreferences(act).getInt("poll-vote", 0);
                // The stored vote is the id of the last poll voted in, and 0 means none. A match
                // marks this poll as already voted.
                if (vote != 0 && pollId != 0 && vote == pollId) hasVoted = true;

                // Expired or inactive polls are shown as results by reusing the voted state.
                if (hasExpired(created, expired)) hasVoted = true;

                // but if poll is not active we also show the results
                if (!isActive) hasVoted = true;

                notifyListeners();
            }
        });
        apicall.execute();
    }

    /**
     * Vote in the current poll.
     *
     * @param position Position of the chosen answer
     */
    public void voteFor(int position) {
        JSONObject json = new JSONObject();
        try {
            json.put("poll_id", pollId);
            // The answer id sent is the zero-based index into the answers list.
            json.put("answer_id", position);
        } catch (JSONException e) {
            return;
        }

        // send vote
        RadioCoreWriteApiTask apicall;
        apicall = new RadioCoreWriteApiTask("poll-update", json.toString());
        apicall.setOnTaskCompleted(new RadioCoreWriteApiTask.OnTaskCompleted() {
            @Override
            public void onTaskCompleted(JSONObject json) {
                // Everything looks fine, we can remember this vote locally
                if (json != null) {
                    // The vote is stored locally only when the server returned a response object.
                    // Results are shown either way.
                    PreferenceManager.getDefaultSharedPreferences(act).edit().
                            putInt("poll-vote", pollId).apply();
                }
            }
        });
        apicall.execute();

        // Show results right away
        getItem(position).count++;
        voteCount++;
        hasVoted = true;
        notifyListeners();
    }

    /**
     * Don't vote in current poll from now on.
     */
    public void ignoreVote() {
        PreferenceManager.getDefaultSharedPreferences(act).edit().
                putInt("poll-ignore", pollId).apply();
    }

    /**
     * @return true if the current poll is to be ignored
     */
    public boolean isIgnored() {
        // The default of 0 matches a cleared poll id, so with no stored value a refresh in
        // progress reads as ignored.
        int ignore = PreferenceManager.getDefaultSharedPreferences(act).getInt("poll-ignore", 0);
        return ignore == pollId;
    }

    /**
     * Helper to trigger the onPollUpdated() on any interested object
     */
    protected void notifyListeners() {
        // The listener is told first so that header state is updated before the rows are rebuilt.
        if (listener != null) listener.onPollUpdated();
        notifyDataSetChanged();
    }

    /**
     * Helper to determine if the poll has expired
     *
     * @param startDate Start date of the poll
     * @param stopDate Stop date of the poll
     */
    protected boolean hasExpired(@Nullable String startDate, @Nullable String stopDate) {

        // With neither date given, the poll has no time limit and never expires here.
        if (startDate != null || stopDate != null) {
            // poll is active for a fixed timespan so lets check whether we are in it
            Calendar nowCalendar = Calendar.getInstance(); // now
            // If only one date is given, the other bound defaults to one year before or after now.
            Calendar startCalendar = Calendar.getInstance(); // default start is... now minus a year
            startCalendar.add(Calendar.YEAR, -1);
            Calendar stopCalendar = Calendar.getInstance(); // and default stop is... next year
            stopCalendar.add(Calendar.YEAR, 1);

            if (startDate != null && !startDate.equals("")) {
                startCalendar = RadioCoreTools.timestamp2local(startDate);
            }
            if (stopDate != null && !stopDate.equals("")) {
                stopCalendar = RadioCoreTools.timestamp2local(stopDate);
                timeremaining = stopCalendar.getTimeInMillis()-nowCalendar.getTimeInMillis();
            }
            // shutdown if we are over timeframe
            if (startCalendar.getTimeInMillis() >= nowCalendar.getTimeInMillis()
                    || nowCalendar.getTimeInMillis() >= stopCalendar.getTimeInMillis()) return true;
        }
        return false;
    }

    /**
     * Sets an OnPollUpdatedListener to receive callbacks. There can be only one listener at a time.
     *
     * @param listener Listener to receive the onPollUpdated() callback
     */
    public void setOnPollUpdatedListener(OnPollUpdatedListener listener) {
        this.listener = listener;
    }

    public int getPollId() {
        return pollId;
    }

    public String getQuestion() {
        return question;
    }

    public long getTimeremaining() {
        // The value is converted to whole seconds and truncated, e.g. 90500 ms gives 90.
        return timeremaining/1000;
    }

    public boolean hasVoted() {
        return hasVoted;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // If it's not recycled, initialize some attributes
        if (convertView == null || convertView.getTag() != Boolean.valueOf(hasVoted)) {
            int layout = hasVoted ?
                    R.layout.item_pollanswer_done :
                    R.layout.item_pollanswer;
            convertView = LayoutInflater.from(act).inflate(layout, parent, false);
            convertView.setTag(Boolean.valueOf(hasVoted));
        }

        PollAnswer answer = getItem(position);

        TextView tv = (TextView) convertView.findViewById(R.id.poll_answer_label);
        tv.setText(answer.label);

        if (hasVoted) {
            ProgressBar bar = (ProgressBar) convertView.findViewById(R.id.poll_answer_bar);
            TextView perc = (TextView) convertView.findViewById(R.id.poll_answer_percentage);

            if (voteCount != 0) {
                // The bar is rounded up while the text is not. For example, 1 of 3 votes gives a
                // bar at 34 and the text 33.3%.
                bar.setProgress((int) Math.ceil(answer.count * 100f / voteCount));
                perc.setText(String.format("%.1f%%", (answer.count * 100f / voteCount)));
            } else {
                // With no votes, the percentages are shown as zero instead of dividing by zero.
                bar.setProgress(0);
                perc.setText("0%");
            }
        }

        return convertView;
    }

    @Override
    public int getCount() {
        return answers.size();
    }

    @Override
    public PollAnswer getItem(int position) {
        return answers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, since answers carry no id of their own.
        return position;
    }
}
