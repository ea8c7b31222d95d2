/*
 * Plots a line chart over 24 evenly spaced x positions. setYData keeps the raw values for the
 * labels, plus a copy shifted so that none is negative, which is used for positioning. onDraw
 * scales each shifted value against the largest shifted value through getYPos. For each point it
 * draws a truncated integer label above a small circle, then strokes a green path joining the
 * points. The paints are rebuilt on construction and on each setYData, and onDraw changes the line
 * paint's width and colour while drawing.
 */
package mivovik.androidapps.libraries;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import mivovik.androidapps.callerinfo.views.R;

import java.util.ArrayList;
import java.util.List;

public class SuggestionGraph extends View {

    private Paint gridpaint, textpaint, linepaint;
    /**
     * Raw values: onDraw prints them as labels, and getMinValue reads them to find the shift.
     */
    private float[] ypoints = new float[24];
    private float[] xpoints = new float[24];
    /**
     * Values after optimisePoints; every on-screen y position and the scale maximum come from this
     * array, not from ypoints.
     */
    private float[] tempypoints = new float[24];
    private int color;


    public SuggestionGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
        initPaints();
    }

    /**
     * Reads the first entry of the graphview styleable into color, falling back to the literal
     * default when the attribute is absent; with null attrs, color keeps its initial 0.
     */
    public void init(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray styledAttrs = getContext().obtainStyledAttributes(attrs, R.styleable.graphview
                    , 0, 0);
            color = styledAttrs.getInt(0, Color.parseColor("#FFFCD601"));
            styledAttrs.recycle();
        }
    }

    public void setYData(float[] ypoints) {
        // Cloning keeps later changes to the caller's array out of the chart, and gives the two
        // fields separate arrays so the in-place shift leaves the labels untouched.
        this.ypoints = ypoints.clone();
        this.tempypoints = ypoints.clone();
        // The ypoints field must already be assigned here, because optimisePoints gets the shift
        // from getMinValue, which reads that field rather than the argument. Example: {-3, 2, 5}
        // has minimum -3, so tempypoints becomes {0, 5, 8} while the labels still read -3, 2, 5.
        this.tempypoints = optimisePoints(tempypoints);
        initPaints();
    }

    private void initPaints() {
        gridpaint = new Paint();
        gridpaint.setStyle(Paint.Style.STROKE);
        gridpaint.setStrokeWidth(1);
        gridpaint.setColor(0xfffafafa);
        gridpaint.setAntiAlias(true);

        textpaint = new Paint();
        textpaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textpaint.setStrokeWidth(1);
        textpaint.setTextSize(15);
        textpaint.setColor(Color.GRAY);
        textpaint.setAntiAlias(true);
        textpaint.setTextAlign(Paint.Align.CENTER);

        linepaint = new Paint();
        linepaint.setStyle(Paint.Style.STROKE);
        linepaint.setStrokeWidth(15);
        linepaint.setColor(Color.BLACK);
        linepaint.setAntiAlias(true);
    }

    // Shifts all points up so that a negative minimum becomes zero
    public float[] optimisePoints(float[] ypoints) {
        // The minimum starts at 0, so all-positive data comes back unchanged; otherwise the
        // argument array is modified in place and also returned.
        float value = getMinValue();
        if (value<0) {
            for (int ii = 0, nn = ypoints.length; ii < nn; ii++) {
                ypoints[ii] = ypoints[ii] + (-1 * value);
            }
        }
        return ypoints;
    }

    public float getMaxValue() {
        // Starting at 0 means the result is never below 0 and an empty array yields 0.
        float maxValue = 0;
        List<Float> points = new ArrayList<>();

        for (int ii = 0; ii < tempypoints.length; ii++) {
            points.add(tempypoints[ii]);
        }

        for (int ii = points.size() - 1; ii >= 0; ii--) {
            if (points.get(ii) >= maxValue) maxValue = points.get(ii);
        }

        return maxValue;
    }

    public float getMinValue() {
        // Starting at 0 means only negative values change the result, which is the smaller of 0
        // and the smallest raw value.
        float minValue = 0;
        List<Float> points = new ArrayList<>();

        for (int ii = 0; ii < ypoints.length; ii++) {
            points.add(ypoints[ii]);
        }

        for (int ii = points.size() - 1; ii >= 0; ii--) {
            if (points.get(ii) < minValue) minValue = points.get(ii);
        }

        return minValue;
    }

    /**
     * Maps 0 to the bottom of the padded area and maxY to its top. Example: height 200, padding 10
     * each side, value 5 and maxY 10 give 180 - 90 + 10 = 100. A maxY of 0 puts every point at
     * the bottom.
     */
    private float getYPos(float value, float maxY) {
        float gHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        return ((gHeight - ((maxY == 0 ? 0 : value / maxY) * (gHeight))) + getPaddingTop());
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Integer division drops the remainder: width 500 gives an offset of 20, so the 24 points
        // sit at paddingLeft + 0 up to paddingLeft + 460.
        int xoffset = getWidth() / 24;

        xpoints[0] = getPaddingLeft();
        xpoints[1] = xpoints[0] + xoffset;
        xpoints[2] = xpoints[0] + (xoffset * 2);
        xpoints[3] = xpoints[0] + (xoffset * 3);
        xpoints[4] = xpoints[0] + (xoffset * 4);
        xpoints[5] = xpoints[0] + (xoffset * 5);
        xpoints[6] = xpoints[0] + (xoffset * 6);
        xpoints[7] = xpoints[0] + (xoffset * 7);
        xpoints[8] = xpoints[0] + (xoffset * 8);
        xpoints[9] = xpoints[0] + (xoffset * 9);
        xpoints[10] = xpoints[0] + (xoffset * 10);
        xpoints[11] = xpoints[0] + (xoffset * 11);
        xpoints[12] = xpoints[0] + (xoffset * 12);
        xpoints[13] = xpoints[0] + (xoffset * 13);
        xpoints[14] = xpoints[0] + (xoffset * 14);
        xpoints[15] = xpoints[0] + (xoffset * 15);
        xpoints[16] = xpoints[0] + (xoffset * 16);
        xpoints[17] = xpoints[0] + (xoffset * 17);
        xpoints[18] = xpoints[0] + (xoffset * 18);
        xpoints[19] = xpoints[0] + (xoffset * 19);
        xpoints[20] = xpoints[0] + (xoffset * 20);
        xpoints[21] = xpoints[0] + (xoffset * 21);
        xpoints[22] = xpoints[0] + (xoffset * 22);
        xpoints[23] = xpoints[0] + (xoffset * 23);

        // Largest shifted value, used as the top of the scale in every getYPos call below.
        float maxY = getMaxValue();
        // The path below leaves the paint thin and green; the circles take the wide black stroke.
        linepaint.setStrokeWidth(15);
        linepaint.setColor(Color.BLACK);

        Path path = new Path();

        // The first point is handled outside the loop because the path must begin with moveTo; its
        // label sits 20 pixels above the point, centred horizontally by textpaint.
        canvas.drawText((int) ypoints[0] + " ", xpoints[0], getYPos(tempypoints[0], maxY) - 20, textpaint);
        canvas.drawCircle(xpoints[0], getYPos(tempypoints[0], maxY), 3, linepaint);
        path.moveTo(xpoints[0], getYPos(tempypoints[0], maxY));
        // Each later point extends the path and gets the same label and circle as the first;
        // labels are truncated raw values, so 7.9 prints 7 and -2.5 prints -2.
        for (int ii = 1; ii < tempypoints.length; ii++) {
            int yP = (int) ypoints[ii];
            path.lineTo(xpoints[ii], getYPos(tempypoints[ii], maxY));
            canvas.drawText(yP + "", xpoints[ii], getYPos(tempypoints[ii], maxY) - 20,
                    textpaint);
            canvas.drawCircle(xpoints[ii], getYPos(tempypoints[ii], maxY), 3, linepaint);
        }

        // Drawing the path after the loop lays the connecting line over the circles and labels.
        linepaint.setStrokeWidth(4);
        linepaint.setColor(Color.GREEN);
        canvas.drawPath(path, linepaint);
    }

}
