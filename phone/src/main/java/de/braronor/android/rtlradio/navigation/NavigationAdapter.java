package de.braronor.android.rtlradio.navigation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.braronor.android.rtlradio.R;

import java.util.ArrayList;

/**
 * Draws navigation items, using the separator layout for items that have no action.
 */
public class NavigationAdapter extends ArrayAdapter<NavigationItem> {
    private final Context context;
    private final ArrayList<NavigationItem> values;

    public NavigationAdapter(Context context, ArrayList<NavigationItem> values) {
        // The -1 layout is never used because getView inflates its own rows.
        super(context, -1, values);
        this.context = context;
        this.values = values;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        NavigationItem item = values.get(position);

        // A recycled row is reused only for an item of its own kind (a separator row has no label),
        // else a new row of the item's kind is inflated.
        if (rowView == null || (((ViewHolder) rowView.getTag()).text == null) != item.isSeparator()) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // check, if its a separator or navitem
            if (item.isSeparator()) {
                rowView = inflater.inflate(R.layout.nav_seperator, parent, false);
            } else {
                rowView = inflater.inflate(R.layout.nav_item, parent, false);
            }
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.text = (TextView) rowView.findViewById(R.id.nav_item_label);
            viewHolder.image = (ImageView) rowView.findViewById(R.id.nav_item_icon);
            rowView.setTag(viewHolder);
        }

        ViewHolder holder = (ViewHolder) rowView.getTag();
        // Separator rows get no text or icon.
        if (!item.isSeparator()) {
            holder.text.setText(item.toString());
            // An icon of 0 clears any image from a reused row.
            if (item.getIconRessource() != 0) {
                holder.image.setImageResource(item.getIconRessource());
            } else {
                holder.image.setImageDrawable(null);
            }
        }

        return rowView;
    }

    static class ViewHolder {
        public TextView text;
        public ImageView image;
    }
}
