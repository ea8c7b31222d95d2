// Stand-in for MPAndroidChart 2.x (not served here): the slices of a pie and their colours.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {
    private final List<Entry> mEntries;
    private List<Integer> mColors = new ArrayList<>();
    private float mSliceSpace;

    public PieDataSet(List<Entry> yVals, String label) {
        mEntries = yVals;
    }

    // Gap between slices, in degrees.
    public void setSliceSpace(float degrees) {
        mSliceSpace = degrees;
    }

    public void setColors(List<Integer> colors) {
        mColors = colors;
    }

    public List<Entry> getEntries() {
        return mEntries;
    }

    public int getColor(int index) {
        return mColors.isEmpty() ? Color.GRAY : mColors.get(index % mColors.size());
    }

    public float getSliceSpace() {
        return mSliceSpace;
    }
}
