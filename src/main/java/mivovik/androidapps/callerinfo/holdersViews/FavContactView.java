/*
 * Keeps references to six child views of one contact row, found once in the constructor: a name
 * label, a large text label, a number label, the photo, an options area and a delete area. No
 * listeners are attached here, so the caller wires clicks on the options and delete areas when it
 * binds the content.
 */
package mivovik.androidapps.callerinfo.holdersViews;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mivovik.androidapps.callerinfo.views.R;
import mivovik.androidapps.libraries.CircleImageView;

public class FavContactView extends RecyclerView.ViewHolder {

    private final TextView mContactName;
    private final TextView mContactBigName;
    private final TextView mContactNumber;
    private final CircleImageView mContactImage;
    private final RelativeLayout mRelativeLay;
    private final LinearLayout mRemoveData;

    public TextView getmContactName() {
        return mContactName;
    }

    public TextView getmContactBigName() {
        return mContactBigName;
    }

    public TextView getmContactNumber() {
        return mContactNumber;
    }

    /**
     * Returns the CircleImageView typed as ImageView, so callers get only ImageView methods
     * without a cast. The object is the same one stored in the field.
     */
    public ImageView getmContactImage() {
        return mContactImage;
    }

    public RelativeLayout getmRelativeLay() {
        return mRelativeLay;
    }

    public LinearLayout getmRemoveData() {
        return mRemoveData;
    }


    public FavContactView(View v) {
        super(v);
        mContactName = (TextView) v.findViewById(R.id.fav_contact_name);
        mContactBigName = (TextView) v.findViewById(R.id.contact_text_name);
        mContactNumber = (TextView) v.findViewById(R.id.fav_contact_number);
        mContactImage = (CircleImageView) v.findViewById(R.id.contact_image);
        mRelativeLay = (RelativeLayout) v.findViewById(R.id.fav_menu_options_lay);
        mRemoveData = (LinearLayout) v.findViewById(R.id.quick_delete_lay);

    }
}
