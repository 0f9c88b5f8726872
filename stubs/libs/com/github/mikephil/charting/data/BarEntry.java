/* Stand-in for the unserved MPAndroidChart 3.0.x library: one bar of a bar data set (x position, value). */
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {

    public BarEntry(float x, float y) {
        super(x, y);
    }
}
