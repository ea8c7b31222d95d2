/*
 * Adds page-indicator dots beneath the flipper's children, black for the displayed child and grey
 * for the rest, drawn after the children so they sit on top.
 */
package mivovik.androidapps.callerinfo.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

public class CustomViewFlipper extends ViewFlipper {
	Paint paint = new Paint();

	public CustomViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);

		// Dots are 14 px apart on a row 15 px above the bottom. The row begins half of count * 14
		// left of the horizontal centre.
		float originX = getWidth() / 2 - ((float) getChildCount() * 14) / 2;
		float originY = getHeight() - 15;

		canvas.save();

		for (int i = 0; i < getChildCount(); i++) {
			if (i == getDisplayedChild()) {
				paint.setColor(Color.BLACK);
				canvas.drawCircle(originX, originY, 5, paint);
			} else {
				paint.setColor(Color.GRAY);
				canvas.drawCircle(originX, originY, 5, paint);
			}
			originX += 14.0f;
		}

		canvas.restore();
	}
}
