/*
 * Holds the eight child views of one speed-dial row: the slot number, contact number and name,
 * photo, photo text, add-new label, remove area and contact layout. They are looked up once in the
 * constructor. The holder sets no text, visibility or listeners, so the caller does all of that on
 * each bind and must undo it when the holder is reused for another slot.
 */
package mivovik.androidapps.callerinfo.holdersViews;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import mivovik.androidapps.callerinfo.views.R;
import mivovik.androidapps.libraries.CircleImageView;

public class SpeedDialView extends RecyclerView.ViewHolder {
    private final TextView mSpeedDialSno;
    private final TextView mSpeedContactNumber;
    private final TextView mSpeedContactName;
    private final CircleImageView mSpeedContactPhoto;
    private final TextView mSpeedContactPhotoText;
    private final TextView mSpeedAddNew;
    private final LinearLayout mRemoveContact;
    private final LinearLayout mLayoutContact;

    public TextView getmSpeedDialSno() {        return mSpeedDialSno;    }

    public TextView getmSpeedContactNumber() {        return mSpeedContactNumber;    }

    public TextView getmSpeedContactName() {        return mSpeedContactName;    }


    public CircleImageView getmSpeedContactPhoto() {        return mSpeedContactPhoto;    }


    public TextView getmSpeedAddNew() {
        return mSpeedAddNew;
    }

    public TextView getmSpeedContactPhotoText() {
        return mSpeedContactPhotoText;
    }

    public LinearLayout getmRemoveContact() {
        return mRemoveContact;
    }

    public LinearLayout getmLayoutContact() {
        return mLayoutContact;
    }

    /**
     * Lookups run only here. A view of the wrong type under an id throws ClassCastException at
     * construction, and an absent id leaves that getter returning null.
     */
    public SpeedDialView(View v) {
        super(v);
        mSpeedDialSno = (TextView)v.findViewById(R.id.speeddial_number);
        mSpeedContactNumber = (TextView)v.findViewById(R.id.callnumber);
        mSpeedContactName = (TextView)v.findViewById(R.id.callerName);
        mSpeedContactPhoto = (CircleImageView)v.findViewById(R.id.speed_image_vw);
        mSpeedContactPhotoText = (TextView)v.findViewById(R.id.speed_text);
        mSpeedAddNew = (TextView)v.findViewById(R.id.new_contact);
        mRemoveContact = (LinearLayout)v.findViewById(R.id.delete_num);
        mLayoutContact = (LinearLayout)v.findViewById(R.id.callerNumberlay);
    }
}
