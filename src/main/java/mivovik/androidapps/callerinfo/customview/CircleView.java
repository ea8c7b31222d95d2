/*
 * Animates two grey rings that grow out from the centre and fade as they grow, staggered so one
 * starts after the other. Each onDraw posts a message 30 ms ahead. handleMessage then advances the
 * ring sizes and invalidates, which triggers the next onDraw, so the loop runs as long as the view
 * keeps being drawn.
 */
package mivovik.androidapps.callerinfo.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.View;

public class CircleView extends View implements Handler.Callback {

    private Paint p1, p2, p3, p4;
    /**
     * r1 and r2 are ring radii as fractions of maxRadius. A ring is drawn only while its fraction
     * is positive, so r2 starting at -0.3 holds the second ring back for about six 0.05 steps.
     */
    private float r1 = .1f;
    private float r2 = -.3f;

    private int maxRadius;
    private int centerX, centerY;

    private final Handler handler;

    public CircleView(Context con) {
        super(con);
        p1 = new Paint();
        p1.setStyle(Paint.Style.STROKE);
        p1.setStrokeWidth(5);

        p2 = new Paint();

        p3 = new Paint();
        p3.setStyle(Paint.Style.STROKE);
        p3.setStrokeWidth(5);

        p4 = new Paint();

        handler = new Handler(this);
    }

    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();


        if (r1 > 0) {

            canvas.drawCircle(centerX, centerY, maxRadius * r1, p2);
            canvas.drawCircle(centerX, centerY, maxRadius * r1 + 3, p1);

        }
        if (r2 > 0) {
            canvas.drawCircle(centerX, centerY, maxRadius * r2, p3);
            canvas.drawCircle(centerX, centerY, maxRadius * r2 + 3, p4);
        }
        canvas.restore();

        handler.sendEmptyMessageDelayed(0, 30);

    }

    private void update() {
        // A ring that has passed full size restarts at -0.5, which after this step's increment is
        // -0.45, leaving it hidden for several frames before it grows again.
        if (r1 > 1) {
            r1 = -0.5f;
        }
        r1 += 0.05f;
        if (r2 > 1) {
            r2 = -0.5f;
        }
        r2 += 0.05f;


        int c;
        // Alpha falls from 255 toward 0 as the fraction nears 1; at r1 = 0.5 it is 127. Math.max
        // holds it at 0 once the fraction passes 1, and both paints of a ring share it.
        if (r1 > 0) {

            // beware of 'overflow' of integer value
            int a = (int) (Math.max(0, 1 - r1) * 255);
            c = Color.argb(a, 99, 99, 99);
            p1.setColor(c);
            p2.setColor(c);

        }
        if (r2 > 0) {

            // beware of 'overflow' of integer value
            int a = (int) (Math.max(0, 1 - r2) * 255);
            c = Color.argb(a, 99, 99, 99);
            p3.setColor(c);
            p4.setColor(c);
        }
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rings can reach 10 px past the nearer edges: a 200 by 300 view gives maxRadius 110.
        maxRadius = Math.min(w, h) / 2 + 10;
        centerX = (this.getRight() - this.getLeft()) / 2;
        centerY = (this.getBottom() - this.getTop()) / 2;
    }

    @Override
    public boolean handleMessage(Message msg) {
        update();
        invalidate();
        return true;
    }
}
