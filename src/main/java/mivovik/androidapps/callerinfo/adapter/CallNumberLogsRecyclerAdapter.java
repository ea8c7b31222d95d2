/*
 * Shows one number's call and SMS history as rows in a RecyclerView. The caller passes a list to
 * updateList, which copies the entries into the adapter's own list and redraws. For each row,
 * onBindViewHolder formats the entry's date through Utils with the context given at construction,
 * turns the duration string into HH:MM:SS text, and picks an icon and a label from the entry's
 * type code. Because the entries are copied into the adapter's list, later changes to the caller's
 * list are not shown until updateList is called again.
 */
package mivovik.androidapps.callerinfo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import mivovik.androidapps.callerinfo.holdersViews.CallerNumberLogRowHolder;
import mivovik.androidapps.callerinfo.model.CallNumberItemsLogList;
import mivovik.androidapps.callerinfo.utils.AppDateUtils;
import mivovik.androidapps.callerinfo.utils.Utils;
import mivovik.androidapps.callerinfo.views.R;

import java.util.ArrayList;
import java.util.List;

public class CallNumberLogsRecyclerAdapter extends RecyclerView.Adapter<CallerNumberLogRowHolder> {
    /**
     * Rows in display order. The list starts empty and is only refilled by updateList, which
     * replaces its whole contents.
     */
    private List<CallNumberItemsLogList> numberItemList = new ArrayList<CallNumberItemsLogList>();
    /**
     * Context kept from the constructor and used only to format dates in onBindViewHolder.
     */
    private Context mContext;

    public CallNumberLogsRecyclerAdapter(Context context){
            this.mContext = context;
    }

    /**
     * Replaces all rows with the given list. A null list is ignored and leaves both the current
     * rows and the display unchanged. An empty list clears the rows and still notifies, so the
     * view empties.
     */
    public void updateList(List<CallNumberItemsLogList> numberItemListLog){
            if (numberItemListLog != null){
                numberItemList.clear();
                if (numberItemListLog.size() > 0){
                    numberItemList.addAll(numberItemListLog);
                }
                notifyDataSetChanged();
            }
    }


    @Override
    public CallerNumberLogRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row is inflated from numberdet_layout_item and wrapped in a holder that exposes the
        // row's views through getters.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.numberdet_layout_item,null);
        return new CallerNumberLogRowHolder(v);
    }

    @Override
    public void onBindViewHolder(CallerNumberLogRowHolder holder, int position) {
        CallNumberItemsLogList item = numberItemList.get(position);
            // Utils turns the stored call date into display text, using the adapter's context.
            String cDate = Utils.dateformatertoDate(item.getCallerDate(),mContext);
            String dur = item.getCallerDuration();
            // A null duration shows 00:00:00, and one starting with "-" or "conten" shows blank.
            // Anything else is parsed as an integer and formatted by AppDateUtils. A string that
            // is not a valid integer, such as "12.5", throws while parsing and is caught, which
            // leaves the field blank.
            if (dur != null){
                if(dur.startsWith("-") || dur.startsWith("conten")){
                    holder.getCallerDuration().setText("");
                } else{
                    try{
                        holder.getCallerDuration().setText(AppDateUtils.formatIntoHHMMSS(Integer.parseInt(dur)));
                    } catch (Exception e){
                        holder.getCallerDuration().setText("");
                    }
                }
            } else{
                holder.getCallerDuration().setText("00:00:00");
            }
            holder.getCallerDate().setText(cDate);
            String rType = item.getCallerType();
            // Type codes: 3 or 4 missed, 2 outgoing, 1 received, 5 or 6 rejected, 100 SMS
            // received, 200 SMS sent. A null or other code shows the duration with no icon or
            // label.
            holder.getCallerType().setImageDrawable(null);
            // Holders are recycled, so every view the type branches touch is reset first. Without
            // this, a row with an unknown type would keep the icon, label and SMS tag of whatever
            // row last used the holder.
            holder.getCallerText().setText("");
            holder.getCallerDuration().setVisibility(View.VISIBLE);
            holder.getSmsDate().setVisibility(View.GONE);
            // Each branch sets the duration and SMS-tag visibility again. The SMS codes 100 and
            // 200 hide the duration and show a RECEIVED or SENT tag in its place.
            if (rType != null){
                holder.getCallerDuration().setVisibility(View.VISIBLE);
                if (rType.equals("3") || rType.equals("4")){
                    holder.getCallerType().setImageResource(R.drawable.ic_call_missed_black_24dp);
                    holder.getCallerText().setText("Missed Call");
                    holder.getCallerDuration().setVisibility(View.VISIBLE);
                    holder.getSmsDate().setVisibility(View.GONE);
                } else if (rType.equals("2")){
                    holder.getCallerType().setImageResource(R.drawable.ic_call_made_black_24dp);
                    holder.getCallerText().setText("Outgoing Call");
                    holder.getCallerDuration().setVisibility(View.VISIBLE);
                    holder.getSmsDate().setVisibility(View.GONE);
                } else if (rType.equals("1")){
                    holder.getCallerType().setImageResource(R.drawable.ic_call_received_black_24dp);
                    holder.getCallerText().setText("Recieved Call");
                    holder.getCallerDuration().setVisibility(View.VISIBLE);
                    holder.getSmsDate().setVisibility(View.GONE);
                } else if (rType.equals("5") || rType.equals("6")){
                    holder.getCallerType().setImageResource(R.drawable.ic_call_rejected_black_24dp);
                    holder.getCallerText().setText("Rejected Call");
                    holder.getCallerDuration().setVisibility(View.VISIBLE);
                    holder.getSmsDate().setVisibility(View.GONE);
                } else if (rType.equals("100")){
                    holder.getCallerType().setImageResource(R.drawable.ic_message_black_24dp);
                    holder.getCallerText().setText("Sms Conversation");
                    holder.getCallerDuration().setVisibility(View.GONE);
                    holder.getSmsDate().setVisibility(View.VISIBLE);
                    holder.getSmsDate().setText("RECEIVED");
                } else if (rType.equals("200")){
                    holder.getCallerType().setImageResource(R.drawable.ic_message_send_24dp);
                    holder.getCallerText().setText("Sms Conversation");
                    holder.getCallerDuration().setVisibility(View.GONE);
                    holder.getSmsDate().setVisibility(View.VISIBLE);
                    holder.getSmsDate().setText("SENT");
                }
            }
    }

    @Override
    public int getItemCount() {
        // The row count is the current size of the copied list.
        return (numberItemList != null) ? numberItemList.size() : 0;
    }


}
