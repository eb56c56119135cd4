package de.braronor.android.rtlradio.player;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.braronor.android.rtlradio.R;
import de.braronor.android.rtlradio.utils.Config;

/**
 * manages every single station (=view pager element)
 *
 */
public class StationFragment extends Fragment {

    /**
     * Factory: Get a instance of StationFragment with all needed arguments
     *
     * @param position position of the view pager
     * @param scale    scale factor
     * @param alpha    alpha to be set to the view
     * @return instance of a StationFragment
     */
    public static Fragment newInstance(PlayerActivity context, int position,
                                       float scale, float alpha) {
        // Values travel in the arguments Bundle, so they survive when the system recreates the
        // fragment.
        Bundle b = new Bundle();
        b.putInt("pos", position);
        b.putFloat("scale", scale);
        b.putFloat("alpha", alpha);

        return Fragment.instantiate(context,
                StationFragment.class.getName(), b);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Returning null lets the fragment exist without a view when it has no container to attach
        // to.
        if (container == null) {
            return null;
        }

        LinearLayout l = (LinearLayout) inflater
                .inflate(R.layout.tile_player_station_selector_item, container,
                        false);

        final Config cfg = Config.getInstance(getActivity());

        final int position = getArguments().getInt("pos");
        // The pager position is mapped to a channel id through Config; the label is looked up by
        // that id, not by the position.
        final String index = cfg.getChannelIDbyPos(position);

        TextView tv = (TextView) l.findViewById(R.id.player_station_selector_item_text);
        tv.setText(cfg.getChannelLabel(index));

        PlayerStationSelectorItemLayout root = (PlayerStationSelectorItemLayout) l.findViewById(R.id.player_station_selector_item_layout);
        float scale = getArguments().getFloat("scale");
        float alpha = getArguments().getFloat("alpha");

        root.setScaleBoth(scale);
        root.setAlpha(alpha);

        return l;
    }
}
