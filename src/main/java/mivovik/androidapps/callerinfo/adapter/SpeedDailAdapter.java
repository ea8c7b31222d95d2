/*
 * Shows speed-dial slots, each either assigned to a contact or empty. An assigned slot shows name,
 * number, a remove button and a round photo or coloured initial; an empty one shows a plus sign.
 * updateDataset replaces the slots, and tapping a slot reports its position to an
 * onGenericListener. The remove button deletes the slot's row from the sdialtb table through
 * BlockDBProvider and marks the slot unassigned in memory. Positions travel through view ids set
 * during binding.
 */
package mivovik.androidapps.callerinfo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import mivovik.androidapps.GlideApp;
import mivovik.androidapps.callerinfo.holdersViews.SpeedDialView;
import mivovik.androidapps.callerinfo.interfaces.onGenericListener;
import mivovik.androidapps.callerinfo.model.SpeedDialData;
import mivovik.androidapps.callerinfo.provider.BlockDBProvider;
import mivovik.androidapps.callerinfo.utils.AppColorUtils;
import mivovik.androidapps.callerinfo.utils.ThemeHelper;
import mivovik.androidapps.callerinfo.utils.Utils;
import mivovik.androidapps.callerinfo.views.R;

import com.bumptech.glide.request.target.BitmapImageViewTarget;

import java.util.ArrayList;
import java.util.List;

public class SpeedDailAdapter extends RecyclerView.Adapter<SpeedDialView> {

    /**
     * Final, so the same list object is refilled in place; the click handlers read from it by
     * position.
     */
    private final List<SpeedDialData> mSpeedDataList = new ArrayList<>();
    private onGenericListener mListener;

    /**
     * A null argument clears all slots; the data is copied, not kept by reference.
     */
    public void updateDataset(List<SpeedDialData> dataset){
        mSpeedDataList.clear();
        if(dataset!=null)
            mSpeedDataList.addAll(dataset);
        notifyDataSetChanged();
    }

