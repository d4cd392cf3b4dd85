/* Stand-in for MPAndroidChart's ILineDataSet: what the LineChart reads from a line data set to draw it. */
package com.github.mikephil.charting.interfaces.datasets;

import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

public interface ILineDataSet {

    List<Entry> getYVals();

    String getLabel();

    int getColor();

    float getLineWidth();

    int getCircleColor();

    float getCircleRadius();

    boolean isDrawCircleHoleEnabled();

    boolean isDrawFilledEnabled();

    int getFillColor();

    Drawable getFillDrawable();

    boolean isDrawValuesEnabled();

    float getValueTextSize();

    boolean isDrawHighlightIndicatorsEnabled();
}
