package com.renvanex.kaarwa.Ui;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.renvanex.kaarwa.R;

/**
 * The bubble the graphs draw over the highlighted point, showing its value.
 */
public class MyMarkerView extends MarkerView {

    private TextView tvContent;

    public MyMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        tvContent = (TextView) findViewById(R.id.tvContent);
    }

    /**
     * Runs each time the marker is redrawn. The graphs chart whole numbers, so the value is shown
     * without decimals.
     */
    @Override
    public void refreshContent(Entry e, Highlight h) {
        tvContent.setText("" + Math.round(e.getVal()));
    }
}