    @Override
    public SpeedDialView onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.speed_dial_itemview,null);
        return new SpeedDialView(v);
    }

    public void setListener(onGenericListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public void onBindViewHolder(SpeedDialView holder, int position) {
        final SpeedDialData mData = mSpeedDataList.get(position);
        // A null entry returns before any view is touched, so the holder keeps whatever an earlier
        // binding set.
        if(mData==null) return;
        Context mContext = holder.itemView.getContext();
        holder.itemView.setId(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The id was set to the position just above, so it reaches the listener as the
                // slot index.
                int sPosition = view.getId();
                if(mListener!=null){
                    mListener.onItemClicked(sPosition);
                }
            }
        });
        // This slot number string is also the key that the remove button deletes by.
        holder.getmSpeedDialSno().setText(mData.getsNo());

        if(!ThemeHelper.IsWhiteThemeSelected()) {
            holder.getmSpeedDialSno().setTextColor(mContext.getResources().getColor(R.color.primary_text_dark));
            holder.getmSpeedContactName().setTextColor(mContext.getResources().getColor(R.color.primary_text_dark));
            holder.getmSpeedContactNumber().setTextColor(mContext.getResources().getColor(R.color.secondary_text_dark));
        }
        else {
            holder.getmSpeedDialSno().setTextColor(mContext.getResources().getColor(R.color.primary_text_light));
            holder.getmSpeedContactName().setTextColor(mContext.getResources().getColor(R.color.primary_text_light));
            holder.getmSpeedContactNumber().setTextColor(mContext.getResources().getColor(R.color.secondary_text_light));
        }

        // A photo load an earlier binding started is cancelled first.
        GlideApp.with(holder.itemView.getContext()).clear(holder.getmSpeedContactPhoto());
        // Assigned slots show the contact block and remove button and hide the add-new view; empty
        // slots do the reverse. Every visibility is set in both branches so a recycled holder
        // never keeps the other state.
        if(mData.isAssigned()){
            holder.getmRemoveContact().setVisibility(View.VISIBLE);
            holder.getmLayoutContact().setVisibility(View.VISIBLE);
            holder.getmSpeedAddNew().setVisibility(View.INVISIBLE);

            holder.getmSpeedContactName().setText(mData.getName());
            holder.getmSpeedContactNumber().setText(mData.getNumber());

            // set the photo to this resource
            String mPhotoUrl = mData.getPhotoUrl();
            // A non-empty URL is loaded centre-cropped with a person placeholder, and the initial
            // overlay is hidden at once rather than after the load finishes.
            if (mPhotoUrl!=null && !TextUtils.isEmpty(mPhotoUrl)) {
                GlideApp.with(holder.itemView.getContext())
                        .asBitmap()
                        .load(mPhotoUrl)
                        .placeholder(ContextCompat.getDrawable(mContext, R.drawable.ic_person_black_24dp))
                        .centerCrop()
                        .into(new BitmapImageViewTarget(holder.getmSpeedContactPhoto()){
                            @Override
                            protected void setResource(Bitmap resource) {
                                try {
                                    RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                                    circularBitmapDrawable.setCircular(true);
                                    holder.getmSpeedContactPhoto().setImageDrawable(circularBitmapDrawable);
                                }
                                catch (Exception ex){
                                    holder.getmSpeedContactPhoto().setImageResource(AppColorUtils.getRandomColor());
                                    if (mData.getName() != null && mData.getName().length() > 0) {
                                        holder.getmSpeedContactPhotoText().setVisibility(View.VISIBLE);
                                        holder.getmSpeedContactPhotoText().setText(mData.getName().substring(0, 1).toUpperCase());
                                    } else {
                                        holder.getmSpeedContactPhotoText().setVisibility(View.VISIBLE);
                                        holder.getmSpeedContactPhotoText().setText("?");
                                    }
                                }
                            }
                        });
                holder.getmSpeedContactPhotoText().setVisibility(View.INVISIBLE);
            }
            else {
                // Without a photo, a random colour fills the circle and the overlay shows the
                // name's first letter upper-cased, for example "bob" gives "B", or "?" for a null
                // or empty name.
                holder.getmSpeedContactPhoto().setImageResource(AppColorUtils.getRandomColor());
                if (mData.getName() != null && mData.getName().length() > 0) {
                    holder.getmSpeedContactPhotoText().setVisibility(View.VISIBLE);
                    holder.getmSpeedContactPhotoText().setText(mData.getName().substring(0, 1).toUpperCase());
                } else {
                    holder.getmSpeedContactPhotoText().setVisibility(View.VISIBLE);
                    holder.getmSpeedContactPhotoText().setText("?");
                }
            }
        }
        else {
            holder.getmRemoveContact().setVisibility(View.INVISIBLE);
            holder.getmLayoutContact().setVisibility(View.INVISIBLE);
            holder.getmSpeedAddNew().setVisibility(View.VISIBLE);
            // The plus sign over the add_new_color circle marks an empty slot.
            holder.getmSpeedContactPhoto().setImageResource(R.color.add_new_color);
            holder.getmSpeedContactPhotoText().setVisibility(View.VISIBLE);
            holder.getmSpeedContactPhotoText().setText("+");

        }

        holder.getmRemoveContact().setId(position);
        holder.getmRemoveContact().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.decAdsCounter();
                // The id is the slot position, and that slot's serial number selects which sdialtb
                // rows, matched on scontact_group, are deleted. The connection is opened only if
                // it is not already open and is closed afterwards. The slot is marked unassigned
                // in memory so the refresh shows the empty state without reloading.
                int id = view.getId();
                String sNo = mSpeedDataList.get(id).getsNo();
                BlockDBProvider mDbProvider = new BlockDBProvider(mContext);
                if(mDbProvider!=null && !mDbProvider.IsDbOpened())
                    mDbProvider.open();
                    mDbProvider.deletefromTable("sdialtb","scontact_group = ?",new String[]{sNo});
                    mSpeedDataList.get(id).setAssigned(false);
                    notifyDataSetChanged();
                if(mDbProvider!=null && mDbProvider.IsDbOpened())
                    mDbProvider.close();
            }
        });
    }

    @Override
    public int getItemCount() {
        return (mSpeedDataList!=null)?mSpeedDataList.size():0;
    }
}
