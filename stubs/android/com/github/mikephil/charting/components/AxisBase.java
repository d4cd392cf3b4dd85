/* Stand-in for MPAndroidChart's AxisBase: what the x and y axes of the LineChart share. */
package com.github.mikephil.charting.components;

import android.graphics.Color;

/**
 * Unlike MPAndroidChart's AxisBase, this keeps no grid, label or axis-range settings.
 */
public abstract class AxisBase {

    private boolean enabled = true;
    private int textColor = Color.BLACK;
    private int axisLineColor = Color.GRAY;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setAxisLineColor(int axisLineColor) {
        this.axisLineColor = axisLineColor;
    }

    public int getAxisLineColor() {
        return axisLineColor;
    }
}
