/*
 * Lists ThemeData entries in a RecyclerView. Each row shows the theme's primary and accent color
 * resources, its name, and a selection marker when the theme is selected. The listener given at
 * construction receives the tapped row's position. Data arrives through updateDataSet, which
 * refills the list and refreshes every row.
 */
package mivovik.androidapps.callerinfo.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import mivovik.androidapps.callerinfo.holdersViews.ThemeView;
import mivovik.androidapps.callerinfo.interfaces.onGenericListener;
import mivovik.androidapps.callerinfo.model.ThemeData;
import mivovik.androidapps.callerinfo.utils.Utils;
import mivovik.androidapps.callerinfo.views.R;

import java.util.ArrayList;
import java.util.List;

public class ThemeAdapter extends RecyclerView.Adapter<ThemeView> {

    private List<ThemeData> mThemeList = null;
    private onGenericListener mListener = null;

    public ThemeAdapter(onGenericListener listener){
        this.mListener = listener;
        mThemeList = new ArrayList<>();
    }
    /**
     * A null list empties the adapter. The list instance itself is kept, so getItemCount's null
     * check never sees null after construction.
     */
    public void updateDataSet(List<ThemeData> list){
        mThemeList.clear();
        if(list != null)
            mThemeList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public ThemeView onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.theme_data_item,parent,false);
        return new ThemeView(itemView);
    }

    @Override
    public void onBindViewHolder(ThemeView holder, int position) {
        ThemeData data = mThemeList.get(position);

        holder.getThemePrimaryColorvw().setBackgroundResource(data.getmPrimaryColorCode());
        holder.getThemeAccentColorVw().setBackgroundResource(data.getmAccentColorCode());
        holder.getThemeName().setText(data.getThemeName());

        // Both branches set visibility because a recycled row would otherwise keep the marker
        // state from the theme it showed before.
        if(data.isThemeSel())
            holder.getThemeSelView().setVisibility(View.VISIBLE);
        else
            holder.getThemeSelView().setVisibility(View.GONE);

        // The position is stored as the item view's id and read back on click, so a tap reports
        // the position from the last bind.
        holder.itemView.setId(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = v.getId();
                // This runs on every tap, even when no listener is set.
                Utils.decAdsCounter();
                if(mListener != null)
                    mListener.onItemClicked(position);

            }
        });

    }

    @Override
    public int getItemCount() {
        return (mThemeList != null)?mThemeList.size():0;
    }


}
