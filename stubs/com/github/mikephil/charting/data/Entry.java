// Stand-in for the MPAndroidChart library (com.github.mikephil.charting), which is not served here:
// only the members this app calls, written from its calls.
package com.github.mikephil.charting.data;

/**
 * One point of a chart: x along the axis, y its value.
 */
public class Entry {
    private final float x;
    private final float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
