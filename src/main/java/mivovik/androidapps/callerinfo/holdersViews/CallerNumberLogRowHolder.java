/*
 * Caches the five child views of one log row, resolved once in the constructor and returned
 * unchanged by the getters each time the recycled holder is rebound.
 */
package mivovik.androidapps.callerinfo.holdersViews;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import mivovik.androidapps.callerinfo.views.R;

public class CallerNumberLogRowHolder extends RecyclerView.ViewHolder {
    private TextView callerDate;
    private TextView callerDuration;
    private AppCompatImageView callerType;
    private TextView callerText;
    private TextView smsDate;

    public TextView getCallerDate() {
        return callerDate;
    }

    public TextView getCallerDuration() {
        return callerDuration;
    }

    public AppCompatImageView getCallerType() {
        return callerType;
    }

    public TextView getCallerText() {
        return callerText;
    }

    public TextView getSmsDate() {
        return smsDate;
    }

    /**
     * The callType lookup requires an AppCompatImageView under that id, a narrower cast than
     * ImageView. A missing id leaves its getter returning null.
     */
    public CallerNumberLogRowHolder(View v) {
        super(v);
        callerDate = (TextView) v.findViewById(R.id.callerdate);
        callerDuration = (TextView) v.findViewById(R.id.callduration);
        callerType = (AppCompatImageView) v.findViewById(R.id.callType);
        callerText = (TextView) v.findViewById(R.id.callertypetext);
        smsDate = (TextView) v.findViewById(R.id.smsdate);
    }
}
