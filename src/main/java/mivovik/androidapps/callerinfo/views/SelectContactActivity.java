/*
 * Shows the contacts stored in the local contactTable as an alphabetical list with initial-letter
 * headers, lets the user pick one number of a contact, and saves it either as a pinned quick
 * contact in quicktb or in the speed-dial slot named by the "assign_key" intent extra in sdialtb,
 * then finishes with RESULT_OK. Each load runs in the CreateContactInfo AsyncTask, which builds a
 * fresh list and hands it to mHandler, which swaps it into mCallerContacts and the adapter. Search
 * reruns that task with a name filter. The app bar slides away on fast flings and while searching.
 * A static state flag allows only one load at a time.
 */
package mivovik.androidapps.callerinfo.views;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import mivovik.androidapps.callerinfo.R;
import mivovik.androidapps.callerinfo.adapter.ContactDataAdapter;
import mivovik.androidapps.callerinfo.customview.SearchView;
import mivovik.androidapps.callerinfo.interfaces.SearchInterface;
import mivovik.androidapps.callerinfo.interfaces.onGenericListener;
import mivovik.androidapps.callerinfo.model.ContactHeaderData;
import mivovik.androidapps.callerinfo.model.SimpleContactData;
import mivovik.androidapps.callerinfo.provider.BlockDBProvider;
import mivovik.androidapps.callerinfo.utils.ThemeHelper;
import mivovik.androidapps.callerinfo.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter and the search view are both given this activity as their listener, so the callback
 * methods below are where list clicks and search input arrive.
 */
public class SelectContactActivity extends AppCompatActivity implements SearchInterface, onGenericListener {

    private Context mContext;
    private ContactDataAdapter mContactAdapter;
    /**
     * Holds ContactHeaderData and SimpleContactData objects in display order; adapter positions
     * index straight into it, so it must be the same list the adapter was last given.
     */
    private ArrayList<Object> mCallerContacts;
    private RecyclerView mContactrecyView;
    private Toolbar mToolbar;
    private AppBarLayout mAppBar;
    private LinearLayout mEmptylay;
    private SearchView mCustomSearch;
    /**
     * isSearchBarShowing decides what the back key does; mIsListSelected is true while searching
     * and stops flings from moving the app bar.
     */
    private boolean isSearchBarShowing , mIsListSelected;

    /**
     * Read from the "assign_key" extra: null means the chosen number is pinned, otherwise it is
     * the sdialtb group key of the speed-dial slot to fill.
     */
    private String mKeyDb = null;
    /**
     * Kept as a field so the click listeners on each number row can dismiss the dialog they belong
     * to.
     */
    private AlertDialog fillNumDialog;

    private static final int UPDATE_UI_CONTACT = 2001;
    private static final int STATE_IDLE = 500;
    private static final int STATE_START = 600;
    private static final int HIDE_APPBAR = 19999;
    private static final int HIDE_TOOLBAR = 29999;

    /**
     * Static, so it is shared by every instance of this activity and outlives a recreated one;
     * STATE_START while a load runs makes any other load return false at once.
     */
    private static int mState = STATE_IDLE;

