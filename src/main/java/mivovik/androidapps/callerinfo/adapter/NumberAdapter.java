/*
 * Shows a contact's phone numbers in a RecyclerView, one row per NumberData, with the number, an
 * "operator - location" line, and a type label with an icon. The list passed to the constructor is
 * held by reference, not copied, so later changes to it appear only after the adapter is notified.
 * The listener from setNumberListener is handed to each holder when it is created, so it must be
 * set before the first rows are created.
 */
package mivovik.androidapps.callerinfo.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import mivovik.androidapps.callerinfo.holdersViews.NumberView;
import mivovik.androidapps.callerinfo.interfaces.onNumberViewListener;
import mivovik.androidapps.callerinfo.model.NumberData;
import mivovik.androidapps.callerinfo.views.R;

import java.util.List;

public class NumberAdapter extends RecyclerView.Adapter<NumberView> {
    /**
     * The caller's list, held by reference. A null list gives zero rows.
     */
    private List<NumberData> mNumberList;
    private onNumberViewListener mListener;

    public NumberAdapter(List<NumberData> numberList) {
        mNumberList = numberList;
    }

    public void setNumberListener(onNumberViewListener mListener){
        this.mListener = mListener;
    }

    @Override
    public NumberView onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_numberview,null);
        // Each holder receives the listener current at creation time.
        return new NumberView(view,mListener);
    }

    @Override
    public void onBindViewHolder(NumberView holder, int position) {
        NumberData data = mNumberList.get(position);
        // For a null entry, or for a missing number, the recycled holder keeps its previous text.
        // A missing operator or location shows no operator line.
        if (data == null) return;
        if (data.getNumber() != null){
            holder.getmContactNumber().setText(data.getNumber());
        }
        // The operator line needs both parts. For example, operator "X" and location "Y" give "X -
        // Y"; if either is null, the line is blank.
        if (data.getOperator() != null && data.getLoc() != null){
            String operatorText = new StringBuilder()
                    .append(data.getOperator())
                    .append(" - ")
                    .append(data.getLoc()).toString();
            holder.getmContactOper().setText(operatorText);
        } else {
            holder.getmContactOper().setText("");
        }

        // Type codes: 2 mobile, 1 home, 3 or 17 work, anything else, null included, other.
        if (data.getType() != null){
            if (data.getType().equals("2")){
                holder.getmContactType().setText("MOBILE");
                holder.getmTypeImgCon().setImageResource(R.drawable.mobile_type);
            } else if (data.getType().equals("1")){
                holder.getmContactType().setText("HOME");
                holder.getmTypeImgCon().setImageResource(R.drawable.home_type);
            } else if (data.getType().equals("3") || data.getType().equals("17")){
                holder.getmContactType().setText("WORK");
                holder.getmTypeImgCon().setImageResource(R.drawable.office_type);
            } else {
                holder.getmContactType().setText("OTHER");
                holder.getmTypeImgCon().setImageResource(R.drawable.other_type);
            }
        } else {
            holder.getmContactType().setText("OTHER");
            holder.getmTypeImgCon().setImageResource(R.drawable.other_type);
        }
    }

    @Override
    public int getItemCount() {
        // The row count is the list size, or zero when no list was given.
        return (mNumberList != null)?mNumberList.size():0;
    }

}
