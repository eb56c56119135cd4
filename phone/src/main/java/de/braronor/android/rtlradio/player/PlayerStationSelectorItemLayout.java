/*
 * A LinearLayout for one station in the selector that draws its content scaled about its centre
 * with a stored alpha. setWillNotDraw(false) lets onDraw run for this layout. setScaleBoth redraws
 * at once, while setCurrentAlpha takes effect only at the next draw.
 */
package de.braronor.android.rtlradio.player;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class PlayerStationSelectorItemLayout extends LinearLayout {

	private float scale = 1.0f;
	private float alpha = 0.3f;

	/*
	 * constructor 1
	 */
	public PlayerStationSelectorItemLayout(Context context) {

		super(context);
		// make the internal logic work
		setWillNotDraw(false);
	}

	/*
	 * constructor 2
	 */
	public PlayerStationSelectorItemLayout(Context context, AttributeSet attrs) {

		super(context, attrs);
		// make the internal logic work
		setWillNotDraw(false);
	}

	public void setScaleBoth(float scale) {

		this.scale = scale;
		// this initializes again -> "drawelement-cycle"
		invalidate();
	}

	public void setCurrentAlpha(float alpha) {

		this.alpha = alpha;
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.LinearLayout#onDraw(android.graphics.Canvas)
	 */
	@Override
	protected void onDraw(Canvas canvas) {

		int w = getWidth();
		int h = getHeight();
		// Scaling about w/2, h/2 keeps the item centred; with scale 0.5 in a 200 px wide view, the
		// content spans 50 to 150.
		canvas.scale(scale, scale, w / 2, h / 2);
		this.setAlpha(alpha);
		super.onDraw(canvas);
	}
}
