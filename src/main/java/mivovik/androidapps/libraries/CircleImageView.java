package mivovik.androidapps.libraries;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's circular image view. A colour resource given to setImageResource becomes a
 * ColorDrawable, which the base class draws as a filled circle.
 */
public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
