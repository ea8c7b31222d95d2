/*
 * Shows the contacts stored in the app's contactTable as a sectioned list, grouped by name
 * initial, operator or location, with a search bar, an options menu and a banner ad. Each list
 * load runs through CreateContactInfo: it queries BlockDBProvider on a background thread, places
 * ContactHeaderData rows between the contact rows, and hands the finished list to mHandler. On the
 * UI thread the handler swaps that list into mCallerContacts, updates the adapter and rebuilds the
 * menu. The static mState lets only one load run at a time, and a load started while another runs
 * ends with false and changes nothing. mSearch, category and the host's AppBarInteface are shared
 * between the fragment and its tasks.
 */
package mivovik.androidapps.callerinfo.prefs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import mivovik.androidapps.callerinfo.adapter.ContactDataAdapter;
import mivovik.androidapps.callerinfo.customview.SearchView;
import mivovik.androidapps.callerinfo.interfaces.AppBarInteface;
import mivovik.androidapps.callerinfo.interfaces.SearchInterface;
import mivovik.androidapps.callerinfo.interfaces.onGenericListener;
import mivovik.androidapps.callerinfo.model.CallerContactData;
import mivovik.androidapps.callerinfo.model.ContactHeaderData;
import mivovik.androidapps.callerinfo.model.SimpleContactData;
import mivovik.androidapps.callerinfo.provider.BlockDBProvider;
import mivovik.androidapps.callerinfo.task.ContactAsync;
import mivovik.androidapps.callerinfo.utils.Helper;
import mivovik.androidapps.callerinfo.utils.ThemeHelper;
import mivovik.androidapps.callerinfo.utils.Utils;
import mivovik.androidapps.callerinfo.views.CallerContactViewActivity;
import mivovik.androidapps.callerinfo.views.R;

