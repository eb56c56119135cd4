/*
 * Animates a view inside a RelativeLayout by setting its width and height in pixels between start
 * and end values on each frame. The constructor keeps the start values and their deltas, and each
 * frame writes the interpolated size back into the layout params.
 */
package de.braronor.android.rtlradio.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

public class ResizeAnimation extends Animation {
    private final int startWidth;
    private final int deltaWidth;
    private final int startHeight;
    private final int deltaHeight;
    private View view;

    public ResizeAnimation(int startWidth, int endWidth, int startHeight, int endHeight, View view) {
        this.startWidth = startWidth;
        this.deltaWidth = endWidth - startWidth;
        this.startHeight = startHeight;
        this.deltaHeight = endHeight - startHeight;
        this.view = view;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        // The cast throws ClassCastException unless the view's params are
        // RelativeLayout.LayoutParams.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
        // Example: a width going from 100 to 300 at an interpolated time of 0.25 gives round(100 +
        // 200 * 0.25) = 150.
        lp.width = Math.round(startWidth + (deltaWidth * interpolatedTime));
        lp.height = Math.round(startHeight + (deltaHeight * interpolatedTime));
        view.setLayoutParams(lp);
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
