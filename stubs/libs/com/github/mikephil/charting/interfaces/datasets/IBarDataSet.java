/* Stand-in for the unserved MPAndroidChart 3.0.x library: a data set drawn as bars. */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

public interface IBarDataSet extends IDataSet<BarEntry> {

    /** Width of the bar outline in dp; 0 draws none. */
    float getBarBorderWidth();
}
