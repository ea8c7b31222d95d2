/*
 * Shows quick-dial tiles for one category in a RecyclerView and reports taps, long presses and
 * removals to an onFavRecyclerListner. Each report carries the index and category given at
 * construction. Each bind fills in the name, the number and either a photo or a letter
 * placeholder, then installs click, long-click and remove listeners that read the tile's position
 * back from the view id set on it. A long press on a tile other than the add tile puts the whole
 * adapter into a remove mode that shows remove buttons on removable tiles; removeLongPressedState
 * leaves that mode. A removal deletes the entry from the adapter's own list before the listener is
 * told.
 */
package mivovik.androidapps.callerinfo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import mivovik.androidapps.GlideApp;
import mivovik.androidapps.callerinfo.holdersViews.FavContactView;
import mivovik.androidapps.callerinfo.interfaces.onFavRecyclerListner;
import mivovik.androidapps.callerinfo.model.QuickDialModel;
import mivovik.androidapps.callerinfo.utils.AppColorUtils;
import mivovik.androidapps.callerinfo.utils.ThemeHelper;
import mivovik.androidapps.callerinfo.utils.Utils;
import mivovik.androidapps.callerinfo.views.R;

import java.util.ArrayList;
import java.util.List;

public class FavContactAdapter extends RecyclerView.Adapter<FavContactView> {
	private List<QuickDialModel> mListShow = new ArrayList<>();
	private onFavRecyclerListner mListener;
	/**
	 * Index passed back unchanged, together with catagory, in every listener call.
	 */
	private int mIndexVal;
	private Context mContext;
	private String catagory;
	/**
	 * Remove-mode flag. A long press on any tile except the add tile sets it, and only
	 * removeLongPressedState clears it. While it is set, ordinary tiles ignore taps and show
	 * remove buttons.
	 */
	private boolean onLongClicked = false;

	public FavContactAdapter(int indexValue, String cat) {
		this.mIndexVal = indexValue;
		this.catagory = cat;
	}

	/**
	 * Replaces all tiles. A null list is ignored, and an empty list clears the tiles. Remove mode
	 * is not reset here.
	 */
	public void updateDataSet(List<QuickDialModel> dataSet) {
		if (dataSet != null) {
			mListShow.clear();
			if (dataSet.size() > 0) {
				mListShow.addAll(dataSet);
			}
			notifyDataSetChanged();
		}
	}

	public void setRecyListener(onFavRecyclerListner mListener) {
		this.mListener = mListener;
	}

	public void removeLongPressedState () {
		onLongClicked = false;
		notifyDataSetChanged();
	}