    /**
     * Built as a field during construction on the UI thread, so its messages run on the main
     * looper.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_UI_CONTACT:
                    // The list the task built replaces the shown one here, on the UI thread.
                    mCallerContacts = (ArrayList<Object>) msg.obj;
                    showContactView();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Lets hideAppbar set the bar GONE only after its slide-out animation has had time to run.
     */
    private Handler animationHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch(msg.what)
            {
                case HIDE_APPBAR :
                    mAppBar.setVisibility(View.GONE);
                    break;

                case HIDE_TOOLBAR:
                    mToolbar.setVisibility(View.GONE);
                    break;
            }
        }
    };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme is set before super.onCreate so the layout below is inflated with it.
        super.setTheme(Utils.sThemeSelected);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_contact_option_lay);
        mContext  = getApplicationContext();

        mToolbar = (Toolbar) findViewById(R.id.toolbar_view);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mContactrecyView = (RecyclerView) findViewById(R.id.contact_recyclerview);
        mAppBar = (AppBarLayout) findViewById(R.id.app_bar);
        mAppBar.setVisibility(View.VISIBLE);

        mKeyDb = getIntent().getStringExtra("assign_key");

        // Starts empty; it is replaced only when a load finishes and mHandler delivers the new
        // list.
        mCallerContacts = new ArrayList<>();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        mContactrecyView.setLayoutManager(linearLayoutManager);
        mContactrecyView.setHasFixedSize(true);

        mContactAdapter = new ContactDataAdapter();
        mContactrecyView.setAdapter(mContactAdapter);
        mContactAdapter.setListener(this);

        // Fast vertical flings hide or restore the app bar, except while the search bar is open.
        mContactrecyView.setOnFlingListener(new RecyclerView.OnFlingListener() {

            boolean appBarHidden = false;

            @Override
            public boolean onFling(int velocityX, int velocityY) {
                if(!mIsListSelected) {
                    // With velocityY 2000 the bar hides; a later fling of -2000 restores it only
                    // if a fling hid it, and speeds between -1500 and 1500 change nothing.
                    if(velocityY > 1500){
                        appBarHidden = true;
                        hideAppbar();
                    }
                    else if(velocityY < -1500 && appBarHidden){
                        appBarHidden = false;
                        showAppbar();
                    }
                }

                // Returning false leaves RecyclerView to carry out its normal fling.
                return false;
            }
        });

        mEmptylay = (LinearLayout) findViewById(R.id.empty_lay);

        mCustomSearch = (SearchView) findViewById(R.id.custom_contact_search);
        mCustomSearch.setHintText(getString(R.string.search_contacts));

        // The first load has no filter, so it shows the progress dialog and lists every contact.
        new CreateContactInfo(SelectContactActivity.this, null).execute();
    }

    /**
     * Ignores a null query and any query Utils.validate turns into null; otherwise starts a
     * filtered load, which is dropped if another load is still running.
     */
    public void submitQuerry(String queryText) {
        if(queryText == null)
            return;

        if(Utils.validate(queryText) == null)
            return;

        new CreateContactInfo(SelectContactActivity.this,queryText).execute();
    }

    /**
     * No reload is started here, so the last filtered list stays on screen.
     */
    public void searchClosed() {
        isSearchBarShowing = false;
        showAppbar();
        mIsListSelected = false;
    }

    /**
     * Positions index mCallerContacts; a tap on a header, or on anything that isn't a
     * SimpleContactData, does nothing.
     */
    public void onItemClicked(int position) {
        Object temp = mCallerContacts.get(position);
        if(temp == null || !(temp instanceof SimpleContactData))
            return;

        SimpleContactData mContactdata = (SimpleContactData) temp;
        String association = mContactdata.getContact_association();
        String name = mContactdata.getContact_name();

        BlockDBProvider mhelper = new BlockDBProvider(SelectContactActivity.this);
        if (mhelper != null && !mhelper.IsDbOpened())
            mhelper.open();
        // Fetches every contactTable row sharing the tapped contact's association, one row per
        // stored number.
        Cursor getinfo = mhelper.fetchLatestTestAll("contactTable", "contact_association = ?", association);
        if(getinfo != null) {
            if (getinfo.moveToFirst()) {
                // With two or more rows the user picks a number from a dialog; with exactly one it
                // is used straight away.
                if (getinfo.getCount() > 1) {
                    LayoutInflater inflater;
                    List<String> temNumberList = new ArrayList<String>();
                    int columnIndex = getinfo.getColumnIndex("contact_number");
                    do {
                        String tempNumval = getinfo.getString(columnIndex);
                        // Null numbers are skipped, so the dialog can list fewer entries than
                        // there are rows.
                        if (tempNumval != null)
                            temNumberList.add(tempNumval);
                    } while (getinfo.moveToNext());

                    // Contact has several numbers: let the user pick one
                    AlertDialog.Builder fillDailog = new AlertDialog.Builder(SelectContactActivity.this);
                    fillDailog.setTitle(name);
                    inflater = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE));
                    View fillnumView = inflater.inflate(R.layout.fill_predict_contacts, null);
                    LinearLayout fillnumLay = (LinearLayout) fillnumView.findViewById(R.id.fill_number_lay);

                    for (int i = 0; i < temNumberList.size(); i++) {
                        View numberlayout = inflater.inflate(R.layout.number_fill_layout, null);
                        TextView numText = (TextView) numberlayout.findViewById(R.id.number_txt);
                        numText.setText(temNumberList.get(i));
                        // The number is stored as the tag so the shared listener can read back
                        // which row was tapped.
                        numText.setTag(temNumberList.get(i));
                        numText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String selectedumber = v.getTag().toString();
                                // As in the single-number branch, a null mKeyDb means pin the
                                // number, otherwise fill the speed-dial slot.
                                if(mKeyDb == null) {
                                    addPinnedContact(selectedumber, mContactdata);
                                }
                                else {
                                    addNumberToSpeedDail(selectedumber,mContactdata);
                                }
                                fillNumDialog.dismiss();
                            }
                        });
                        fillnumLay.addView(numberlayout);
                    }
                    fillDailog.setView(fillnumView);
                    fillNumDialog = fillDailog.create();
                    fillNumDialog.show();
                    ThemeHelper.applyThemeonDialog(fillNumDialog,ThemeHelper.sBackgroundViewColor);
                }
                else {
                    int columnId = getinfo.getColumnIndex("contact_number");
                    String selected_num = getinfo.getString(columnId);
                    if(mKeyDb == null) {
                        addPinnedContact(selected_num, mContactdata);
                    }
                    else {
                        addNumberToSpeedDail(selected_num,mContactdata);
                    }
                }
            }
            // The cursor and database are closed before the user picks from the dialog; the save
            // methods open their own BlockDBProvider.
            getinfo.close();
        }
        if (mhelper != null && mhelper.IsDbOpened())
            mhelper.close();
    }

    /**
     * Writes the picked number to quicktb as a pinned entry, then returns RESULT_OK and finishes.
     */
    private void addPinnedContact(String selected_num, SimpleContactData mContactdata) {
        BlockDBProvider mhelper = new BlockDBProvider(SelectContactActivity.this);
        if (mhelper != null && !mhelper.IsDbOpened())
            mhelper.open();

        ContentValues contactValue = new ContentValues();
        contactValue.put("qcontact_name", mContactdata.getContact_name());
        contactValue.put("qcontact_number", selected_num);
        contactValue.put("qcontact_photo", mContactdata.getContact_photo());
        contactValue.put("qcontact_association", mContactdata.getContact_association());
        // Pinned rows are told apart from other quicktb rows by this group value, and each gets
        // place 1.
        contactValue.put("qcontact_group", "Pinned");
        contactValue.put("qcontact_place", 1);

        // Strip the country prefix or leading zero so the LIKE match also finds other formats.
        // The leading "+" strip drops three characters, so it assumes a two-digit country code.
        // For example, "+919876543210" becomes "9876543210" and "09876543210" becomes
        // "9876543210".
        String short_num = (selected_num != null && selected_num.startsWith("+"))?selected_num.substring(3):
                    ((selected_num != null && selected_num.startsWith("0"))? selected_num.substring(1):selected_num);

        String Query_Str = null;
        // Single quotes are doubled so names and numbers stay valid SQL literals; for
        // "+919876543210" the filter matches rows ending in "9876543210" or equal to the full
        // number, outside the Pinned group.
        if(short_num != null)
            Query_Str = "(qcontact_number LIKE '%" + short_num.replace("'", "''") +
                "' OR qcontact_number = '" + selected_num.replace("'", "''") + "' ) AND " +
                "qcontact_group <> 'Pinned'";
        else
            Query_Str = "qcontact_number = " + selected_num + " AND qcontact_group <> 'Pinned'";

        Cursor queryConatct = mhelper.fetchAllBySort("quicktb",
                Query_Str, null, null);

        // A matching unpinned row is turned into the pinned entry in place; otherwise a new row is
        // inserted. A number already pinned fails the group test, so pinning it again inserts
        // another row.
        if (queryConatct != null && queryConatct.moveToFirst())
            mhelper.updateTable("quicktb", Query_Str, contactValue, null);
        else
            mhelper.insert("quicktb", contactValue);

        if (queryConatct != null && !queryConatct.isClosed()) {
            queryConatct.close();
        }

        if (mhelper != null && mhelper.IsDbOpened())
            mhelper.close();

        setResult(RESULT_OK, new Intent());
        finish();
    }

    /**
     * Saves the picked number into the speed-dial slot whose scontact_group equals mKeyDb, one row
     * per slot, then returns RESULT_OK and finishes.
     */
    private void addNumberToSpeedDail(String selectedumber, SimpleContactData mContactdata) {
        BlockDBProvider mhelper = new BlockDBProvider(SelectContactActivity.this);
        if (mhelper != null && !mhelper.IsDbOpened())
            mhelper.open();

        ContentValues contactValue = new ContentValues();
        contactValue.put("scontact_name", mContactdata.getContact_name());
        contactValue.put("scontact_number", selectedumber);
        contactValue.put("scontact_photo", mContactdata.getContact_photo());
        contactValue.put("scontact_association", mContactdata.getContact_association());

        Cursor queryConatct = mhelper.fetchLatestTestAll("sdialtb",
                "scontact_group = ?", mKeyDb);

        // An existing row for the slot is overwritten, so the slot holds only the latest number.
        if (queryConatct != null && queryConatct.moveToFirst())
            mhelper.updateTable("sdialtb", "scontact_group = ?", contactValue, mKeyDb);
        else {
            // The group column is only set on insert; an update already matches rows by it and
            // leaves it as it is.
            contactValue.put("scontact_group", mKeyDb);
            mhelper.insert("sdialtb", contactValue);
        }

        if (queryConatct != null && !queryConatct.isClosed()) {
            queryConatct.close();
        }

        if (mhelper != null && mhelper.IsDbOpened())
            mhelper.close();

        setResult(RESULT_OK, new Intent());
        finish();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.seacrh_contacts:
                // The listener is set when search opens, so search callbacks reach this activity
                // only after the menu item is used.
                mCustomSearch.setListner(this);
                hideAppbar();
                // Set before the search bar shows so flings stop moving the app bar while it is
                // hidden.
                mIsListSelected = true;
                mCustomSearch.display();
                isSearchBarShowing = true;
                break;
            // The toolbar's up arrow closes the activity without a result.
            case android.R.id.home :
                finish();
                return true;
            default:
                break;
        }
        // The search case falls through to the superclass as well.
        return super.onOptionsItemSelected(item);
    }

    public void onResume() {
        super.onResume();
        // Puts the keyboard back when returning to an open search bar; onPause hides it on
        // leaving.
        if(mCustomSearch.getVisibility() == View.VISIBLE) {
            mCustomSearch.showkeyboard();
        }
    }

    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    public void onPause() {
        if(mCustomSearch.getVisibility() == View.VISIBLE)
            mCustomSearch.hidekeyboard();
        super.onPause();
    }

    public void onDestroy() {
        super.onDestroy();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflate = getMenuInflater();
        inflate.inflate(R.menu.contact_single_select, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public void onBackPressed()
    {
        // While searching, back closes the search bar instead of leaving the screen.
        if(isSearchBarShowing) {
            mCustomSearch.hide();
        }
        else {
            super.onBackPressed();
        }
    }

    /**
     * Shows the list when it has items and the empty layout otherwise; the adapter gets only
     * non-empty lists.
     */
    private void showContactView() {
        if (mCallerContacts != null && mCallerContacts.size() > 0) {
            mContactrecyView.setVisibility(View.VISIBLE);
            mEmptylay.setVisibility(View.GONE);
            mContactAdapter.updateDataSet(mCallerContacts);
        }else {
            mContactrecyView.setVisibility(View.GONE);
            mEmptylay.setVisibility(View.VISIBLE);
        }
    }

    public void clearQuerry() {

    }

    public void onItemLongPressed(int position) {

    }

    /**
     * Cancels a pending HIDE_APPBAR first, so a hide scheduled up to 700 ms earlier can't set the
     * bar GONE right after it is shown again.
     */
    public void showAppbar()
    {
        if(animationHandler != null)
            animationHandler.removeMessages(HIDE_APPBAR);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            mAppBar.animate().translationY(mAppBar.getTop()).setInterpolator(new AccelerateInterpolator()).start();
        }
        mAppBar.setVisibility(View.VISIBLE);
    }

    /**
     * On ICE_CREAM_SANDWICH and later the bar slides up by its own bottom edge and is set GONE 700
     * ms later; on older releases it is set GONE at once.
     */
    public void hideAppbar()
    {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            mAppBar.animate().translationY(-mAppBar.getBottom()).setInterpolator(new AccelerateInterpolator()).start();
            animationHandler.sendEmptyMessageDelayed(HIDE_APPBAR,700);
        }
        else
            animationHandler.sendEmptyMessage(HIDE_APPBAR);
    }


    /**
     * Loads contacts off the UI thread and builds the header-grouped list; a null or empty search
     * lists everyone, otherwise names containing the search text.
     */
    public class CreateContactInfo extends AsyncTask<String, Integer, Boolean> {
        String mSearch = null;
        private ArrayList<Object> mLoadedContacts;
        private BlockDBProvider mDbConnection;
        private Context context;
        private ProgressDialog dialog;
        private Activity activity;

        public CreateContactInfo(Activity ActivityW, String search) {

            mSearch = search;
            activity = ActivityW;
            context = activity;
            // The dialog is built in the constructor, which runs on the thread that creates the
            // task.
            dialog = new ProgressDialog(context);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface arg0, int keyCode,
                                     KeyEvent event) {

                    // Swallow the back key while contacts are still being loaded
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (mState != STATE_IDLE) {
                            return true;
                        }
                    }
                    return false;
                }

            });
        }


        protected void onPreExecute() {

            dialog.setIcon(android.R.drawable.ic_dialog_info);
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // Only the full load shows the progress dialog; searches load with none.
            if (mSearch == null)
                dialog.show();
        }

        protected void onPostExecute(Boolean result) {

            try {
                // Errors while dismissing are ignored so the result still reaches the handler.
                if ((!activity.isFinishing())
                        && (dialog.isShowing()))
                    dialog.dismiss();
            } catch (Exception e) {
            }
            if (result) {
                // Only a successful load replaces the shown list; on false the old list stays.
                mHandler.obtainMessage(UPDATE_UI_CONTACT, mLoadedContacts).sendToTarget();
            }

        }

        @Override
        protected Boolean doInBackground(String... params) {

            // A load already running makes this one return false, so its result never reaches the
            // list.
            if (mState == STATE_START)
                return false;
            mState = STATE_START;
            try {
                // A new list is built on every load, whether it is a full load or a search; the
                // shown one is left alone until the handler swaps it in.
                mLoadedContacts = new ArrayList<>();
                mDbConnection = new BlockDBProvider(mContext);
                if (mDbConnection != null && !mDbConnection.IsDbOpened())
                    mDbConnection.open();
                Cursor contactcur;
                // An empty search string is treated like no search and lists every contact.
                if(mSearch == null || mSearch.length() < 1)
                    contactcur = mDbConnection.selectDISContact("SELECT DISTINCT contact_association,contact_name,contact_photo FROM contactTable ORDER BY contact_name ASC");
                else {
                    // DISTINCT on association, name and photo gives one row per contact, not per
                    // number; the search text matches anywhere in the name.
                    String searchquerry = " WHERE contact_name" +
                            " LIKE '%" + mSearch.replace("'", "''") + "%' ";
                    String keysearch = "SELECT DISTINCT contact_association,contact_name,contact_photo FROM contactTable"
                        + searchquerry + " ORDER BY contact_name ASC";
                    contactcur = mDbConnection.selectDISContact(keysearch);
                }
                // A null cursor or zero rows skips building, so the task returns true with an
                // empty list and the empty layout is shown.
                if (contactcur != null && contactcur.getCount() != 0) {
                    int totalCount = contactcur.getCount();
                    // The progress maximum is the row count, and each row adds one step.
                    if (mSearch == null)
                        dialog.setMax(totalCount);

                    int startprogress = 0;
                    int count = 0;
                    int headindex = 0;
                    String previousObj = "";

                    if (contactcur.getCount() > 0) {
                        if(contactcur.moveToFirst()) {
                            do {
                                SimpleContactData contactInfo = new SimpleContactData();
                                String CompleteKey = contactcur.getString(contactcur.getColumnIndex("contact_name"));
                                String mContactAss = contactcur.getString(contactcur.getColumnIndex("contact_association"));
                                String mContactPhoto = contactcur.getString(contactcur.getColumnIndex("contact_photo"));
                                contactInfo.setContact_name(CompleteKey);
                                contactInfo.setContact_association(mContactAss);
                                contactInfo.setContact_photo(mContactPhoto);
                                // A null or empty name throws here; the catch below then makes the
                                // whole load return false.
                                CompleteKey = CompleteKey.substring(0, 1);
                                contactInfo.setContact_initial(CompleteKey);

                                // New initial letter: close the previous header and start a new one
                                if (!CompleteKey.equalsIgnoreCase(previousObj)) {

                                    ContactHeaderData newheader = new ContactHeaderData();
                                    // count is the list size so far and headindex is the current
                                    // header's position; for Ann, Amy, Bob the list becomes A(0),
                                    // Ann, Amy, B(3), Bob.
                                    if (count == 0) {
                                        headindex = 0;
                                    } else {
                                        ContactHeaderData linkheader = (ContactHeaderData) mLoadedContacts.get(headindex);
                                        // Closing the A header when Bob arrives gives (3 - 0) - 1
                                        // = 2, the number of contacts under it.
                                        linkheader.setHeader_count((count - headindex) - 1);
                                        headindex = count;
                                    }
                                    newheader.setHeader_tile(CompleteKey);
                                    // The comparison ignores case, so "alice" and "Amy" share one
                                    // header, titled with the first row's initial.
                                    newheader.setheaderIndex(headindex);
                                    previousObj = CompleteKey;
                                    mLoadedContacts.add(newheader);
                                    count++;
                                }

                                mLoadedContacts.add(contactInfo);
                                startprogress++;
                                count++;
                                if (mSearch == null) {
                                    Integer[] progressValues = new Integer[1];
                                    // This works out to startprogress, the number of rows done so
                                    // far, which matches setMax(totalCount).
                                    progressValues[0] = (int) ((startprogress / (float) totalCount) * totalCount);
                                    publishProgress(progressValues);
                                }

                            } while (contactcur.moveToNext());
                            // The last header is closed after the loop; for the example above, (5
                            // - 3) - 1 = 1 contact under B.
                            if (count > 0) {
                                ContactHeaderData linkheader = (ContactHeaderData) mLoadedContacts.get(headindex);

                                linkheader.setHeader_count((count - headindex) - 1);
                            }

                        }
                        contactcur.close();
                    }
                    if (mDbConnection != null && mDbConnection.IsDbOpened())
                        mDbConnection.close();

                }
                if (contactcur != null && !contactcur.isClosed())
                    contactcur.close();
                if (mDbConnection != null && mDbConnection.IsDbOpened())
                    mDbConnection.close();

                // The state is reset on both success and failure so the next load can run.
                mState = STATE_IDLE;
                return true;
            } catch (Exception e) {
                // Any failure is swallowed here and only printed when Utils.DEBUG is set.
                if (Utils.DEBUG)
                    e.printStackTrace();
            }
            mState = STATE_IDLE;
            return false;

        }

        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // Only the full load reports progress, matching the dialog that onPreExecute showed.
            if (mSearch == null) {
                dialog.setTitle(R.string.analyze);
                dialog.setProgress(progress[0]);
            }
        }

    }

}
