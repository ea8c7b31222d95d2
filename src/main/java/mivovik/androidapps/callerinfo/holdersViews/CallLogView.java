/*
 * Holds the child views of one call-log row so a RecyclerView adapter can fill them without
 * searching the view tree on every bind. The constructor resolves all seventeen children by id
 * once, when the row is created, and stores them in final fields. The getters then return those
 * same objects for every position the recycled holder is bound to. The holder sets no text,
 * images, visibility or listeners itself, so the caller writes all per-row state on each bind and
 * must reset it there when a row is reused.
 */
package mivovik.androidapps.callerinfo.holdersViews;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mivovik.androidapps.callerinfo.views.R;
import mivovik.androidapps.libraries.CircleImageView;

public class CallLogView extends RecyclerView.ViewHolder {

    private final TextView mLogContactNumber;
    private final CircleImageView mLogContactImage;
    private final TextView mLogContactInit;
    private final ImageView mLogCallType;
    private final ImageView mLogOption;
    private final LinearLayout mLogOptionClickLay;
    private final TextView mLogDate;
    private final RelativeLayout mTopLayout;
    private final CircleImageView mSelectedLog;
    /**
     * The group views come from the same row as the item views, so every holder of this type
     * carries both sets, whatever a given position shows.
     */
    private final LinearLayout mCallLogGroupLayout;
    private final CardView mCallGroupCardView;
    private final TextView mCallGroupText;
    private final TextView mCallGroupCount;
    private final TextView mCallPlace;
    private final TextView mCallOperator;
    private final ImageView mOperatorView;
    private final RelativeLayout mImageRelView;

    /**
     * Each lookup searches the inflated row for an id. A view of another type under an id throws
     * ClassCastException here, at creation rather than at bind. A missing id leaves the field
     * null, so the matching getter returns null.
     */
    public CallLogView(View v) {
        super(v);
        mLogContactNumber = (TextView) v.findViewById(R.id.callerNumber);
        mLogContactImage = (CircleImageView) v.findViewById(R.id.contact_image_vw);
        mLogContactInit = (TextView) v.findViewById(R.id.contact_text);
        mLogCallType = (ImageView) v.findViewById(R.id.callType);
        mLogOption = (ImageView) v.findViewById(R.id.option_type);
        mLogOptionClickLay = (LinearLayout) v.findViewById(R.id.option_type_lay);
        mLogDate = (TextView) v.findViewById(R.id.calldate);
        mTopLayout = (RelativeLayout) v.findViewById(R.id.calllog_item_lay);
        mSelectedLog = (CircleImageView) v.findViewById(R.id.selected_log);
        mCallLogGroupLayout = (LinearLayout) v.findViewById(R.id.calllog_group_lay);
        mCallGroupCardView = (CardView) v.findViewById(R.id.calllog_group_cardview);
        mCallGroupText = (TextView) v.findViewById(R.id.calllog_group);
        mCallGroupCount = (TextView) v.findViewById(R.id.calllog_group_count);
        mCallPlace = (TextView) v.findViewById(R.id.call_placename);
        mCallOperator=(TextView)v.findViewById(R.id.call_operator);
        mOperatorView=(ImageView)v.findViewById(R.id.operator_imageview);
        mImageRelView=(RelativeLayout)v.findViewById(R.id.contact_image_lay);


    }

    /**
     * Getters return the stored references, not a fresh lookup. A state change made through one
     * stays on the view for whichever position the holder is next bound to, until the caller sets
     * it again.
     */
    public RelativeLayout getmImageRelView() {        return mImageRelView;    }

    public TextView getmCallGroupCount() {
        return mCallGroupCount;
    }

    public ImageView getmOperatorView() {
        return mOperatorView;
    }

    public TextView getmCallPlace() {
        return mCallPlace;
    }

    public TextView getmCallOperator() {
        return mCallOperator;
    }

    public LinearLayout getmCallLogGroupLayout() {
        return mCallLogGroupLayout;
    }

    public CardView getmCallGroupCardView() {
        return mCallGroupCardView;
    }

    public TextView getmCallGroupText() {
        return mCallGroupText;
    }

    public LinearLayout getmLogOptionClickLay() {
        return mLogOptionClickLay;
    }

    public RelativeLayout getmTopLayout() {
        return mTopLayout;
    }

    public CircleImageView getmSelectedLog() {
        return mSelectedLog;
    }

    public TextView getmLogContactNumber() {
        return mLogContactNumber;
    }

    public CircleImageView getmLogContactImage() {
        return mLogContactImage;
    }

    public TextView getmLogContactInit() {
        return mLogContactInit;
    }

    public ImageView getmLogCallType() {
        return mLogCallType;
    }

    public TextView getmLogDate() {
        return mLogDate;
    }

    public ImageView getmLogOption() {
        return mLogOption;
    }

}