	@Override
	public FavContactView onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.quick_contact_item, null);
		return new FavContactView(view);
	}

	@Override
	public void onBindViewHolder(FavContactView holder, int position) {
		QuickDialModel model = mListShow.get(position);

		// Context taken from the row view and used for theme colors and Glide. It is replaced on
		// each bind.
		mContext = holder.itemView.getContext();

		if (!ThemeHelper.IsWhiteThemeSelected()) {
			holder.getmContactName().setTextColor(mContext.getResources().getColor(R.color.primary_text_dark));
		} else {
			holder.getmContactName().setTextColor(mContext.getResources().getColor(R.color.primary_text_light));
		}
		String groupCat = model.getGroupCat();

		// When a name is present, the number line is shown below it. For Pinned, Recents and Freq
		// tiles, an empty but non-null number still shows an empty line, while other categories
		// hide the line when the number is empty. Without a name, the number takes the name's
		// place and the number line is hidden.
		if (model.getName() != null) {
			holder.getmContactName().setText(model.getName());
			holder.getmContactNumber().setVisibility(View.VISIBLE);

			if (groupCat != null && (groupCat.equals("Pinned") || groupCat.equals("Recents") || groupCat.equals("Freq"))) {
				if (model.getNumber() != null) {
					holder.getmContactNumber().setText(model.getNumber());
					holder.getmContactNumber().setVisibility(View.VISIBLE);
				} else {
					holder.getmContactNumber().setVisibility(View.GONE);
				}
			} else {
				if (model.getNumber() != null && model.getNumber().length() != 0) {
					holder.getmContactNumber().setText(model.getNumber());
					holder.getmContactNumber().setVisibility(View.VISIBLE);
				} else {
					holder.getmContactNumber().setVisibility(View.GONE);
				}
			}
		} else {
			holder.getmContactNumber().setVisibility(View.GONE);
			if (model.getNumber() != null) {
				holder.getmContactName().setText(model.getNumber());
			}
		}

		// The position is stored as the view id so the listeners created below can read it back
		// when an event fires. The value is the position at the last bind.
		holder.itemView.setId(position);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = v.getId();
				QuickDialModel mQuickModel = mListShow.get(position);
				// The add tile and Recents tiles always pass a tap on to the listener. Other tiles
				// pass it on only outside remove mode.
				if (mQuickModel != null && (mQuickModel.getPhotoUrl() != null && mQuickModel.getPhotoUrl().equals("addmore") || (mQuickModel.getGroupCat() != null && mQuickModel.getGroupCat().equals("Recents")))) {
					if (mListener != null) {
						mListener.onClick(mIndexVal, position, catagory);
					}
				} else {
					if(onLongClicked) {
						return;
					}
					if (mListener != null) {
						mListener.onClick(mIndexVal, position, catagory);
					}
				}
			}
		});

		String photoUrl = model.getPhotoUrl();
		// "addmore" marks the add tile. A photo URL of 2 characters or fewer counts as missing and
		// gets a letter placeholder, "?" when there is no name. A photo load an earlier binding
		// started is cancelled first.
		GlideApp.with(mContext).clear(holder.getmContactImage());
		if (photoUrl != null && photoUrl.length() > 2) {
			if (photoUrl.equals("addmore")) {
				holder.getmContactImage().setImageResource(R.color.add_new_color);
				holder.getmContactBigName().setVisibility(View.VISIBLE);
				holder.getmContactBigName().setText("+");
			} else {
				holder.getmContactBigName().setVisibility(View.INVISIBLE);
				GlideApp.with(mContext)
						.asBitmap()
						.load(photoUrl)
						.into(holder.getmContactImage());
			}

		} else {
			holder.getmContactImage().setImageResource(AppColorUtils.getRandomColor());

			if (model.getName() != null && model.getName().length() > 0) {
				holder.getmContactBigName().setVisibility(View.VISIBLE);
				// The placeholder letter is the upper-cased first character of the name. For
				// example, "alice" shows "A".
				holder.getmContactBigName().setText(model.getName().substring(0, 1).toUpperCase());
			} else {
				holder.getmContactBigName().setVisibility(View.VISIBLE);
				holder.getmContactBigName().setText("?");
			}
		}


		// In remove mode, the remove button also carries the position as its id. The add tile and
		// Recents tiles never show the button, so they cannot be removed this way.
		if (onLongClicked) {
			holder.getmRemoveData().setId(position);

			if ((photoUrl != null && photoUrl.equals("addmore")) || (model.getGroupCat() != null && model.getGroupCat().equals("Recents"))) {
				holder.getmRemoveData().setVisibility(View.GONE);
			} else {
				holder.getmRemoveData().setVisibility(View.VISIBLE);
			}
		} else{
			holder.getmRemoveData().setVisibility(View.GONE);
		}

		holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				int position = v.getId();
				Utils.decAdsCounter();
				QuickDialModel mQuickModel = mListShow.get(position);
				if (mQuickModel != null) {
					// A long press on the add tile is consumed with no options. For other tiles it
					// opens the options and the remove mode; it is consumed too, so no click follows.
					if (mQuickModel.getPhotoUrl() != null && mQuickModel.getPhotoUrl().equals("addmore")) {
						return true;
					}
				}
				// The listener is asked to show options for this tile and is then given onShowDone
				// with the adapter index. Afterwards, every tile is rebound so the remove buttons
				// appear.
				if (mListener != null) {
					mListener.onShowOtherOptions(mIndexVal, position, catagory);
					mListener.onShowDone(mIndexVal);
				}
				onLongClicked = true;
				notifyDataSetChanged();
				return true;
			}
		});

		holder.getmRemoveData().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = v.getId();
				Utils.decAdsCounter();
				// The entry is removed at the stored position and all tiles are rebound, then the
				// listener gets that same position. It now refers to the slot of the removed tile:
				// removing position 2 of 5 leaves 4 tiles and reports 2.
				mListShow.remove(position);
				notifyDataSetChanged();
				if (mListener != null) {
					mListener.onRemoveClick(mIndexVal, position, catagory);
				}
			}
		});
	}


	@Override
	public int getItemCount() {
		// The tile count is the current size of the adapter's list.
		return mListShow != null ? mListShow.size() : 0;
	}

}
