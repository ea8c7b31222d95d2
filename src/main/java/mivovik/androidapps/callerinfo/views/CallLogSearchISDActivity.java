/*
 * Lets the user browse and filter dialing codes in STD or ISD mode. A toolbar spinner sets
 * mFlagSTDSearch, which decides the query and the columns used by fillListBox (every row) and
 * refreshListbox (matches for the search text). The search view calls refreshListbox on each text
 * change. Each new cursor goes into a fresh SimpleCursorAdapter, and the previous adapter's cursor
 * is closed before the swap. The database adapter is opened on demand and closed in onDestroy; the
 * banner ad is loaded in onCreate and paused and resumed with the activity.
 */
package mivovik.androidapps.callerinfo.views;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import mivovik.androidapps.callerinfo.provider.TestToDbAdapter;
import mivovik.androidapps.callerinfo.utils.ContactNavigationAdapter;
import mivovik.androidapps.callerinfo.utils.SpinnerContactItems;
import mivovik.androidapps.callerinfo.utils.Utils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class CallLogSearchISDActivity extends AppCompatActivity {

    public static final String TAG = "CallerInfoActivity";
    public static final boolean DEBUG_INFO = false;
    private Context mContext;
    private Toolbar mToolbar;
    private AdView mAdView;
    private TestToDbAdapter mDbAdapterTest;
    private ListView mListView;
    private RelativeLayout mEmptyLayout;
    private TextView mSTDCodeEmmpty;
    /**
     * True selects STD mode (city, state, code); false selects ISD mode (country, capital,
     * isdcode). It starts true, matching spinner position 0.
     */
    private boolean mFlagSTDSearch = true;

    private ContactNavigationAdapter adapter;
    private ArrayList<SpinnerContactItems> navSpinner;
    private Spinner navSpinnerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.setTheme(Utils.sThemeSelected);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_stdcodes);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        mContext = getApplicationContext();
        mAdView = (AdView) findViewById(R.id.google_add);
        mListView = (ListView) findViewById(R.id.listview_std);
        navSpinnerView = (Spinner) findViewById(R.id.spinner_toolbar);

        navSpinner = new ArrayList<>();
        // The order of the entries fixes the spinner positions: 0 is STD and 1 is ISD, which the
        // switch below relies on.
        navSpinner.add(new SpinnerContactItems("STD Codes", R.drawable.ic_std_search));
        navSpinner.add(new SpinnerContactItems("ISD Codes", R.drawable.ic_isd_search));

        adapter = new ContactNavigationAdapter(getApplicationContext(), navSpinner);
        navSpinnerView.setAdapter(adapter);
        navSpinnerView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Picking a mode sets the flag and reloads the full list for that mode.
                switch (position) {
                    case 0:
                        mFlagSTDSearch = true;
                        fillListBox();
                        break;
                    case 1:
                        mFlagSTDSearch = false;
                        fillListBox();
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        mDbAdapterTest = new TestToDbAdapter(getApplicationContext());

        if (mDbAdapterTest == null) {
            return;
        }
        // fillListBox also reopens the database when needed; it stays open while the list reads
        // its cursor, and onDestroy closes it.
        if (!mDbAdapterTest.IsDbOpened()) {
            mDbAdapterTest.open();
        }
        // fillListBox writes to these two views, so they must be looked up before its first call
        // just below.
        mSTDCodeEmmpty = (TextView) findViewById(R.id.emptytext);
        mEmptyLayout = (RelativeLayout) findViewById(R.id.emptylayout);
        fillListBox();
        /**
         * Init admob ad request
         */
        initAdMobXML();

        ((ImageView) findViewById(R.id.playstore)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchPlaystore();
            }
        });
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem searchItem = menu.findItem(R.id.search_menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        // The search item comes from the menu inflated in onCreateOptionsMenu; the null check
        // covers a menu without an action view.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting does nothing more, because the list is already filtered on each text
                // change.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (Utils.DEBUG) {
                    Log.e(Utils.S_CALLERLOG, "Text Changed :: " + newText);
                }
                // Every change, including clearing the field, runs a new query. The ads counter is
                // decremented once per keystroke.
                refreshListbox(newText);
                Utils.decAdsCounter();
                return true;
            }
        };
        if (searchView != null) {
            searchView.setOnQueryTextListener(queryListener);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    private void fillListBox() {
        if (mDbAdapterTest == null) {
            return;
        }
        if (!mDbAdapterTest.IsDbOpened()) {
            mDbAdapterTest.open();
        }
        // The hint text is chosen for the current mode, so it is ready whenever the empty layout
        // is shown.
        if (mFlagSTDSearch == true) {
            mSTDCodeEmmpty.setText("Enter Valid City Name Or STD Code");
        } else {
            mSTDCodeEmmpty.setText("Enter Valid Country Name or Code");
        }

        if (mFlagSTDSearch == true) {
            Cursor mStdCursor = mDbAdapterTest.fetchTestAllStd();
            if (mStdCursor != null) {
                // SimpleCursorAdapter maps by position: city goes to text1, state to text2 and
                // code to text3. The cursor must also have an _id column, which CursorAdapter
                // requires.
                String[] dataColumns = {"city", "state", "code"};
                int[] viewIDs = {R.id.text1, R.id.text2, R.id.text3};
                SimpleCursorAdapter sca = new SimpleCursorAdapter(mContext, R.layout.stdcodeslist_layout_item, mStdCursor, dataColumns, viewIDs);
                // The old adapter is still attached at this point, so its cursor is the one
                // closed, not the new one.
                closeShownCursor();
                mListView.setAdapter(sca);
            }
        } else {
            Cursor mISDCursor = mDbAdapterTest.fetchTestAllISD();
            if (mISDCursor != null) {
                String[] dataColumns = {"country", "capital", "isdcode"};
                int[] viewIDs = {R.id.text1, R.id.text2, R.id.text3};
                SimpleCursorAdapter sca = new SimpleCursorAdapter(mContext, R.layout.stdcodeslist_layout_item, mISDCursor, dataColumns, viewIDs);
                closeShownCursor();
                mListView.setAdapter(sca);
            }

        }
        // Here the empty layout is only ever hidden. If the list has no rows, the layout keeps
        // whatever visibility it had before.
        if (mListView.getCount() > 0) {
            mEmptyLayout.setVisibility(View.GONE);
        }
    }

    /** Closes the cursor of the list shown, before another adapter takes its place. */
    private void closeShownCursor() {
        // changeCursor(null) closes the adapter's current cursor. On the first fill no adapter is
        // set yet, so nothing is closed.
        if (mListView.getAdapter() instanceof SimpleCursorAdapter)
            ((SimpleCursorAdapter) mListView.getAdapter()).changeCursor(null);
    }

    private void launchPlaystore() {
        // ACTION_VIEW with a web address opens the store listing in whichever app handles it.
        Intent mapIntent = new Intent(Intent.ACTION_VIEW);
        mapIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=mivovik.androidgame.twozero.views"));
        startActivity(mapIntent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //Inflate menu and add to actionbar
        this.getMenuInflater().inflate(R.menu.search_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    private void refreshListbox(String text) {
        // Empty text first reloads the full list. The method then carries on, and the contains
        // query with "" replaces that adapter.
        if (text.length() == 0) {
            fillListBox();
        }
        if (mDbAdapterTest == null) {
            return;
        }
        if (!mDbAdapterTest.IsDbOpened()) {
            mDbAdapterTest.open();
        }
        if (mFlagSTDSearch == true) {
            Cursor mMatchingStdCursor = mDbAdapterTest.fetchContains(text);
            if (mMatchingStdCursor != null) {
                // For example, text that matches no row gives a count of 0, which shows the hint.
                // A null cursor hides the hint and leaves the current list in place.
                if (mMatchingStdCursor.getCount() > 0) {
                    mEmptyLayout.setVisibility(View.GONE);
                } else {
                    mEmptyLayout.setVisibility(View.VISIBLE);
                }

                String[] dataColumns = {"city", "state", "code"};
                int[] viewIDs = {R.id.text1, R.id.text2, R.id.text3};
                SimpleCursorAdapter sca = new SimpleCursorAdapter(mContext, R.layout.stdcodeslist_layout_item, mMatchingStdCursor, dataColumns, viewIDs);
                closeShownCursor();
                mListView.setAdapter(sca);
            } else {
                mEmptyLayout.setVisibility(View.GONE);
            }
        } else {
            // ISD mode filters with fetchContainsISD and binds country, capital and isdcode to the
            // same three text views.
            Cursor mMatchingISDcode = mDbAdapterTest.fetchContainsISD(text);
            if (mMatchingISDcode != null) {
                if (mMatchingISDcode.getCount() > 0) {
                    mEmptyLayout.setVisibility(View.GONE);
                } else {
                    mEmptyLayout.setVisibility(View.VISIBLE);
                }

                String[] dataColumns = {"country", "capital", "isdcode"};
                int[] viewIDs = {R.id.text1, R.id.text2, R.id.text3};
                SimpleCursorAdapter sca = new SimpleCursorAdapter(mContext, R.layout.stdcodeslist_layout_item, mMatchingISDcode, dataColumns, viewIDs);
                closeShownCursor();
                mListView.setAdapter(sca);
            } else {
                mEmptyLayout.setVisibility(View.GONE);
            }

        }
    }

    @Override
    protected void onPause() {
        if (mAdView != null) {
            // The ad is paused before the activity pauses and is resumed in onResume.
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the ad view and closes the database the list was reading.
        if (mAdView != null) {
            mAdView.destroy();
        }

        // This closes the database that fillListBox and refreshListbox opened on demand; at this
        // point no further queries run.
        if (mDbAdapterTest != null) {
            if (mDbAdapterTest.IsDbOpened()) {
                mDbAdapterTest.close();
            }
        }
    }

    /**
     * Request new Ad in background.
     */
    private void initAdMobXML() {
        // The network extras from Utils are attached to each request.
        AdRequest adRequest = new AdRequest.Builder().addNetworkExtras(Utils.getAdMobExtras()).build();
        mAdView.loadAd(adRequest);
    }
}
