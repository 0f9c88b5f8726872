/* Stand-in for the unserved MPAndroidChart 3.0.x library: the chart's description component. The
 * app only switches it off (and sets no text), so this stand-in holds its settings and draws no
 * text. */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
