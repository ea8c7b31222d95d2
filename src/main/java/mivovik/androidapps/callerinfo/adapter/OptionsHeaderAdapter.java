/*
 * Shows a list of NumberHeaderData entries as clickable rows, each with an icon and a label. The
 * caller replaces the whole list through updateDataSet and registers a
 * HeadertRecyclerViewListener. onBindViewHolder stores each row's position as its item view's id,
 * so the shared click handler can read it back and pass it, with the view, to the listener.
 */
package mivovik.androidapps.callerinfo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import mivovik.androidapps.callerinfo.holdersViews.OptionHeaderView;
import mivovik.androidapps.callerinfo.interfaces.HeadertRecyclerViewListener;
import mivovik.androidapps.callerinfo.model.NumberHeaderData;
import mivovik.androidapps.callerinfo.utils.PhotoHelper;
import mivovik.androidapps.callerinfo.utils.Utils;
import mivovik.androidapps.callerinfo.views.R;

import java.util.ArrayList;
import java.util.List;

public class OptionsHeaderAdapter extends RecyclerView.Adapter<OptionHeaderView> {
    private List<NumberHeaderData> mHeaderOptions = new ArrayList<>();
    private HeadertRecyclerViewListener mListener;

    public void setListener(HeadertRecyclerViewListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Copies the given entries into the adapter's own list rather than keeping the caller's list.
     * A null argument leaves the adapter empty, and the full refresh redraws every row.
     */
    public void updateDataSet(List<NumberHeaderData> updatedList){
        mHeaderOptions.clear();
        if(updatedList!=null)
            mHeaderOptions.addAll(updatedList);
        notifyDataSetChanged();
    }

    @Override
    public OptionHeaderView onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.options_header_item, parent, false);
        return new OptionHeaderView(v);
    }

    @Override
    public void onBindViewHolder(OptionHeaderView holder, int position) {
        final NumberHeaderData mOptionHeaderData = mHeaderOptions.get(position);
        Context ctx= holder.itemView.getContext();

        // An app_icon of -1 marks an entry with no icon resource, so both icon and label come from
        // PhotoHelper using the package name. Otherwise the resource is shown with 3 dp padding
        // and the package name itself is the label.
        if (mOptionHeaderData.getApp_icon()!=-1){
            holder.getmOptionsIcon().setImageResource(mOptionHeaderData.getApp_icon());
            int padding = Utils.dpToPx(ctx,3f);
            holder.getmOptionsIcon().setPadding(padding,padding,padding,padding);
            holder.getmOptionsText().setText(mOptionHeaderData.getPkg_name());
        }
        else {

            holder.getmOptionsIcon().setImageDrawable(PhotoHelper.fetchAddonIcon(ctx,mOptionHeaderData.getPkg_name()));
            holder.getmOptionsText().setText(PhotoHelper.fetchAppName(ctx,mOptionHeaderData.getPkg_name()));
        }
        // The click handler reads the position back from this id instead of capturing it, and each
        // tap calls Utils.decAdsCounter before the listener hears of it.
        holder.itemView.setId(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = view.getId();
                Utils.decAdsCounter();
                if(mListener!=null){
                    mListener.onItemClicked(position,view);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return (mHeaderOptions!=null)?mHeaderOptions.size():0;
    }
}
