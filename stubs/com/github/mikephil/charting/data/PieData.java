// Stand-in for MPAndroidChart 2.x (not served here): labels, slices and value text of a pie.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.utils.PercentFormatter;

import java.util.List;

public class PieData {
    private final List<String> mXVals;
    private final PieDataSet mDataSet;
    private PercentFormatter mFormatter;
    private float mValueTextSize = 13f;
    private int mValueTextColor = Color.BLACK;

    public PieData(List<String> xVals, PieDataSet dataSet) {
        mXVals = xVals;
        mDataSet = dataSet;
    }

    /**
     * Takes only a PercentFormatter, while MPAndroidChart's chart data accepts any ValueFormatter.
     */
    public void setValueFormatter(PercentFormatter formatter) {
        mFormatter = formatter;
    }

    // In dp.
    public void setValueTextSize(float size) {
        mValueTextSize = size;
    }

    public void setValueTextColor(int color) {
        mValueTextColor = color;
    }

    public List<String> getXVals() {
        return mXVals;
    }

    public PieDataSet getDataSet() {
        return mDataSet;
    }

    public PercentFormatter getValueFormatter() {
        return mFormatter;
    }

    public float getValueTextSize() {
        return mValueTextSize;
    }

    public int getValueTextColor() {
        return mValueTextColor;
    }
}
