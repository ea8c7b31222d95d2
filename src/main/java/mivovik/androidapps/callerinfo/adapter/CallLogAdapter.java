/*
 * Feeds a RecyclerView from a list of Object items and picks each row's layout by the class of its
 * element. updateDataSet and updateLogoView replace the whole list and redraw everything. The logo
 * flag decides whether rows show a contact picture or an operator logo. Each bound row writes its
 * list position into the ids of its clickable views, and the click handlers read that id back to
 * index mCallLogList. A shared selection mode, switched by setLongPressSel and removeLongPressSel,
 * turns clicks into toggles of a row's delete mark, reported through onItemCheckState.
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
import mivovik.androidapps.callerinfo.holdersViews.CallLogHeader;
import mivovik.androidapps.callerinfo.holdersViews.CallLogView;
import mivovik.androidapps.callerinfo.holdersViews.ContactsHeaderView;
import mivovik.androidapps.callerinfo.interfaces.onGenericRecyclerViewListener;
import mivovik.androidapps.callerinfo.model.CallLogData;
import mivovik.androidapps.callerinfo.model.ContactHeaderData;
import mivovik.androidapps.callerinfo.utils.AppColorUtils;
import mivovik.androidapps.callerinfo.utils.AppDateUtils;
import mivovik.androidapps.callerinfo.utils.Helper;
import mivovik.androidapps.callerinfo.utils.ThemeHelper;
import mivovik.androidapps.callerinfo.utils.Utils;
import mivovik.androidapps.callerinfo.views.R;

import com.bumptech.glide.request.target.BitmapImageViewTarget;

import java.util.ArrayList;
import java.util.List;

public class CallLogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType and switched on when holders are created and
     * bound.
     */
    private final int HEADER = 0;
    private final int SIMPLECON = 1;
    private final int FOOTER = 2;
    private final int ADVIEW = 3;
    /**
     * The adapter's own list; the update methods copy the caller's elements in, so later changes
     * to the caller's list are not seen until the next update.
     */
    private List<Object> mCallLogList;
    private onGenericRecyclerViewListener mListener   = null;
    /**
     * Chooses the operator logo (true) or the contact picture (false) for every row; it is read at
     * bind time, so a change needs a full redraw.
     */
    private boolean                       mShowLogoOperator = false;
    /**
     * True while selection mode is on; the click handlers read it when clicked, not when bound, so
     * switching it changes how already bound rows react.
     */
    private boolean mLongPressed           = false;

    public CallLogAdapter(boolean showLogoOper) {
        mCallLogList = new ArrayList<>();
        mShowLogoOperator = showLogoOper;
    }

    public void setListener(onGenericRecyclerViewListener listener) {
        mListener = listener;
    }

    /**
     * A null list is ignored entirely, leaving items and display as they were; an empty list
     * empties the adapter and still redraws.
     */
    public void updateDataSet(List<CallLogData> list) {
        if (list!=null) {
            mCallLogList.clear();
            if (list.size()>0) {
                mCallLogList.addAll(list);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * The flag is set before the null check, so with a null list it changes without a redraw and
     * rows on screen keep their old look until they are bound again.
     */
    public void updateLogoView(List<CallLogData> list, boolean showLogoOperator) {
        mShowLogoOperator = showLogoOperator;
        if (list!=null) {
            mCallLogList.clear();
            if (list.size()>0) {
                mCallLogList.addAll(list);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // An element of neither class yields -1, for which onCreateViewHolder makes no holder.
        if (mCallLogList.get(position) instanceof ContactHeaderData) {
            return HEADER;
        } else if (mCallLogList.get(position) instanceof CallLogData) {
            return SIMPLECON;
        }
        return -1;
    }

    public void removeLongPressSel(){
        // Both mode switches redraw every row so that selection marks and backgrounds match the
        // new mode.
        mLongPressed = false;
        notifyDataSetChanged();
    }

    public void setLongPressSel() {
        mLongPressed = true;
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than HEADER or SIMPLECON.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case HEADER:
                View view = inflater.inflate(R.layout.header_view, parent, false);
                viewHolder = new ContactsHeaderView(view);
                break;
            case SIMPLECON:
                View view1 = inflater.inflate(R.layout.list_calllog_item, parent, false);
                viewHolder = new CallLogView(view1);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        switch (holder.getItemViewType()) {
            case HEADER:
                configureHeader((ContactsHeaderView) holder, position);
                break;
            case SIMPLECON:
                configureSimpleContact((CallLogView) holder, position);
                break;
        }
    }

    /**
     * Binds a call log entry; shows either the contact image or the operator logo
     * depending on the mShowLogoOperator boolean.
     */
    private void configureSimpleContact(final CallLogView holder, final int position) {
        // A null element returns early, so the recycled holder keeps the content and listeners of
        // the row it showed before.
        final CallLogData data = (CallLogData) mCallLogList.get(position);
        if( data == null)
            return;

        // Handlers find their element through v.getId(), so ids must be rewritten on every bind;
        // notifyDataSetChanged in the update methods makes that happen after the positions shift.
        holder.itemView.setId(position);
        final Context mContext = holder.itemView.getContext();

        // Colours are set on every bind for both themes because a recycled holder keeps whatever
        // colours were set last.
        if (!ThemeHelper.IsWhiteThemeSelected()) {
            holder.getmLogContactNumber().setTextColor(mContext.getResources().getColor(R.color.primary_text_dark));
            holder.getmLogDate().setTextColor(mContext.getResources().getColor(R.color.secondary_text_dark));
        } else {
            holder.getmLogContactNumber().setTextColor(mContext.getResources().getColor(R.color.primary_text_light));
            holder.getmLogDate().setTextColor(mContext.getResources().getColor(R.color.secondary_text_light));
        }

        holder.getmImageRelView().setId(position);
        // In selection mode a click on the picture area toggles the row's delete mark; otherwise
        // it reports onOperations.
        holder.getmImageRelView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.decAdsCounter();
                int id = v.getId();
                if (mLongPressed) {
                    // The new state is the inverse of the stored flag: true shows the selected
                    // marker on the highlight background, false hides it on a transparent one.
                    // Writing the flag back to the data lets a later bind show the same state.
                    boolean checkState = !((CallLogData) mCallLogList.get(id)).ismCheckDelete();
                    if( checkState ){
                        holder.getmTopLayout().setBackgroundResource(ThemeHelper.sBackgroundViewColor);
                        holder.getmSelectedLog().setVisibility(View.VISIBLE);
                    }else{
                        holder.getmTopLayout().setBackgroundResource(R.color.fulltransparent);
                        holder.getmSelectedLog().setVisibility(View.GONE);
                    }
                    ((CallLogData) mCallLogList.get(id)).setmCheckDelete(checkState);
                    if (mListener!=null)
                        mListener.onItemCheckState(checkState,id);
                } else {
                    if (mListener!=null)
                        mListener.onOperations(id);
                }
            }
        });

        // The same toggle runs in selection mode; a plain row click reports onItemClicked.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                Utils.decAdsCounter();
                if (mLongPressed) {
                    boolean checkState = !((CallLogData) mCallLogList.get(id)).ismCheckDelete();
                    if( checkState ){
                        holder.getmTopLayout().setBackgroundResource(ThemeHelper.sBackgroundViewColor);
                        holder.getmSelectedLog().setVisibility(View.VISIBLE);
                    }else{
                        holder.getmTopLayout().setBackgroundResource(R.color.fulltransparent);
                        holder.getmSelectedLog().setVisibility(View.GONE);
                    }
                    ((CallLogData) mCallLogList.get(id)).setmCheckDelete(checkState);
                    if (mListener!=null)
                        mListener.onItemCheckState(checkState,id);
                } else {
                    if (mListener!=null)
                        mListener.onItemClicked(id);
                }
            }
        });
        holder.getmLogOptionClickLay().setId(position);
        // The same toggle runs in selection mode; outside it this area reports onCallButtonClick.
        holder.getmLogOptionClickLay().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.decAdsCounter();
                int id = v.getId();
                if (mLongPressed) {
                    boolean checkState = !((CallLogData) mCallLogList.get(id)).ismCheckDelete();
                    if( checkState ){
                        holder.getmTopLayout().setBackgroundResource(ThemeHelper.sBackgroundViewColor);
                        holder.getmSelectedLog().setVisibility(View.VISIBLE);
                    }else{
                        holder.getmTopLayout().setBackgroundResource(R.color.fulltransparent);
                        holder.getmSelectedLog().setVisibility(View.GONE);
                    }
                    ((CallLogData) mCallLogList.get(id)).setmCheckDelete(checkState);
                    if (mListener!=null)
                        mListener.onItemCheckState(checkState,id);
                } else {
                    if (mListener!=null)
                        mListener.onCallButtonClick(id);
                }
            }
        });

        // Long press does nothing in selection mode. Returning false leaves the event unconsumed,
        // so Android also delivers the row click when the finger lifts.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (mLongPressed)
                    return false;
                int id = v.getId();
                if (mListener!=null)
                    mListener.onItemLongPressed(id);
                return false;
            }
        });

        // A non-empty name wins over the number; a null or empty name shows the raw number.
        String logName = data.getLog_name();
        if (logName != null && logName.length() > 0) {
            holder.getmLogContactNumber().setText(logName);
        } else {
            holder.getmLogContactNumber().setText(data.getLog_number());
        }

        // Builds the place line: operator "A" with location "B" gives "A - B"; a null or empty
        // operator with location "B" gives "B"; if both are null it gives the localized unknown
        // text.
        String dataStr = "";
        if (data.getLog_operator() != null) {
            dataStr = data.getLog_operator();
        }
        if (dataStr != null && !TextUtils.isEmpty(dataStr)) {
            if (data.getLog_loc() != null) {
                dataStr += " - " + data.getLog_loc();
            }
        } else if (data.getLog_loc() != null) {
            dataStr = data.getLog_loc();
        } else {
            dataStr = mContext.getResources().getString(R.string.unknown);
        }

        // Covers the remaining empty case: an empty operator with an empty but non-null location
        // leaves dataStr empty.
        if (TextUtils.isEmpty(dataStr)) {
            holder.getmCallPlace().setText(R.string.unknown);
        } else {
            holder.getmCallPlace().setText(dataStr);
        }

        List<String> mLogGroup = data.getLog_group();

        // A null or empty group list hides the whole group chip.
        if (mLogGroup != null && mLogGroup.size() != 0) {
            holder.getmCallLogGroupLayout().setVisibility(View.VISIBLE);
            String groupDis;
            int moreCount;
            if (!ThemeHelper.IsWhiteThemeSelected()) {
                holder.getmCallGroupCardView().setCardBackgroundColor(mContext.getResources().getColor(ThemeHelper.sBackgroundViewColor));
                holder.getmCallGroupText().setTextColor(mContext.getResources().getColor(R.color.secondary_text_dark));
            } else {
                holder.getmCallGroupCardView().setCardBackgroundColor(mContext.getResources().getColor(R.color.nav_white_color));
                holder.getmCallGroupText().setTextColor(mContext.getResources().getColor(R.color.secondary_text_light));
            }

            if (mLogGroup.size() <= 1) {
                groupDis = mLogGroup.get(0);
                holder.getmCallGroupText().setText(groupDis);
                holder.getmCallGroupCount().setVisibility(View.GONE);
            } else {
                // Only the first group is named and the others are counted, e.g. three groups show
                // the first name followed by " +2".
                moreCount = mLogGroup.size() - 1;
                groupDis = mLogGroup.get(0);
                holder.getmCallGroupText().setText(groupDis);
                holder.getmCallGroupCount().setVisibility(View.VISIBLE);
                holder.getmCallGroupCount().setText(" +" + moreCount);
            }
            holder.getmCallGroupText().setId(position);
            // The group text has its own toggle in selection mode and reports onGroupViewClick
            // otherwise; unlike the other handlers it does not call Utils.decAdsCounter.
            holder.getmCallGroupText().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id = v.getId();
                    if (mLongPressed) {
                        boolean checkState = !((CallLogData) mCallLogList.get(id)).ismCheckDelete();
                        if( checkState ){
                            holder.getmTopLayout().setBackgroundResource(ThemeHelper.sBackgroundViewColor);
                            holder.getmSelectedLog().setVisibility(View.VISIBLE);
                        }else{
                            holder.getmTopLayout().setBackgroundResource(R.color.fulltransparent);
                            holder.getmSelectedLog().setVisibility(View.GONE);
                        }
                        ((CallLogData) mCallLogList.get(id)).setmCheckDelete(checkState);
                        if (mListener!=null)
                            mListener.onItemCheckState(checkState,id);
                    } else {
                        if (mListener!=null)
                            mListener.onGroupViewClick(id);
                    }
                }
            });
        } else {
            holder.getmCallLogGroupLayout().setVisibility(View.GONE);
        }


        // Reapplies the stored delete mark because the holder may still show another row's
        // selection; outside selection mode each row is reset to the unselected look without
        // touching the data flags.
        if (mLongPressed) {
            holder.getmSelectedLog().setId(position);
            if (data.ismCheckDelete()) {
                holder.getmTopLayout().setBackgroundResource(ThemeHelper.sBackgroundViewColor);
                holder.getmSelectedLog().setVisibility(View.VISIBLE);
            } else {
                holder.getmTopLayout().setBackgroundResource(R.color.fulltransparent);
                holder.getmSelectedLog().setVisibility(View.GONE);
            }

        } else {
            holder.getmSelectedLog().setVisibility(View.GONE);
            holder.getmTopLayout().setBackgroundResource(R.color.fulltransparent);
        }


        // The date text is derived from the stored millisecond value.
        holder.getmLogDate().setText(AppDateUtils.millisToDate(data.getLog_date()));

        // Picture mode hides the logo and shows the contact image: a photo loaded by Glide, or a
        // coloured fill with an initial.
        if (!mShowLogoOperator) {
            holder.getmOperatorView().setVisibility(View.GONE);
            holder.getmLogContactImage().setVisibility(View.VISIBLE);

            if (data.getLog_photo() != null &&
            !TextUtils.isEmpty(data.getLog_photo())) {
                // Loads a bitmap so the target can wrap it in a circular RoundedBitmapDrawable;
                // the placeholder shows until the load completes, and the target is bound to the
                // image view, so a later load or clear on that view replaces this one.
                GlideApp.with(holder.itemView.getContext())
                        .asBitmap()
                        .load(data.getLog_photo())
                        .placeholder(ContextCompat.getDrawable(mContext,R.drawable.ic_person_black_24dp))
                        .centerCrop()
                        .into(new BitmapImageViewTarget(holder.getmLogContactImage()){
                            @Override
                            protected void setResource(Bitmap resource) {
                                try {
                                    RoundedBitmapDrawable circularBitmapDrawable =
                                            RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                                    circularBitmapDrawable.setCircular(true);
                                    holder.getmLogContactImage().setImageDrawable(circularBitmapDrawable);
                                }catch (Exception e) {
                                    if (Utils.DEBUG) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                // INVISIBLE rather than GONE keeps the initial's layout space.
                holder.getmLogContactInit().setVisibility(View.INVISIBLE);
            } else {
                // Without a photo, a random colour fills the image and the name's first letter is
                // shown. A null name shows "?", and an empty name leaves the letter from an
                // earlier binding. A photo load an earlier binding started is cancelled first.
                GlideApp.with(holder.itemView.getContext()).clear(holder.getmLogContactImage());
                holder.getmLogContactImage().setImageResource(AppColorUtils.getRandomColor());
                holder.getmLogContactInit().setVisibility(View.VISIBLE);
                String log_name = data.getLog_name();
                if (log_name == null) {
                    holder.getmLogContactInit().setText("?");
                } else if (log_name.length() > 0) {
                    holder.getmLogContactInit().setText(log_name.substring(0, 1).toUpperCase());
                }
            }
        } else {
            // Logo mode hides both picture views and shows the operator image instead.
            holder.getmLogContactInit().setVisibility(View.GONE);
            holder.getmLogContactImage().setVisibility(View.GONE);
            holder.getmOperatorView().setVisibility(View.VISIBLE);
            String operator = data.getLog_operator();
            if (operator != null) {
                // A result of -1 means Helper.getImageRes has no image for the operator, and the
                // generic phone icon is used; a null operator sets no image, so the view keeps
                // what an earlier binding put there.
                int imageRes = Helper.getImageRes(operator);
                if (imageRes!=-1) {
                    holder.getmOperatorView().setImageResource(imageRes);
                } else {
                    holder.getmOperatorView().setImageResource(R.drawable.phone_icon);
                }
            }
        }

        // Codes pick an icon: "3" or "4" the missed icon, "2" made, "1" received, "5" or "6"
        // rejected, "200" message sent and "100" message. Any other non-null code keeps the view
        // visible with the icon from an earlier binding; null hides it.
        String callType = data.getLog_calltype();

        if (callType!=null) {
            holder.getmLogCallType().setVisibility(View.VISIBLE);
            if (callType.equals("3") || callType.equals("4")) {
                holder.getmLogCallType().setImageResource(R.drawable.ic_call_missed_black_24dp);
            } else if (callType.equals("2")) {
                holder.getmLogCallType().setImageResource(R.drawable.ic_call_made_black_24dp);
            } else if (callType.equals("1")) {
                holder.getmLogCallType().setImageResource(R.drawable.ic_call_received_black_24dp);
            } else if (callType.equals("5") || callType.equals("6")) {
                holder.getmLogCallType().setImageResource(R.drawable.ic_call_rejected_black_24dp);
            } else if (callType.equals("200")) {
                holder.getmLogCallType().setImageResource(R.drawable.ic_message_send_24dp);
            } else if (callType.equals("100")) {
                holder.getmLogCallType().setImageResource(R.drawable.ic_message_black_24dp);
            }
        } else {
            holder.getmLogCallType().setVisibility(View.GONE);
        }

    }

    private void configureHeader(ContactsHeaderView headerViewHolder, int position) {
        // Shows the header's date string; a null element leaves the recycled text unchanged.
        CallLogHeader headerObj = (CallLogHeader) mCallLogList.get(position);

        if (headerObj != null) {
            headerViewHolder.get_HeaderTxt().setText(headerObj.getDate());
        }
    }

    @Override
    public int getItemCount() {
        // Counts every element, so headers take up a position like any other row.
        return mCallLogList != null ? mCallLogList.size() : 0;
    }
}
