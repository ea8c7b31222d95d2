/*
 * Shows QuickNumberActionsData entries as tappable rows of an icon and a number, with text colour
 * following the selected theme. updateDataSet replaces the contents. Taps report the row position
 * to an onGenericListener; binding stores that position as the item view's id.
 */
package mivovik.androidapps.callerinfo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import mivovik.androidapps.callerinfo.holdersViews.QuickActionView;
import mivovik.androidapps.callerinfo.interfaces.onGenericListener;
import mivovik.androidapps.callerinfo.model.QuickNumberActionsData;
import mivovik.androidapps.callerinfo.utils.PhotoHelper;
import mivovik.androidapps.callerinfo.utils.ThemeHelper;
import mivovik.androidapps.callerinfo.utils.Utils;
import mivovik.androidapps.callerinfo.views.R;

import java.util.ArrayList;
import java.util.List;

public class QuickActionAdapter extends RecyclerView.Adapter<QuickActionView> {
    private onGenericListener mListener;
    private List<QuickNumberActionsData> mQuickActionList = new ArrayList<>();

    public void setListener(onGenericListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Clears and refills the adapter-owned list from the argument; a null argument leaves the list
     * empty.
     */
    public void updateDataSet(List<QuickNumberActionsData> updatedList){
        mQuickActionList.clear();
        if(updatedList!=null)
            mQuickActionList.addAll(updatedList);
        notifyDataSetChanged();
    }

    @Override
    public QuickActionView onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.quickaction_itemview, parent, false);
        return new QuickActionView(v);
    }

    @Override
    public void onBindViewHolder(QuickActionView holder, int position) {
        final QuickNumberActionsData mData = mQuickActionList.get(position);
        Context ctx = holder.itemView.getContext();
        // A data_icon of -1 means there is no drawable resource, so the icon is fetched through
        // PhotoHelper by the account type. A real resource gets 3 dp padding on every side.
        if (mData.getData_icon()!=-1){
            holder.getmQuickActionIcon().setImageResource(mData.getData_icon());

            int padding = Utils.dpToPx(ctx,3f);
            holder.getmQuickActionIcon().setPadding(padding,padding,padding,padding);
        }
        else {

            holder.getmQuickActionIcon().setImageDrawable(PhotoHelper.fetchAddonIcon(ctx,mData.getData_accType()));
        }

        // The colour is set on every bind because a recycled holder keeps the colour of its
        // previous row. The dark text colour is used whenever the white theme is not selected.
        if(!ThemeHelper.IsWhiteThemeSelected())
            holder.getmQuickActionText().setTextColor(ctx.getResources().getColor(R.color.secondary_text_dark));
        else
            holder.getmQuickActionText().setTextColor(ctx.getResources().getColor(R.color.secondary_text_light));

        holder.getmQuickActionText().setText(mData.getData_number());
        holder.itemView.setId(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap calls Utils.decAdsCounter before the listener is told which row was
                // tapped. With no listener set, the tap has no further effect.
                int mPos = view.getId();
                Utils.decAdsCounter();
                if(mListener!=null){
                    mListener.onItemClicked(mPos);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return (mQuickActionList!=null)?mQuickActionList.size():0;
    }
}
