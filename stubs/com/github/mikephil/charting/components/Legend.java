// Stand-in for MPAndroidChart 2.x (not served here): the chart's legend, drawn right of the pie.
package com.github.mikephil.charting.components;

public class Legend {
    public enum LegendPosition { RIGHT_OF_CHART }

    private LegendPosition mPosition = LegendPosition.RIGHT_OF_CHART;
    private float mXEntrySpace = 6f;
    private float mYEntrySpace = 0f;

    public void setPosition(LegendPosition position) {
        mPosition = position;
    }

    // Space between colour square and label, in dp.
    public void setXEntrySpace(float space) {
        mXEntrySpace = space;
    }

    // Space between rows, in dp.
    public void setYEntrySpace(float space) {
        mYEntrySpace = space;
    }

    public float getXEntrySpace() {
        return mXEntrySpace;
    }

    public float getYEntrySpace() {
        return mYEntrySpace;
    }
}
