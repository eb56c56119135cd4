/*
 * Lets the user browse the songs played on one channel, either the current listing or the listing
 * at a chosen date and time. The spinner position and the optional Calendar together form the
 * query. Each change goes through refreshList, which has HitfinderAdapter reload from the server
 * and updates the date label and reset icon to match. The starting channel comes from the shared
 * preference channel-pos, and ButterKnife fills the date, channel and reset views before the
 * spinner is set up.
 */
package de.braronor.android.rtlradio.songs;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import de.braronor.android.rtlradio.R;
import de.braronor.android.rtlradio.RadioApplication;
import de.braronor.android.rtlradio.navigation.NavigationActivity;
import de.braronor.android.rtlradio.player.ToolbarPlayerManager;
import de.braronor.android.rtlradio.utils.Config;
import de.braronor.android.rtlradio.utils.DateTimePicker;

import java.util.Calendar;

/**
 * Hit finder history activity.
 */
public class HitfinderActivity extends NavigationActivity {
    /**
     * Null means the current listing. The date picker sets it and reset clears it.
     */
    @Nullable Calendar calendar = null;
    /**
     * Index into both config's channel labels and its channel ids, so those two lookups must share
     * one order.
     */
    int channelpos = 0;
    Config config;
    @InjectView(R.id.hitfinder_datetime) protected TextView datetimeText;
    @InjectView(R.id.hitfinder_channel) protected Spinner channelDropdown;
    @InjectView(R.id.hitfinder_reset) protected ImageView resetView;
    private HitfinderAdapter hitfinderAdapter;
    private ToolbarPlayerManager playerManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hitfinder);
        playerManager = new ToolbarPlayerManager(this);
        this.config = Config.getInstance(this);

        ListView hitfinderList = (ListView) findViewById(R.id.hitfinder_list);
        View header = getLayoutInflater().inflate(R.layout.header_hitfinder, null);
        hitfinderList.addHeaderView(header);
        // Injection fills datetimeText, channelDropdown and resetView. The spinner setup below and
        // displayDateTime both depend on these fields.
        ButterKnife.inject(this);
        hitfinderAdapter = new HitfinderAdapter(this);
        hitfinderList.setAdapter(hitfinderAdapter);

        // The stored position is only read here and never written back by this class.
        channelpos = PreferenceManager.getDefaultSharedPreferences(this).getInt("channel-pos", 0);

        String[] channels = this.config.getChannelLabels();
        ArrayAdapter<String> channelAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item_right, channels);
        channelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.channelDropdown.setAdapter(channelAdapter);
        // The selection is applied before the listener is attached. The spinner still reports its
        // selection after its first layout, and that callback runs refreshList, which performs the
        // initial load.
        channelDropdown.setSelection(channelpos);
        this.channelDropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                channelpos = pos;
                refreshList();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        RadioApplication.gtmScreen("Hitfinder");
    }

    @OnClick(R.id.hitfinder_reset)
    protected void reset() {
        this.calendar = null;
        refreshList();
    }

    protected void refreshList() {
        // Turns the spinner index into the channel id that the server query expects.
        String channel = config.getChannelIDbyPos(this.channelpos);
        hitfinderAdapter.refresh(calendar, channel);
        displayDateTime(calendar);
    }

    protected void displayDateTime(@Nullable Calendar calendar) {
        String ts;
        if (calendar == null) {
            ts = getString(R.string.hitfinder_current);
            resetView.setVisibility(View.GONE);
        } else {
            // Calendar months count from 0, hence the +1, and only the minutes are zero-padded.
            // Day 5 of month index 2 at 9:07 gives "5.3. 9:07".
            ts = String.format("%d.%d. %d:%02d",
                    calendar.get(Calendar.DAY_OF_MONTH),
                    calendar.get(Calendar.MONTH)+1,
                    calendar.get(Calendar.HOUR_OF_DAY),
                    calendar.get(Calendar.MINUTE)
            );
            // The reset icon appears only while a specific time is chosen, because resetting
            // returns to the current listing.
            resetView.setVisibility(View.VISIBLE);
        }
        datetimeText.setText(ts);
    }

    @OnClick(R.id.hitfinder_datetime)
    public void onDateTimeClick() {
        DateTimePicker dialog = DateTimePicker.newInstance();
        dialog.setDateTimePickedListener(new DateTimePicker.OnDateTimePickedListener() {
            @Override
            public void onDateTimePicked(Calendar cal) {
                calendar = cal;
                refreshList();
            }
            // Cancelling the picker keeps the previous calendar and leaves the list untouched.
            @Override
            public void onDateTimeCancelled() {
            }
        });
        dialog.show(getFragmentManager(), "dialog");
    }

    @Override
    protected void onDestroy() {
        // Releases the toolbar player created in onCreate before the superclass teardown.
        playerManager.destroy();
        super.onDestroy();
    }
}
