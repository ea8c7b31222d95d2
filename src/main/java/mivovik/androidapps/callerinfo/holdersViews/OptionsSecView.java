/*
 * Caches the icon and label of one secondary option row, resolved once in the constructor and
 * returned by the getters for every rebind of the recycled holder.
 */
package mivovik.androidapps.callerinfo.holdersViews;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import mivovik.androidapps.callerinfo.views.R;

public class OptionsSecView extends RecyclerView.ViewHolder {
    private final AppCompatImageView mSecIcon;
    private final TextView mSecText;

    public AppCompatImageView getmSecIcon() {        return mSecIcon;    }
    public TextView getmSecText() {        return mSecText;    }

    public OptionsSecView(View v) {
        super(v);
        // The icon cast requires an AppCompatImageView under this id, or construction throws
        // ClassCastException.
        mSecIcon = (AppCompatImageView) v.findViewById(R.id.quicksec_action_icon);
        mSecText = (TextView) v.findViewById(R.id.quicksec_action_text);
    }
}
