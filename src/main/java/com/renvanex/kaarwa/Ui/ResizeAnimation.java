/*
 * Writes an interpolated height into the view's layout params on each frame and requests a new
 * layout, so surrounding views reflow as it grows or shrinks.
 */
package com.renvanex.kaarwa.Ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animates a view's height from fromHeight to toHeight, in pixels, through its layout params.
 */
public class ResizeAnimation extends Animation {

    private View view;
    private int fromHeight;
    private int toHeight;

    public ResizeAnimation(View view, int fromHeight, int toHeight) {
        this.view = view;
        this.fromHeight = fromHeight;
        this.toHeight = toHeight;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // E.g. fromHeight 100, toHeight 300 and interpolatedTime 0.5 give 100 + 200 × 0.5 = 200;
        // the int cast drops any fractional pixel.
        view.getLayoutParams().height = (int) (fromHeight + (toHeight - fromHeight) * interpolatedTime);
        view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
