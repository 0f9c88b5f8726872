/* Stand-in for the unserved MPAndroidChart 3.0.x library: a y axis (the chart has one on each side). */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
