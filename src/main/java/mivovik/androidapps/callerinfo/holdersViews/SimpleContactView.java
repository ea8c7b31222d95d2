/*
 * Caches the name, photo and initial views of one contact row and reports taps on the row to an
 * onGenericListener, with the row's position at the time of the tap.
 */
package mivovik.androidapps.callerinfo.holdersViews;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import mivovik.androidapps.callerinfo.interfaces.onGenericListener;
import mivovik.androidapps.callerinfo.views.R;
import mivovik.androidapps.libraries.CircleImageView;

public class SimpleContactView extends RecyclerView.ViewHolder {
    private final TextView mContactName;
    private final CircleImageView mContactImage;

    public TextView getmContactName() {
        return mContactName;
    }

    public CircleImageView getmContactImage() {
        return mContactImage;
    }

    public TextView getmContactInitail() {
        return mContactInitail;
    }

    /**
     * Declared after the getters but, like the other fields, final and assigned once in the
     * constructor.
     */
    private final TextView mContactInitail;

    public  SimpleContactView(View v, final onGenericListener lst) {
        super(v);
        mContactName = (TextView) v.findViewById(R.id.simple_contact_callerName);
        mContactImage = (CircleImageView) v.findViewById(R.id.simple_contact_photo);
        mContactInitail = (TextView) v.findViewById(R.id.simple_contact_text);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read inside the handler, so a recycled holder reports its
                // current row rather than the one it was created for.
                lst.onItemClicked(getPosition());
            }
        });
    }
}
