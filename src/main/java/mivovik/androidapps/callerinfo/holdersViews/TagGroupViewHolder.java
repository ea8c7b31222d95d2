/*
 * Caches the name label, row background and delete area of one list row, looked up once so the
 * adapter can change the text, background and delete handling per bind.
 */
package mivovik.androidapps.callerinfo.holdersViews;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import mivovik.androidapps.callerinfo.views.R;

public class TagGroupViewHolder extends RecyclerView.ViewHolder{
    public TextView getName() {
        return name;
    }

    public LinearLayout getDeleteLay() {
        return deleteLay;
    }

    public LinearLayout getBackground() {
        return background;
    }

    /**
     * Not final, but assigned only in the constructor below.
     */
    private TextView name;
    private LinearLayout background;
    private LinearLayout deleteLay;


    public TagGroupViewHolder(View v) {
        super(v);
        name = (TextView) v.findViewById(R.id.catagory_name);
        background=(LinearLayout) v.findViewById(R.id.catagory_row);
        deleteLay=(LinearLayout)v.findViewById(R.id.delete_lay);

    }
}
