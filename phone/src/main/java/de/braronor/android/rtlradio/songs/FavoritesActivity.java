/*
 * Shows every saved favorite in a list under an inflated header, attaches the toolbar player and
 * reports the screen view through gtmScreen. The adapter loads its rows from the database once, in
 * its constructor.
 */
package de.braronor.android.rtlradio.songs;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import de.braronor.android.rtlradio.R;
import de.braronor.android.rtlradio.RadioApplication;
import de.braronor.android.rtlradio.navigation.NavigationActivity;
import de.braronor.android.rtlradio.player.ToolbarPlayerManager;

/**
 * Class/activity for the list of favorite songs.
 */
public class FavoritesActivity extends NavigationActivity {
    ListView favoritesList;
    private ToolbarPlayerManager playerManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorites);
        favoritesList = (ListView) findViewById(R.id.favorites_list);

        View header = getLayoutInflater().inflate(R.layout.header_favorites, null);
        // The header is added before setAdapter, which older ListView versions require for header
        // views.
        favoritesList.addHeaderView(header);

        ButterKnife.inject(this);

        this.playerManager = new ToolbarPlayerManager(this);
        FavoritesAdapter adapter = new FavoritesAdapter(this);
        favoritesList.setAdapter(adapter);
        RadioApplication.gtmScreen("Merkliste");
    }

    @Override
    protected void onDestroy() {
        // The player manager created in onCreate is released here, so the two calls must stay
        // paired.
        playerManager.destroy();
        super.onDestroy();
    }

}
