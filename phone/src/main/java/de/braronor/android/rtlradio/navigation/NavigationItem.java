/*
 * Holds one drawer entry: its id, icon resource and optional action. The label is worked out at
 * construction from the string resource named "nav_" + id. An entry with no action counts as a
 * separator, and executeAction does nothing for it.
 */
package de.braronor.android.rtlradio.navigation;

import android.content.Context;
import android.support.annotation.Nullable;

import de.braronor.android.rtlradio.RadioApplication;

public class NavigationItem {
    private final Context ctx;
    private final String label;
    private final String id;
    private final NavItemAction action;
    private final int iconres;

    public NavigationItem(String id, int icon, @Nullable NavItemAction action) {
        // The application context serves the resource lookups, so an entry can be built before any
        // activity context is ready.
        this.ctx = RadioApplication.getAppContext();
        this.id = id;
        this.label = resolveLabel("nav_" + id);
        this.action = action;
        this.iconres = icon;
    }

    private int resolveIconRessource(String name) {
        return ctx.getResources().getIdentifier(name, "drawable", ctx.getPackageName());
    }

    private String resolveLabel(String name) {
        // getIdentifier returns 0 when no resource matches. For example, if no string "nav_poll"
        // exists, the label becomes the text "nav_poll" itself.
        int id = ctx.getResources().getIdentifier(name, "string", ctx.getPackageName());
        if (id != 0) {
            return ctx.getString(id);
        }
        return name;
    }

    public boolean isSeparator() {
        return this.action == null || this.action.equals("");
    }

    @Override
    public String toString() {
        return label;
    }

    public int getIconRessource() {
        return iconres;
    }

    public String getId() {
        return this.id;
    }

    public interface NavItemAction {
        public void execute();
    }

    public void executeAction() {
        // Separators have no action, so a tap on one does nothing.
        if (this.action != null) {
            this.action.execute();
        }
    }

}
