/*
 * Shows the preference screen inside the navigation layout and adds one checkbox per locally
 * stored GcmCategoryModel row under the notification-settings category. Ticking or clearing a box
 * writes that row's subscribed flag to the database right away. The collected subscription state
 * is sent only when the activity is destroyed, through RadioCoreTools.sendGcmData. Each checkbox
 * key carries the category's core id, which is how the change listener finds the row again.
 */
package de.braronor.android.rtlradio.settings;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;

import com.activeandroid.query.Select;

import de.braronor.android.rtlradio.R;
import de.braronor.android.rtlradio.RadioApplication;
import de.braronor.android.rtlradio.gcm.GcmCategoryModel;
import de.braronor.android.rtlradio.navigation.NavigationActivity;
import de.braronor.android.rtlradio.networking.RadioCoreTools;
import de.braronor.android.rtlradio.player.ToolbarPlayerManager;

import java.util.List;

/**
 * The settings activity.
 */
public class SettingsActivity extends NavigationActivity {
    private ToolbarPlayerManager playerManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        playerManager = new ToolbarPlayerManager(this);
        RadioApplication.gtmScreen("Einstellungen");
        // replace swaps out any fragment already in the container, so a recreated activity does
        // not stack a second preference fragment on the old one.
        getFragmentManager().beginTransaction().replace(R.id.container, new MyPreferenceFragment()).commit();
    }

    @Override
    protected void onDestroy() {
        // Changes are saved one click at a time in onPreferenceChange. Sending here pushes them
        // all in a single call when the screen closes.
        RadioCoreTools.sendGcmData();
        playerManager.destroy();
        super.onDestroy();
    }

    /**
     * Preference Fragment
     */
    public static class MyPreferenceFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.preferences);

            PreferenceCategory group = (PreferenceCategory) findPreference("notification-settings");
            List<GcmCategoryModel> cats = new Select().from(GcmCategoryModel.class).execute();
            for (GcmCategoryModel cat : cats) {
                CheckBoxPreference checkBox = new CheckBoxPreference(this.getActivity());
                checkBox.setTitle(cat.getLabel());
                checkBox.setChecked(cat.isSubscribed());
                // The key is "cat" followed by the core id, so id 12 gives "cat12".
                // onPreferenceChange cuts off the first three characters to get 12 back, so the
                // prefix and that substring offset must stay in step.
                checkBox.setKey("cat" + cat.getCoreId());
                checkBox.setOnPreferenceChangeListener(this);
                group.addPreference(checkBox);
            }

            // remove the debug category from the screen
            PreferenceCategory debug = (PreferenceCategory) findPreference("debug");
            debug.removeAll();
            getPreferenceScreen().removePreference(debug);
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            CheckBoxPreference pref = (CheckBoxPreference) preference;
            boolean checked = (Boolean) newValue;
            int coreID = Integer.parseInt(pref.getKey().substring(3));
            GcmCategoryModel cat = GcmCategoryModel.byCoreId(coreID);
            // A category deleted since the screen was built is skipped. Returning true still lets
            // the checkbox show the new state.
            if (cat != null) {
                cat.setSubscribed(checked);
                cat.save();
            }
            return true;
        }
    }
}
