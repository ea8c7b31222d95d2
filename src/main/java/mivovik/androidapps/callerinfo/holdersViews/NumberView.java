/*
 * Holds the views of one phone-number row and routes four kinds of tap to an onNumberViewListener:
 * the whole row, and the SMS, pin and block areas. Each tap is reported with the row's position at
 * that moment. The constructor looks up every child, tints the type icon with the accent colour,
 * then installs the four handlers. The listener and tint are therefore fixed for the holder's
 * lifetime, while the adapter sets the text on each bind.
 */
package mivovik.androidapps.callerinfo.holdersViews;

import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import mivovik.androidapps.callerinfo.interfaces.onNumberViewListener;
import mivovik.androidapps.callerinfo.utils.Utils;
import mivovik.androidapps.callerinfo.views.R;

public class NumberView extends RecyclerView.ViewHolder {
    private final TextView mContactNumber;
    private final TextView mContactOper;
    private final LinearLayout mSmsView;
    private final LinearLayout mPinView;
    private final LinearLayout mBlockView;
    private final TextView mContactType;
    private final ImageView mTypeImgCon;

    public TextView getmContactNumber() {
        return mContactNumber;
    }

    public TextView getmContactOper() {
        return mContactOper;
    }

    public LinearLayout getmSmsView() {
        return mSmsView;
    }

    public LinearLayout getmPinView() {
        return mPinView;
    }

    public LinearLayout getmBlockView() {
        return mBlockView;
    }

    public TextView getmContactType() {
        return mContactType;
    }

    public ImageView getmTypeImgCon() {
        return mTypeImgCon;
    }

    public NumberView(View v, final onNumberViewListener lst) {
        super(v);
        mContactNumber = (TextView) v.findViewById(R.id.number_con);
        mContactOper = (TextView) v.findViewById(R.id.operator_con);
        mSmsView = (LinearLayout) v.findViewById(R.id.ops_sms);
        mPinView = (LinearLayout) v.findViewById(R.id.ops_pin);
        mBlockView = (LinearLayout) v.findViewById(R.id.ops_block);
        mContactType = (TextView) v.findViewById(R.id.type_con);
        mTypeImgCon = (ImageView) v.findViewById(R.id.type_con_img);
        // SRC_ATOP paints the colour only over the icon's opaque pixels, so the icon keeps its
        // shape. Utils.sAccentColor is read once here, so a later change to it reaches only
        // holders created afterwards.
        mTypeImgCon.setColorFilter(Utils.sAccentColor, PorterDuff.Mode.SRC_ATOP);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lst.onItemClicked(getPosition());
            }
        });

        // The three option areas have their own click listeners. A tap inside one is handled by
        // that area and does not also fire the row handler above.
        mSmsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lst.onSmsViewClicked(getPosition());
            }
        });

        mPinView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lst.onPinViewClicked(getPosition());
            }
        });

        mBlockView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lst.onBlockViewClicked(getPosition());
            }
        });
    }

}
