/*
 * Maps a ViewPager onto a ring of channels. It reports pageCount × LOOPS pages and reduces each
 * position modulo the channel count, so swiping can continue in either direction. The pager is
 * expected to start at the middle position, which always maps to channel 0. getItem builds a
 * StationFragment per position, onPageScrolled interpolates scale and alpha between the page being
 * left and its right neighbour, and onPageSelected stores the channel index in default shared
 * preferences, which the getCurrent methods read back.
 */
package de.braronor.android.rtlradio.player;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import de.braronor.android.rtlradio.R;
import de.braronor.android.rtlradio.utils.Config;

public class ChannelSelectionAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

	/**
	 * Pseudo-Size of the Array
	 */
	private static final int LOOPS = 1000;

	/**
	 * Scale to set the biggest view
	 */
	public static final float BIG_SCALE = 1.0f;
	
	/**
	 * Scale to set the smallest view
	 */
	public static final float SMALL_SCALE = 0.7f;
	
	/**
	 * Difference between {@link #BIG_SCALE} and {@link #SMALL_SCALE}
	 */
	public static final float DIFF_SCALE = BIG_SCALE - SMALL_SCALE;
	
	/**
	 * Alpha for Reduced Elements
	 */
	public static final float REDUCED_ALPHA = 0.3F;
	
	/**
	 * For full visibility
	 */
	public static final float FULL_ALPHA = 1.0F;
	
	/**
	 * Scale to set for the currently displayed fragment
	 */
	private float scale;
	
	/**
	 * Alpha-Transparency for views
	 * will be set via callback
	 */
	private float alpha;
	
	/**
	 * Number of configured channels, read once in the constructor; calculatePageNumber divides by
	 * it, so at least one channel ID must exist.
	 */
	private int pageCount;
	
	private PlayerActivity context;

	private FragmentManager fragmentManager;
	
	/**
	 * Notified on each page selection except the first; may stay null.
	 */
	private OnChannelSwitch listener;
	
	/**
	 * Layouts of the page being scrolled away from and the page to its right, refreshed on every
	 * scroll callback.
	 */
	private PlayerStationSelectorItemLayout cur = null;
	private PlayerStationSelectorItemLayout next = null;
	
	/**
	 * Suppresses the listener on the first onPageSelected call, which only reflects the initial
	 * positioning.
	 */
	protected boolean firstrun = true;


	public ChannelSelectionAdapter(PlayerActivity ctx) {
		super(ctx.getSupportFragmentManager());
		
		pageCount = Config.getInstance(ctx).getChannelIDs().length;
		
		context = ctx;
		fragmentManager = ctx.getSupportFragmentManager();
	}

	/**
	 * Catch page changes
	 * @param lstn
	 */
	public void setOnChannelSwitched(OnChannelSwitch lstn) {
		listener = lstn;
	}
	
	
	public int calculatePageNumber(int pos) {
		// Example: with 3 channels, position 1501 gives 1501 % 3 = 2.
		return (pos % pageCount);
	}

	@Override
	public Fragment getItem(int position) {
		int pageNumber;
		// LOOPS × pageCount / 2 equals 500 × pageCount, a multiple of pageCount, so this page is
		// channel 0; with 3 channels it is 1500.
		int firstPosition = (LOOPS * pageCount) / 2;

		// Only that exact start position is built full size and opaque; every other page starts
		// reduced until scrolling adjusts it.
		if (position == firstPosition) {
			scale = BIG_SCALE;
			alpha = FULL_ALPHA;
		} else {
			scale = SMALL_SCALE;
			alpha = REDUCED_ALPHA;
		}
		
		pageNumber = calculatePageNumber(position);
		return StationFragment.newInstance(context, pageNumber, scale, alpha);
	}

	@Override
	public int getCount() {
		return (pageCount * LOOPS);
	}


	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// At offset 0.5 both views get scale 1.0 − 0.3 × 0.5 = 0.85 and alpha 1.0 − 0.7 × 0.5 =
		// 0.65, so the two crossfade symmetrically.
		if (positionOffset >= 0f && positionOffset <= 1f) {
			cur = getRootView(position);
			next = getRootView(position + 1);

			// Scaling
			cur.setScaleBoth(BIG_SCALE - DIFF_SCALE * positionOffset);
			
			// Alpha for Background
			cur.setCurrentAlpha(FULL_ALPHA - (FULL_ALPHA - REDUCED_ALPHA) *  positionOffset);
			// next is null when the right-hand fragment or its view does not exist yet.
			if (next != null) {
				next.setScaleBoth(SMALL_SCALE + DIFF_SCALE * positionOffset);

				// Alpha for Background
				next.setCurrentAlpha(REDUCED_ALPHA + (FULL_ALPHA - REDUCED_ALPHA) *  positionOffset);

				
			}
		}
	}

	/**
	 * Store the current page position
	 */
	@Override
	public void onPageSelected(int pos) {
		int p;
		// Stores the channel index, not the raw pager position.
		p = calculatePageNumber(pos);
		storeCurrentPage(p);

		// abort on first run
		if (firstrun) {
			firstrun = false;
			return;
		}
		
		if (listener != null) {
			listener.onChannelSwitch(this);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {}
	
	// receive fragment-tag to reference an existing fragment
	private String getFragmentTag(int page) {
		// Rebuilds the tag FragmentPagerAdapter gives its fragments: pager view ID plus item ID,
		// which here equals the position.
		int viewId = context.getPager().getId();
		// returns a tag to a instantiated fragment
		return "android:switcher:" + viewId + ":" + page;
	}


	protected void storeCurrentPage(int page) {
		SharedPreferences pref;
		
		pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = pref.edit();
		edit.putInt("channel-pos", page);
		edit.apply();
	}

	public int getCurrentPage() {
		// Falls back to channel 0 when nothing has been stored.
		return PreferenceManager.getDefaultSharedPreferences(context).getInt("channel-pos", 0);
	}
	
	public int getCurrentPosition() {
		int page = getCurrentPage();
		
		// Turns the stored index back into a position near the middle; 3 channels and index 2 give
		// 1502.
		return ((LOOPS * pageCount) / 2) + page;
	}
	
	/**
	 * Retrieve Channel-ID of current View
	 *
	 * @return channel-id
	 */
	public String getCurrentChannel() {
		int page = getCurrentPage();
		Config cfg;
		
		cfg = Config.getInstance(context);
		return cfg.getChannelIDbyPos(page);
	}

	public int getFirstPage() {
		return ((LOOPS * pageCount) / 2);
	}

	private PlayerStationSelectorItemLayout getRootView(int position) {
		PlayerStationSelectorItemLayout v = null; 

		try {
			// A missing fragment or view throws NullPointerException somewhere in this chain, and
			// that becomes a null result.
			v = (PlayerStationSelectorItemLayout) fragmentManager.findFragmentByTag(getFragmentTag(position))
					.getView()
					.findViewById(R.id.player_station_selector_item_layout);
		} catch (NullPointerException e) {
			return null;
		}
		return v;
	}
	
	public interface OnChannelSwitch {
		public void onChannelSwitch(ChannelSelectionAdapter selAdapter);
	}

}
