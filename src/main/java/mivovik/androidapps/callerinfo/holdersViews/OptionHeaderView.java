/*
 * Caches the icon and label of one option header row, looked up once by id so the adapter can set
 * both on each bind without further searches.
 */
package mivovik.androidapps.callerinfo.holdersViews;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import mivovik.androidapps.callerinfo.views.R;

public class OptionHeaderView extends RecyclerView.ViewHolder {
    private final AppCompatImageView mOptionsIcon;
    private final TextView mOptionsText;

    public AppCompatImageView getmOptionsIcon() {        return mOptionsIcon;    }
    public TextView getmOptionsText() {        return mOptionsText;    }

    public OptionHeaderView(View v) {
        super(v);
        // The layout must hold an AppCompatImageView under this id, or the cast throws
        // ClassCastException when the holder is created.
        mOptionsIcon = (AppCompatImageView) v.findViewById(R.id.options_icon);
        mOptionsText = (TextView) v.findViewById(R.id.options_text);
    }
}
