/*
 * Draws six counts as coloured arcs of a ring centred in the view, each arc's sweep in proportion
 * to its share of the total. The counts and radius come from the seven-argument constructor. The
 * attribute-set constructor zeroes the counts, so such a view draws nothing, because onDraw
 * returns early when the total is zero. Each draw recolours the paints and lays the arcs end to
 * end, clockwise from the 3 o'clock position. It then overlays a grey disc in the centre and a
 * grey outline round the rim.
 */
package mivovik.androidapps.callerinfo.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import mivovik.androidapps.callerinfo.views.R;

public class CallLogPieChartData extends View {
    Paint paint1 = new Paint();
    Paint paint2 = new Paint();
    Paint paint3 = new Paint();
    Paint paint4 = new Paint();
    Paint paint5 = new Paint();
    Paint paint6 = new Paint();
    int mRadius;

    final RectF rect = new RectF();
    int mDRCalls;
    int mDDCalls;
    int mDMCalls;
    int mDRSMS;
    int mDSSMS;
    int mRJCalls;
    private Canvas mCanvas;

    public CallLogPieChartData(Context context) {

        super(context);
    }

    /**
     * The fourth argument is the rejected-call count; radius sets both the ring radius and
     * the stroke width.
     */
    public CallLogPieChartData(Context context, int mDRCalls,
                               int mDDCalls, int mDMCalls, int mRJCalls, int mDRSMS, int mDSSMS, int radius) {
        super(context);

        this.mDRCalls = mDRCalls;
        this.mDDCalls = mDDCalls;
        this.mDMCalls = mDMCalls;
        this.mDRSMS = mDRSMS;
        this.mDSSMS = mDSSMS;
        this.mRadius = radius;
        this.mRJCalls = mRJCalls;

    }

    public CallLogPieChartData(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDRCalls = 0;
        mDDCalls = 0;
        mDMCalls = 0;
        mRJCalls = 0;
        mDRSMS = 0;
        mDSSMS = 0;


    }

    protected void onDraw(Canvas canvas) {
        mCanvas = canvas;
        int radius = this.mRadius;

        // An all-zero total returns before any drawing, which also keeps the divisions below from
        // dividing by zero.
        int totalValue = mDRCalls + mDDCalls + mDMCalls + mRJCalls + mDRSMS + mDSSMS;
        if (totalValue == 0)
            return;
        int drCalls = mDRCalls;
        int ddCalls = mDDCalls;
        int dmCalls = mDMCalls;
        int rjCalls = mRJCalls;
        int drSms = mDRSMS;
        int dsSms = mDSSMS;
        // angle1 truncates: the share is cut to four decimals, then integer arithmetic drops the
        // fraction of a degree. With 1 call of 3, (int)(0.3333 * 10000) = 3333, and 3333 * 360 /
        // 10000 = 119.
        int angle1 = (int) ((drCalls / (float) totalValue) * 10000) * 360 / 10000;
        // angle2, angle3 and angle5 round instead, so the same 1 of 3 gives 120. angle6 and angle4
        // first cut the share to four decimals, then round.
        int angle2 = Math.round(((ddCalls / (float) totalValue) * 10000 * 360) / (float) 10000);
        int angle3 = Math.round(((dmCalls / (float) totalValue) * 10000 * 360) / (float) 10000);
        int angle5 = Math.round(((drSms / (float) totalValue) * 10000 * 360) / (float) 10000);
        int angle6 = Math.round(((int) ((dsSms / (float) totalValue) * 10000) * 360) / (float) 10000);
        int angle4 = Math.round(((int) ((rjCalls / (float) totalValue) * 10000) * 360) / (float) 10000);


        int div = 1;
        // The stroke is as wide as the radius and centred on this rect, so the ring spans from
        // radius/2 to 1.5 * radius. With radius 40 it runs from 20 to 60 pixels.
        rect.set(getWidth() / 2 - mRadius, getHeight() / 2 - mRadius, getWidth() / 2
                + mRadius, getHeight() / 2 + radius);

        // paint5 is set back to green on every draw because the end of this method turns it grey
        // for the centre disc and rim.
        paint1.setColor(getResources().getColor(R.color.purple));
        paint1.setStrokeWidth(radius);
        paint1.setAntiAlias(true);
        paint1.setStrokeCap(Paint.Cap.BUTT);
        paint1.setStyle(Paint.Style.STROKE);
        paint5.setColor(getResources().getColor(R.color.green));
        paint5.setStrokeWidth(radius);
        paint5.setAntiAlias(true);
        paint5.setStrokeCap(Paint.Cap.BUTT);
        paint5.setStyle(Paint.Style.STROKE);

        paint2.setColor(Color.RED);
        paint2.setStrokeWidth(radius);
        paint2.setAntiAlias(true);
        paint2.setStrokeCap(Paint.Cap.BUTT);
        paint2.setStyle(Paint.Style.STROKE);

        paint3.setColor(getResources().getColor(R.color.icsblue));
        paint3.setStrokeWidth(radius);
        paint3.setAntiAlias(true);
        paint3.setStrokeCap(Paint.Cap.BUTT);
        paint3.setStyle(Paint.Style.STROKE);

        paint4.setColor(getResources().getColor(R.color.orange));
        paint4.setStrokeWidth(radius);
        paint4.setAntiAlias(true);
        paint4.setStrokeCap(Paint.Cap.BUTT);
        paint4.setStyle(Paint.Style.STROKE);
        paint6.setColor(getResources().getColor(R.color.rej_call_clor));
        paint6.setStrokeWidth(radius);
        paint6.setAntiAlias(true);
        paint6.setStrokeCap(Paint.Cap.BUTT);
        paint6.setStyle(Paint.Style.STROKE);


        // Each arc starts where the previous one ended, so the start angle is the running sum of
        // the earlier sweeps, all in degrees clockwise.
        canvas.drawArc(rect, 0, angle1, false, paint5);
        canvas.drawArc(rect, angle1, angle2, false, paint3);
        canvas.drawArc(rect, (angle1 + angle2), angle3, false, paint2);
        canvas.drawArc(rect, (angle1 + angle2 + angle3), angle5, false, paint4);
        // The final sweep reduces to 360 minus the first five angles, since angle4 is subtracted
        // and added back. The paint6 arc therefore takes whatever the earlier arcs leave,
        // including any rounding gap.
        canvas.drawArc(rect, (angle1 + angle2 + angle3 + angle5), angle6, false, paint1);
        // the last arc closes the circle up to 360 degrees
        canvas.drawArc(rect, (angle1 + angle2 + angle3 + angle5 + angle6), 360 - (angle1 + angle2 + angle3 + angle5 + angle6 + angle4) + angle4, false, paint6);
        // paint5 is reused for the grey decorations: a filled disc, then, after the style change
        // below, an outline at the ring's outer edge.
        paint5.setColor(Color.LTGRAY);
        paint5.setStrokeWidth(10);
        paint5.setAntiAlias(true);
        paint5.setStrokeCap(Paint.Cap.BUTT);
        paint5.setStyle(Paint.Style.FILL_AND_STROKE);
        // With div at 1 the disc's radius is radius/2, which covers the inner edge of the ring.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius / (div + 1), paint5);

        paint5.setStyle(Paint.Style.STROKE);
        // This outline sits at 1.5 * radius, the outer edge of the ring.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, (int) (radius * 1.5), paint5);

    }
}
