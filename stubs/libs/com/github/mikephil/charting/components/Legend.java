/* Stand-in for the unserved MPAndroidChart 3.0.x library: the legend: a coloured square and the label of
 * each data set, drawn below the chart while enabled. */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
