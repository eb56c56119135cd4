/*
 * Serves as the base activity for screens with a left navigation drawer. The constructor builds a
 * fixed list of entries, each made of an id, an icon and an action that starts another activity.
 * The hitfinder and favorites entries are added only when Config enables those features. A
 * subclass calls setupDrawer once its content view holds the drawer layout, list and toolbar
 * button. The list then shows the entries through NavigationAdapter and runs the action of the
 * tapped entry. A back press closes an open drawer first and reaches the default handling only
 * when no drawer was open.
 */
package de.braronor.android.rtlradio.navigation;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import de.braronor.android.rtlradio.R;
import de.braronor.android.rtlradio.activity.LegalActivity;
import de.braronor.android.rtlradio.activity.SleeptimerActivity;
import de.braronor.android.rtlradio.alarm.AlarmActivity;
import de.braronor.android.rtlradio.player.PlayerActivity;
import de.braronor.android.rtlradio.poll.PollActivity;
import de.braronor.android.rtlradio.settings.SettingsActivity;
import de.braronor.android.rtlradio.songs.FavoritesActivity;
import de.braronor.android.rtlradio.songs.HitfinderActivity;
import de.braronor.android.rtlradio.utils.Config;

import java.util.ArrayList;

public abstract class NavigationActivity extends ActionBarActivity {
    /**
     * The field stays null until setupDrawer finds the layout. handleBackButton checks for null,
     * so screens without a drawer still handle back normally.
     */
    private DrawerLayout drawerLayout;

    /**
     * The order of this list is the drawer order. A row's position in the list is its index here.
     */
    private ArrayList<NavigationItem> navigationItems;

    public NavigationActivity() {
        // The entries are built once per activity instance, at construction, so feature flags are
        // read then and not each time the drawer opens.
        Config cfg = Config.getInstance(this);
        navigationItems = new ArrayList<NavigationItem>();
        // Each id becomes the label key "nav_" + id inside NavigationItem and the key for
        // getNavigationItemByID.
        navigationItems.add(new NavigationItem("main", R.drawable.home_hamburger, new NavigationItem.NavItemAction() {
            @Override
            public void execute() {
                Intent intent = new Intent(NavigationActivity.this, PlayerActivity.class);
                startActivity(intent);
            }
        }));
        // When a flag is off its entry is left out, and each later entry moves up one position.
        if (cfg.isFeatureEnabled("hitfinder")) {
            navigationItems.add(new NavigationItem("hitfinder", R.drawable.hitfinder_hamburger, new NavigationItem.NavItemAction() {
                @Override
                public void execute() {
                    Intent intent = new Intent(NavigationActivity.this, HitfinderActivity.class);
                    startActivity(intent);
                }
            }));
        }
        if (cfg.isFeatureEnabled("favorites")) {
            navigationItems.add(new NavigationItem("favorites", R.drawable.favourites_hamburger, new NavigationItem.NavItemAction() {
                @Override
                public void execute() {
                    Intent intent = new Intent(NavigationActivity.this, FavoritesActivity.class);
                    startActivity(intent);
                }
            }));
        }
        navigationItems.add(new NavigationItem("sleeptimer", R.drawable.sleeptimer_hamburger, new NavigationItem.NavItemAction() {
            @Override
            public void execute() {
                Intent intent = new Intent(NavigationActivity.this, SleeptimerActivity.class);
                startActivity(intent);
            }
        }));
        navigationItems.add(new NavigationItem("alarm", R.drawable.alarm_hamburger, new NavigationItem.NavItemAction() {
            @Override
            public void execute() {
                Intent intent = new Intent(NavigationActivity.this, AlarmActivity.class);
                startActivity(intent);
            }
        }));
        navigationItems.add(new NavigationItem("poll", R.drawable.poll_hamburger, new NavigationItem.NavItemAction() {
            @Override
            public void execute() {
                Intent intent = new Intent(NavigationActivity.this, PollActivity.class);
                startActivity(intent);
            }
        }));
        navigationItems.add(new NavigationItem("settings", R.drawable.options_hamburger, new NavigationItem.NavItemAction() {
            @Override
            public void execute() {
                Intent intent = new Intent(NavigationActivity.this, SettingsActivity.class);
                startActivity(intent);
            }
        }));
        navigationItems.add(new NavigationItem("contact", R.drawable.contact_hamburger, new NavigationItem.NavItemAction() {
            @Override
            public void execute() {
                // The three legal entries all open LegalActivity and differ only in the "resource"
                // extra they pass.
                Intent intent = new Intent(NavigationActivity.this, LegalActivity.class);
                intent.putExtra("resource", "contact");
                startActivity(intent);
            }
        }));
        navigationItems.add(new NavigationItem("privacy", R.drawable.privacy_hamburger, new NavigationItem.NavItemAction() {
            @Override
            public void execute() {
                Intent intent = new Intent(NavigationActivity.this, LegalActivity.class);
                intent.putExtra("resource", "privacy");
                startActivity(intent);
            }
        }));
        navigationItems.add(new NavigationItem("imprint", R.drawable.impressum_hamburger, new NavigationItem.NavItemAction() {
            @Override
            public void execute() {
                Intent intent = new Intent(NavigationActivity.this, LegalActivity.class);
                intent.putExtra("resource", "imprint");
                startActivity(intent);
            }
        }));
    }

    /**
     * Call this only after setContentView, because every view is looked up by id. When the drawer
     * layout or its list is missing, nothing is wired up and the toolbar button keeps the
     * visibility it has in the layout.
     */
    public void setupDrawer() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ImageView toolbarButtonDrawer = (ImageView) findViewById(R.id.toolbar_button_drawer);

        // navigation drawer
        ListView drawerList = (ListView) findViewById(R.id.left_drawer);

        if (drawerLayout != null && drawerList != null) {
            // Inside this branch the button is used without a null check, so any layout that has a
            // drawer must also contain it.
            toolbarButtonDrawer.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("RtlHardcoded")
                @Override
                public void onClick(View view) {
                    drawerLayout.openDrawer(Gravity.LEFT);
                }
            });

            toolbarButtonDrawer.setVisibility(View.VISIBLE);

            // set up the drawer's list view with items and click listener
            drawerList.setAdapter(new NavigationAdapter(this, getNavigationItems()));
            // The adapter was given this same list, so the clicked position indexes
            // navigationItems directly.
            drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                    getNavigationItemByPos(pos).executeAction();
                    // The drawer closes after the action has started its activity.
                    drawerLayout.closeDrawers();
                }
            });
        }
    }

    @SuppressLint("RtlHardcoded")
    protected boolean handleBackButton() {
        boolean drawerWasOpen = false;
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            // drawer is open? close on back button
            drawerLayout.closeDrawers();
            drawerWasOpen = true;
        }
        return drawerWasOpen;
    }

    @Override
    public void onBackPressed() {
        // Example: a first back press with the drawer open only closes the drawer, and a second
        // one reaches the default handling.
        if (!handleBackButton()) {
            super.onBackPressed();
        }
    }

    public ArrayList<NavigationItem> getNavigationItems() {
        return navigationItems;
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0 to size - 1.
     */
    public NavigationItem getNavigationItemByPos(int pos) {
        return navigationItems.get(pos);
    }

    /**
     * Returns the first entry whose id equals the argument, or null when none matches.
     */
    @Nullable
    public NavigationItem getNavigationItemByID(String id) {
        for (NavigationItem item : navigationItems) {
            if (item.getId().equals(id)) {
                return item;
            }
        }
        return null;
    }

}
