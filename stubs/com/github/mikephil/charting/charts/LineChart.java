// Stand-in for the MPAndroidChart library (com.github.mikephil.charting), which is not served here:
// only the members this app calls, written from its calls.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

/**
 * Draws the entries inside the visible x range as lines, each point labelled with its value and the
 * x axis labelled underneath, both through the formatters. A horizontal drag moves the range.
 */
public class LineChart extends View {
    private final XAxis xAxis = new XAxis();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private LineData data;
    private Description description;
    private boolean dragEnabled = true;
    private float visibleXRange = Float.MAX_VALUE;
    // x at the middle of the visible range; NaN shows the range from the first x.
    private float centerX = Float.NaN;
    // Share of the visible range drawn so far while animateX runs.
    private float phaseX = 1f;
    private float lastTouchX;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        textPaint.setTextSize(10 * density);
    }

    public void setData(LineData data) {
        this.data = data;
    }

    public LineData getData() {
        return data;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    /** Draws the line from left to right over durationMillis. */
    public void animateX(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseX = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        // This stand-in has no pinch zoom, so there is nothing to turn on or off.
    }

    /** At most this many x units are shown at once. */
    public void setVisibleXRangeMaximum(float range) {
        visibleXRange = range;
    }

    /** Moves the visible range so that xValue is in its middle, as far as the data allows. */
    public void centerViewTo(float xValue, float yValue, Object axisDependency) {
        centerX = xValue;
        invalidate();
    }

    public void highlightValue(Object highlight) {
        // Null clears the highlight; this stand-in never draws one.
    }

    /** The visible x range {from, to}, or null without entries. */
    private float[] visibleWindow() {
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        for (ILineDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                min = Math.min(min, set.getEntryForIndex(i).getX());
                max = Math.max(max, set.getEntryForIndex(i).getX());
            }
        }
        if (min > max) {
            return null;
        }
        if (xAxis.isAxisMinimumSet()) {
            min = xAxis.getAxisMinimum();
        }
        float range = Math.min(visibleXRange, max - min);
        if (!Float.isNaN(centerX)) {
            centerX = Math.max(min + range / 2, Math.min(max - range / 2, centerX));
            min = centerX - range / 2;
        }
        return new float[] {min, min + range};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without data nothing is drawn here, whereas the library's charts draw a no-data message.
        float[] window = data == null ? null : visibleWindow();
        if (window == null) {
            return;
        }
        float textSize = textPaint.getTextSize();
        float left = 2 * textSize, right = getWidth() - 2 * textSize;
        float top = 3 * textSize, bottom = getHeight() - 4 * textSize;
        float span = Math.max(window[1] - window[0], 1f);
        float drawTo = window[0] + span * phaseX;
        float yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;
        List<ILineDataSet> sets = data.getDataSets();
        for (ILineDataSet set : sets) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (e.getX() >= window[0] && e.getX() <= window[1]) {
                    yMin = Math.min(yMin, e.getY());
                    yMax = Math.max(yMax, e.getY());
                }
            }
        }
        if (yMax - yMin < 1f) {
            yMin -= 1f;
            yMax += 1f;
        }
        float xScale = (right - left) / span, yScale = (bottom - top) / (yMax - yMin);
        // x labels, spaced so that they do not overlap.
        textPaint.setColor(0xFF444444);
        float labelStep = (float) Math.ceil((textPaint.measureText(xAxis.getFormattedLabel(window[0])) + textSize) / xScale);
        for (float x = (float) Math.ceil(window[0]); x <= window[1]; x += Math.max(labelStep, 1f)) {
            float px = left + (x - window[0]) * xScale;
            canvas.save();
            canvas.rotate(xAxis.getLabelRotationAngle(), px, bottom + 2 * textSize);
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(xAxis.getFormattedLabel(x), px, bottom + 2 * textSize, textPaint);
            canvas.restore();
        }
        canvas.drawLine(left, bottom, right, bottom, textPaint);
        // No y axes, grid lines or circles at the points are drawn here, though the library's
        // LineChart draws all three by default.
        for (int s = 0; s < sets.size(); s++) {
            ILineDataSet set = sets.get(s);
            IValueFormatter formatter = set.getValueFormatter();
            Path path = new Path();
            boolean first = true;
            linePaint.setColor(set.getColor());
            textPaint.setColor(set.getColor());
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (e.getX() < window[0] || e.getX() > drawTo) {
                    continue;
                }
                float px = left + (e.getX() - window[0]) * xScale;
                float py = bottom - (e.getY() - yMin) * yScale;
                if (first) {
                    path.moveTo(px, py);
                } else {
                    path.lineTo(px, py);
                }
                first = false;
                String value = formatter == null ? String.valueOf(e.getY())
                        : formatter.getFormattedValue(e.getY(), e, s, viewPortHandler);
                canvas.drawText(value, px, py - textSize / 2, textPaint);
            }
            canvas.drawPath(path, linePaint);
            textPaint.setTextAlign(Paint.Align.LEFT);
            // Set labels go along the top at thirds of the width here; the library instead draws a
            // legend with a colour box per set, by default under the chart.
            canvas.drawText(set.getLabel(), left + s * getWidth() / 3f, textSize * 1.5f, textPaint);
        }
        if (description != null) {
            textPaint.setColor(0xFF444444);
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.getText(), right, getHeight() - textSize / 2, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragEnabled || data == null) {
            return super.onTouchEvent(event);
        }
        float[] window = visibleWindow();
        if (window == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                // Keeps a surrounding ScrollView from taking the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float xScale = (getWidth() - 4 * textPaint.getTextSize()) / Math.max(window[1] - window[0], 1f);
                centerX = (window[0] + window[1]) / 2 - (event.getX() - lastTouchX) / xScale;
                lastTouchX = event.getX();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
        }
        return super.onTouchEvent(event);
    }
}
