/* Stand-in for MPAndroidChart's YAxis: a value axis of the LineChart, with its grid and limit lines. */
package com.github.mikephil.charting.components;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class YAxis extends AxisBase {

    /**
     * A boxed value, so it stays null until setAxisMinValue is called. MPAndroidChart keeps a
     * primitive float minimum, taken from the data unless one was set.
     */
    private Float axisMinValue;
    private int gridColor = Color.GRAY;
    private boolean drawZeroLine = true;
    private boolean drawLimitLinesBehindData = false;
    private List<LimitLine> limitLines = new ArrayList<LimitLine>();

    public void setAxisMinValue(float min) {
        axisMinValue = min;
    }

    /** The minimum set through setAxisMinValue, or null when none was set. */
    public Float getAxisMinValue() {
        return axisMinValue;
    }

    public void setGridColor(int gridColor) {
        this.gridColor = gridColor;
    }

    public int getGridColor() {
        return gridColor;
    }

    public void setDrawZeroLine(boolean drawZeroLine) {
        this.drawZeroLine = drawZeroLine;
    }

    public boolean isDrawZeroLineEnabled() {
        return drawZeroLine;
    }

    public void addLimitLine(LimitLine limitLine) {
        limitLines.add(limitLine);
    }

    public void removeAllLimitLines() {
        limitLines.clear();
    }

    public List<LimitLine> getLimitLines() {
        return limitLines;
    }

    public void setDrawLimitLinesBehindData(boolean drawLimitLinesBehindData) {
        this.drawLimitLinesBehindData = drawLimitLinesBehindData;
    }

    public boolean isDrawLimitLinesBehindDataEnabled() {
        return drawLimitLinesBehindData;
    }
}
