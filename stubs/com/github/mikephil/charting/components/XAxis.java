// Stand-in for the MPAndroidChart library (com.github.mikephil.charting), which is not served here:
// only the members this app calls, written from its calls.
package com.github.mikephil.charting.components;

/**
 * The x axis of a chart; its labels are drawn under the plot.
 */
public class XAxis extends AxisBase {

    /**
     * The library also has TOP (its default), BOTH_SIDED, TOP_INSIDE and BOTTOM_INSIDE.
     */
    public enum XAxisPosition {
        BOTTOM
    }

    private float labelRotationAngle;

    public void setPosition(XAxisPosition position) {
        // BOTTOM is the one position this stand-in offers, and labels are always drawn there.
    }

    /** Degrees the x labels are turned by, clockwise. */
    public void setLabelRotationAngle(float angle) {
        labelRotationAngle = angle;
    }

    public float getLabelRotationAngle() {
        return labelRotationAngle;
    }
}
