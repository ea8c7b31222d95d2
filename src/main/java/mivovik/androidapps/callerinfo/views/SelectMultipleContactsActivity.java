/*
 * Lets the user pick several contacts from a locally stored contact table and saves all their
 * phone numbers into a quick-dial table under a category passed in the launching intent. onCreate
 * builds the views and starts a CreateContactInfo task, which queries contactTable in the
 * background, builds a list of letter headers and contacts, and posts it to mHandler;
 * showContactView then puts it on screen. Tapping a contact adds it to the horizontal strip of
 * selected contacts, and the search bar reloads a filtered list through the same task. The done
 * menu item passes the selection to addtoDatabase, which inserts the rows and finishes with
 * RESULT_OK. The static mState lets only one load run at a time.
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Toast;

import mivovik.androidapps.callerinfo.adapter.ContactDataAdapter;
import mivovik.androidapps.callerinfo.adapter.SelectedContactAdapter;
import mivovik.androidapps.callerinfo.customview.SearchView;
import mivovik.androidapps.callerinfo.interfaces.SearchInterface;
import mivovik.androidapps.callerinfo.interfaces.onGenericListener;
import mivovik.androidapps.callerinfo.model.ContactHeaderData;
import mivovik.androidapps.callerinfo.model.QuickDialModel;
import mivovik.androidapps.callerinfo.model.SimpleContactData;
import mivovik.androidapps.callerinfo.provider.BlockDBProvider;
import mivovik.androidapps.callerinfo.utils.ThemeHelper;
import mivovik.androidapps.callerinfo.utils.Utils;
import mivovik.androidapps.callerinfo.utils.VerticalSpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the search bar's listener (submit and close) and as the item listener for both the
 * contact list adapter and the selected-contacts adapter.
 */
public class SelectMultipleContactsActivity extends AppCompatActivity implements SearchInterface,onGenericListener {

    /**
     * Holds ContactHeaderData and SimpleContactData objects mixed together, in the same order as
     * the contact adapter's rows, so a clicked position indexes straight into it.
     */
    private ArrayList<Object> mCallerContacts;
    private ContactDataAdapter mContactAdapter;
    private RecyclerView mContactrecyView;
    private Toolbar mToolbar;
    private static final int STATE_IDLE = 500;
    private static final int STATE_START = 600;
    /**
     * Static, so one flag is shared by every task and every instance of this activity. It is
     * STATE_START while a load is running.
     */
    private static int mState = STATE_IDLE;
    private Context mContext;
    private SelectedContactAdapter mSelContactAdapter;
    private RecyclerView mSelectedRecy;
    private ArrayList<QuickDialModel> mSelectedContacts;
    private LinearLayout mSelLinearLay;
    private AppBarLayout mAppBar;
    private boolean mIsListSelected;
    private boolean isSearchBarShowing;
    private Menu mMenu;
    private SearchView mCustomSearch;
    private LinearLayout mEmptylay;
    /**
     * Read from the intent extra "catagory" and written as qcontact_group on every inserted row.
     * It is also used to scope the duplicate check.
     */
    private String mCatagory=null;
    /**
     * Read from the intent extra "type", defaulting to 0. The value 1 saves rows with place 1, and
     * any other value saves them with place 0.
     */
    private int mTypeGroup;
    private static final int UPDATE_UI_CONTACT = 2001;
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

