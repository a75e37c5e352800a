// Stand-in for the MPAndroidChart library (com.github.mikephil.charting), which is not served here:
// only the members this app calls, written from its calls.
package com.github.mikephil.charting.utils;

/**
 * The drawing area of a chart, handed to value formatters. This stand-in keeps nothing in it.
 */
public class ViewPortHandler {
}
