/*
 * Draws a round progress ring. The constructor sets up a rounded stroke three density-independent
 * pixels wide, and the setters store the colour, max or progress and request a redraw. onDraw fits
 * the largest centred square inside the padding and sweeps an arc from twelve o'clock.
 */
package mivovik.androidapps.libraries;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

/**
 * Circular progress: an arc from the top, clockwise, of progress/max of the circle, drawn in the
 * first colour of the scheme.
 */
public class CircleProgressBar extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mMax = 100;
    private int mProgress;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setColorSchemeResources(int... colorResIds) {
        // An empty argument list leaves the current colour unchanged.
        if (colorResIds.length > 0) {
            mPaint.setColor(ContextCompat.getColor(getContext(), colorResIds[0]));
            invalidate();
        }
    }

    public void setMax(int max) {
        mMax = max;
        invalidate();
    }

    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Guards the division below, so a max of zero or less draws nothing.
        if (mMax <= 0) return;
        // Insetting by half the stroke width keeps the ring's outer edge inside the square rather
        // than clipped at it.
        float inset = mPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        mOval.set(left + inset, top + inset, left + size - inset, top + size - inset);
        // Progress above max is clamped to a full circle: 150 of 100 sweeps 360 degrees, while 25
        // of 100 sweeps 90.
        canvas.drawArc(mOval, -90, 360f * Math.min(mProgress, mMax) / mMax, false, mPaint);
    }
}