                case UPDATE_UI_CONTACT : {
                    // The list the task built replaces the shown one here, on the UI thread.
                    mCallerContacts = (ArrayList<Object>) msg.obj;
                    showContactView();
                    break;
                }
            }
        }
    };

    private static final int HIDE_APPBAR = 19999;
    private static final int HIDE_TOOLBAR = 29999;

    private Handler animationHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HIDE_APPBAR : {
                    mAppBar.setVisibility(View.GONE);
                    break;
                }

                case HIDE_TOOLBAR : {
                    mToolbar.setVisibility(View.GONE);
                    break;
                }
            }
        }
    };
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it applies to the views inflated by
        // setContentView.
        super.setTheme(Utils.sThemeSelected);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sel_multiple_contact);
        // The background task opens its database with this application context instead of the
        // activity.
        mContext = getApplicationContext();

        mToolbar = (Toolbar) findViewById(R.id.toolbar_view);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        mContactrecyView = (RecyclerView) findViewById(R.id.contact_recyclerview);
        mSelectedRecy = (RecyclerView) findViewById(R.id.selected_recyclerview);
        mSelLinearLay = (LinearLayout) findViewById(R.id.selected_lay);
        mAppBar = (AppBarLayout) findViewById(R.id.app_bar);
        mAppBar.setVisibility(View.VISIBLE);

        mCatagory = getIntent().getStringExtra("catagory");
        mTypeGroup = getIntent().getIntExtra("type",0);

        mCallerContacts = new ArrayList<>();
        mSelectedContacts = new ArrayList<>();

        LinearLayoutManager contactsLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        contactsLayoutManager.setSmoothScrollbarEnabled(true);
        mContactrecyView.setLayoutManager(contactsLayoutManager);
        mContactrecyView.setHasFixedSize(true);

        mContactAdapter = new ContactDataAdapter();
        mContactrecyView.setAdapter(mContactAdapter);
        mContactAdapter.setListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        mSelectedRecy.addItemDecoration(new VerticalSpaceItemDecoration(1));
        mSelectedRecy.setLayoutManager(linearLayoutManager);
        mSelectedRecy.setHasFixedSize(true);

        mSelContactAdapter = new SelectedContactAdapter(0,"");
        mSelectedRecy.setAdapter(mSelContactAdapter);
        mSelContactAdapter.setListener(this);

        // The strip of selected contacts is shown only while it holds at least one contact. The
        // same check runs again after each add and each long press.
        if (mSelContactAdapter.getItemCount() == 0)
            mSelLinearLay.setVisibility(View.GONE);
        else
            mSelLinearLay.setVisibility(View.VISIBLE);

        mEmptylay = (LinearLayout) findViewById(R.id.empty_lay);

        mCustomSearch = (SearchView)findViewById(R.id.custom_contact_search);
        mCustomSearch.setHintText(getString(R.string.search_contacts));

        (new CreateContactInfo(this,null)).execute();

    }

    @Override
    public void clearQuerry() {

    }

    /**
     * A non-empty search string makes the task filter by name without showing the progress dialog.
     * Nothing is loaded when Utils.validate returns null.
     */
    @Override
    public void submitQuerry(String queryText) {
        if (queryText != null && Utils.validate(queryText) != null)
            new CreateContactInfo(this,queryText).execute();
    }

    /**
     * Restores the app bar that was hidden when the search bar opened.
     */
    @Override
    public void searchClosed() {
        isSearchBarShowing = false;
        showAppbar();
        mIsListSelected = false;
    }

    /**
     * Clicks on header rows are ignored because only SimpleContactData entries are turned into a
     * QuickDialModel.
     */
    @Override
    public void onItemClicked(int position) {
        int size = mCallerContacts.size();
        if (position >= 0 && position < size){
            Object object = mCallerContacts.get(position);
            if (object != null && (object instanceof SimpleContactData)) {
                SimpleContactData data = (SimpleContactData) object;
                QuickDialModel quickDial = new QuickDialModel();
                quickDial.setName(data.getContact_name());
                quickDial.setAss_id(data.getContact_association());
                quickDial.setPhotoUrl(data.getContact_photo());
                // A false return from addToList is taken as a duplicate and only shows a toast.
                // The strip's visibility is re-checked only after a successful add.
                if (!mSelContactAdapter.addToList(quickDial)) {
                    Toast.makeText(getApplicationContext(), R.string.already_added, Toast.LENGTH_SHORT).show();
                }
                else {
                    if (mSelContactAdapter.getItemCount() == 0)
                        mSelLinearLay.setVisibility(View.GONE);
                    else
                        mSelLinearLay.setVisibility(View.VISIBLE);
                }

                // Picking a contact while searching closes the search and reloads the full list.
                // With "" the task skips the dialog, but because the string is empty it runs the
                // unfiltered query.
                if (isSearchBarShowing){
                    mCustomSearch.hide();
                    (new CreateContactInfo(this,"")).execute();
                }
            }
        }
    }

    /**
     * Re-checks the strip's visibility against the selected adapter's current count, hiding the
     * strip once it is empty.
     */
    @Override
    public void onItemLongPressed(int position) {
        if (mSelContactAdapter.getItemCount() == 0)
            mSelLinearLay.setVisibility(View.GONE);
        else
            mSelLinearLay.setVisibility(View.VISIBLE);
    }
    /**
     * With nothing selected, shows a dialog where OK just dismisses it and Cancel also closes the
     * activity. Otherwise it saves the selection with place 1.
     */
    private void addContactsToGroup(){
        if (mSelContactAdapter.getItemCount() == 0) {

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle(R.string.add_group);
            alertDialogBuilder.setMessage(R.string.no_contact);
            alertDialogBuilder.setPositiveButton(android.R.string.ok,new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.dismiss();
                }
            });
            alertDialogBuilder.setNegativeButton(android.R.string.cancel,new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.dismiss();
                    finish();
                }
            });

            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
            ThemeHelper.applyThemeonDialog(alertDialog, ThemeHelper.sBackgroundViewColor);


        }
        else
            addtoDatabase(1);

    }
    /**
     * Same flow as addContactsToGroup, except that the selection is saved with place 0.
     */
    private void addContactsToUserGroup(){
        if (mSelContactAdapter.getItemCount() == 0) {

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle(R.string.add_group);
            alertDialogBuilder.setMessage(R.string.no_contact);
            alertDialogBuilder.setPositiveButton(android.R.string.ok,new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.dismiss();
                }
            });
            alertDialogBuilder.setNegativeButton(android.R.string.cancel,new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.dismiss();
                    finish();
                }
            });

            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
            ThemeHelper.applyThemeonDialog(alertDialog, ThemeHelper.sBackgroundViewColor);


        }
        else
            addtoDatabase(0);

    }

    // Doubles single quotes so the value can be embedded in a quoted SQL literal
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * For each selected contact, collects every number stored under its association id in
     * contactTable. A row goes into quicktb for a number only when no row in the same group
     * already matches it. Afterwards it closes the database and finishes the activity with
     * RESULT_OK.
     */
    private void addtoDatabase(int place) {

        List<QuickDialModel> models = mSelContactAdapter.getItemList();
        BlockDBProvider dbProvider = new BlockDBProvider(this);
        if (dbProvider != null && !dbProvider.IsDbOpened()){
            dbProvider.open();
        }
        for (QuickDialModel quickDialModel : models) {

            // One ContentValues is shared by all numbers of a contact. Only qcontact_number
            // changes from one insert to the next.
            ContentValues values = new ContentValues();
            values.put("qcontact_name", quickDialModel.getName());
            values.put("qcontact_photo", quickDialModel.getPhotoUrl());
            values.put("qcontact_association", quickDialModel.getAss_id());
            values.put("qcontact_group", mCatagory);
            values.put("qcontact_place", place);

            List<String> numberList = new ArrayList<>();
            Cursor cursor;
            String search;
            String normal_num;
            // Fetches the contactTable rows whose contact_association equals this contact's id,
            // and rows with a null contact_number are skipped.
            cursor = dbProvider.fetchLatestTestAll("contactTable", "contact_association = ?",quickDialModel.getAss_id());
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    if (cursor.getCount() > 0) {
                        int numberIndex = cursor.getColumnIndex("contact_number");
                        do {


                            String tempnum = cursor.getString(numberIndex);
                            if (tempnum != null) {

                                numberList.add(tempnum);

                            }


                        }
                        while (cursor.moveToNext());
                    }
                }
                cursor.close();
            }


            for (int i = 0; i < numberList.size(); i++) {

                String phone = numberList.get(i);

                // Strip the country code or trunk prefix to match stored numbers by suffix
                if (phone != null && phone.startsWith("+")) {
                    // Drops the first three characters, for example "+4412345" becomes "12345". A
                    // leading "0" is removed the same way, so "012345" also becomes "12345".
                    normal_num = phone.substring(3);


                } else if (phone != null && phone.startsWith("0")) {

                    normal_num = phone.substring(1);
                } else {
                    normal_num = phone;

                }

                if (normal_num != null) {
                    // A row counts as existing if it ends with the stripped number or equals the
                    // raw number, and it belongs to the same group. With "012345", a stored
                    // "+4412345" matches through the suffix.
                    search = "(qcontact_number LIKE '%" + escapeSql(normal_num) + "' OR qcontact_number = '" + escapeSql(phone) + "' ) AND (qcontact_group == '" + escapeSql(mCatagory) + "' )";
                    cursor = dbProvider.fetchLatestTestAll("quicktb", search, null);

                } else {
                    search = "qcontact_number = " + phone + " AND qcontact_group == '" + escapeSql(mCatagory) + "' ";
                    cursor = dbProvider.fetchLatestTestAll("quicktb", search, null);

                }

                // The raw number, not the stripped one, is what gets stored.
                values.put("qcontact_number", phone);
                // An insert happens only when the lookup found no row, or when the cursor came
                // back null.
                if (cursor == null || !cursor.moveToFirst()) {
                    dbProvider.insert("quicktb", values);
                }
                if (cursor != null && !cursor.isClosed())
                    cursor.close();
            }
            // Cleared before the next contact so that no field carries over from the previous one.
            values.clear();
        }
        if (dbProvider != null && dbProvider.IsDbOpened()){
            dbProvider.close();
        }
        // The result intent carries no extras; RESULT_OK alone tells the caller that rows were
        // written.
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();


    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.multi_done_contacts: {
                // The "type" extra decides whether the selection is saved with place 1 or place 0.
                if (mTypeGroup == 1){
                    addContactsToGroup();
                }
                else {
                    addContactsToUserGroup();
                }

                break;
            }
            // Opening search registers this activity as the search listener, slides the app bar
            // away and shows the custom search view.
            case R.id.multi_seacrh_contacts: {
                mCustomSearch.setListner(this);
                hideAppbar();
                mIsListSelected = true;
                mCustomSearch.display();
                isSearchBarShowing = true;

                break;
            }

            // The toolbar's up arrow closes the activity without saving.
            case android.R.id.home: {
                finish();
                return true;
            }


        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Brings the keyboard back if the activity resumes while the search view is open.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mCustomSearch.getVisibility() == View.VISIBLE){
            mCustomSearch.showkeyboard();
        }
    }



    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        mMenu = menu;
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Hides the keyboard before pausing, but only while the search view is visible.
     */
    @Override
    public void onPause() {
        if (mCustomSearch.getVisibility() == View.VISIBLE){
            mCustomSearch.hidekeyboard();
        }
        super.onPause();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();


    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.multi_select_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }
    /**
     * While searching, the first back press closes the search view instead of leaving the
     * activity.
     */
    @Override
    public void onBackPressed() {
        if (isSearchBarShowing){
            mCustomSearch.hide();
        }
        else{
            super.onBackPressed();
        }
    }
    /**
     * Loads contacts from contactTable off the UI thread and turns them into a flat list in which
     * a header precedes each run of names sharing a first letter. On success it posts that list to
     * mHandler.
     */
    public class CreateContactInfo extends AsyncTask<String, Integer, Boolean> {


        private BlockDBProvider mDbConnection;
        private Context context;
        private Activity activity;
        /**
         * null means the initial load with a progress dialog. "" means a silent full reload, and
         * any other value filters names containing it.
         */
        String mSearch = null;
        private ArrayList<Object> mLoadedContacts;

        /**
         * The progress dialog is created here, on the thread that constructs the task, even when
         * it is never shown.
         */
        public CreateContactInfo(Activity activity,String search) {
            mSearch = search;
            this.activity = activity;
            this.context = activity;
            dialog = new ProgressDialog(context);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {

                    // The back key is consumed while a load is running so the dialog cannot be
                    // cancelled mid-load. Once idle, back is passed on as usual.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (mState != STATE_IDLE)
                            return true;

                    }
                    return false;
                }
            });
        }

        private ProgressDialog dialog;

        /**
         * The dialog appears only for the initial load, when mSearch is null.
         */
        protected void onPreExecute() {
            dialog.setIcon(android.R.drawable.ic_dialog_info);
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            if (mSearch == null)
                this.dialog.show();
        }

        /**
         * The dialog is dismissed only if the activity is not finishing, and any exception from
         * dismissing is swallowed. The list is handed over only on success.
         */
        protected void onPostExecute(final Boolean success) {


            try {
                if (!activity.isFinishing()) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            } catch (Exception e) {

            }
            if (success) {
                mHandler.obtainMessage(UPDATE_UI_CONTACT, mLoadedContacts).sendToTarget();
            }
        }

        /**
         * Returns false without doing anything if another load is already running, so a second
         * search during a load is dropped. Otherwise it sets the shared flag and resets it on
         * every exit path.
         */
        @Override
        protected Boolean doInBackground(String... value) {
            if (mState == STATE_START) {
                return false;
            }

            mState = STATE_START;

            try {
                mLoadedContacts = new ArrayList<>();
                mDbConnection = new BlockDBProvider(mContext);
                if (mDbConnection != null && !mDbConnection.IsDbOpened()) {
                    mDbConnection.open();
                }
                Cursor mCursor;


                if (mSearch != null && mSearch.length() >= 1){

                    // The search text is wrapped in % on both sides, so it matches anywhere in
                    // contact_name.
                    String constraint = " WHERE contact_name LIKE '%" + escapeSql(mSearch) + "%' ";

                    String sql = "SELECT DISTINCT contact_association,contact_name,contact_photo FROM contactTable" + constraint + " ORDER BY contact_name ASC";

                    mCursor = mDbConnection.selectDISContact(sql);

                }else {
                    mCursor = mDbConnection.selectDISContact("SELECT DISTINCT contact_association,contact_name,contact_photo FROM contactTable ORDER BY contact_name ASC");
                }


                // No rows still counts as success. The new list stays empty, so
                // showContactView switches to the empty layout.
                if (mCursor == null || mCursor.getCount() == 0) {
                    if (mCursor != null)
                        mCursor.close();
                    mDbConnection.close();
                    mState = STATE_IDLE;
                    return true;
                }

                // count is the dialog's maximum, and i counts contact rows for the progress
                // updates.
                int count = mCursor.getCount();
                int i = 0;
                // splitCount tracks the next free index in mLoadedContacts, and startIndex is the
                // index of the header currently open.
                int splitCount = 0;
                int startIndex = 0;
                if (mSearch == null) {
                    dialog.setMax(count);
                }
                String header = "";
                String contactName;
                String association;
                String photoUrl;
                String contactHeader = "";

                if (mCursor.getCount() > 0) {
                    if (mCursor.moveToFirst()) {
                        do {
                            SimpleContactData contactData = new SimpleContactData();
                            contactName = mCursor.getString(mCursor.getColumnIndex("contact_name"));
                            association = mCursor.getString(mCursor.getColumnIndex("contact_association"));
                            photoUrl = mCursor.getString(mCursor.getColumnIndex("contact_photo"));
                            contactData.setContact_name(contactName);
                            contactData.setContact_association(association);
                            contactData.setContact_photo(photoUrl);
                            // The first character of the name becomes the header key, compared
                            // without regard to case. An empty or null name throws here, and the
                            // catch then ends the load with false, leaving the shown list
                            // unchanged.
                            contactHeader = contactName.substring(0, 1);
                            contactData.setContact_initial(contactHeader);

                            // A new initial starts a header; close the previous header with its item count
                            if (!contactHeader.equalsIgnoreCase(header)) {
                                ContactHeaderData headerData = new ContactHeaderData();
                                // For the first header there is no earlier header to close.
                                if (splitCount == 0) {
                                    startIndex = 0;
                                } else {

                                    // For "Alice", "Amy", "Bob": Alice opens the header at 0, and
                                    // the list becomes header, Alice, Amy with splitCount 3. Bob
                                    // then sets that header's count to 3 - 0 - 1 = 2 and opens a
                                    // new header at index 3.
                                    ContactHeaderData header1 = (ContactHeaderData) mLoadedContacts.get(startIndex);
                                    header1.setHeader_count(splitCount - startIndex - 1);

                                    startIndex = splitCount;

                                }
                                headerData.setHeader_tile(contactHeader);
                                // Each header records its own index in the list.
                                headerData.setheaderIndex(startIndex);
                                mLoadedContacts.add(headerData);
                                splitCount++;
                                header = contactHeader;

                            }

                            mLoadedContacts.add(contactData);

                            i++;
                            splitCount++;

                            // The expression works out to i, so the bar, whose maximum is count,
                            // moves one step per contact. For example, i = 3 with count = 10 gives
                            // 3.
                            if (mSearch == null)
                                publishProgress((int) ((i / (float) count) * count));

                        } while (mCursor.moveToNext());
                        // Closes the last header the same way. In the example, "Bob" makes
                        // splitCount 5, so the header at index 3 gets 5 - 3 - 1 = 1. splitCount
                        // always equals mLoadedContacts.size().
                        if (splitCount > 0) {
                            ContactHeaderData header1 = (ContactHeaderData) mLoadedContacts.get(startIndex);
                            header1.setHeader_count(splitCount - startIndex - 1);
                        }
                        mCursor.close();

                    }
                }
                if (mDbConnection != null && mDbConnection.IsDbOpened()){
                    mDbConnection.close();
                }
                mState = STATE_IDLE;
            } catch (Exception e) {
                if (Utils.DEBUG) {
                    e.printStackTrace();
                    Log.e("IndianCallerInfo", "error", e);
                }
                mState = STATE_IDLE;

                return false;
            }

            return true;
        }

        /**
         * Progress is applied to the dialog only during the initial load, the only case where it
         * is shown.
         */
        @Override
        protected void onProgressUpdate(Integer... values) {

            super.onProgressUpdate(values);
            if (mSearch == null) {
                dialog.setTitle(R.string.analyze);
                dialog.setProgress(values[0]);
            }
        }
    }

    /**
     * An empty or null list hides the recycler view and shows the empty layout instead.
     */
    private void showContactView(){
        if (mCallerContacts != null && mCallerContacts.size() > 0){
            mContactrecyView.setVisibility(View.VISIBLE);
            mEmptylay.setVisibility(View.GONE);
            mContactAdapter.updateDataSet(mCallerContacts);

        }
        else{
            mContactrecyView.setVisibility(View.GONE);
            mEmptylay.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Removes any pending HIDE_APPBAR message first, so a hide queued just before cannot blank the
     * bar after it has been shown again.
     */
    public void showAppbar(){
        if (animationHandler != null)
            animationHandler.removeMessages(HIDE_APPBAR);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

            mAppBar.animate().translationY(mAppBar.getTop()).setInterpolator(new AccelerateInterpolator()).start();

        }
        mAppBar.setVisibility(View.VISIBLE);


    }

    /**
     * Slides the bar up by its bottom edge and marks it GONE 700 ms later, after the animation.
     */
    public void hideAppbar(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            mAppBar.animate().translationY(-mAppBar.getBottom()).setInterpolator(new AccelerateInterpolator()).start();
            animationHandler.sendEmptyMessageDelayed(HIDE_APPBAR, 700);
        }
        else {
            // Below Ice Cream Sandwich there is no animation, and the bar is hidden on the next
            // message.
            animationHandler.sendEmptyMessage(HIDE_APPBAR);
        }
    }
}
