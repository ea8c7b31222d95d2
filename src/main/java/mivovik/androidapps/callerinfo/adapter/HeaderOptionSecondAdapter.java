/*
 * Shows a list of quick actions for a number, each row an icon and the number text, and reports
 * the tapped row's position to an onGenericListener. Icons come from a resource id when the action
 * has one, or otherwise from PhotoHelper based on the action's account type. The text color
 * follows the selected theme.
 */
package mivovik.androidapps.callerinfo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import mivovik.androidapps.callerinfo.holdersViews.OptionsSecView;
import mivovik.androidapps.callerinfo.interfaces.onGenericListener;
import mivovik.androidapps.callerinfo.model.QuickNumberActionsData;
import mivovik.androidapps.callerinfo.utils.PhotoHelper;
import mivovik.androidapps.callerinfo.utils.ThemeHelper;
import mivovik.androidapps.callerinfo.utils.Utils;
import mivovik.androidapps.callerinfo.views.R;

import java.util.ArrayList;
import java.util.List;

public class HeaderOptionSecondAdapter extends RecyclerView.Adapter<OptionsSecView> {
	private List<QuickNumberActionsData> mQuickActionList = new ArrayList<>();
	private onGenericListener mListener;

	public void setListener(onGenericListener mListener) {
		this.mListener = mListener;
	}

	/**
	 * Replaces all rows. A null list clears the rows, and every call notifies the view.
	 */
	public void updateDataSet(List<QuickNumberActionsData> mActionList) {
		mQuickActionList.clear();
		if (mActionList != null) {
			mQuickActionList.addAll(mActionList);
		}
		notifyDataSetChanged();
	}

	@Override
	public OptionsSecView onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_optionsec_item, parent, false);
		return new OptionsSecView(view);
	}

	@Override
	public void onBindViewHolder(OptionsSecView holder, int position) {
		QuickNumberActionsData mActionData = mQuickActionList.get(position);
		Context mContext = holder.itemView.getContext();

		// An icon id of -1 means the action has no resource, so PhotoHelper builds the icon from
		// the account type. Resource icons also get 3 dp of padding on each side, converted to
		// pixels.
		if (mActionData.getData_icon() != -1) {
			holder.getmSecIcon().setImageResource(mActionData.getData_icon());
			int padding = Utils.dpToPx(mContext, 3.0f);
			holder.getmSecIcon().setPadding(padding, padding, padding, padding);
		} else {
			holder.getmSecIcon().setImageDrawable(PhotoHelper.fetchAddonIcon(mContext, mActionData.getData_accType()));
		}

		// Secondary text uses the dark-theme color unless the white theme is selected.
		if (!ThemeHelper.IsWhiteThemeSelected()) {
			holder.getmSecText().setTextColor(mContext.getResources().getColor(R.color.secondary_text_dark));
		} else{
			holder.getmSecText().setTextColor(mContext.getResources().getColor(R.color.secondary_text_light));
		}
		holder.getmSecText().setText(mActionData.getData_number());

		// The position is stored as the view id, so a click reports the position from the last
		// bind to onItemClicked.
		holder.itemView.setId(position);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = v.getId();
				Utils.decAdsCounter();
				if (mListener != null) {
					mListener.onItemClicked(position);
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		// The row count is the current size of the adapter's list.
		return (mQuickActionList != null) ? mQuickActionList.size() : 0;
	}

}
