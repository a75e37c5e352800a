// Stand-in for the MPAndroidChart library (com.github.mikephil.charting), which is not served here:
// only the members this app calls, written from its calls.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/**
 * An axis: where it starts and how its values become label text.
 */
public abstract class AxisBase {
    private IAxisValueFormatter valueFormatter;
    private float axisMinimum;
    private boolean axisMinimumSet;

    /** The axis starts at min instead of at the smallest entry. */
    public void setAxisMinValue(float min) {
        axisMinimum = min;
        axisMinimumSet = true;
    }

    public boolean isAxisMinimumSet() {
        return axisMinimumSet;
    }

    public float getAxisMinimum() {
        return axisMinimum;
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        valueFormatter = formatter;
    }

    /** The label text for value: the formatter's, or the plain number if none is set. */
    public String getFormattedLabel(float value) {
        if (valueFormatter == null) {
            return String.valueOf(value);
        }
        return valueFormatter.getFormattedValue(value, this);
    }
}
