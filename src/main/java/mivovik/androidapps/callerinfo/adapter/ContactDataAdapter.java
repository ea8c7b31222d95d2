/*
 * Shows a mixed contact list in a RecyclerView where each entry is one of three model types: a
 * section header, a caller contact with number, location and operator, or a simple contact with a
 * name and photo. getItemViewType maps each entry's runtime class to a view type, and
 * onCreateViewHolder inflates the layout that matches it. onBindViewHolder casts the holder back
 * and hands it to one configure method per type. The listener from setListener is passed to
 * contact holders only when they are created, so holders created before setListener was called
 * received the earlier value.
 */
package mivovik.androidapps.callerinfo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import mivovik.androidapps.GlideApp;
import mivovik.androidapps.callerinfo.holdersViews.ContactListItemViews;
import mivovik.androidapps.callerinfo.holdersViews.ContactsHeaderView;
import mivovik.androidapps.callerinfo.holdersViews.SimpleContactView;
import mivovik.androidapps.callerinfo.interfaces.onGenericListener;
import mivovik.androidapps.callerinfo.model.CallerContactData;
import mivovik.androidapps.callerinfo.model.ContactHeaderData;
import mivovik.androidapps.callerinfo.model.SimpleContactData;
import mivovik.androidapps.callerinfo.utils.AppColorUtils;
import mivovik.androidapps.callerinfo.utils.Helper;
import mivovik.androidapps.callerinfo.views.IndianCallerApplication;
import mivovik.androidapps.callerinfo.views.R;

import java.util.ArrayList;
import java.util.List;

public class ContactDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * View type codes returned by getItemViewType and switched on in both onCreateViewHolder and
	 * onBindViewHolder.
	 */
	private final int HEADER = 0;
	private final int CONTACTS = 1;
	private final int SIMPLECON = 2;
	private onGenericListener mListener;
	/**
	 * Entries of the three model classes, in display order. An entry of any other class gets view
	 * type -1.
	 */
	private List<Object> mContacts = new ArrayList<Object>();
	private Context mContext;

	public ContactDataAdapter() {

	}


	/**
	 * Replaces all entries. A null list is ignored, and an empty list clears the entries and still
	 * notifies.
	 */
	public void updateDataSet (List <Object> itemData) {
		if (itemData != null) {
			mContacts.clear();
			if (itemData.size() > 0) {
				mContacts.addAll(itemData);
			}
			notifyDataSetChanged();
		}
	}

	public void setListener(onGenericListener mListener) {
		this.mListener = mListener;
	}

	@Override
	public int getItemCount() {
		return mContacts.size();
	}

	@Override
	public int getItemViewType(int position) {
		// The view type is chosen by instanceof on the entry. For example, a ContactHeaderData at
		// position 0 gives HEADER, which is 0.
		if (mContacts.get(position) instanceof ContactHeaderData) {
			return HEADER;
		} else if (mContacts.get(position) instanceof CallerContactData){
			return CONTACTS;
		} else if (mContacts.get(position) instanceof SimpleContactData){
			return SIMPLECON;
		}
		return -1;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// For a view type other than the three codes, no case matches and this null is returned.
		RecyclerView.ViewHolder viewHolder = null;
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());

		View view;
		switch (viewType) {
			case HEADER:
				view = inflater.inflate(R.layout.header_view, parent, false);
				viewHolder = new ContactsHeaderView(view);
				break;
			case CONTACTS:
				view = inflater.inflate(R.layout.contactlist_layout_item, parent, false);
				viewHolder = new ContactListItemViews(view, mListener);
				break;
			case SIMPLECON:
				view = inflater.inflate(R.layout.simple_contact_view, parent, false);
				viewHolder = new SimpleContactView(view, mListener);
				break;
		}
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

		// Switches on the holder's own view type, which was derived from the class of the entry at
		// this position. This is why the casts here agree with the casts of the entry inside each
		// configure method.
		switch (holder.getItemViewType()) {
			case HEADER:
				ContactsHeaderView headViews = (ContactsHeaderView) holder;
				configureHeader(headViews, position);
				break;
			case CONTACTS:
				ContactListItemViews itemViews = (ContactListItemViews) holder;
				configureContactItem(itemViews, position);
				break;
			case SIMPLECON:
				SimpleContactView simpleViews = (SimpleContactView) holder;
				configureSimpleContact(simpleViews, position);
		}
	}

	private void configureSimpleContact (SimpleContactView simpleViews, int position) {
		// Glide is started with the application context from the application singleton, not the
		// row's context. mContext is overwritten on every bind of a simple contact.
		mContext = IndianCallerApplication.getInstance().getApplicationContext();
		SimpleContactData mSimpleContactData = (SimpleContactData) mContacts.get(position);
		if (mSimpleContactData != null) {
			simpleViews.getmContactName().setText(mSimpleContactData.getContact_name());
			// With a photo, Glide loads it into the image and the initial is hidden. Without one,
			// the upper-cased initial is shown over a color from AppColorUtils; a null initial
			// shows as empty text.
			if (mSimpleContactData.getContact_photo() != null) {
				GlideApp.with(mContext)
						.load(mSimpleContactData.getContact_photo())
						.into(simpleViews.getmContactImage());
				simpleViews.getmContactImage().setVisibility(View.VISIBLE);
				simpleViews.getmContactInitail().setVisibility(View.GONE);
			} else {
				simpleViews.getmContactInitail().setVisibility(View.VISIBLE);
				simpleViews.getmContactInitail().setText(mSimpleContactData.getContact_initial() != null ? mSimpleContactData.getContact_initial().toUpperCase() : "");
				simpleViews.getmContactImage().setImageResource(AppColorUtils.getRandomColor());
			}
		}
	}

	private void configureHeader(ContactsHeaderView headViews, int position) {
		ContactHeaderData mHeaderData = (ContactHeaderData) mContacts.get(position);
		if (mHeaderData != null) {
			// The label is the title, two spaces, then the count in parentheses. For example,
			// title "Friends" and count 12 give "Friends  (12)".
			String headerText = mHeaderData.getHeader_tile()+"  (" +mHeaderData.getHeader_count()+")";
			headViews.get_HeaderTxt().setText(headerText);
		}
	}

	private void configureContactItem (ContactListItemViews itemViews, int position) {
		CallerContactData mCallerData = (CallerContactData) mContacts.get(position);
		if (mCallerData != null) {
			itemViews.getCallerName().setText(mCallerData.getContact_name());
			itemViews.getCallerNumber().setText(mCallerData.getContact_number());
			itemViews.getCallerInfo().setText(mCallerData.getContact_loc());
			String operator = mCallerData.getContact_operator();
			// Helper maps the operator name to a drawable id and returns -1 when it has none, in
			// which case the generic phone icon is used. With a null operator, the image is left
			// as the recycled holder had it.
			if (operator != null) {
				int resource = Helper.getImageRes(operator);
				if (resource != -1) {
					itemViews.getOperatorType().setImageResource(resource);
				} else {
					itemViews.getOperatorType().setImageResource(R.drawable.phone_icon);
				}
			}
		}
	}
}
