/* Stand-in for MPAndroidChart's XAxis: the labels along the LineChart's x indexes. */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    /**
     * This stub has only TOP and BOTTOM. MPAndroidChart also offers BOTH_SIDED, TOP_INSIDE and
     * BOTTOM_INSIDE.
     */
    public enum XAxisPosition {
        TOP, BOTTOM
    }

    private boolean drawLabels = true;
    private boolean drawGridLines = true;
    private int spaceBetweenLabels = 0;
    private XAxisPosition position = XAxisPosition.TOP;

    public void setDrawLabels(boolean drawLabels) {
        this.drawLabels = drawLabels;
    }

    public boolean isDrawLabelsEnabled() {
        return drawLabels;
    }

    public void setDrawGridLines(boolean drawGridLines) {
        this.drawGridLines = drawGridLines;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    /** How many labels are skipped after each drawn one. */
    public void setSpaceBetweenLabels(int spaceBetweenLabels) {
        this.spaceBetweenLabels = spaceBetweenLabels;
    }

    public int getSpaceBetweenLabels() {
        return spaceBetweenLabels;
    }

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public XAxisPosition getPosition() {
        return position;
    }
}
