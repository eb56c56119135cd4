/*
 * Builds the app's toolbar on a navigation screen and hooks it to the player logic of
 * PlayerManager. The constructor uses the injected mute button and toolbar right after super(act),
 * so both have to be bound by the time that call returns. After that it installs the toolbar as
 * the action bar and sets up the drawer. State changes from the superclass swap the mute icon, a
 * tap on it toggles playback, and a tap on close acts like the back key.
 */
package de.braronor.android.rtlradio.player;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import de.braronor.android.rtlradio.R;
import de.braronor.android.rtlradio.RadioApplication;
import de.braronor.android.rtlradio.navigation.NavigationActivity;

/**
 * The player manager populates the elements in the player layout
 *
 */
public class ToolbarPlayerManager extends PlayerManager {

    /**
     * Views
     */
    @InjectView(R.id.toolbar_button_mute)
    public ImageView toolbarButtonMute;
    @InjectView(R.id.toolbar_button_close)
    public ImageView toolbarButtonClose;
    @InjectView(R.id.toolbar)
    public Toolbar toolbar;

    public ToolbarPlayerManager(NavigationActivity act) {
        super(act);

        // On a PlayerActivity the button is hidden, but onStateChange still updates its image.
        if (act instanceof PlayerActivity) {
            // PlayerActivity does not have a mute button
            toolbarButtonMute.setVisibility(View.GONE);
        }

        // The toolbar must be installed before getSupportActionBar is called on the next line, and
        // setupDrawer runs last, once the action bar exists.
        act.setSupportActionBar(toolbar);
        act.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        act.setupDrawer();
    }


    /**
     * if we are currently in a context where a Toolbar close button makes sense, show it.
     * @param show must be true or false
     */
    public void showToolbarCloseButton(boolean show) {
        toolbarButtonClose.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onStateChange() {
        // The icon shows what a tap will do: a stop icon while the service runs, a play icon
        // otherwise.
        if (serviceStarted) {
            toolbarButtonMute.setImageResource(R.drawable.stateicon_mutestop);
        } else {
            toolbarButtonMute.setImageResource(R.drawable.stateicon_muteplay);
        }
    }


    @OnLongClick(R.id.toolbar_logo)
    public boolean onLogo() {
        final Context ctx = RadioApplication.getAppContext();
        String versionInfo = ctx.getResources().getString(R.string.app_git_hash);

        try {
            PackageInfo pinfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            int versionNumber = pinfo.versionCode;
            String versionName = pinfo.versionName;

            // With a hash string h, version name n and version code 7, the toast reads "h - n
            // (7)".
            versionInfo = String.format("%s - %s (%d)", versionInfo, versionName, versionNumber);
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the toast still shows the hash string on its own.
            Log.e(TAG, e.getMessage(), e);
        }

        Toast.makeText(ctx, versionInfo, Toast.LENGTH_LONG).show();

        // Returning true consumes the long press, so no ordinary click is delivered afterwards.
        return true;
    }

    /**
     * The override only adds the click binding; playback is still toggled by the superclass.
     */
    @Override
    @OnClick(R.id.toolbar_button_mute)
    public void togglePlaying() {
        super.togglePlaying();
    }

    @OnClick(R.id.toolbar_button_close)
    public void toolbarOnClose() {
        this.mainActivity.onBackPressed();
    }
}
