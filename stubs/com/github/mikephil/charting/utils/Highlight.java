// Stand-in for MPAndroidChart 2.x (not served here): the selected value of a chart.
package com.github.mikephil.charting.utils;

public class Highlight {
    private final int mXIndex;

    public Highlight(int xIndex) {
        mXIndex = xIndex;
    }

    public int getXIndex() {
        return mXIndex;
    }
}
