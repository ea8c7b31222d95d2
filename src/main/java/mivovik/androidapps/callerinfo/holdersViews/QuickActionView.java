/*
 * Caches the icon, label and background container of one quick-action item, resolved once by id so
 * each bind only updates their content.
 */
package mivovik.androidapps.callerinfo.holdersViews;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import mivovik.androidapps.callerinfo.views.R;

public class QuickActionView extends RecyclerView.ViewHolder {
    private final AppCompatImageView mQuickActionIcon;
    private final TextView mQuickActionText;
    private final LinearLayout mQuickActionBg;

    public LinearLayout getmQuickActionBg() {
        return mQuickActionBg;
    }

    public AppCompatImageView getmQuickActionIcon() {
        return mQuickActionIcon;
    }

    public TextView getmQuickActionText() {
        return mQuickActionText;
    }

    public QuickActionView(View v) {
        super(v);
        mQuickActionIcon = (AppCompatImageView) v.findViewById(R.id.quick_action_icon);
        mQuickActionText = (TextView) v.findViewById(R.id.quick_action_text);
        // The background container is a separate view from the icon and label, so the caller can
        // restyle it or attach handlers to it independently.
        mQuickActionBg=(LinearLayout)v.findViewById(R.id.quick_action_bg);
    }
}
