/*
 * Holds an editable list of selected QuickDialModel contacts and shows each one as a name with
 * either a loaded photo or a coloured circle bearing an initial. Contacts enter through
 * updateDataSet or addToList and leave through each row's remove button. getItemList hands out a
 * copy of the current selection. Removing a row also calls the onGenericListener's
 * onItemLongPressed with -100.
 */
package mivovik.androidapps.callerinfo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import mivovik.androidapps.GlideApp;
import mivovik.androidapps.callerinfo.holdersViews.SelContactView;
import mivovik.androidapps.callerinfo.interfaces.onGenericListener;
import mivovik.androidapps.callerinfo.model.QuickDialModel;
import mivovik.androidapps.callerinfo.utils.AppColorUtils;
import mivovik.androidapps.callerinfo.utils.ThemeHelper;
import mivovik.androidapps.callerinfo.utils.Utils;
import mivovik.androidapps.callerinfo.views.R;

import java.util.ArrayList;
import java.util.List;

public class SelectedContactAdapter extends RecyclerView.Adapter<SelContactView> {

    private Context mContext;
    private List<QuickDialModel> mListShow = new ArrayList<>();
    private onGenericListener mListener;

    // both arguments are ignored
    public SelectedContactAdapter(int type, String title) {}

    /**
     * Unlike the other adapters' refresh methods, a null argument is ignored and keeps the current
     * list, while an empty list clears it.
     */
    public void updateDataSet(List<QuickDialModel> dataSet){
        if(dataSet!=null){
            mListShow.clear();
            if(dataSet.size()>0)
                mListShow.addAll(dataSet);
            notifyDataSetChanged();
        }
    }

    public void setListener(onGenericListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Returns true only when the contact was appended. Null input, and any contact whose getAss_id
     * equals that of one already in the list, are rejected with false and cause no refresh. Null
     * entries in the list are skipped during the check.
     */
    public boolean addToList(QuickDialModel toAdd){
        boolean addResponse=false;
        if(toAdd!=null){
                addResponse=true;
                for (QuickDialModel item:mListShow){
                    if(item!=null && item.getAss_id().equals(toAdd.getAss_id())){
                        addResponse=false;
                        break;
                    }
                }
                if(addResponse){
                    mListShow.add(toAdd);
                    notifyDataSetChanged();
                }

        }
        return addResponse;
    }

    /**
     * Returns a new list, so callers can change it without touching the adapter's contents.
     */
    public List<QuickDialModel> getItemList(){
        List<QuickDialModel> mFinList= new ArrayList<>();
        mFinList.addAll(mListShow);
        return mFinList;
    }

    @Override
    public SelContactView onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.sel_contact_item,null);
        return new SelContactView(v);
    }

    @Override
    public void onBindViewHolder(SelContactView holder, int position) {
        final QuickDialModel mData = mListShow.get(position);
        mContext  = holder.itemView.getContext();

        holder.itemView.setId(position);
        if(!ThemeHelper.IsWhiteThemeSelected())
            holder.getmContactName().setTextColor(mContext.getResources().getColor(R.color.primary_text_dark));
        else
            holder.getmContactName().setTextColor(mContext.getResources().getColor(R.color.primary_text_light));

        if(mData.getName()!=null)
            holder.getmContactName().setText(mData.getName());

        String mPhotoUrl = mData.getPhotoUrl();
        // A URL longer than two characters is loaded with Glide and the initial overlay is hidden.
        // Otherwise a random colour fills the image and the overlay shows the name's first letter
        // upper-cased, for example "anna" gives "A", or "?" for a null or empty name.
        if (mPhotoUrl!=null && mPhotoUrl.length()>2) {
            holder.getmContactBigName().setVisibility(View.INVISIBLE);
            GlideApp.with(mContext).asBitmap().load(mPhotoUrl).into(holder.getmContactImage());
        }
        else {
            holder.getmContactImage().setImageResource(AppColorUtils.getRandomColor());
            if (mData.getName() != null && mData.getName().length() > 0) {
                holder.getmContactBigName().setVisibility(View.VISIBLE);
                holder.getmContactBigName().setText(mData.getName().substring(0, 1).toUpperCase());
            } else {
                holder.getmContactBigName().setVisibility(View.VISIBLE);
                holder.getmContactBigName().setText("?");
            }
        }

        holder.getmRemoveSelected().setId(position);
        holder.getmRemoveSelected().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button's id holds the position set during binding. The entry at that index
                // is removed and the whole list redrawn before the listener is told.
                int mPos = view.getId();
                Utils.decAdsCounter();

                    mListShow.remove(mPos);
                    notifyDataSetChanged();
                    if(mListener!=null){
                        mListener.onItemLongPressed(-100);
                    }
            }
        });

    }

    @Override
    public int getItemCount() {
        return (mListShow!=null)?mListShow.size():0;
    }

}
