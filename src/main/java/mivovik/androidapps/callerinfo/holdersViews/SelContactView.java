/*
 * Holds two text labels, the photo and a remove area of one selected-contact item, looked up once
 * in the constructor. No listeners are attached here, so the caller wires taps on the remove area
 * when it binds.
 */
package mivovik.androidapps.callerinfo.holdersViews;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import mivovik.androidapps.callerinfo.views.R;
import mivovik.androidapps.libraries.CircleImageView;

public class SelContactView extends RecyclerView.ViewHolder {

    private final TextView mContactName;
    private final TextView mContactBigName;
    private final CircleImageView mContactImage;
    private final LinearLayout mRemoveSelected;


    public TextView getmContactName() {
        return mContactName;
    }

    public TextView getmContactBigName() {
        return mContactBigName;
    }

    public CircleImageView getmContactImage() {
        return mContactImage;
    }

    public LinearLayout getmRemoveSelected() {
        return mRemoveSelected;
    }


    /**
     * A view of the wrong type under any of these ids throws ClassCastException when the holder is
     * created, not on bind. A missing id leaves its getter returning null.
     */
    public SelContactView(View v) {
        super(v);
        mContactName = (TextView) v.findViewById(R.id.sel_fav_contact_name);
        mContactBigName = (TextView) v.findViewById(R.id.sel_contact_text_name);
        mContactImage = (CircleImageView) v.findViewById(R.id.sel_contact_image);
        mRemoveSelected = (LinearLayout) v.findViewById(R.id.sel_delete_lay);

    }
}
