/* Stand-in for MPAndroidChart's ChartTouchListener: here only its ChartGesture kinds, which the LineChart reports. */
package com.github.mikephil.charting.listener;

public abstract class ChartTouchListener {

    public enum ChartGesture {
        NONE, DRAG, SINGLE_TAP, DOUBLE_TAP, LONG_PRESS, FLING
    }
}
