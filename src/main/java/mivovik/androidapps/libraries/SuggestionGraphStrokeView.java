/*
 * Draws 24 light grey vertical grid lines, one every width/24 pixels, starting one step in from
 * the left edge.
 */
package mivovik.androidapps.libraries;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class SuggestionGraphStrokeView extends View {

    public SuggestionGraphStrokeView(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Integer division: width 480 gives an offset of 20, so the lines fall at x = 20, 40, ...,
        // 480, the last on the right edge.
        int offset = getWidth()/24;
        int height = getHeight();

        int[] xpoints = new int[25];
        xpoints[0] = offset;
        xpoints[1] = xpoints[0]+offset;
        xpoints[2] = xpoints[1]+offset;
        xpoints[3] = xpoints[2]+offset;
        xpoints[4] = xpoints[3]+offset;
        xpoints[5] = xpoints[4]+offset;
        xpoints[6] = xpoints[5]+offset;
        xpoints[7] = xpoints[6]+offset;
        xpoints[8] = xpoints[7]+offset;
        xpoints[9] = xpoints[8]+offset;
        xpoints[10] = xpoints[9]+offset;
        xpoints[11] = xpoints[10]+offset;
        xpoints[12] = xpoints[11]+offset;
        xpoints[13] = xpoints[12]+offset;
        xpoints[14] = xpoints[13]+offset;
        xpoints[15] = xpoints[14]+offset;
        xpoints[16] = xpoints[15]+offset;
        xpoints[17] = xpoints[16]+offset;
        xpoints[18] = xpoints[17]+offset;
        xpoints[19] = xpoints[18]+offset;
        xpoints[20] = xpoints[19]+offset;
        xpoints[21] = xpoints[20]+offset;
        xpoints[22] = xpoints[21]+offset;
        xpoints[23] = xpoints[22]+offset;
        xpoints[24] = xpoints[23]+offset;

        Paint gridPaint = new Paint();
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(2);
        gridPaint.setColor(0xffbbbbbb);
        gridPaint.setAntiAlias(true);

        for(int ii=0;ii<24;ii++){
            // Each line starts at y 0 and ends at the height plus both vertical paddings, which
            // lies below the view's bottom edge whenever padding is set.
            canvas.drawLine(xpoints[ii],0,xpoints[ii],getHeight()+getPaddingBottom() +getPaddingTop(), gridPaint);
        }
    }

}
