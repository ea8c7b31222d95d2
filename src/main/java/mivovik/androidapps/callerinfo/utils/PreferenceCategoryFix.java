/*
 * A preference category header that, on devices before Lollipop, renders its title in bold and in
 * the theme's colorAccent; on Lollipop and later it keeps the default binding. The four
 * constructors forward to each PreferenceCategory signature so the class can be inflated from XML
 * or built in code.
 */
package mivovik.androidapps.callerinfo.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v7.preference.PreferenceCategory;
import android.support.v7.preference.PreferenceViewHolder;
import android.util.AttributeSet;
import android.widget.TextView;

import mivovik.androidapps.callerinfo.views.R;

public class PreferenceCategoryFix extends PreferenceCategory {

    /**
     * Single-attribute array passed to obtainStyledAttributes, so index 0 of the result holds
     * colorAccent.
     */
    private static final int[] COLOR_ACCENT_ID = new int[]{R.attr.colorAccent};

    public PreferenceCategoryFix(Context context, AttributeSet attrs,
                                 int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public PreferenceCategoryFix(Context context, AttributeSet attrs,
                                 int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PreferenceCategoryFix(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreferenceCategoryFix(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder view) {
        super.onBindViewHolder(view);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            TextView title = (TextView) view.findViewById(android.R.id.title);
            if (title != null) {

                TypedArray a = getContext().obtainStyledAttributes(COLOR_ACCENT_ID);
                title.setTypeface(null, Typeface.BOLD);
                if (a.length() > 0) {
                    // 0xFF4081 is used only when colorAccent has no value in the current theme.
                    title.setTextColor(a.getColor(0, 0xFF4081));
                }
                // Returns the TypedArray to the shared pool; it must not be read after this.
                a.recycle();
            }
        }
    }
}
