/*
 * Tests the poll flow on two screens, the banner on the player and PollActivity, against stub
 * servers. setUp installs an active poll through PhoneHost.setPoll and keeps the returned previous
 * state, which tearDown writes back, and tearDown also turns the stub poll on again. The helpers
 * build a screen and wait until the poll data has arrived. percentages reads each answer row's bar
 * and label so the tests can compare them with shares computed from the server's vote counts.
 */
package de.braronor.android.rtlradio.poll;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import de.braronor.android.rtlradio.PhoneHost;
import de.braronor.android.rtlradio.R;
import de.braronor.android.rtlradio.ShadowPlayServices;
import de.braronor.android.rtlradio.networking.RadioCoreTools;
import de.braronor.android.rtlradio.player.PlayerActivity;
import stubs.servers.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPlayServices.class)
public class PollActivityTest {
    private static final String QUESTION = "Welches Jahrzehnt hat die besten Hits?";
    private Application app;
    private String[] stubPoll;

    @Before
    public void setUp() {
        PhoneHost.setUp();
        app = RuntimeEnvironment.getApplication();
        // 2·86400 + 5·3600 + 1800 seconds is 2 days, 5 hours and 30 minutes. The extra half hour
        // keeps the rest inside the fifth hour while the test runs, so the text "Noch 2 Tage und 5
        // Stunden" stays stable.
        stubPoll = PhoneHost.setPoll("1", stopIn(2 * 86400 + 5 * 3600 + 1800));
    }

    @After
    public void tearDown() {
        // stubPoll holds what setPoll returned in setUp, and is null only if setUp failed before
        // that assignment.
        if (stubPoll != null) {
            PhoneHost.setPoll(stubPoll[0], stubPoll[1]);
        }
        // withoutPollTheNoPollTextShows switches the poll off, and this resets it so the next test
        // again gets a poll.
        StubServers.setPollShown(true);
    }

