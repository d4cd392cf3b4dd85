/* Stand-in for MPAndroidChart's LineData: the x labels and the line data sets of a chart. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class LineData {

    private List<String> xVals;
    private List<ILineDataSet> dataSets;
    private float yMin;
    private float yMax;

    /**
     * Any sizes are accepted here. MPAndroidChart throws IllegalArgumentException when a data set
     * has more entries than there are x labels.
     */
    public LineData(List<String> xVals, List<ILineDataSet> dataSets) {
        this.dataSets = new ArrayList<ILineDataSet>(dataSets);
        setXVals(xVals);
    }

    public void setXVals(List<String> xVals) {
        this.xVals = new ArrayList<String>(xVals);
        notifyDataChanged();
    }

    public List<String> getXVals() {
        return xVals;
    }

    public List<ILineDataSet> getDataSets() {
        return dataSets;
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    public ILineDataSet getDataSetByIndex(int index) {
        if (index < 0 || index >= dataSets.size()) {
            return null;
        }
        return dataSets.get(index);
    }

    /** Recomputes the smallest and largest value of all data sets (0 and 0 when there are none). */
    public void notifyDataChanged() {
        boolean any = false;
        yMin = 0f;
        yMax = 0f;
        for (ILineDataSet set : dataSets) {
            for (Entry e : set.getYVals()) {
                if (!any || e.getVal() < yMin) {
                    yMin = e.getVal();
                }
                if (!any || e.getVal() > yMax) {
                    yMax = e.getVal();
                }
                any = true;
            }
        }
    }

    public float getYMin() {
        return yMin;
    }

    public float getYMax() {
        return yMax;
    }
}
