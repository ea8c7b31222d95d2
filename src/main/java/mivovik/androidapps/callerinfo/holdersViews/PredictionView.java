/*
 * Caches the name, photo, number and initial views of one suggestion row, looked up once in the
 * constructor and exposed through getters for binding.
 */
package mivovik.androidapps.callerinfo.holdersViews;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import mivovik.androidapps.callerinfo.adapter.PredictionAdapter;
import mivovik.androidapps.callerinfo.views.R;
import mivovik.androidapps.libraries.CircleImageView;

public class PredictionView extends RecyclerView.ViewHolder {
    private final TextView mContactName;
    private final CircleImageView mContactImage;
    private final TextView mContactNumber;
    private final TextView mContactInitial;
    /**
     * Public and left null by the constructor, so any code that uses it must assign it first. It
     * is the only field here not filled from the layout.
     */
    public PredictionAdapter.OnNumberClickListener mListener;

    public TextView getmContactInitial() {
        return mContactInitial;
    }

    public PredictionView(View v) {
        super(v);
        mContactName = (TextView) v.findViewById(R.id.search_callerName);
        mContactImage = (CircleImageView) v.findViewById(R.id.search_photo);
        mContactNumber = (TextView) v.findViewById(R.id.search_callerNumber);
        mContactInitial = (TextView) v.findViewById(R.id.seach_contact_text);
    }

    public TextView getmContactName() {
        return mContactName;
    }

    public CircleImageView getmContactImage() {
        return mContactImage;
    }

    public TextView getmContactNumber() {
        return mContactNumber;
    }

}
