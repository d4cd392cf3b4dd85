/*
 * Stand-in for MPAndroidChart's LineChart: a plain View that draws the data sets of its LineData
 * as lines between the entries, scaled to the view, with fill, circles, values, axes, limit lines,
 * legend, description and the marker of the highlighted value. A drag scrolls through the x
 * values when more are given than the visible range; taps select the nearest value; gestures are
 * reported to the OnChartGestureListener. It does not zoom.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.text.DecimalFormat;
import java.util.List;

public class LineChart extends View {

    private static final int Y_LABEL_COUNT = 6;

    private LineData data;
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    /**
     * The description starts empty in this stub; an MPAndroidChart chart shows a default
     * description text until one is set.
     */
    private String description = "";
    private boolean drawGridBackground = true;
    private MarkerView markerView;
    private Highlight highlight;

    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    // This stand-in does not zoom: the next three are only kept.
    private boolean scaleEnabled = true;
    private boolean pinchZoom = false;
    private boolean doubleTapToZoomEnabled = true;

    /** How many x steps are visible at once; 0 shows all x values. */
    private float visibleXRange = 0f;
    /** The x index at the left edge of the content, as asked; clamped where it is used. */
    private float lowX = 0f;

    private float phaseX = 1f;
    private float phaseY = 1f;

    private OnChartGestureListener gestureListener;
    private OnChartValueSelectedListener selectedListener;
    private ChartTouchListener.ChartGesture lastGesture = ChartTouchListener.ChartGesture.NONE;
    private GestureDetector gestureDetector;

    private final RectF content = new RectF();
    private float yMin;
    private float yMax;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DecimalFormat format = new DecimalFormat("#.#");

    public LineChart(Context context) {
        super(context);
        init();
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        textPaint.setTextSize(dp(10f));
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!dragEnabled || data == null || content.width() <= 0) {
                    return false;
                }
                lastGesture = ChartTouchListener.ChartGesture.DRAG;
                lowX = lowestVisibleX() + distanceX / content.width() * visibleRange();
                if (gestureListener != null) {
                    gestureListener.onChartTranslate(e2, -distanceX, -distanceY);
                }
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                lastGesture = ChartTouchListener.ChartGesture.SINGLE_TAP;
                if (gestureListener != null) {
                    gestureListener.onChartSingleTapped(e);
                }
                selectNearest(e.getX());
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // This stub only reports the double tap; MPAndroidChart also zooms in here when
                // double-tap zoom is enabled.
                lastGesture = ChartTouchListener.ChartGesture.DOUBLE_TAP;
                if (gestureListener != null) {
                    gestureListener.onChartDoubleTapped(e);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                lastGesture = ChartTouchListener.ChartGesture.LONG_PRESS;
                if (gestureListener != null) {
                    gestureListener.onChartLongPressed(e);
                }
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastGesture = ChartTouchListener.ChartGesture.FLING;
                if (gestureListener != null) {
                    gestureListener.onChartFling(e1, e2, velocityX, velocityY);
                }
                return true;
            }
        });
    }

    public void setData(LineData data) {
        this.data = data;
        highlight = null;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    /** Removes the data and the highlight. */
    public void clear() {
        data = null;
        highlight = null;
        invalidate();
    }

    public void notifyDataSetChanged() {
        if (data != null) {
            data.notifyDataChanged();
        }
        invalidate();
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDrawGridBackground(boolean drawGridBackground) {
        this.drawGridBackground = drawGridBackground;
    }

    public void setMarkerView(MarkerView markerView) {
        this.markerView = markerView;
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    public void setScaleEnabled(boolean scaleEnabled) {
        this.scaleEnabled = scaleEnabled;
    }

    public void setPinchZoom(boolean pinchZoom) {
        this.pinchZoom = pinchZoom;
    }

    public void setDoubleTapToZoomEnabled(boolean doubleTapToZoomEnabled) {
        this.doubleTapToZoomEnabled = doubleTapToZoomEnabled;
    }

    /** Without zoom the visible range is always the largest one allowed. */
    public void setVisibleXRange(float minXRange, float maxXRange) {
        visibleXRange = maxXRange;
        invalidate();
    }

    /** Scrolls so that xIndex is at the left edge, or as far as the data allows. */
    public void moveViewToX(float xIndex) {
        lowX = xIndex;
        invalidate();
    }

    public void setOnChartGestureListener(OnChartGestureListener listener) {
        gestureListener = listener;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectedListener = listener;
    }

    /** Highlights the value h points at (none when h is null) and, if asked, tells the listener. */
    public void highlightValue(Highlight h, boolean callListener) {
        highlight = h;
        if (callListener && selectedListener != null) {
            Entry e = entryFor(h);
            if (e == null) {
                selectedListener.onNothingSelected();
            } else {
                selectedListener.onValueSelected(e, h.getDataSetIndex(), h);
            }
        }
        invalidate();
    }

    /** Reveals the data from left to right over xMillis and grows it from the bottom over yMillis. */
    public void animateXY(int xMillis, int yMillis) {
        ValueAnimator animX = ValueAnimator.ofFloat(0f, 1f);
        animX.setDuration(xMillis);
        animX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseX = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        ValueAnimator animY = ValueAnimator.ofFloat(0f, 1f);
        animY.setDuration(yMillis);
        animY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseY = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animX.start();
        animY.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            lastGesture = ChartTouchListener.ChartGesture.NONE;
            if (dragEnabled && getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            if (gestureListener != null) {
                gestureListener.onChartGestureStart(event, lastGesture);
            }
        }
        gestureDetector.onTouchEvent(event);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (gestureListener != null) {
                gestureListener.onChartGestureEnd(event, lastGesture);
            }
        }
        return true;
    }

    private void selectNearest(float x) {
        if (data == null || content.width() <= 0) {
            return;
        }
        int xIndex = Math.round(lowestVisibleX() + (x - content.left) / content.width() * visibleRange());
        // This stub takes the first data set that has an entry at that index; MPAndroidChart picks
        // the data set whose value lies nearest the touch vertically.
        for (int i = 0; i < data.getDataSetCount(); i++) {
            for (Entry e : data.getDataSetByIndex(i).getYVals()) {
                if (e.getXIndex() == xIndex) {
                    highlightValue(new Highlight(xIndex, i), true);
                    return;
                }
            }
        }
        highlightValue(null, true);
    }

    private Entry entryFor(Highlight h) {
        if (h == null || data == null || data.getDataSetByIndex(h.getDataSetIndex()) == null) {
            return null;
        }
        for (Entry e : data.getDataSetByIndex(h.getDataSetIndex()).getYVals()) {
            if (e.getXIndex() == h.getXIndex()) {
                return e;
            }
        }
        return null;
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    private int xCount() {
        return data == null ? 0 : data.getXVals().size();
    }

    /** The number of x steps across the content. */
    private float visibleRange() {
        float all = Math.max(1, xCount() - 1);
        return visibleXRange > 0 && visibleXRange < all ? visibleXRange : all;
    }

    private float lowestVisibleX() {
        float max = Math.max(0, xCount() - 1 - visibleRange());
        return Math.max(0, Math.min(lowX, max));
    }

    private float xPx(float xIndex) {
        return content.left + (xIndex - lowestVisibleX()) / visibleRange() * content.width();
    }

    private float yPx(float value) {
        return content.bottom - (value - yMin) * phaseY / (yMax - yMin) * content.height();
    }

    private String yLabel(int i) {
        return format.format(yMin + (yMax - yMin) * i / (Y_LABEL_COUNT - 1));
    }

    /**
     * One value scale for both y axes: from the lower of the minimums set on the axes (or the data
     * minimum) to the data maximum plus a tenth of the range.
     */
    private void calculateYRange() {
        yMin = data.getYMin();
        if (axisLeft.getAxisMinValue() != null) {
            yMin = axisLeft.getAxisMinValue();
        }
        if (axisRight.getAxisMinValue() != null
                && (axisLeft.getAxisMinValue() == null || axisRight.getAxisMinValue() < yMin)) {
            yMin = axisRight.getAxisMinValue();
        }
        yMax = Math.max(data.getYMax(), yMin);
        yMax += (yMax - yMin) * 0.1f;
        if (yMax == yMin) {
            yMax = yMin + 1f;
        }
    }

    /** The rectangle the data is drawn in: the view less room for axis labels, legend and description. */
    private void calculateContent() {
        float textHeight = textPaint.getTextSize() + dp(6f);
        float left = dp(10f);
        float right = dp(10f);
        float top = dp(10f);
        float bottom = dp(10f);
        float labelWidth = 0f;
        for (int i = 0; i < Y_LABEL_COUNT; i++) {
            labelWidth = Math.max(labelWidth, textPaint.measureText(yLabel(i)));
        }
        if (axisLeft.isEnabled()) {
            left += labelWidth + dp(6f);
        }
        if (axisRight.isEnabled()) {
            right += labelWidth + dp(6f);
        }
        if (xAxis.isEnabled() && xAxis.isDrawLabelsEnabled()) {
            if (xAxis.getPosition() == XAxis.XAxisPosition.TOP) {
                top += textHeight;
            } else {
                bottom += textHeight;
            }
        }
        if (legend.isEnabled() || !description.isEmpty()) {
            bottom += textHeight;
        }
        content.set(left, top, getWidth() - right, getHeight() - bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        calculateYRange();
        calculateContent();
        if (content.width() <= 0 || content.height() <= 0) {
            return;
        }

        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, paint);
        }
        drawYAxis(canvas, axisLeft, false);
        drawYAxis(canvas, axisRight, true);
        drawXAxis(canvas);

        if (axisLeft.isDrawLimitLinesBehindDataEnabled()) {
            drawLimitLines(canvas, axisLeft);
        }
        if (axisRight.isDrawLimitLinesBehindDataEnabled()) {
            drawLimitLines(canvas, axisRight);
        }

        // The data may reach a little beyond the content (circles, values), not into the labels
        // beside it; phaseX reveals it from the left while animating.
        canvas.save();
        canvas.clipRect(content.left - dp(6f), 0, content.left - dp(6f) + (content.width() + dp(12f)) * phaseX,
                content.bottom + dp(6f));
        for (ILineDataSet set : data.getDataSets()) {
            drawDataSet(canvas, set);
        }
        canvas.restore();

        if (!axisLeft.isDrawLimitLinesBehindDataEnabled()) {
            drawLimitLines(canvas, axisLeft);
        }
        if (!axisRight.isDrawLimitLinesBehindDataEnabled()) {
            drawLimitLines(canvas, axisRight);
        }
        drawLegendAndDescription(canvas);

        Entry e = entryFor(highlight);
        if (markerView != null && e != null
                && e.getXIndex() >= lowestVisibleX() && e.getXIndex() <= lowestVisibleX() + visibleRange()) {
            markerView.refreshContent(e, highlight);
            markerView.draw(canvas, xPx(e.getXIndex()), yPx(e.getVal()));
        }
    }

    private void drawYAxis(Canvas canvas, YAxis axis, boolean right) {
        if (!axis.isEnabled()) {
            return;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(null);
        paint.setStrokeWidth(dp(1f));
        textPaint.setColor(axis.getTextColor());
        textPaint.setTextAlign(right ? Paint.Align.LEFT : Paint.Align.RIGHT);
        float labelX = right ? content.right + dp(6f) : content.left - dp(6f);
        for (int i = 0; i < Y_LABEL_COUNT; i++) {
            float y = content.bottom - content.height() * i / (Y_LABEL_COUNT - 1);
            paint.setColor(axis.getGridColor());
            canvas.drawLine(content.left, y, content.right, y, paint);
            canvas.drawText(yLabel(i), labelX, y + textPaint.getTextSize() / 3f, textPaint);
        }
        if (axis.isDrawZeroLineEnabled() && yMin <= 0 && yMax >= 0) {
            float y = content.bottom + yMin / (yMax - yMin) * content.height();
            paint.setColor(axis.getGridColor());
            paint.setStrokeWidth(dp(2f));
            canvas.drawLine(content.left, y, content.right, y, paint);
        }
        paint.setColor(axis.getAxisLineColor());
        paint.setStrokeWidth(dp(1f));
        float x = right ? content.right : content.left;
        canvas.drawLine(x, content.top, x, content.bottom, paint);
    }

    private void drawXAxis(Canvas canvas) {
        if (!xAxis.isEnabled()) {
            return;
        }
        boolean top = xAxis.getPosition() == XAxis.XAxisPosition.TOP;
        List<String> labels = data.getXVals();
        int step = xAxis.getSpaceBetweenLabels() + 1;
        int first = (int) Math.floor(lowestVisibleX());
        int last = Math.min(labels.size() - 1, (int) Math.ceil(lowestVisibleX() + visibleRange()));
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(null);
        paint.setStrokeWidth(dp(1f));
        paint.setColor(xAxis.getAxisLineColor());
        textPaint.setColor(xAxis.getTextColor());
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = first; i <= last; i++) {
            if (i % step != 0) {
                continue;
            }
            float x = xPx(i);
            if (xAxis.isDrawGridLinesEnabled()) {
                canvas.drawLine(x, content.top, x, content.bottom, paint);
            }
            if (xAxis.isDrawLabelsEnabled()) {
                float y = top ? content.top - dp(6f) : content.bottom + dp(6f) + textPaint.getTextSize();
                canvas.drawText(labels.get(i), x, y, textPaint);
            }
        }
        float y = top ? content.top : content.bottom;
        canvas.drawLine(content.left, y, content.right, y, paint);
    }

    private void drawLimitLines(Canvas canvas, YAxis axis) {
        if (!axis.isEnabled()) {
            return;
        }
        for (LimitLine ll : axis.getLimitLines()) {
            if (!ll.isEnabled()) {
                continue;
            }
            float y = yPx(ll.getLimit());
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(ll.getLineColor());
            paint.setStrokeWidth(dp(ll.getLineWidth()));
            paint.setPathEffect(ll.getDashPathEffect());
            Path path = new Path();
            path.moveTo(content.left, y);
            path.lineTo(content.right, y);
            canvas.drawPath(path, paint);
            paint.setPathEffect(null);

            if (ll.getLabel() != null && !ll.getLabel().isEmpty()) {
                Paint labelPaint = new Paint(textPaint);
                labelPaint.setColor(ll.getLineColor());
                labelPaint.setTextSize(dp(ll.getTextSize()));
                LimitLine.LimitLabelPosition position = ll.getLabelPosition();
                boolean leftSide = position == LimitLine.LimitLabelPosition.LEFT_TOP
                        || position == LimitLine.LimitLabelPosition.LEFT_BOTTOM;
                boolean below = position == LimitLine.LimitLabelPosition.LEFT_BOTTOM
                        || position == LimitLine.LimitLabelPosition.RIGHT_BOTTOM;
                labelPaint.setTextAlign(leftSide ? Paint.Align.LEFT : Paint.Align.RIGHT);
                float x = leftSide ? content.left + dp(4f) : content.right - dp(4f);
                float labelY = below ? y + dp(4f) + labelPaint.getTextSize() : y - dp(4f);
                canvas.drawText(ll.getLabel(), x, labelY, labelPaint);
            }
        }
    }

    private void drawDataSet(Canvas canvas, ILineDataSet set) {
        List<Entry> entries = set.getYVals();
        if (entries.isEmpty()) {
            return;
        }
        Path line = new Path();
        for (int i = 0; i < entries.size(); i++) {
            Entry e = entries.get(i);
            if (i == 0) {
                line.moveTo(xPx(e.getXIndex()), yPx(e.getVal()));
            } else {
                line.lineTo(xPx(e.getXIndex()), yPx(e.getVal()));
            }
        }

        if (set.isDrawFilledEnabled()) {
            Path fill = new Path(line);
            float bottom = yPx(yMin);
            fill.lineTo(xPx(entries.get(entries.size() - 1).getXIndex()), bottom);
            fill.lineTo(xPx(entries.get(0).getXIndex()), bottom);
            fill.close();
            Drawable drawable = set.getFillDrawable();
            if (drawable != null) {
                canvas.save();
                canvas.clipPath(fill);
                drawable.setBounds((int) content.left, (int) content.top, (int) content.right, (int) content.bottom);
                drawable.draw(canvas);
                canvas.restore();
            } else {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getFillColor());
                paint.setAlpha(85);
                canvas.drawPath(fill, paint);
            }
        }

        Entry highlighted = highlight != null && data.getDataSets().indexOf(set) == highlight.getDataSetIndex()
                ? entryFor(highlight) : null;
        if (highlighted != null && set.isDrawHighlightIndicatorsEnabled()) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setPathEffect(null);
            // The crosshair takes the line colour in this stub; MPAndroidChart draws it in the
            // data set's highlight colour.
            paint.setColor(set.getColor());
            paint.setStrokeWidth(dp(1f));
            float x = xPx(highlighted.getXIndex());
            float y = yPx(highlighted.getVal());
            canvas.drawLine(x, content.top, x, content.bottom, paint);
            canvas.drawLine(content.left, y, content.right, y, paint);
        }

        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(null);
        paint.setColor(set.getColor());
        paint.setStrokeWidth(dp(set.getLineWidth()));
        canvas.drawPath(line, paint);

        paint.setStyle(Paint.Style.FILL);
        Paint valuePaint = new Paint(textPaint);
        valuePaint.setColor(set.getColor());
        valuePaint.setTextAlign(Paint.Align.CENTER);
        valuePaint.setTextSize(dp(set.getValueTextSize()));
        for (Entry e : entries) {
            float x = xPx(e.getXIndex());
            float y = yPx(e.getVal());
            paint.setColor(set.getCircleColor());
            canvas.drawCircle(x, y, dp(set.getCircleRadius()), paint);
            if (set.isDrawCircleHoleEnabled()) {
                paint.setColor(Color.WHITE);
                canvas.drawCircle(x, y, dp(set.getCircleRadius()) / 2f, paint);
            }
            if (set.isDrawValuesEnabled() && set.getValueTextSize() > 0) {
                canvas.drawText(format.format(e.getVal()), x, y - dp(set.getCircleRadius()) - dp(4f), valuePaint);
            }
        }
    }

    private void drawLegendAndDescription(Canvas canvas) {
        float y = getHeight() - dp(10f);
        textPaint.setColor(Color.BLACK);
        if (legend.isEnabled()) {
            float x = dp(10f);
            float size = textPaint.getTextSize();
            textPaint.setTextAlign(Paint.Align.LEFT);
            for (ILineDataSet set : data.getDataSets()) {
                paint.setColor(set.getColor());
                paint.setPathEffect(null);
                if (legend.getForm() == Legend.LegendForm.LINE) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(dp(3f));
                    canvas.drawLine(x, y - size / 3f, x + size, y - size / 3f, paint);
                } else if (legend.getForm() == Legend.LegendForm.CIRCLE) {
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(x + size / 2f, y - size / 3f, size / 2f, paint);
                } else {
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawRect(x, y - size, x + size, y, paint);
                }
                x += size + dp(4f);
                String label = set.getLabel() == null ? "" : set.getLabel();
                canvas.drawText(label, x, y, textPaint);
                x += textPaint.measureText(label) + dp(10f);
            }
        }
        if (!description.isEmpty()) {
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, getWidth() - dp(10f), y, textPaint);
        }
    }
}
