// Stand-in for the MPAndroidChart library (com.github.mikephil.charting), which is not served here:
// only the members this app calls, written from its calls.
package com.github.mikephil.charting.components;

/**
 * A short text the chart draws in its bottom right corner.
 */
public class Description {
    /**
     * Empty here; the library default is "Description Label".
     */
    private String text = "";

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
