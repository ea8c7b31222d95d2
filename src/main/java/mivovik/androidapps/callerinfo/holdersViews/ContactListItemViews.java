/*
 * Holds four child views of one contact list row and reports taps on the whole row to an
 * onGenericListener as a position index. The constructor does the lookups and installs the click
 * handler once. The getters expose the cached views for the adapter to fill on each bind.
 */
package mivovik.androidapps.callerinfo.holdersViews;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import mivovik.androidapps.callerinfo.interfaces.onGenericListener;
import mivovik.androidapps.callerinfo.views.R;

public class ContactListItemViews extends RecyclerView.ViewHolder {
    private TextView mCallerNumber;
    private TextView mCallerName;
    private ImageView mOperatorType;
    private TextView mCallerInfo;

    public TextView getCallerNumber() {
        return mCallerNumber;
    }

    public TextView getCallerName() {
        return mCallerName;
    }

    public ImageView getOperatorType() {
        return mOperatorType;
    }

    public TextView getCallerInfo() {
        return mCallerInfo;
    }

    /**
     * The anonymous handler captures lst for the holder's lifetime. A null lst is accepted here
     * but makes the first row tap throw NullPointerException.
     */
    public ContactListItemViews(View v, final onGenericListener lst) {
        super(v);
        mCallerNumber = (TextView) v.findViewById(R.id.contact_callerNumber);
        mCallerName = (TextView) v.findViewById(R.id.contact_callerName);
        mOperatorType = (ImageView) v.findViewById(R.id.contact_operatorlogo);
        mCallerInfo = (TextView) v.findViewById(R.id.contact_infodet);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when the tap happens, not when the holder is built, because
                // the same holder is rebound to different rows as the list scrolls.
                lst.onItemClicked(getPosition());
            }
        });

    }


}
