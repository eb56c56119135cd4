/*
 * Animates a view inside a LinearLayout by moving its layout weight and its alpha in a straight
 * line from start to end values on every frame. The constructor stores each start value and its
 * delta, so a frame needs only one multiply-add per property.
 */
package de.braronor.android.rtlradio.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

public class LayoutWeightAndAlphaAnimation extends Animation {
    private final float mStartWeight;
    private final float mDeltaWeight;
    private final float mStartAlpha;
    private final float mDeltaAlpha;
    private View view;

    public LayoutWeightAndAlphaAnimation(float startWeight, float endWeight, float startAlpha, float endAlpha, View view) {
        mStartWeight = startWeight;
        mDeltaWeight = endWeight - startWeight;
        mStartAlpha = startAlpha;
        mDeltaAlpha = endAlpha - startAlpha;
        this.view = view;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        // The cast throws ClassCastException unless the view's current layout params are
        // LinearLayout.LayoutParams.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
        // Example: a start weight of 0 and an end weight of 2 give 0 + 2 * 0.5 = 1 at half time.
        lp.weight = (mStartWeight + (mDeltaWeight * interpolatedTime));
        view.setAlpha(mStartAlpha + mDeltaAlpha * interpolatedTime);
        view.setLayoutParams(lp);
    }

    @Override
    public boolean willChangeBounds() {
        // Returning true tells the framework that this animation changes the view's size as well
        // as drawing it.
        return true;
    }
}
