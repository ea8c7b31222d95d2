/*
 * Shows tag group names in a RecyclerView, one tag_rowlayout row each. Taps on a row's delete area
 * are reported by position to an optional onRecylerViewListener. The name list is swapped through
 * updateSet, and each bind paints the row background with a color from
 * AppColorUtils.getRandomColorMore.
 */
package mivovik.androidapps.callerinfo.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import mivovik.androidapps.callerinfo.holdersViews.TagGroupViewHolder;
import mivovik.androidapps.callerinfo.interfaces.onRecylerViewListener;
import mivovik.androidapps.callerinfo.utils.AppColorUtils;
import mivovik.androidapps.callerinfo.views.R;

import java.util.ArrayList;
import java.util.List;

public class TagGroupCatagoryAdapter extends RecyclerView.Adapter<TagGroupViewHolder> {

    private List<String> groupNames = new ArrayList<>();

    private onRecylerViewListener mListener;
    public void setListener(onRecylerViewListener listener){
        this.mListener = listener;
    }
    /**
     * A null set is ignored and keeps the current names, while an empty list clears them. Either
     * non-null case refreshes every row.
     */
    public void updateSet(List<String> dataSet){
        if(dataSet != null) {
            groupNames.clear();
            if(dataSet.size()>0)
                groupNames.addAll(dataSet);

            notifyDataSetChanged();
        }
    }

    @Override
    public TagGroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tag_rowlayout,parent,false);
        return new TagGroupViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TagGroupViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        holder.getName().setText(groupNames.get(position));

        // The cast needs the background view's drawable to be a GradientDrawable. Because the
        // color is picked on every bind, a row can change color when it is rebound.
        GradientDrawable drawable = (GradientDrawable)holder.getBackground().getBackground();
        drawable.setColor(context.getResources().getColor(AppColorUtils.getRandomColorMore()));

        // The bound position is stored as the delete view's id and read back in the click handler.
        // A row last bound at position 2 reports 2.
        holder.getDeleteLay().setId(position);
        holder.getDeleteLay().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = view.getId();
                // With no listener set, a click on the delete area does nothing.
                if(mListener != null){
                    mListener.onRemoveTagView(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return groupNames.size();
    }


}