import com.facebook.ads.Ad;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class ShowContacts extends Fragment implements SearchInterface,onGenericListener{

    /**
     * Message code for handing a loaded list to the UI; msg.obj carries the List<Object> built by
     * CreateContactInfo.
     */
    private static final int UPDATE_UI_CONTACT = 2001;

    /**
     * Message code sent after ContactAsync has re-read the phone contacts, asking for a full
     * reload with no search text.
     */
    private static final int CHANGE_SEARCHDATA=2111;
    private static final int STATE_IDLE = 500;
    private static final int STATE_START = 600;
    /**
     * Static, so the busy flag is shared by every instance of this fragment and every task.
     * STATE_START makes a new doInBackground return false at once, and it also stops the progress
     * dialog from closing on the back key.
     */
    private static int mState = STATE_IDLE;
    /**
     * Static hidden state written by onHiddenChanged; onResume reads it to skip ad and keyboard
     * work while the fragment is hidden.
     */
    private static boolean mIsFragHidden;

    private AppBarInteface mListener;

    /**
     * The list the adapter shows: ContactHeaderData rows mixed with SimpleContactData (name view)
     * or CallerContactData (operator and location views). Positions passed to onItemClicked index
     * into it.
     */
    private List<Object> mCallerContacts;
    public Context mContext;
    private View mContactsView;
    private BlockDBProvider mDbConnection;
    private RecyclerView mContactrecyView;
    private ContactDataAdapter mContactAdapter;
    private FragmentActivity mActivity;
    /**
     * True while the search bar is open. The fling listener ignores gestures while it is set, so
     * the app bar stays hidden during a search.
     */
    private boolean mIsListSelected = false;
    /**
     * Set after a contact re-sync finishes, so the next UI update also sets
     * Utils.sPredictionDataChanged.
     */
    private boolean mRefreshData = false;
    /**
     * 0, 1 or 2 for name, operator or location; onCreateOptionsMenu uses it to check the matching
     * item when the menu is rebuilt.
     */
    private int menuSelected=0;
    private int subtitleRes=R.string.tab_norma;

    private SearchView mCustomSearch;
    private boolean isSearchBarShowing;
    private LinearLayout mAdLayout;
    private LinearLayout mEmptylay;
    private AdView mAdView;
    private com.facebook.ads.AdView mFaceAdView;

    private TextView mEmptyTextvw;

    private static final int ADD_CONTACT=20002;
    /**
     * Grouping and sort key of the list; doInBackground picks its query, row type and header key
     * from this value.
     */
    public enum CATAGORY {ALPHABET, OPERATOR, LOCATION};

    /**
     * Current search text. It is written by each CreateContactInfo constructor, and null means a
     * full load with the progress dialog shown.
     */
    private String mSearch;
    public CATAGORY category=CATAGORY.ALPHABET;

    /**
     * Built with the no-argument constructor, so it uses the looper of the thread that creates the
     * fragment. Results posted from background tasks are therefore applied on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_UI_CONTACT:
                    // The list the task built takes the place of the shown one here, on the UI
                    // thread, as the adapter is given it.
                    mCallerContacts = (List<Object>) msg.obj;
                    // showContactView runs before the menu is invalidated, because
                    // onCreateOptionsMenu shows the search item only when the new list is
                    // non-empty.
                    showContactView();
                    if(getActivity()!=null){
                        getActivity().supportInvalidateOptionsMenu();
                    }
                    if(mRefreshData && mListener!=null){
                        mRefreshData = false;
                        Utils.sPredictionDataChanged=true;
                    }
                    break;
                case CHANGE_SEARCHDATA:
                    // A null query clears mSearch and reloads the whole list in the current
                    // category. The task is run on the thread pool rather than with execute().
                    new CreateContactInfo(mActivity,null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    break;

            }
        }
    };

    @Override
    public void submitQuerry(String query) {
        // A null query is ignored. A query runs only when Utils.validate returns non-null, but the
        // raw query is what is passed on. The search task shows no progress dialog.
        if(query!=null){
            String search = Utils.validate(query);
           if(search!=null){
               new CreateContactInfo(mActivity,query).execute();
           }
        }
    }

    @Override
    public void clearQuerry() {

    }

    @Override
    public void searchClosed() {
        // Closing the search restores the app bar and re-enables the fling handling. The list or
        // the empty message is then chosen from whatever mCallerContacts holds now.
        isSearchBarShowing = false;
        if(mListener!=null){
            mListener.showAppbar();
        }
        mIsListSelected = false;
        if(mCallerContacts!=null && mCallerContacts.size()!=0){
            mContactrecyView.setVisibility(View.VISIBLE);
            mEmptylay.setVisibility(View.GONE);
        }else{
            mContactrecyView.setVisibility(View.GONE);
            mEmptylay.setVisibility(View.VISIBLE);
            mEmptyTextvw.setText(R.string.no_contact_saved);
        }
    }

    public boolean getSelectionmode(){
        return mIsListSelected;
    }

    public boolean getSearchmode(){
        return isSearchBarShowing;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        // The fragment instance is kept across configuration changes. onCreateView still rebuilds
        // the views and starts with an empty list.
        setRetainInstance(true);
        mContactsView = inflater.inflate(R.layout.contacts_frag_layout, container, false);
        View topLay=mContactsView.findViewById(R.id.contacts_top_layout);
        topLay.setBackgroundResource(ThemeHelper.sBackgroundColor);
        mCustomSearch =(SearchView) mContactsView.findViewById(R.id.custom_contact_search);
        mCustomSearch.setHintText(getActivity().getString(R.string.search_contacts));
        // The application context is kept for BlockDBProvider in background tasks, and the
        // activity is kept for dialogs and new tasks.
        mContext = getActivity().getApplicationContext();
        mActivity = getActivity();
        mCallerContacts = new ArrayList<Object>();

        mAdLayout = (LinearLayout) mContactsView.findViewById(R.id.adlayout);
        mAdView = (AdView) mContactsView.findViewById(R.id.google_add);
        Helper.getInstance();

        mContactrecyView = (RecyclerView) mContactsView.findViewById(R.id.contact_recyclerview);
        mEmptyTextvw = (TextView) mContactsView.findViewById(R.id.emptytext);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        mContactrecyView.setLayoutManager(linearLayoutManager);
        // Marks the RecyclerView's size as fixed, so content changes do not trigger a relayout of
        // the RecyclerView itself.
        mContactrecyView.setHasFixedSize(true);
        mContactAdapter = new ContactDataAdapter ();
        mContactrecyView.setAdapter(mContactAdapter);
        mContactAdapter.setListener(ShowContacts.this);
        // Fast vertical flings toggle the app bar. A fling with velocityY above 1500 (scrolling
        // down) hides it, and one below -1500 shows it again only if this listener hid it.
        // Returning false leaves the normal fling scrolling in place.
        mContactrecyView.setOnFlingListener(new RecyclerView.OnFlingListener() {
            boolean appBarHidden=false;
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                if(Utils.DEBUG){
                    Log.e("IndianCallerInfo","Velocity = "+velocityY);
                }
                if(!mIsListSelected){
                    if(velocityY > 1500){
                        appBarHidden=true;
                        if(mListener!=null){
                            mListener.hideAppbar();
                        }
                    }else if(velocityY < -1500){
                        if(appBarHidden){
                            appBarHidden=false;
                            if(mListener!=null){
                                mListener.showAppbar();
                            }
                        }
                    }
                }
                return false;
            }
        });
        mEmptylay = (LinearLayout) mContactsView.findViewById(R.id.empty_lay);
        // Starts the first load, grouped by name, each time the view is created.
        processTabEvents(0);
        initAdMobXML();
        // The cast and the action bar lookup may fail on a host without a support action bar; any
        // exception is swallowed and the subtitle is skipped.
        try{
            ((AppCompatActivity)getActivity()).getSupportActionBar().setSubtitle(R.string.tab_norma);
        }catch (Exception e){ }
        return mContactsView;
    }

    /**
     * Maps a menu position to a category and subtitle. 0 is name, 1 operator and 2 location. Any
     * other value keeps the previous category, but a reload with no search text still starts.
     */
    void processTabEvents(int POS){
        switch(POS){
            case 0:
                category=CATAGORY.ALPHABET;
                subtitleRes=R.string.tab_norma;
                break;
            case 1:
                subtitleRes=R.string.tab_opra;
                category=CATAGORY.OPERATOR;
                break;
            case 2:
                subtitleRes=R.string.tab_loca;
                category=CATAGORY.LOCATION;
                break;
        }
        if(getActivity()!=null){
            if(subtitleRes!=0){
                try{
                    ((AppCompatActivity)getActivity()).getSupportActionBar().setSubtitle(subtitleRes);
                }catch (Exception e){ }
            }
        }
        // Each category change reloads from the database, and passing null clears any active
        // search text.
        new CreateContactInfo(getActivity(),null).execute();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement AppBarInteface, or attaching fails with a
        // RuntimeException. mListener is cleared on detach, which is why every use checks it for
        // null.
        if (context instanceof AppBarInteface) {
            mListener = (AppBarInteface) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement AppBarInterface");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        mIsFragHidden=hidden;
        if(!hidden){
            if(getActivity()!=null){
                if(subtitleRes!=0){
                    try{
                        ((AppCompatActivity)getActivity()).getSupportActionBar().setSubtitle(subtitleRes);
                    }catch (Exception e){ }
                }
            }
            // On becoming visible, a paused AdMob banner is resumed. A fresh load is started only
            // when neither ad network has a view yet.
            if(mAdView!=null){
                mAdView.resume();
            }else if(mFaceAdView==null && mAdView==null){
                initAdMobXML();
            }
        }else{
            if(mAdView!=null){
                mAdView.pause();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Both banners are destroyed here; mFaceAdView is also set to null.
        if ( mAdView != null ) {
            mAdView.destroy();
        }
        if ( mFaceAdView != null ) {
            mFaceAdView.destroy();
            mFaceAdView =null;
        }
        super.onDestroy();
    }

    /**
     * With a network connection, a Facebook banner is requested first and placed in mAdLayout,
     * with adFallBack as the path taken if it fails. The layout is made visible only once an ad
     * has loaded. Without a network, both ad containers are hidden.
     */
    private void initAdMobXML() {
        if(Utils.haveNetworkConnection(getActivity())){
            mContactsView.findViewById(R.id.adlayout_top).setVisibility(View.VISIBLE);
            mFaceAdView=new com.facebook.ads.AdView(getActivity(), getActivity().getResources().getString(R.string.quick_banner), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
            mFaceAdView.loadAd();
            if(mAdLayout!=null){
                mAdLayout.removeAllViews();
            }
            mAdLayout.addView(mFaceAdView);

            mFaceAdView.setAdListener(new com.facebook.ads.AdListener() {
                @Override
                public void onError(Ad ad, com.facebook.ads.AdError adError) {
                    // A Facebook load error switches the slot to an AdMob banner.
                    ShowContacts.this.adFallBack();
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    mAdLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });

        }else{
            mContactsView.findViewById(R.id.adlayout_top).setVisibility(View.GONE);
            mAdLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces any earlier AdMob view with a new banner in the ad layout. If that load also fails,
     * both ad containers are hidden.
     */
    private void adFallBack() {
        if(Utils.haveNetworkConnection(getActivity())){
            if(mAdView!=null) {
                mAdView.destroy();
            }
            mAdView = null;
            mAdView = new AdView(getActivity());
            mAdView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
            mAdView.setAdUnitId(getActivity().getResources().getString(R.string.admob_unit_id));
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mAdView.loadAd(adRequest);
            if(mAdLayout!=null){
                mAdLayout.removeAllViews();
            }
            mAdLayout.addView(mAdView);
            mAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    mAdLayout.setVisibility(View.GONE);
                    mContactsView.findViewById(R.id.adlayout_top).setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    mAdLayout.setVisibility(View.VISIBLE);
                }
            });
        }else{
            mAdLayout.setVisibility(View.GONE);
            mContactsView.findViewById(R.id.adlayout_top).setVisibility(View.GONE);
        }
    }

    /**
     * Reads the phone's contacts into contactTable again (ContactAsync), then reloads the list.
     */
    private void refreshContacts() {
        // After ContactAsync finishes, the handler starts the reload on the UI thread, and
        // mRefreshData marks that reload as following a re-sync.
        new ContactAsync(getActivity()) {
            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                mRefreshData = true;
                mHandler.sendEmptyMessage(CHANGE_SEARCHDATA);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the contact editor started with ADD_CONTACT re-syncs the
        // table; a cancel changes nothing.
        if (requestCode == ADD_CONTACT && resultCode == Activity.RESULT_OK) {
            refreshContacts();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.add_contacts:
                try {
                    Intent intent = new Intent(
                            ContactsContract.Intents.Insert.ACTION);
                    intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
                    // Passes the extra finishActivityOnSaveCompleted so the editor closes after
                    // saving and control returns to onActivityResult.
                    intent.putExtra(
                            "finishActivityOnSaveCompleted",
                            true);
                    startActivityForResult(intent, ADD_CONTACT);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getActivity(), R.string.contact_app_notfound,
                            Toast.LENGTH_LONG).show();
                }
                break;
            // Each grouping item flips its own checked state and then reloads in that category;
            // menuSelected keeps the choice for the next menu rebuild.
            case R.id.namewise:
                menuSelected=0;
                // toggle checked state
                if (item.isChecked()) {
                    item.setChecked(false);
                }
                else {
                    item.setChecked(true);
                }
                processTabEvents(0);
                break;
            case R.id.operatorwise:
                menuSelected=1;
                // toggle checked state
                if (item.isChecked()) {
                    item.setChecked(false);
                }
                else {
                    item.setChecked(true);
                }
                processTabEvents(1);
                break;
            case R.id.locawise:
                menuSelected=2;
                // toggle checked state
                if (item.isChecked()) {
                    item.setChecked(false);
                }
                else {
                    item.setChecked(true);
                }
                processTabEvents(2);
                break;
            // A re-sync of the phone contacts runs only after the user confirms it; cancel does
            // nothing.
            case R.id.refresh_contacts: {
                AlertDialog alertDialog = null;
                AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                alert.setTitle(R.string.update);
                alert.setMessage(R.string.sync_contacts);
                alert.setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                refreshContacts();
                            }
                        });
                alert.setNegativeButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                            }
                        });
                alertDialog = alert.create();
                alertDialog.show();
            }
            break;
            case R.id.seacrh_contacts: {
                // Opening the search registers this fragment for query callbacks and hides the app
                // bar. It also sets mIsListSelected so that flings cannot bring the app bar back.
                mCustomSearch.setListner(this);
                if(mListener!=null){
                    mListener.hideAppbar();
                }
                mIsListSelected = true;
                mCustomSearch.display();
                isSearchBarShowing = true;
            }
            break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.contacts_menu, menu);
        // The search item is shown only when the list is non-empty. After each load the handler
        // calls supportInvalidateOptionsMenu, so this check is run again.
        if(mCallerContacts!=null && mCallerContacts.size()>0){
            menu.findItem(R.id.seacrh_contacts).setVisible(true);
        }else{
            menu.findItem(R.id.seacrh_contacts).setVisible(false);
        }
        // Restores the checked grouping item from menuSelected, because a fresh inflation starts
        // with the menu's default check state.
        if(menuSelected == 0){
            if(menu.findItem(R.id.namewise).isCheckable()){
                menu.findItem(R.id.namewise).setChecked(true);
            }
        }else if(menuSelected == 1){
            if(menu.findItem(R.id.operatorwise).isCheckable()){
                menu.findItem(R.id.operatorwise).setChecked(true);
            }
        }else if(menuSelected == 2){
            if(menu.findItem(R.id.locawise).isCheckable()){
                menu.findItem(R.id.locawise).setChecked(true);
            }
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Returns false when the search bar was open and has been hidden, so the back press is
     * consumed. True tells the host it may handle the back press itself.
     */
    public boolean parentOnBackPressed() {
        if(isSearchBarShowing){
            mCustomSearch.hide();
            return false;
        }
        return true;
    }

    @Override
    public void onPause() {
        // The keyboard is hidden on pause when the search view is visible, and it is shown again
        // in onResume.
        if(mCustomSearch.getVisibility() == View.VISIBLE){
            mCustomSearch.hidekeyboard();
        }
        super.onPause();
        if(mAdView!=null){
            mAdView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped while hidden; onHiddenChanged does the ad work when the fragment is shown again.
        if(!mIsFragHidden){
            if(mAdView!=null){
                mAdView.resume();
            }else{
                initAdMobXML();
            }
            if(mCustomSearch.getVisibility() == View.VISIBLE){
                mCustomSearch.showkeyboard();
            }
            if(Utils.DEBUG){
                Log.e(Utils.S_CALLERLOG, "Showing Fragment:: ShowContacts : On Resume is Called");
            }
        }

    }

    @Override
    public void onItemLongPressed(int pos) {

    }

    @Override
    public void onItemClicked(int pos) {
        try {
            Intent contactDetailsAct = null;
            String contactAssociation=null;
            // Each row type keeps its contact id in its own class. Any other object, such as a
            // header, leaves the id null, and the detail screen is still started. An out-of-range
            // position or any other exception is swallowed.
            Object object = mCallerContacts.get(pos);
            if(object!=null && object instanceof SimpleContactData){
                SimpleContactData simpleContactData = (SimpleContactData) object;
                contactAssociation = simpleContactData.getContact_association();
            }else if(object!=null && object instanceof CallerContactData){
                CallerContactData contactData = (CallerContactData) object;
                contactAssociation = contactData.getContact_association();
            }
            contactDetailsAct = new Intent(getActivity(), CallerContactViewActivity.class);
            contactDetailsAct.putExtra("contact_id", contactAssociation);
            startActivity(contactDetailsAct);
        } catch (Exception e) {
            if(Utils.DEBUG){
                e.printStackTrace();
            }
        }
    }

    /**
     * An empty result shows one of two messages: no saved contacts for a full load, or no matches
     * while search text is set.
     */
    private void showContactView() {
        if (mCallerContacts != null && mCallerContacts.size() > 0) {
            mContactrecyView.setVisibility(View.VISIBLE);
            mEmptylay.setVisibility(View.GONE);
            mContactAdapter.updateDataSet(mCallerContacts);
        } else {
            mContactrecyView.setVisibility(View.GONE);
            mEmptylay.setVisibility(View.VISIBLE);
            if (mSearch == null) {
                mEmptyTextvw.setText(R.string.no_contact_saved);
            } else {
                mEmptyTextvw.setText(R.string.no_contact_saved_seacrh);
            }
        }
    }

    /**
     * Loads one list for the current category and search text. Construction sets mSearch,
     * doInBackground builds the list off the UI thread, and onPostExecute posts it to mHandler
     * only on success.
     */
    public class CreateContactInfo extends AsyncTask<String, Integer, Boolean> {

        private Context context;
        private Activity activity;
        private ProgressDialog dialog;
        private List<Object> mLoadedContacts;

        public CreateContactInfo(Activity currentActivity,String query) {
            // The outer mSearch is set when the task is built, not when it runs, so the newest
            // task decides the empty-list message and whether the progress dialog is used.
            mSearch=query;
            activity = currentActivity;
            context = activity;
            dialog = new ProgressDialog(context);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Back is swallowed while any load is running, since the dialog must stay
                    // until the load ends.
                    if(keyCode == KeyEvent.KEYCODE_BACK && mState != STATE_IDLE){
                        return true;
                    }
                    return false;
                }
            });
        }

        @Override
        protected void onPreExecute() {
            try {
                dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                    }
                });
                // The dialog appears only for full loads; searches run without a visible progress
                // bar.
                if(mSearch==null){
                    dialog.show();
                }
            } catch (WindowManager.BadTokenException e) {
                if(Utils.DEBUG){
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            try {
                // The dialog is dismissed only while the activity is alive and the dialog is
                // showing. Any failure here is ignored so the result can still be posted.
                if (!activity.isFinishing() && dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception e) {
            }
            // False means the busy guard tripped or the load threw an exception. In both cases the
            // list on screen stays as it was.
            if (result) {
                mHandler.obtainMessage(UPDATE_UI_CONTACT, mLoadedContacts).sendToTarget();
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // Only one load runs at a time across all instances. A second call returns false here,
            // so its result is never posted.
            if (mState == STATE_START) {
                return false;
            }
            mState = STATE_START;
            Cursor contact_cur = null;
            try {
                mLoadedContacts = new ArrayList<Object>();
                // A new provider is opened for each load and closed on every path below.
                mDbConnection = new BlockDBProvider(mContext);
                if (mDbConnection != null) {
                    if (!mDbConnection.IsDbOpened())
                        mDbConnection.open();
                }
                if(mSearch==null || mSearch.length()<1){
                    if(category == CATAGORY.ALPHABET){
                        // The name view uses DISTINCT on association, name and photo, so it needs
                        // only those columns. The operator and location views fetch full rows,
                        // because they also read email, number, type, operator and location.
                        contact_cur = mDbConnection.selectDISContact("SELECT DISTINCT contact_association,contact_name,contact_photo FROM contactTable ORDER BY contact_name ASC");
                    }else if(category == CATAGORY.OPERATOR){
                        contact_cur = mDbConnection.fetchAllBySort("contactTable", null, null, "contact_operator ASC");
                    }else if(category == CATAGORY.LOCATION){
                        contact_cur = mDbConnection.fetchAllBySort("contactTable", null, null, "contact_loc ASC");
                    }
                }else {
                    // quotes are doubled so the search text stays inside the SQL string literal
                    if(category == CATAGORY.ALPHABET){
                        // The search text is inserted as a LIKE substring match. For example,
                        // O'Neil becomes '%O''Neil%'.
                        String whereClause = " WHERE contact_name LIKE '%"+mSearch.replace("'", "''")+"%' ";
                        String selectQuery="SELECT DISTINCT contact_association,contact_name,contact_photo FROM contactTable"+whereClause+" ORDER BY contact_name ASC";
                        contact_cur= mDbConnection.selectDISContact(selectQuery);
                    }else if(category == CATAGORY.OPERATOR){
                        // These where clauses have no WHERE keyword because fetchAllBySort
                        // receives them as a selection argument.
                        String whereClause = " contact_name LIKE '%"+mSearch.replace("'", "''")+"%' ";
                        contact_cur = mDbConnection.fetchAllBySort("contactTable", whereClause, null, "contact_operator ASC");
                    }else if(category == CATAGORY.LOCATION){
                        String whereClause = " contact_name LIKE '%"+mSearch.replace("'", "''")+"%' ";
                        contact_cur = mDbConnection.fetchAllBySort("contactTable", whereClause, null, "contact_loc ASC");
                    }
                }

                // A missing or empty result still returns true, so the handler runs and, with
                // the new list empty, shows the empty layout.
                if (contact_cur == null || contact_cur.getCount() == 0) {
                    if (contact_cur != null) contact_cur.close();
                    mDbConnection.close();
                    mState = STATE_IDLE;
                    return true;
                }

                final int currentCount = contact_cur.getCount();
                if(mSearch==null){
                    // The progress maximum is the row count. Each step publishes the number of
                    // rows handled so far: for 10 rows, row 3 gives (3/10.0)*10 = 3.
                    dialog.setMax(currentCount);
                }

                // Headers are made by comparing each row's group key with the previous one. This
                // groups correctly only because each query is sorted by the same key: name,
                // operator or location.
                String previousLetter = "";
                int position = 0;
                int index=0;
                int headerIndex=0;
                ContactHeaderData header;
                String contact_name;
                String contact_photo;
                String contact_assocaition;


                if (contact_cur.getCount() > 0) {
                    if (contact_cur.moveToFirst()) {
                        do {
                            String currentLetter="";
                            CallerContactData contactdata =new CallerContactData();
                            SimpleContactData simpleContactData=new SimpleContactData();

                            contact_name = contact_cur.getString(contact_cur.getColumnIndex("contact_name"));
                            contact_assocaition = contact_cur.getString(contact_cur.getColumnIndex("contact_association"));
                            contact_photo = contact_cur.getString(contact_cur.getColumnIndex("contact_photo"));

                            if(category == CATAGORY.ALPHABET){
                                simpleContactData.setContact_name(contact_name);
                                simpleContactData.setContact_association(contact_assocaition);
                                simpleContactData.setContact_photo(contact_photo);
                                // In the name view the group key is the first character of the
                                // name; in the other views it is the trimmed operator or location.
                                currentLetter = contact_name.substring(0, 1);
                                simpleContactData.setContact_initial(currentLetter);
                            }else{
                                String contact_email= contact_cur.getString(contact_cur.getColumnIndex("contact_email"));
                                String contact_num= contact_cur.getString(contact_cur.getColumnIndex("contact_number"));
                                String contact_type= contact_cur.getString(contact_cur.getColumnIndex("contact_type"));
                                contactdata.setContact_email(contact_email);
                                contactdata.setContact_number(contact_num);
                                contactdata.setContact_type(contact_type);
                                if(category == CATAGORY.OPERATOR){
                                    String contact_operator= contact_cur.getString(contact_cur.getColumnIndex("contact_operator"));
                                    String contact_location= contact_cur.getString(contact_cur.getColumnIndex("contact_loc"));
                                    contactdata.setContact_loc(contact_location);
                                    contactdata.setContact_operator(contact_operator);
                                    contactdata.setContact_name(contact_name);
                                    contactdata.setContact_association(contact_assocaition);
                                    currentLetter=contact_operator.trim();
                                }else if(category == CATAGORY.LOCATION){
                                    String contact_operator= contact_cur.getString(contact_cur.getColumnIndex("contact_operator"));
                                    String contact_location= contact_cur.getString(contact_cur.getColumnIndex("contact_loc"));
                                    contactdata.setContact_loc(contact_location);
                                    contactdata.setContact_operator(contact_operator);
                                    contactdata.setContact_name(contact_name);
                                    contactdata.setContact_association(contact_assocaition);
                                    currentLetter=contact_location.trim();
                                }
                            }


                            // Keys are compared ignoring case, so a and A fall into one group.
                            // When a new group starts, the previous header's count is closed as
                            // the rows between the two headers.
                            if(!currentLetter.equalsIgnoreCase(previousLetter)){
                                header = new ContactHeaderData();
                                // index is the next free position in mLoadedContacts, headers
                                // included. Trace with rows Ann, Al, Bob: header A goes to 0, Ann
                                // to 1 and Al to 2. Bob then sets A's count to 3-0-1 = 2, and
                                // header B goes to 3.
                                if(index==0){
                                    headerIndex=index;
                                }else{
                                    ContactHeaderData headerObject = (ContactHeaderData) mLoadedContacts.get(headerIndex);
                                    headerObject.setHeader_count(index-headerIndex-1);
                                    headerIndex=index;
                                }
                                header.setHeader_tile(currentLetter);
                                header.setheaderIndex(headerIndex);
                                previousLetter = currentLetter;
                                mLoadedContacts.add(header);
                                index++;
                            }
                            if(category == CATAGORY.ALPHABET){
                                mLoadedContacts.add(simpleContactData);
                            }else{
                                mLoadedContacts.add(contactdata);
                            }
                            position++;
                            index++;
                            if(mSearch==null){
                                // The value simplifies to position, so it counts the rows handled
                                // against the maximum set from the row count.
                                publishProgress((int) ((position / (float) currentCount)
                                        * currentCount));
                            }
                        } while (contact_cur.moveToNext());
                        // Closes the last group, which the loop never closes. In the Ann, Al, Bob
                        // trace, index ends at 5, so header B at 3 gets 5-3-1 = 1.
                        if(index>0){
                            ContactHeaderData headerObject = (ContactHeaderData) mLoadedContacts.get(headerIndex);
                            headerObject.setHeader_count(index-headerIndex-1);
                        }
                        contact_cur.close();
                    }

                    if (mDbConnection != null) {
                        if (mDbConnection.IsDbOpened())
                            mDbConnection.close();
                    }
                    // mState goes back to idle before returning true, so the next load may start.
                    mState = STATE_IDLE;
                    return true;
                } else {
                    mState = STATE_IDLE;
                    return true;
                }
            } catch (Exception e) {
                if(Utils.DEBUG){
                    e.printStackTrace();
                    Log.e("IndianCallerInfo", "error",e);
                }
                if (contact_cur != null) contact_cur.close();
                if (mDbConnection != null && mDbConnection.IsDbOpened()) mDbConnection.close();
                mState = STATE_IDLE;
                return false;
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            try {
                super.onProgressUpdate(values);
                // Progress is shown only for full loads; updates from searches are ignored. Any
                // exception from the dialog is swallowed.
                if(mSearch==null){
                    dialog.setTitle(R.string.analyze);
                    dialog.setProgress(values[0]);
                }
            } catch (Exception e) {

            }
        }
    }

}
