/*
 * Runs the main screen: a TabLayout whose position 0 shows a RecyclerView call log, and whose
 * positions 1 to 4 show fragments that are added once under tags "tab1" to "tab4" and then shown
 * or hidden. LoadCallLog reads the log off the main thread, pairs rows from DB_CALLER_DATA_LOG
 * with quick dial groups and inserts day headers. showCallLog then hands this mixed list to
 * CallLogAdapter and keeps it, with each row's _id, for position lookups and deletion. The adapter
 * calls back through onGenericRecyclerViewListener for taps, long presses and check changes. These
 * drive a selection mode that retitles the toolbar and swaps the menu, and it ends on tab change,
 * reload, back or up. Other methods treat a null mCurrentFrag as meaning the call log tab is
 * showing.
 */
package mivovik.androidapps.callerinfo.views;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.PermissionChecker;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import mivovik.androidapps.callerinfo.adapter.CallLogAdapter;
import mivovik.androidapps.callerinfo.cloud.CloudManager;
import mivovik.androidapps.callerinfo.helper.CallHelper;
import mivovik.androidapps.callerinfo.holdersViews.CallLogHeader;
import mivovik.androidapps.callerinfo.interfaces.AppBarInteface;
import mivovik.androidapps.callerinfo.interfaces.onGenericRecyclerViewListener;
import mivovik.androidapps.callerinfo.model.CallLogData;
import mivovik.androidapps.callerinfo.prefs.BlockFragments;
import mivovik.androidapps.callerinfo.prefs.QuickDailFrag;
import mivovik.androidapps.callerinfo.prefs.Settings;
import mivovik.androidapps.callerinfo.prefs.ShowContacts;
import mivovik.androidapps.callerinfo.provider.BlockDBProvider;
import mivovik.androidapps.callerinfo.sp.SharedPreference;
import mivovik.androidapps.callerinfo.utils.ThemeHelper;
import mivovik.androidapps.callerinfo.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Home screen: the call log (tab 0) and the quick dial, contacts, block and settings fragments,
 * shown by show/hide in one container.
 */
