/*
 * Caches the header text and count text views of one header row, looked up once so the adapter can
 * set both on each bind.
 */
package mivovik.androidapps.callerinfo.holdersViews;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import mivovik.androidapps.callerinfo.views.R;

public class ContactsHeaderView extends RecyclerView.ViewHolder {
    private final TextView mHeaderTxt;
    private final TextView mHeaderCountTxt;

    public TextView get_HeaderTxt() {
        return mHeaderTxt;
    }

    public TextView get_HeaderCountTxt() {
        return mHeaderCountTxt;
    }

    /**
     * Both ids must exist in the header layout, or the matching getter returns null.
     */
    public ContactsHeaderView(View v) {
        super(v);
        mHeaderTxt = (TextView) v.findViewById(R.id.header_text);
        mHeaderCountTxt = (TextView) v.findViewById(R.id.header_count);
    }
}
