// Stand-in for MPAndroidChart 2.x (not served here): a small pie chart view. Slices in their
// colours (values as shares of the sum), hole and centre text, a legend right of the pie, a tap
// selects a slice, a drag turns the pie.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Highlight;

import java.text.DecimalFormat;
import java.util.List;

public class PieChart extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private final Legend mLegend = new Legend();
    private PieData mData;
    private OnChartValueSelectedListener mListener;
    private boolean mUsePercent;
    private boolean mDrawSliceText = true;
    private boolean mDrawCenterText = true;
    private boolean mDrawHole = true;
    private boolean mRotationEnabled = true;
    private float mHoleRadius = 50f;
    private float mRotationAngle = 270f;
    private int mHoleColor = Color.WHITE;
    private String mDescription = "";
    private String mCenterText;
    private int mSelected = -1;

    // Geometry of the last draw, for touches.
    private float mCx, mCy, mRadius;
    private float mDownX, mDownY, mLastAngle;
    private boolean mDragging;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUsePercentValues(boolean enabled) {
        mUsePercent = enabled;
        invalidate();
    }

    public void setDrawSliceText(boolean enabled) {
        mDrawSliceText = enabled;
        invalidate();
    }

    // Percent of the pie's radius.
    public void setHoleRadius(float percent) {
        mHoleRadius = percent;
        invalidate();
    }

    public void setHoleColor(int color) {
        mHoleColor = color;
        invalidate();
    }

    public void setDescription(String desc) {
        mDescription = desc == null ? "" : desc;
        invalidate();
    }

    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
        invalidate();
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
        invalidate();
    }

    // Degrees, clockwise from 3 o'clock, where the first slice starts.
    public void setRotationAngle(float angle) {
        mRotationAngle = angle;
        invalidate();
    }

    public void setRotationEnabled(boolean enabled) {
        mRotationEnabled = enabled;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mListener = listener;
    }

    public void setData(PieData data) {
        mData = data;
        mSelected = -1;
        invalidate();
    }

    /**
     * Only the first highlight is used, and only one slice can be selected; MPAndroidChart's pie
     * keeps every highlight in the array.
     */
    public void highlightValues(Highlight[] highs) {
        mSelected = -1;
        if (highs != null && highs.length > 0 && mData != null) {
            List<Entry> entries = mData.getDataSet().getEntries();
            for (int i = 0; i < entries.size(); i++)
                if (entries.get(i).getXIndex() == highs[0].getXIndex())
                    mSelected = i;
        }
        invalidate();
    }

    public void setCenterText(String text) {
        mCenterText = text;
        invalidate();
    }

    /**
     * Only redraws at once, while MPAndroidChart animates the slices over the two durations.
     */
    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    public Legend getLegend() {
        return mLegend;
    }

    private float total() {
        float sum = 0;
        for (Entry e : mData.getDataSet().getEntries())
            if (e.getVal() > 0)
                sum += e.getVal();
        return sum;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float d = getResources().getDisplayMetrics().density;
        float left = getPaddingLeft(), top = getPaddingTop();
        float w = getWidth() - left - getPaddingRight(), h = getHeight() - top - getPaddingBottom();
        List<String> labels = mData == null ? null : mData.getXVals();

        // Legend width and description height come off the pie's area.
        float legendText = 11 * d, box = 8 * d, xSpace = mLegend.getXEntrySpace() * d;
        mPaint.setTextSize(legendText);
        float legendW = 0;
        int rows = 0;
        if (labels != null)
            for (String label : labels)
                if (label != null && !label.isEmpty()) {
                    legendW = Math.max(legendW, box + xSpace + mPaint.measureText(label) + 8 * d);
                    rows++;
                }
        float descH = mDescription.isEmpty() ? 0 : 16 * d;
        float pieW = Math.max(0, w - legendW), pieH = Math.max(0, h - descH), shift = 6 * d;
        mCx = left + pieW / 2;
        mCy = top + pieH / 2;
        mRadius = Math.max(0, Math.min(pieW, pieH) / 2 - shift);
        float holeR = mDrawHole ? mRadius * mHoleRadius / 100f : 0;

        float total = mData == null ? 0 : total();
        if (total > 0) {
            PieDataSet set = mData.getDataSet();
            List<Entry> entries = set.getEntries();
            mPaint.setStyle(Paint.Style.FILL);
            float angle = mRotationAngle;
            for (int i = 0; i < entries.size(); i++) {
                float sweep = Math.max(0, entries.get(i).getVal()) / total * 360f;
                if (sweep <= 0)
                    continue;
                double mid = Math.toRadians(angle + sweep / 2);
                float off = i == mSelected ? shift : 0;
                float dx = (float) Math.cos(mid) * off, dy = (float) Math.sin(mid) * off;
                mOval.set(mCx - mRadius + dx, mCy - mRadius + dy, mCx + mRadius + dx, mCy + mRadius + dy);
                float gap = sweep < 360f ? Math.min(set.getSliceSpace(), sweep / 2) : 0;
                mPaint.setColor(set.getColor(i));
                canvas.drawArc(mOval, angle + gap / 2, sweep - gap, true, mPaint);
                angle += sweep;
            }
            if (mDrawHole) {
                mPaint.setColor(mHoleColor);
                canvas.drawCircle(mCx, mCy, holeR, mPaint);
            }

            // Values (and labels) at the middle of each slice's ring.
            mPaint.setTextAlign(Paint.Align.CENTER);
            mPaint.setTextSize(mData.getValueTextSize() * d);
            mPaint.setColor(mData.getValueTextColor());
            float textR = mDrawHole ? (mRadius + holeR) / 2 : mRadius * 0.65f;
            DecimalFormat plain = new DecimalFormat("0.#");
            angle = mRotationAngle;
            for (int i = 0; i < entries.size(); i++) {
                Entry e = entries.get(i);
                float sweep = Math.max(0, e.getVal()) / total * 360f;
                if (sweep <= 0)
                    continue;
                double mid = Math.toRadians(angle + sweep / 2);
                float x = mCx + (float) Math.cos(mid) * textR, y = mCy + (float) Math.sin(mid) * textR;
                float shown = mUsePercent ? e.getVal() / total * 100f : e.getVal();
                String value = mData.getValueFormatter() != null ? mData.getValueFormatter().getFormattedValue(shown) : plain.format(shown);
                canvas.drawText(value, x, y, mPaint);
                int xi = e.getXIndex();
                if (mDrawSliceText && labels != null && xi >= 0 && xi < labels.size() && labels.get(xi) != null)
                    canvas.drawText(labels.get(xi), x, y + mPaint.getTextSize(), mPaint);
                angle += sweep;
            }
        }

        if (mDrawCenterText && mCenterText != null && !mCenterText.isEmpty()) {
            mPaint.setTextAlign(Paint.Align.CENTER);
            mPaint.setTextSize(12 * d);
            mPaint.setColor(Color.DKGRAY);
            String[] lines = mCenterText.split("\n");
            float lineH = mPaint.getFontSpacing();
            float y = mCy - lineH * (lines.length - 1) / 2 - (mPaint.ascent() + mPaint.descent()) / 2;
            for (String line : lines) {
                canvas.drawText(line.trim(), mCx, y, mPaint);
                y += lineH;
            }
        }

        if (rows > 0) {
            mPaint.setTextAlign(Paint.Align.LEFT);
            mPaint.setTextSize(legendText);
            float rowH = Math.max(box, legendText) + mLegend.getYEntrySpace() * d;
            float x = left + pieW + 4 * d, y = top + (pieH - rows * rowH) / 2;
            for (int i = 0; i < labels.size(); i++) {
                String label = labels.get(i);
                if (label == null || label.isEmpty())
                    continue;
                mPaint.setColor(mData.getDataSet().getColor(i));
                canvas.drawRect(x, y + (rowH - box) / 2, x + box, y + (rowH + box) / 2, mPaint);
                mPaint.setColor(Color.DKGRAY);
                canvas.drawText(label, x + box + xSpace, y + rowH / 2 - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
                y += rowH;
            }
        }

        if (!mDescription.isEmpty()) {
            mPaint.setTextAlign(Paint.Align.RIGHT);
            mPaint.setTextSize(10 * d);
            mPaint.setColor(Color.DKGRAY);
            canvas.drawText(mDescription, left + w, top + h - 4 * d, mPaint);
        }
    }

    private float angleOf(float x, float y) {
        return (float) Math.toDegrees(Math.atan2(y - mCy, x - mCx));
    }

    // Index of the slice under the point, or -1.
    private int sliceAt(float x, float y) {
        double dist = Math.hypot(x - mCx, y - mCy);
        if (mData == null || dist > mRadius || (mDrawHole && dist < mRadius * mHoleRadius / 100f))
            return -1;
        float total = total();
        float rel = ((angleOf(x, y) - mRotationAngle) % 360f + 360f) % 360f;
        float start = 0;
        List<Entry> entries = mData.getDataSet().getEntries();
        for (int i = 0; total > 0 && i < entries.size(); i++) {
            float sweep = Math.max(0, entries.get(i).getVal()) / total * 360f;
            if (sweep > 0 && rel < start + sweep)
                return i;
            start += sweep;
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = y;
                mLastAngle = angleOf(x, y);
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.hypot(x - mDownX, y - mDownY) > ViewConfiguration.get(getContext()).getScaledTouchSlop())
                    mDragging = true;
                if (mDragging && mRotationEnabled) {
                    float a = angleOf(x, y);
                    mRotationAngle += a - mLastAngle;
                    mLastAngle = a;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!mDragging) {
                    int i = sliceAt(x, y);
                    mSelected = i == mSelected ? -1 : i;
                    invalidate();
                    if (mListener != null) {
                        if (mSelected < 0) {
                            mListener.onNothingSelected();
                        } else {
                            Entry e = mData.getDataSet().getEntries().get(mSelected);
                            mListener.onValueSelected(e, 0, new Highlight(e.getXIndex()));
                        }
                    }
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