public class CallLogListActivity extends AppCompatActivity implements AppBarInteface, onGenericRecyclerViewListener {
    /**
     * These are the titles in tab order. showTab maps positions 1 to 4 to fragments, so reordering
     * the titles requires changing that mapping too.
     */
    private static final String[] TAB_TITLES = {"Call log", "Quick dial", "Contacts", "Block", "Settings"};
    /**
     * Used both as the saved-state key for the selected tab and as the prefix of the fragment tags
     * "tab1" to "tab4"; showTab hides only fragments whose tag starts with it.
     */
    private static final String TAB_TAG = "tab";
    private AppBarLayout mAppBar;
    private TabLayout mTabLayout;
    private View mLogLayout;
    private View mFragContainer;
    private RecyclerView mRecyclerView;
    private TextView mEmptyText;
    private CallLogAdapter mAdapter;
    /**
     * Holds CallLogHeader and CallLogData objects in adapter order, so an adapter position indexes
     * it directly; showCallLog replaces it whole.
     */
    private List<Object> mLogItems = new ArrayList<>();
    /**
     * Maps each row object to its table _id. LoadCallLog fills it and deleteSelected uses it.
     */
    private Map<CallLogData, String> mRowIds = new HashMap<>();
    /**
     * Null while the call log tab shows; otherwise the fragment of the selected tab.
     */
    private Fragment mCurrentFrag;
    private boolean mSelectionMode = false;
    /**
     * Counts the checked rows while mSelectionMode is on; when unchecking brings it to zero,
     * selection mode ends.
     */
    private int mSelectedCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // selectTheme runs first so that Utils.sThemeSelected holds the current choice before it
        // is applied.
        Utils.selectTheme(getApplicationContext());
        super.setTheme(Utils.sThemeSelected);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calllog_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mAppBar = findViewById(R.id.appbar);
        mLogLayout = findViewById(R.id.calllog_lay);
        mLogLayout.setBackgroundResource(ThemeHelper.sBackgroundColor);
        mFragContainer = findViewById(R.id.fragment_container);
        mEmptyText = findViewById(R.id.emptytext);
        mRecyclerView = findViewById(R.id.calllog_recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter starts with the operator-logo preference; showCallLog passes it again on
        // each load, so a changed setting shows after a reload.
        mAdapter = new CallLogAdapter(showOperatorLogo());
        mAdapter.setListener(this);
        mRecyclerView.setAdapter(mAdapter);

        mTabLayout = findViewById(R.id.tab_layout);
        for (String title : TAB_TITLES) {
            mTabLayout.addTab(mTabLayout.newTab().setText(title));
        }
        // Selecting a tab switches the view; selecting tab 0 also starts a fresh load of the log.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
                if (tab.getPosition() == 0) {
                    loadCallLog();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // TabLayout selects the first tab added before this listener exists, so tab 0 never fires
        // onTabSelected here and is shown directly. Any other restored tab is selected, and the
        // listener shows it. The log itself loads in onResume.
        int tab = savedInstanceState != null ? savedInstanceState.getInt(TAB_TAG, 0) : 0;
        if (tab > 0) {
            mTabLayout.getTabAt(tab).select();
        } else {
            showTab(0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads only while the call log tab is showing, so returning from a detail screen
        // refreshes the log.
        if (mCurrentFrag == null) {
            loadCallLog();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(TAB_TAG, mTabLayout.getSelectedTabPosition());
    }

    private boolean showOperatorLogo() {
        return SharedPreference.GetInstance(getApplicationContext()).getDeafaultBoolean(SharedPreference.DISPLAY_OPERATOR_LOGO, false);
    }

    /**
     * Tab 0 shows the call log; the others add their fragment on first use and show it, hiding
     * the rest, so each fragment gets onHiddenChanged.
     */
    private void showTab(int pos) {
        // Selection marks belong to the log, so switching tabs clears them first.
        if (mSelectionMode) {
            endSelection();
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // A fragment restored after recreation is found by its tag instead of being added a second
        // time.
        Fragment frag = pos > 0 ? fm.findFragmentByTag(TAB_TAG + pos) : null;
        // Hides every visible tab fragment except the target; for tab 0 the target is null, so all
        // of them are hidden.
        for (Fragment f : fm.getFragments()) {
            if (f != frag && f.getTag() != null && f.getTag().startsWith(TAB_TAG) && !f.isHidden()) {
                ft.hide(f);
            }
        }
        if (pos > 0) {
            if (frag == null) {
                // Positions map to 1 Quick dial, 2 Contacts, 3 Block and 4 Settings, matching
                // TAB_TITLES.
                frag = pos == 1 ? new QuickDailFrag() : pos == 2 ? new ShowContacts() : pos == 3 ? new BlockFragments() : new Settings();
                ft.add(R.id.fragment_container, frag, TAB_TAG + pos);
            } else {
                ft.show(frag);
            }
        }
        ft.commit();
        mCurrentFrag = frag;
        // The log layout and the fragment container swap visibility, so only one is on screen.
        mLogLayout.setVisibility(pos == 0 ? View.VISIBLE : View.GONE);
        mFragContainer.setVisibility(pos == 0 ? View.GONE : View.VISIBLE);
        getSupportActionBar().setSubtitle(null);
        showAppbar();
        // Rebuilds the menu so the add-group item follows the current fragment.
        supportInvalidateOptionsMenu();
    }

    private void loadCallLog() {
        if (mSelectionMode) {
            endSelection();
        }
        // Each call starts a new task and running loads are not cancelled; the load whose
        // onPostExecute runs last sets the list.
        new LoadCallLog().execute();
    }

    private void showCallLog(List<Object> items, Map<CallLogData, String> ids) {
        // The ids map is swapped together with the items, so positions and row ids always come
        // from the same load.
        mLogItems = items;
        mRowIds = ids;
        // The visibility lines below make an empty log show mEmptyText instead of the list.
        mAdapter.updateLogoView((List) items, showOperatorLogo());
        mRecyclerView.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
        mEmptyText.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Reads callinfotable newest first, with a CallLogHeader before each day's rows, and the
     * quick dial groups (quicktb) of each number.
     */
    private class LoadCallLog extends AsyncTask<Void, Void, List<Object>> {
        /**
         * Filled on the worker thread and read in onPostExecute after doInBackground has returned.
         */
        private final Map<CallLogData, String> mIds = new HashMap<>();

        @Override
        protected List<Object> doInBackground(Void... voids) {
            List<Object> items = new ArrayList<>();
            // The task opens its own database connection and closes it before returning.
            BlockDBProvider db = new BlockDBProvider(getApplicationContext());
            db.open();
            Map<String, List<String>> groups = new HashMap<>();
            // First pass: maps each number key to the distinct groups it belongs to, skipping rows
            // that lack a number or a group. For example, rows (9876543210, Family) and (+91
            // 9876543210, Family) collapse to one Family entry under the key 9876543210.
            Cursor cursor = db.fetchDistAll(BlockDBProvider.QUICK_CONTACT_TABLE, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String key = numberKey(cursor.getString(cursor.getColumnIndex(BlockDBProvider.QUICK_CONTACT_NUMBER)));
                    String group = cursor.getString(cursor.getColumnIndex(BlockDBProvider.QUICK_CONTACT_GROUP));
                    if (key == null || group == null) {
                        continue;
                    }
                    List<String> list = groups.get(key);
                    if (list == null) {
                        list = new ArrayList<>();
                        groups.put(key, list);
                    }
                    if (!list.contains(group)) {
                        list.add(group);
                    }
                }
                cursor.close();
            }
            // Casting the stored date to INTEGER sorts it as a number and not as text.
            cursor = db.fetchDistAll(BlockDBProvider.DB_CALLER_DATA_LOG, null,
                    "CAST(" + BlockDBProvider.LOG_DATE + " AS INTEGER) DESC");
            if (cursor != null) {
                String lastDay = null;
                while (cursor.moveToNext()) {
                    CallLogData data = new CallLogData();
                    data.setLog_name(cursor.getString(cursor.getColumnIndex(BlockDBProvider.LOG_NAME)));
                    data.setLog_number(cursor.getString(cursor.getColumnIndex(BlockDBProvider.LOG_NUMBER)));
                    data.setLog_photo(cursor.getString(cursor.getColumnIndex(BlockDBProvider.LOG_PHOTO)));
                    data.setLog_association(cursor.getString(cursor.getColumnIndex(BlockDBProvider.LOG_ASSC)));
                    data.setLog_date(cursor.getString(cursor.getColumnIndex(BlockDBProvider.LOG_DATE)));
                    data.setLog_calltype(cursor.getString(cursor.getColumnIndex(BlockDBProvider.LOG_CALLTYPE)));
                    data.setLog_dur(cursor.getString(cursor.getColumnIndex(BlockDBProvider.LOG_DURATION)));
                    data.setLog_operator(cursor.getString(cursor.getColumnIndex(BlockDBProvider.LOG_OPER)));
                    data.setLog_loc(cursor.getString(cursor.getColumnIndex(BlockDBProvider.LOG_LOC)));
                    String key = numberKey(data.getLog_number());
                    // Rows for the same number share one list instance. The value is null when the
                    // number has no groups or no digits.
                    data.setLog_group(key != null ? groups.get(key) : null);
                    String day = dayLabel(data.getLog_date());
                    // Rows come newest first, so a header is added whenever the day label changes.
                    // A date that fails to parse gives an empty label and its own header.
                    if (!day.equals(lastDay)) {
                        CallLogHeader header = new CallLogHeader();
                        header.setDate(day);
                        items.add(header);
                        lastDay = day;
                    }
                    items.add(data);
                    // The _id is keyed by the row object, which deleteSelected later looks up.
                    mIds.put(data, cursor.getString(cursor.getColumnIndex(BlockDBProvider._ID)));
                }
                cursor.close();
            }
            db.close();
            return items;
        }

        @Override
        protected void onPostExecute(List<Object> items) {
            // A finishing activity skips the update so its views are not touched after the user
            // has left.
            if (!isFinishing()) {
                showCallLog(items, mIds);
            }
        }
    }

    /**
     * The last 10 digits, so "+91 98xxx" and "098xxx" match.
     */
    private static String numberKey(String number) {
        if (number == null) {
            return null;
        }
        // For example, "+1 (555) 010-9999" gives the digits "15550109999", trimmed to
        // "5550109999"; "112" stays "112"; text with no digits gives null.
        String digits = number.replaceAll("[^0-9]", "");
        if (digits.length() == 0) {
            return null;
        }
        return digits.length() > 10 ? digits.substring(digits.length() - 10) : digits;
    }

    private static String dayLabel(String millisStr) {
        try {
            // A minimum resolution of DAY_IN_MILLIS gives day-level labels such as today or
            // yesterday instead of hours. A null or non-numeric string makes parseLong throw and
            // ends in the catch.
            return DateUtils.getRelativeTimeSpanString(Long.parseLong(millisStr),
                    System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS).toString();
        } catch (Exception e) {
            return "";
        }
    }

    private CallLogData logAt(int position) {
        // Returns null for out-of-range positions and for header rows, so callers ignore taps on
        // headers.
        if (position >= 0 && position < mLogItems.size() && mLogItems.get(position) instanceof CallLogData) {
            return (CallLogData) mLogItems.get(position);
        }
        return null;
    }

    @Override
    public void onItemClicked(int position) {
        CallLogData data = logAt(position);
        if (data == null) {
            return;
        }
        // Opens the number's history, passing the number, name and photo as extras.
        Intent intent = new Intent(this, CallNumberLogActivity.class);
        intent.putExtra("number", data.getLog_number());
        intent.putExtra("name", data.getLog_name());
        intent.putExtra("photoUrl", data.getLog_photo());
        startActivity(intent);
    }

    /**
     * Enters selection mode; the tap that follows the unconsumed long-press marks the row.
     */
    @Override
    public void onItemLongPressed(int position) {
        if (logAt(position) == null) {
            return;
        }
        // The count starts at zero; the adapter reports each mark through onItemCheckState.
        mSelectionMode = true;
        mSelectedCount = 0;
        mAdapter.setLongPressSel();
        // Up is shown only in selection mode, where it ends the selection.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        updateSelectionTitle();
    }

    @Override
    public void onItemCheckState(boolean value, int position) {
        // For example, marking two rows gives "2 selected", and unmarking both brings the count
        // back to 0, which ends selection.
        mSelectedCount += value ? 1 : -1;
        if (!value && mSelectedCount <= 0) {
            endSelection();
        } else {
            updateSelectionTitle();
        }
    }

    @Override
    public void onCallButtonClick(int position) {
        CallLogData data = logAt(position);
        if (data == null || data.getLog_number() == null) {
            Toast.makeText(this, "Cannot make a call as number is empty", Toast.LENGTH_SHORT).show();
            return;
        }
        // Without the CALL_PHONE permission only a toast is shown; no permission request is made
        // here.
        if (PermissionChecker.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED) {
            CallHelper.makeCallToNumber(data.getLog_number(), this);
        } else {
            Toast.makeText(this, "Please enable the Call Permission", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The group chip shows quick dial groups, so it opens the quick dial tab.
     */
    @Override
    public void onGroupViewClick(int position) {
        // Selecting tab 1 runs the tab listener, which shows the quick dial fragment.
        mTabLayout.getTabAt(1).select();
    }

    /**
     * The photo opens the saved contact's card, or the number's history when it is not a contact.
     */
    @Override
    public void onOperations(int position) {
        CallLogData data = logAt(position);
        if (data == null) {
            return;
        }
        String contactId = data.getLog_association();
        // Without a stored association the contact is looked up by number; a result of -11 leads
        // to the history screen instead.
        if (contactId == null) {
            long id = Utils.getUserIDofContact(this, data.getLog_number());
            contactId = id != -11 ? "" + id : null;
        }
        if (contactId != null) {
            Intent intent = new Intent(this, CallerContactViewActivity.class);
            intent.putExtra("contact_id", contactId);
            startActivity(intent);
        } else {
            onItemClicked(position);
        }
    }

    private void updateSelectionTitle() {
        getSupportActionBar().setTitle(mSelectedCount + " selected");
        // The menu is rebuilt so that delete shows and the other items hide.
        supportInvalidateOptionsMenu();
    }

    private void endSelection() {
        mSelectionMode = false;
        mSelectedCount = 0;
        // Clears the check flag on each row so a later selection starts with nothing marked.
        for (Object item : mLogItems) {
            if (item instanceof CallLogData) {
                ((CallLogData) item).setmCheckDelete(false);
            }
        }
        mAdapter.removeLongPressSel();
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        // Restores the normal title in place of the "N selected" count.
        getSupportActionBar().setTitle(R.string.app_name);
        supportInvalidateOptionsMenu();
    }

    private void confirmDelete() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.delete_call)
                .setMessage("Delete the selected calls from the log?")
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        deleteSelected();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
        dialog.show();
        // Non-white themes recolour the dialog, and this is done after show().
        if (!ThemeHelper.IsWhiteThemeSelected()) {
            ThemeHelper.applyThemeonDialog(dialog, ThemeHelper.sBackgroundViewColor);
        }
    }

    /**
     * Deletes the marked rows from callinfotable; a number left with no rows also loses its
     * calldetail counters.
     */
    private void deleteSelected() {
        // Runs on the main thread with its own connection, which is closed before the reload.
        BlockDBProvider db = new BlockDBProvider(getApplicationContext());
        db.open();
        Set<String> numbers = new HashSet<>();
        for (Object item : mLogItems) {
            if (item instanceof CallLogData && ((CallLogData) item).ismCheckDelete()) {
                CallLogData data = (CallLogData) item;
                // Each marked row is deleted by the _id recorded when the log was loaded.
                db.delete(BlockDBProvider._ID + " = ?", new String[]{mRowIds.get(data)});
                if (data.getLog_number() != null) {
                    numbers.add(data.getLog_number());
                }
            }
        }
        // Numbers are checked only after all the deletes, and once each, so one number with
        // several marked rows is checked once.
        for (String number : numbers) {
            Cursor cursor = db.fetchAllBySort(BlockDBProvider.DB_CALLER_DATA_LOG, BlockDBProvider.LOG_NUMBER + " = ?", number, null);
            if (cursor != null) {
                if (cursor.getCount() == 0) {
                    // Only a number with no rows left in the log has its RECENTS_NUMBER history
                    // removed; a number with remaining rows keeps it.
                    db.deleteHistory(BlockDBProvider.RECENTS_NUMBER + " = ?", new String[]{number});
                }
                cursor.close();
            }
        }
        db.close();
        // The reload also ends selection mode, since loadCallLog calls endSelection while it is
        // on.
        loadCallLog();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.calllog_list_menu, menu);
        // Runs again through supportInvalidateOptionsMenu on each tab or selection change, so item
        // visibility follows mSelectionMode and the fragment being shown.
        menu.findItem(R.id.delete_logs).setVisible(mSelectionMode);
        menu.findItem(R.id.add_user_group).setVisible(!mSelectionMode && mCurrentFrag instanceof QuickDailFrag);
        menu.findItem(R.id.number_lookup).setVisible(!mSelectionMode);
        menu.findItem(R.id.std_isd_codes).setVisible(!mSelectionMode);
        menu.findItem(R.id.more_settings).setVisible(!mSelectionMode);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up is enabled only during selection, so outside it this just consumes the event.
                if (mSelectionMode) {
                    endSelection();
                }
                return true;
            case R.id.delete_logs:
                confirmDelete();
                return true;
            case R.id.add_user_group:
                // A group is added only while the quick dial fragment is current; otherwise the
                // tap is consumed and nothing happens.
                if (mCurrentFrag instanceof QuickDailFrag) {
                    ((QuickDailFrag) mCurrentFrag).addGroupDialog(false);
                }
                return true;
            case R.id.number_lookup:
                startActivity(new Intent(this, CallerInfoActivity.class));
                return true;
            case R.id.std_isd_codes:
                startActivity(new Intent(this, CallLogSearchISDActivity.class));
                return true;
            case R.id.more_settings:
                startActivity(new Intent(this, CallerMoreSettings.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back first leaves selection mode, then lets the contacts fragment leave its search or
        // selection mode, then returns to the call log tab. Only on the call log tab does the
        // activity handle back itself.
        if (mSelectionMode) {
            endSelection();
            return;
        }
        if (mCurrentFrag instanceof ShowContacts) {
            ShowContacts contacts = (ShowContacts) mCurrentFrag;
            // A false result from parentOnBackPressed means the fragment used the press; a true
            // result falls through to switching to tab 0.
            if ((contacts.getSearchmode() || contacts.getSelectionmode()) && !contacts.parentOnBackPressed()) {
                return;
            }
        }
        if (mCurrentFrag != null) {
            mTabLayout.getTabAt(0).select();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void showAppbar() {
        mAppBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideAppbar() {
        mAppBar.setVisibility(View.GONE);
    }

    /**
     * As the Settings backup row: the backup screen when signed in, else the login screen that
     * then opens it.
     */
    @Override
    public void launchCloud() {
        // Without a network connection only a toast appears.
        if (Utils.haveNetworkConnection(this)) {
            CloudManager cloudManager = CloudManager.getInstance();
            Intent intent;
            // Being logged in is not enough: a SKIPPED or INCOMPLETE signup also goes through the
            // login screen.
            if (cloudManager.isLoggedIn()
                    && cloudManager.getLoginHelper().getSignupStatus() != CloudManager.SignupStatus.SKIPPED
                    && cloudManager.getLoginHelper().getSignupStatus() != CloudManager.SignupStatus.INCOMPLETE) {
                intent = new Intent(this, BackUpNRestoreActivity.class);
            } else {
                intent = new Intent(this, LoginScreenActivity.class);
                intent.putExtra("loadClass", "mivovik.androidapps.callerinfo.views.BackUpNRestoreActivity");
            }
            startActivity(intent);
        } else {
            Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }
        // The ad counter is decremented whether or not a screen was opened.
        Utils.decAdsCounter();
    }
}