    /**
     * Gives the local timestamp the given number of seconds from now. A negative value gives a
     * past time, which the expired case uses.
     */
    private static String stopIn(int seconds) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.SECOND, seconds);
        return RadioCoreTools.local2timestamp(c);
    }

    /** The player screen once the poll request has landed. */
    private PlayerActivity player() {
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        // Returns only once the banner is shown or runUntil gives up. Callers that expect no
        // banner still get the activity after the wait.
        PhoneHost.runUntil(() -> player.findViewById(R.id.poll_notification).isShown(), 2500);
        return player;
    }

    private PollActivity poll() {
        PollActivity poll = Robolectric.buildActivity(PollActivity.class).setup().get();
        // A visible but empty question view means the poll has not loaded yet, so the wait
        // requires text as well.
        PhoneHost.runUntil(() -> poll.pollQuestionView.isShown() && poll.pollQuestionView.length() > 0, 2500);
        return poll;
    }

    private static ListView list(PollActivity poll) {
        ListView list = (ListView) poll.findViewById(R.id.poll_list);
        // Idles the main looper so the ListView has laid out its rows before its children are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    private static List<String> percentages(PollActivity poll) {
        ListView list = list(poll);
        List<String> out = new ArrayList<>();
        // Child 0 is not an answer. Row i holds answer i-1, as the vote test shows by clicking
        // position 2 for the second answer.
        for (int i = 1; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Each entry is the bar's progress plus the label texts as a list, for example "34
            // [33.3%]".
            out.add(((ProgressBar) row.findViewById(R.id.poll_answer_bar)).getProgress() + " "
                    + PhoneHost.texts(row.findViewById(R.id.poll_answer_percentage)));
        }
        return out;
    }

    @Test
    public void bannerOpensPollAndVoteShowsResultsAtOnceAndIsRemembered() {
        PlayerActivity player = player();
        assertTrue(player.findViewById(R.id.poll_notification).isShown());
        // The banner shows the question of the stub poll.
        assertEquals(Arrays.asList(QUESTION), PhoneHost.texts(player.findViewById(R.id.poll_notification_text)));
        player.findViewById(R.id.poll_notification_button).performClick();
        assertFalse(player.findViewById(R.id.poll_notification).isShown());
        Intent open = shadowOf(player).getNextStartedActivity();
        // Robolectric only records the started intent, so poll() builds PollActivity separately.
        assertEquals(PollActivity.class.getName(), open.getComponent().getClassName());

        PollActivity poll = poll();
        List<String> texts = PhoneHost.texts(poll.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList(QUESTION, "Noch 2 Tage und 5 Stunden", "80er", "90er", "Heute")));

        // With no answer selected, voting shows only a toast and neither hides the button nor
        // sends a vote.
        poll.voteButtonView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Bitte wähle eine Antwort aus.", ShadowToast.getTextOfLatestToast());

        // a login token past its expiry must be renewed, not sent
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("api-token", "expired")
                .putInt("api-expires", (int) (System.currentTimeMillis() / 1000) - 60).commit();
        // Server counts of the three answers, taken before the vote, so the expected shares
        // include exactly one new vote.
        int[] before = StubServers.pollVotes();
        ListView list = list(poll);
        // Position 2 with id 1 selects the second answer, "90er".
        list.performItemClick(list.getChildAt(2), 2, 1);
        poll.voteButtonView.performClick();
        // results at once, before the server answers: 90er got the vote
        int total = before[0] + before[1] + before[2] + 1;
        List<String> expected = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // The bar rounds up and the label keeps one decimal. With before {1,1,0}, total is 3
            // and p is 33.3, 66.7 and 0, so the rows read "34 [33.3%]", "67 [66.7%]" and "0
            // [0.0%]".
            float p = (before[i] + (i == 1 ? 1 : 0)) * 100f / total;
            expected.add((int) Math.ceil(p) + " [" + String.format("%.1f%%", p) + "]");
        }
        assertEquals(expected, percentages(poll));
        assertEquals(View.GONE, poll.voteButtonView.getVisibility());

        // The server count is checked only after the poll-vote preference has reached 7. The
        // results above appeared before the request finished.
        assertTrue(PhoneHost.runUntil(() -> PreferenceManager.getDefaultSharedPreferences(app).getInt("poll-vote", 0) == 7, 5000));
        // The server counted exactly one more vote for the second answer, even though the stored
        // token had expired.
        assertEquals(before[1] + 1, StubServers.pollVotes()[1]);
        // A fresh player shows no banner and a fresh PollActivity shows results without the vote
        // button, because the vote is remembered across screens.
        assertFalse(player().findViewById(R.id.poll_notification).isShown());
        PollActivity again = poll();
        assertEquals(View.GONE, again.voteButtonView.getVisibility());
        assertEquals(3, percentages(again).size());
    }

    @Test
    public void closingTheBannerRemembersTheDismissal() {
        PlayerActivity player = player();
        player.findViewById(R.id.poll_notification_close).performClick();
        assertFalse(player.findViewById(R.id.poll_notification).isShown());
        // When the banner goes away, the alarm and sleep area becomes visible.
        assertTrue(player.findViewById(R.id.alarm_sleep_wrap).isShown());
        // A newly built player keeps the banner hidden, so the dismissal outlives the activity.
        assertFalse(player().findViewById(R.id.poll_notification).isShown());
        // the poll itself stays open for a vote
        assertTrue(poll().voteButtonView.isShown());
    }

    @Test
    public void expiredOrInactivePollShowsResults() {
        // The two cases are an active poll whose stop time was 60 seconds ago, and an inactive
        // poll ("0") with no stop time. Each must show results only: no vote button, no remaining
        // time and no banner.
        for (String[] state : new String[][] {{"1", stopIn(-60)}, {"0", null}}) {
            PhoneHost.setPoll(state[0], state[1]);
            PollActivity poll = poll();
            assertEquals(QUESTION, poll.pollQuestionView.getText().toString());
            assertFalse(poll.voteButtonView.isShown());
            assertFalse(poll.remainingTimeView.isShown());
            assertEquals(3, percentages(poll).size());
            assertFalse(player().findViewById(R.id.poll_notification).isShown());
        }
    }

    @Test
    public void withoutPollTheNoPollTextShows() {
        // The stub server reports no poll at all, and tearDown switches it back on.
        StubServers.setPollShown(false);
        PollActivity poll = poll();
        assertTrue(poll.noPollView.isShown());
        assertFalse(poll.pollQuestionView.isShown());
        assertFalse(poll.voteButtonView.isShown());
        assertFalse(player().findViewById(R.id.poll_notification).isShown());
    }
}
