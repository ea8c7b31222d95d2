/*
 * Runs the quick-dial screen, which shows three horizontal lists read from a local database:
 * pinned contacts, frequent and recent callers, and user-made groups. Each list is loaded on a
 * worker thread that refills a shared model list and completes a Play services Task. A listener on
 * the main thread then appends an "add" placeholder where needed and hands the list to its
 * FavContactAdapter. Adapter events come back through the onFavRecyclerListner callbacks and are
 * routed by a numeric list code to call, delete, long-press option or contact-picker handlers.
 * Picker results reload the affected list. A banner ad is shown and swaps to a second ad network
 * when the first one reports an error.
 */
package mivovik.androidapps.callerinfo.prefs;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.PermissionChecker;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import mivovik.androidapps.GlideApp;
import mivovik.androidapps.callerinfo.adapter.FavContactAdapter;
import mivovik.androidapps.callerinfo.adapter.QuickActionAdapter;
import mivovik.androidapps.callerinfo.helper.ContactDataLinks;
import mivovik.androidapps.callerinfo.interfaces.AppBarInteface;
import mivovik.androidapps.callerinfo.interfaces.onFavRecyclerListner;
import mivovik.androidapps.callerinfo.interfaces.onGenericListener;
import mivovik.androidapps.callerinfo.model.QuickDialModel;
import mivovik.androidapps.callerinfo.model.QuickNumberActionsData;
import mivovik.androidapps.callerinfo.provider.BlockDBProvider;
import mivovik.androidapps.callerinfo.sp.GridSpacingItemDecoration;
import mivovik.androidapps.callerinfo.sp.SharedPreference;
import mivovik.androidapps.callerinfo.utils.AppColorUtils;
import mivovik.androidapps.callerinfo.utils.FirebaseEvents;
import mivovik.androidapps.callerinfo.utils.ThemeHelper;
import mivovik.androidapps.callerinfo.utils.Utils;
import mivovik.androidapps.callerinfo.utils.VerticalSpaceItemDecoration;
import mivovik.androidapps.callerinfo.views.R;
import mivovik.androidapps.callerinfo.views.SayWhyCalledActivity;
import mivovik.androidapps.callerinfo.views.SelectContactActivity;
import mivovik.androidapps.callerinfo.views.SelectMultipleContactsActivity;
import mivovik.androidapps.libraries.CircleImageView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Every FavContactAdapter built here registers this fragment as its listener, and each callback
 * below branches on the same numeric code the adapter was built with: 100 pinned, 101 frequent,
 * 102 user groups, 104 the contacts of one user group, and values below 100 for the per-group
 * views.
 */
public class QuickDailFrag extends Fragment implements onFavRecyclerListner {


    public static final String FRAGMENT_TAG = "QuickDailFrag";

    private View mView;
    private RecyclerView mPinnedRecyclerView, mRecentsRecyclerView, mUserGroupRecyclerView;
    private FavContactAdapter mPinnedContactsAdapter, mFreqContactsAdapter, mUserGroupAdapter;
    /**
     * The adapters are handed these same list instances. Positions from adapter callbacks index
     * straight into them, so a list must hold exactly what its adapter shows, including the
     * trailing placeholder where one is added.
     */
    private List<QuickDialModel> mPinnedModel, mRecentModel, mUserGroupModel;


    /**
     * Each button ends the long-press (delete) state of its list and hides itself. onShowDone
     * makes the matching one visible again.
     */
    private Button mDeleteItemsPin, mDeleteItemsFreq, mDeleteUserContact,
            mDeleteGroups;
    /**
     * Keyed by group name. Code paths below 100 look up the list for a category here, and
     * loadGroupData refills the list already stored under a name instead of replacing it.
     */
    private Map<String, List<QuickDialModel>> mGroupModel;
    private Map<String, FavContactAdapter> mGroupContactsAdapter;

    private LinearLayout mGroupMainView;
    /**
     * Indexed by the code passed to onShowDone when that code is below 100; each view is expected
     * to contain a done_delete button.
     */
    private List<View> mViewList;
    /**
     * Request codes for the contact pickers. onActivityResult reloads the pinned list, the group
     * list or the open group dialog for ADD_PINNED_CONTACTS, ADD_CONTACTS_USERGROUP and
     * ADD_USERGROUP_SINGLECONTACT. It has no branch for ADD_CONTACTS_GROUP.
     */
    private static final int ADD_MORE_GROUP = 8080;
    private static final int ADD_USERGROUP_SINGLECONTACT = 8090;
    private static final int ADD_PINNED_CONTACTS = 9001;
    private static final int ADD_CONTACTS_GROUP = 9000;
    private static final int ADD_CONTACTS_USERGROUP = 9002;
    /**
     * Tried first. If it reports an error, adFallBack places an AdMob banner (mAdView) into the
     * same container instead.
     */
    private com.facebook.ads.AdView mFaceAdView;


    private SharedPreference mSharedPref;
    /**
     * Name of the group currently open in the single-group dialog. It is set by ShowUserGroupView
     * and read when loading that group, updating its header, deleting from it and opening the
     * picker for code 104.
     */
    private String mUserSingleCatagory;


    /**
     * Kept so processDeleteUserSingleGroups can close the dialog once its group has no contacts
     * left.
     */
    private Dialog mUserSingleDialog;

    /**
     * Held in a field so the click listener of each number row, created before the dialog exists,
     * can dismiss it.
     */
    private AlertDialog fillNumDialog;
    private FavContactAdapter mUserContactAdapter;
    private List<QuickDialModel> mUserContactModel;

    private TextView mUserCatHeader;
    private RecyclerView mUserContactRecyclerView, mQuickActionRcyView;
    private QuickActionAdapter mQuickActionsAd;
    private String noToDialQuickAction = null; // Used for Qick Number Actions for passing data values
    /**
     * Rebuilt by loadQuickAction on a worker thread and read by the quick-action click listener by
     * position. The first two entries are the call and SMS actions, marked by the data ids -1234
     * and -1235.
     */
    private List<QuickNumberActionsData> mActionDataList;
    private AdView mAdView;
    private LinearLayout mAdLayout;

    /**
     * Set in onAttach and cleared in onDetach. The upload menu item only reaches launchCloud while
     * a host is attached.
     */
    private AppBarInteface mListener;
    /**
     * Static, so one value is shared by every instance. It is written in onHiddenChanged, and
     * onResume skips ad work while it is true.
     */
    private static boolean mIsFragHidden;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        setRetainInstance(true);
        mView = inflater.inflate(R.layout.quick_dial_lay, container, false);
        // Any exception while clearing the subtitle is swallowed, such as a null action bar or a
        // host that is not an AppCompatActivity, so the view still inflates.
        if (getActivity() != null) {
            try {
                ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle(null);
            } catch (Exception e) {
            }
        }
        // Captured once here because both ad methods swap banners into this container.
        mAdLayout = (LinearLayout) mView.findViewById(R.id.adlayout);
        return mView;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initViews looks up children of mView, so it must run after onCreateView has inflated it.
        initViews();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof AppBarInteface) {
            mListener = (AppBarInteface) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement AppBarInterface");
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Ad work happens only while the fragment is visible. mAdView stays null while the first
        // banner is in use, so each visible resume in that state calls initAdMobXML again, which
        // clears the container and loads a new banner.
        if (!mIsFragHidden) {
            if (Utils.DEBUG) {
                Log.e(Utils.S_CALLERLOG, "Showing Fragment:: QuickDial : On Resume is Called");
            }
            if (mAdView == null) {
                initAdMobXML();
            } else {
                mAdView.resume();
            }

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the AdMob banner is paused; the first banner has no pause call here.
        if (mAdView != null) {
            mAdView.pause();
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.quick_dial_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the upload item is handled. super's result is still returned, so the event is not
        // reported as consumed here.
        if (item.getItemId() == R.id.upload_data_quick) {
            if (mListener != null) {
                mListener.launchCloud();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * With a network, it shows the outer ad container and builds a 50dp-high banner from the
     * placement id in resources. It loads the banner and makes it the container's only child. A
     * load error hands over to adFallBack, and a successful load makes the container visible.
     * Without a network both containers are hidden so no empty band remains.
     */
    private void initAdMobXML() {
        if (Utils.haveNetworkConnection(getActivity())) {
            mView.findViewById(R.id.adlayout_top).setVisibility(View.VISIBLE);
            mFaceAdView = new com.facebook.ads.AdView(getActivity(), getActivity().getResources().getString(R.string.quick_banner),
                    AdSize.BANNER_HEIGHT_50);
            mFaceAdView.loadAd();
            // Clearing first keeps only one banner in the container when this runs again on a
            // later resume.
            if (mAdLayout != null)
                mAdLayout.removeAllViews();
            mAdLayout.addView(mFaceAdView);
            mFaceAdView.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    adFallBack();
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
        } else {
            mAdLayout.setVisibility(View.GONE);
            mView.findViewById(R.id.adlayout_top).setVisibility(View.GONE);
        }

    }


    /**
     * Destroys any earlier AdMob view before building a new standard BANNER with the unit id from
     * resources. It then replaces the container's children with the new view. A failed load hides
     * both containers; a successful load shows the inner one. Without a network both are hidden.
     */
    private void adFallBack() {
        if (Utils.haveNetworkConnection(getActivity())) {
            if (mAdView != null) {
                mAdView.destroy();
            }
            mAdView = null;
            mAdView = new AdView(getActivity());
            mAdView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
            mAdView.setAdUnitId(getActivity().getResources().getString(R.string.admob_unit_id));
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mAdView.loadAd(adRequest);
            if (mAdLayout != null)
                mAdLayout.removeAllViews();
            mAdLayout.addView(mAdView);
            mAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    mAdLayout.setVisibility(View.GONE);
                    mView.findViewById(R.id.adlayout_top).setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    mAdLayout.setVisibility(View.VISIBLE);
                }
            });
        } else {
            mAdLayout.setVisibility(View.GONE);
            mView.findViewById(R.id.adlayout_top).setVisibility(View.GONE);
        }
    }


    /**
     * Sets up the three lists the same way: a horizontal LinearLayoutManager, a spacing
     * decoration, a fixed size, an adapter built with its list code and category name, and this
     * fragment as listener. It then wires each done button and starts the three loads.
     */
    private void initViews() {
        mView.findViewById(R.id.quickdail_top_layout).setBackgroundResource(ThemeHelper.sBackgroundColor);
        mPinnedRecyclerView = (RecyclerView) mView.findViewById(R.id.pinned_recycler_view);
        mView.findViewById(R.id.quickdail_favcard_lay).setBackgroundResource(ThemeHelper.sBackgroundViewColor);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        ((LinearLayoutManager) mLayoutManager).setSmoothScrollbarEnabled(true);
        mPinnedRecyclerView.addItemDecoration(new VerticalSpaceItemDecoration(1));
        mPinnedRecyclerView.setLayoutManager(mLayoutManager);
        mPinnedRecyclerView.setHasFixedSize(true);

        mPinnedModel = new ArrayList<>();
        mUserContactModel = new ArrayList<>();
        // Code 100 routes clicks and deletes to the pinned handlers. "Pinned" is also the
        // qcontact_group value that loadPinnedTask reads and processDeletePinned deletes by.
        mPinnedContactsAdapter = new FavContactAdapter(100, "Pinned");
        mPinnedRecyclerView.setAdapter(mPinnedContactsAdapter);
        mPinnedContactsAdapter.setRecyListener(this);

        mDeleteItemsPin = (Button) mView.findViewById(R.id.done_delete_pin);

        mDeleteItemsPin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPinnedContactsAdapter.removeLongPressedState();
                view.setVisibility(View.INVISIBLE);
            }
        });


        mRecentsRecyclerView = (RecyclerView) mView.findViewById(R.id.freq_recycler_view);
        mView.findViewById(R.id.quickdail_freqcard_lay).setBackgroundResource(ThemeHelper.sBackgroundViewColor);
        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        ((LinearLayoutManager) mLayoutManager).setSmoothScrollbarEnabled(true);
        mRecentsRecyclerView.addItemDecoration(new VerticalSpaceItemDecoration(1));
        mRecentsRecyclerView.setLayoutManager(mLayoutManager);
        mRecentsRecyclerView.setHasFixedSize(true);
        mRecentModel = new ArrayList<>();
        // showQuickOption compares the category with "Freq" to pick the frequent-or-recent wording
        // for this list.
        mFreqContactsAdapter = new FavContactAdapter(101, "Freq");
        mRecentsRecyclerView.setAdapter(mFreqContactsAdapter);
        mFreqContactsAdapter.setRecyListener(this);

        mDeleteItemsFreq = (Button) mView.findViewById(R.id.done_delete_freq);
        mDeleteItemsFreq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFreqContactsAdapter.removeLongPressedState();
                view.setVisibility(View.INVISIBLE);
            }
        });

        mUserGroupRecyclerView = (RecyclerView) mView.findViewById(R.id.mygroup_recycler_view);
        mView.findViewById(R.id.quickdail_mygroupcard_lay).setBackgroundResource(ThemeHelper.sBackgroundViewColor);
        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        ((LinearLayoutManager) mLayoutManager).setSmoothScrollbarEnabled(true);
        mUserGroupRecyclerView.addItemDecoration(new VerticalSpaceItemDecoration(1));
        mUserGroupRecyclerView.setLayoutManager(mLayoutManager);
        mUserGroupRecyclerView.setHasFixedSize(true);
        mUserGroupModel = new ArrayList<>();
        // Group rows come back with the category "UserGroup" only on the placeholder; real group
        // entries carry their own group name as category.
        mUserGroupAdapter = new FavContactAdapter(102, "UserGroup");
        mUserGroupRecyclerView.setAdapter(mUserGroupAdapter);
        mUserGroupAdapter.setRecyListener(this);

        mDeleteGroups = (Button) mView.findViewById(R.id.done_mygroup);
        mDeleteGroups.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mUserGroupAdapter.removeLongPressedState();
                view.setVisibility(View.INVISIBLE);
            }
        });

        // The three loads run at the same time on separate threads. Each updates only its own
        // adapter when its task completes.
        loadPinned();
        loadtRecentsNo();
        loadUserGroups();


    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        mIsFragHidden = hidden;
        if (!hidden) {
            loadtRecentsNo();
            loadPinned();
            loadUserGroups();
            if (getActivity() != null) {
                try {
                    ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle(null);
                } catch (Exception e) {
                }
            }

            if (mAdView != null) {
                mAdView.resume();
            } else if (mFaceAdView == null && mAdView == null) {
                initAdMobXML();
            }


        } else {
            if (mAdView != null) {
                mAdView.pause();
            }

        }
    }

    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        if (mFaceAdView != null) {
            mFaceAdView.destroy();
            mFaceAdView = null;
        }

        super.onDestroy();
    }


    /**
     * The worker fills mPinnedModel. The completion listener is bound to the activity, so Play
     * services drops it if the activity stops first. The listener then appends an "Add More"
     * placeholder whose number is "Contacts", which onClick uses to tell it from a real contact.
     * For example, three pinned rows make four adapter items, and item 3 opens the picker.
     */
    private synchronized void loadPinned() {
        loadPinnedTask().addOnCompleteListener(getActivity(), new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isComplete()) {
                    final QuickDialModel model = new QuickDialModel();
                    model.setName("Add More");
                    model.setNumber("Contacts");
                    model.setPhotoUrl("addmore");
                    model.setGroupCat("Pinned");
                    model.setRecents(false);
                    mPinnedModel.add(model);
                    if (mPinnedModel != null && mPinnedModel.size() > 0) {
                        mPinnedContactsAdapter.updateDataSet(mPinnedModel);
                    }
                }


            }
        });
    }

    /**
     * Same pattern as loadPinned. The appended placeholder carries the number "UserGroups", which
     * onClick code 102 uses to open addGroupDialog instead of a group.
     */
    private void loadUserGroups() {
        loadUserGroupstask().addOnCompleteListener(getActivity(), new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isComplete()) {
                    final QuickDialModel model = new QuickDialModel();
                    model.setName("Add Group");
                    model.setNumber("UserGroups");
                    model.setPhotoUrl("addmore");
                    model.setGroupCat("UserGroup");
                    model.setRecents(false);
                    mUserGroupModel.add(model);
                    if (mUserGroupModel != null && mUserGroupModel.size() > 0) {
                        mUserGroupAdapter.updateDataSet(mUserGroupModel);
                    }
                }
            }
        });
    }


    /**
     * Reads the distinct group names stored with qcontact_place 0, so each user group yields one
     * entry however many contacts it holds. Empty names are skipped. Name and category are both
     * the group name, and no number is set on these models.
     */
    Task<Void> loadUserGroupstask() {
        final TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                BlockDBProvider db = new BlockDBProvider(getActivity());
                if (db != null && !db.IsDbOpened()) {
                    db.open();
                }
                String mSqlQuery = "SELECT DISTINCT qcontact_group FROM quicktb";
                mSqlQuery = mSqlQuery + " WHERE qcontact_place = 0";
                Cursor cursor = db.selectDISContact(mSqlQuery);
                List<QuickDialModel> userGrouplist = new ArrayList<>();

                // moveToFirst returns false on an empty result, so the loop is skipped and the
                // empty list then clears mUserGroupModel.
                if (cursor != null && cursor.moveToFirst()) {
                    if (cursor.getCount() > 0) {
                        int mUserGroupColumn = cursor.getColumnIndex("qcontact_group");
                        do {
                            String mUserGroup = cursor.getString(mUserGroupColumn);
                            if (mUserGroup != null && mUserGroup.length() > 0) {
                                QuickDialModel model = new QuickDialModel();
                                model.setName(mUserGroup);
                                model.setPhotoUrl("");
                                model.setRecents(false);
                                model.setGroupCat(mUserGroup);
                                model.setAss_id("");
                                userGrouplist.add(model);
                            }
                        } while (cursor.moveToNext());
                    }
                }
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                if (db != null && db.IsDbOpened()) {
                    db.close();
                }

                // The shared list is refilled on the worker thread before setResult. The
                // main-thread listener therefore sees the new contents when it appends the
                // placeholder.
                if (userGrouplist != null && userGrouplist.size() > 0) {
                    mUserGroupModel.clear();
                    mUserGroupModel.addAll(userGrouplist);
                } else {
                    mUserGroupModel.clear();
                }
                source.setResult(null);
            }
        }).start();
        return source.getTask();
    }


    /**
     * Loads the contacts of one user group (qcontact_place 0) into mUserContactModel and completes
     * with the category. The listener uses that category to label the placeholder it appends.
     */
    Task<String> loadUserGroupData(final String catagory) {
        final TaskCompletionSource<String> source = new TaskCompletionSource<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                BlockDBProvider db = new BlockDBProvider(getActivity());
                if (db != null && !db.IsDbOpened()) {
                    db.open();
                }
                Cursor mcursor = db.fetchLatestTestAll("quicktb", "qcontact_group = ?" + " AND " + "qcontact_place =  0", catagory);
                List<QuickDialModel> list = new ArrayList<>();
                if (mcursor != null && mcursor.moveToFirst()) {
                    int column_name = mcursor.getColumnIndex("qcontact_name");
                    int column_photo = mcursor.getColumnIndex("qcontact_photo");
                    int column_ass = mcursor.getColumnIndex("qcontact_association");
                    int column_number = mcursor.getColumnIndex("qcontact_number");
                    do {

                        String number = mcursor.getString(column_number);
                        // continue inside do-while jumps to the moveToNext condition, so a row
                        // without a number is skipped and the cursor still advances.
                        if (number == null || number.length() <= 0) {
                            continue;
                        }
                        QuickDialModel model = new QuickDialModel();
                        model.setName(mcursor.getString(column_name));
                        model.setNumber(number);
                        model.setPhotoUrl(mcursor.getString(column_photo));
                        model.setRecents(false);
                        model.setGroupCat(catagory);
                        model.setAss_id(mcursor.getString(column_ass));
                        list.add(model);


                    } while (mcursor.moveToNext());
                }
                if (mcursor != null && !mcursor.isClosed()) {
                    mcursor.close();
                }
                if (db != null && db.IsDbOpened()) {
                    db.close();
                }

                if (list != null && list.size() > 0) {
                    mUserContactModel.clear();
                    mUserContactModel.addAll(list);
                } else {
                    mUserContactModel.clear();
                }
                source.setResult(catagory);
            }
        }).start();

        return source.getTask();
    }

    /**
     * Loads a group's qcontact_place 1 rows and keeps one entry per association id. For example,
     * rows (7,"A"), (7,"A"), (9,"B") give two entries. Rows without a name are skipped, and no
     * number is set on these models. The result goes into mGroupModel under the category: as a new
     * list when none is stored, otherwise by refilling the stored list so any holder of it sees
     * the change.
     */
    Task<String> loadGroupData(final String catagory) {
        final TaskCompletionSource<String> source = new TaskCompletionSource<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                BlockDBProvider db = new BlockDBProvider(getActivity());
                if (db != null && !db.IsDbOpened()) {
                    db.open();
                }
                Cursor mcursor = db.fetchLatestTestAll("quicktb", "qcontact_group = ?" + " AND " + "qcontact_place =  1", catagory);
                List<QuickDialModel> list = new ArrayList<>();
                if (mcursor != null && mcursor.moveToFirst()) {
                    int column_name = mcursor.getColumnIndex("qcontact_name");
                    int column_photo = mcursor.getColumnIndex("qcontact_photo");
                    int column_ass = mcursor.getColumnIndex("qcontact_association");
                    do {
                        final String mass_id = mcursor.getString(column_ass);
                        final String mname = mcursor.getString(column_name);
                        if (mname == null || mname.length() <= 0) {
                            continue;
                        }

                        boolean present = false;
                        int filterItemSize = list != null ? list.size() : 0;
                        for (int cnt = 0; cnt < filterItemSize; cnt++) {
                            String filterAssId = list.get(cnt).getAss_id();
                            if (filterAssId != null && filterAssId.equals(mass_id)) {
                                present = true;
                                break;
                            }
                        }

                        if (present) {
                            continue;
                        }
                        QuickDialModel model = new QuickDialModel();
                        model.setName(mcursor.getString(column_name));
                        model.setPhotoUrl(mcursor.getString(column_photo));
                        model.setRecents(false);
                        model.setGroupCat(catagory);
                        model.setAss_id(mass_id);
                        list.add(model);


                    } while (mcursor.moveToNext());
                }
                if (mcursor != null && !mcursor.isClosed()) {
                    mcursor.close();
                }
                if (db != null && db.IsDbOpened()) {
                    db.close();
                }
                if (mGroupModel.get(catagory) == null) {
                    mGroupModel.put(catagory, list);
                } else {
                    if (list != null && list.size() > 0) {
                        mGroupModel.get(catagory).clear();
                        mGroupModel.get(catagory).addAll(list);
                    } else {
                        mGroupModel.get(catagory).clear();
                    }
                }

                source.setResult(catagory);
            }
        }).start();

        return source.getTask();
    }

    /**
     * Reads every quicktb row in the "Pinned" group, whatever its qcontact_place. It skips rows
     * with no name or a null number; an empty number is still kept.
     */
    Task<Void> loadPinnedTask() {
        final TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                BlockDBProvider db = new BlockDBProvider(getActivity());
                if (db != null && !db.IsDbOpened()) {
                    db.open();
                }
                Cursor mcursor = db.fetchLatestTestAll("quicktb", "qcontact_group = ?", "Pinned");
                List<QuickDialModel> list = new ArrayList<>();
                if (mcursor != null && mcursor.moveToFirst()) {
                    int column_name = mcursor.getColumnIndex("qcontact_name");
                    int column_number = mcursor.getColumnIndex("qcontact_number");
                    int column_photo = mcursor.getColumnIndex("qcontact_photo");
                    do {
                        String mname = mcursor.getString(column_name);
                        String mnumber = mcursor.getString(column_number);
                        if (mname == null || mname.length() <= 0 || mnumber == null) {
                            continue;
                        }

                        // Drops a row whose number PhoneNumberUtils.compare matches a number
                        // already kept, so the same contact stored in two formats appears once.
                        boolean present = false;
                        int filterItemSize = list != null ? list.size() : 0;
                        for (int cnt = 0; cnt < filterItemSize; cnt++) {
                            String filterPhoneNumber = list.get(cnt).getNumber();
                            if (PhoneNumberUtils.compare(mnumber, filterPhoneNumber)) {
                                present = true;
                                break;
                            }
                        }
                        if (present) {
                            continue;
                        }
                        QuickDialModel model = new QuickDialModel();
                        model.setName(mname);
                        model.setNumber(mnumber);
                        model.setPhotoUrl(mcursor.getString(column_photo));
                        model.setRecents(false);
                        model.setGroupCat("Pinned");
                        list.add(model);

                    } while (mcursor.moveToNext());
                }
                if (mcursor != null && !mcursor.isClosed()) {
                    mcursor.close();
                }
                if (db != null && db.IsDbOpened()) {
                    db.close();
                }

                // An empty result clears mPinnedModel, which leaves only the placeholder after
                // loadPinned's listener runs.
                if (list != null && list.size() > 0) {
                    mPinnedModel.clear();
                    mPinnedModel.addAll(list);
                } else {
                    mPinnedModel.clear();
                }

                source.setResult(null);
            }
        }).start();
        return source.getTask();
    }


    /**
     * Builds the frequent/recent list in two passes. First it takes calldetail rows by descending
     * recents_frqcount, keeping those with a name, a number and a frequency above 0, until 5
     * entries exist. Then it adds callinfotable rows ordered by PLACENAME descending, marked as
     * recents, until the list holds 10. Both passes skip numbers already present. If neither table
     * yields a row, mRecentModel keeps its previous contents.
     */
    Task<Void> loadRecents() {
        final TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<QuickDialModel> list = new ArrayList<>();
                BlockDBProvider db = new BlockDBProvider(getActivity());
                if (db != null && !db.IsDbOpened()) {
                    db.open();
                }
                Cursor dialcursor = db.fetchAllBySort("calldetail", null, null,
                        "recents_frqcount" + " " + "DESC");
                if (dialcursor != null && dialcursor.moveToFirst()) {
                    int column_NAME = dialcursor.getColumnIndex("NAME");
                    int column_NUMBER = dialcursor.getColumnIndex("NUMBER");
                    // column_photo keeps the marker -111 only if getColumnIndex throws; in that
                    // case photoName is null for every row.
                    int column_photo = -111;
                    try {
                        column_photo = dialcursor.getColumnIndex("recents_photo");
                    } catch (Exception e) {
                    }
                    // Unlike the other columns, a missing recents_frqcount column throws here
                    // instead of giving -1.
                    int column_freq = dialcursor.getColumnIndexOrThrow("recents_frqcount");
                    do {
                        String mName = dialcursor.getString(column_NAME);
                        String number = dialcursor.getString(column_NUMBER);

                        String photoName = column_photo != -111 ? dialcursor.getString(column_photo) : null;
                        int frequency = dialcursor.getInt(column_freq);

                        if (mName == null || mName.length() <= 0 || number == null || frequency <= 0) {
                            continue;
                        }

                        boolean present = false;
                        int filterItemSize = list != null ? list.size() : 0;
                        for (int cnt = 0; cnt < filterItemSize; cnt++) {
                            String filterPhoneNumber = list.get(cnt).getNumber();
                            if (PhoneNumberUtils.compare(number, filterPhoneNumber)) {
                                present = true;
                                break;
                            }
                        }

                        if (!present) {
                            QuickDialModel model = new QuickDialModel();
                            model.setName(mName);
                            model.setNumber(number);
                            model.setPhotoUrl(photoName);
                            model.setGroupCat("Freq");
                            model.setRecents(false);
                            list.add(model);
                        }
                        // The limit is checked after every row, duplicates included. Five frequent
                        // entries therefore end the first pass, and the second pass can add at
                        // most five recents.
                        if (list.size() >= 5) {
                            break;
                        }

                    } while (dialcursor.moveToNext());
                    dialcursor.close();
                }

                Cursor mcalllogcursor = db.fetchAllBySort("callinfotable", null, null,
                        "PLACENAME" + " " + "DESC");
                if (mcalllogcursor != null && mcalllogcursor.moveToFirst()) {
                    int column_NAME = mcalllogcursor.getColumnIndex("NAME");
                    int column_NUMBER = mcalllogcursor.getColumnIndex("NUMBER");
                    int column_photo = mcalllogcursor.getColumnIndexOrThrow("log_photo");
                    do {
                        String mName = mcalllogcursor.getString(column_NAME);
                        String number = mcalllogcursor.getString(column_NUMBER);
                        String mPhotoPath = mcalllogcursor.getString(column_photo);

                        if (mName == null || mName.length() <= 0 || number == null) {
                            continue;
                        }

                        boolean present = false;
                        int filterItemSize = list != null ? list.size() : 0;
                        for (int cnt = 0; cnt < filterItemSize; cnt++) {
                            String filterPhoneNumber = list.get(cnt).getNumber();
                            if (PhoneNumberUtils.compare(number, filterPhoneNumber)) {
                                present = true;
                                break;
                            }
                        }

                        if (present) {
                            continue;
                        }
                        QuickDialModel model = new QuickDialModel();
                        model.setName(mName);
                        model.setNumber(number);
                        model.setPhotoUrl(mPhotoPath);
                        model.setRecents(true);
                        model.setGroupCat("Recents");
                        list.add(model);
                        // Example: 3 frequent entries plus 7 new recents reach 10. The list is
                        // published and cleared here, so the publish after the loop is skipped.
                        if (list.size() >= 10) {
                            mRecentModel.clear();
                            mRecentModel.addAll(list);
                            list.clear();
                            break;
                        }
                    } while (mcalllogcursor.moveToNext());
                    mcalllogcursor.close();
                }

                if (list != null && list.size() > 0) {
                    mRecentModel.clear();
                    mRecentModel.addAll(list);
                    list.clear();
                }

                if (db != null && db.IsDbOpened()) {
                    db.close();
                }

                source.setResult(null);
            }
        }).start();
        return source.getTask();
    }


    @Override
    public void onClick(int code, int pos, String catagory) {
        if (code < 100) {
            processGroupClicks(code, pos, catagory);
        } else if (code == 100) {
            final QuickDialModel model = mPinnedModel.get(pos);
            if (model != null && model.getNumber().equals("Contacts")) {
                // With Utils.DEBUG set, the placeholder finishes the host activity and starts
                // SayWhyCalledActivity in a new cleared task with fixed sample extras, instead of
                // opening the contact picker.
                if (Utils.DEBUG) {
                    getActivity().finish();
                    Intent i = new Intent(getActivity(), SayWhyCalledActivity.class);
                    if (Utils.DEBUG) {
                        Log.e(Utils.S_CALLERLOG, "Show the Save Propmt to the User");
                    }
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    i.putExtra("numberToSave", "+10000000000");
                    i.putExtra("conName", "Alex");
                    i.putExtra("callDur", "0:0");
                    i.putExtra("callType", "incoming");
                    i.putExtra("callLoc", "Karnataka");
                    i.putExtra("callOp", "Airtel");
                    startActivity(i);
                } else {
                    Intent contactPicker = new Intent(getActivity(), SelectContactActivity.class);
                    startActivityForResult(contactPicker, ADD_PINNED_CONTACTS);
                }
            } else {
                FirebaseEvents.trackEvent(getActivity(), "Call",
                        "Call", "OutGoing", "PinnedContact");
                callNumber(model.getNumber());
            }


        } else if (code == 101) {
            final QuickDialModel model = mRecentModel.get(pos);
            if (model != null) {
                FirebaseEvents.trackEvent(getActivity(), "Call",
                        "Call", "OutGoing", "Frequents");
                callNumber(model.getNumber());
            }
        } else if (code == 102) {
            // Real group entries have no number, so mlabel is null for them and they fall through
            // to ShowUserGroupView.
            final String mlabel = mUserGroupModel.get(pos).getNumber();
            if (mlabel != null && mlabel.equals("UserGroups")) {
                addGroupDialog(false);
            } else {
                ShowUserGroupView(pos);
            }

        } else if (code == 104) {
            final QuickDialModel model = mUserContactModel.get(pos);
            if (model != null && model.getNumber().equals("Contacts")) {
                // type 0 with the open group's name asks the multi-contact picker to add to that
                // user group. A RESULT_OK reloads the dialog through populateDataSingleUserGroup.
                Intent contactPicker = new Intent(getActivity(), SelectMultipleContactsActivity.class);
                contactPicker.putExtra("catagory", mUserSingleCatagory);
                contactPicker.putExtra("type", 0);
                startActivityForResult(contactPicker, ADD_USERGROUP_SINGLECONTACT);
            } else {
                FirebaseEvents.trackEvent(getActivity(), "Call",
                        "Call", "OutGoing", "UserGroups");
                callNumber(model.getNumber());
            }
        }


    }


    /**
     * Builds the single-group dialog with a 3-column grid whose adapter uses code 104 and the
     * group's name. The dialog, its adapter, its done button and its header go into fields, so
     * later code-104 clicks, deletes and picker results act on this dialog. mUserSingleCatagory is
     * set before populateDataSingleUserGroup, which reads it.
     */
    private void ShowUserGroupView(final int pos) {
        QuickDialModel quickDialModel = mUserGroupModel.get(pos);
        Dialog dialog = new Dialog(getActivity());
        mUserSingleDialog = dialog;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_usergroup_layout);

        mUserContactRecyclerView = (RecyclerView) dialog.findViewById(R.id.usergroup_recycler_view);
        mUserContactRecyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 3);
        mUserContactRecyclerView.setLayoutManager(mLayoutManager);
        mUserContactRecyclerView.addItemDecoration(new GridSpacingItemDecoration(3, Utils.dpToPx(getActivity(), 1.0F), true));
        mUserContactRecyclerView.setItemAnimator(new DefaultItemAnimator());


        mUserContactAdapter = new FavContactAdapter(104, quickDialModel.getGroupCat());
        mDeleteUserContact = (Button) dialog.findViewById(R.id.done_delete_usergroup);

        mUserContactRecyclerView.setHasFixedSize(true);
        mUserContactRecyclerView.setAdapter(mUserContactAdapter);
        mUserContactAdapter.setRecyListener(this);

        mDeleteUserContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mUserContactAdapter.removeLongPressedState();
                view.setVisibility(View.INVISIBLE);
            }
        });


        mUserCatHeader = (TextView) dialog.findViewById(R.id.usergroup_text);
        mUserCatHeader.setText(quickDialModel.getGroupCat());


        dialog.show();

        ThemeHelper.applyThemeonDialog(dialog, ThemeHelper.sBackgroundViewColor);

        mUserSingleCatagory = quickDialModel.getGroupCat();
        populateDataSingleUserGroup();
    }

    /**
     * Loads the open group's contacts, then appends an "Add More" placeholder tagged with the
     * group name. It refreshes the header and adapter. The listener is not bound to an activity.
     */
    private void populateDataSingleUserGroup() {
        if (mUserSingleCatagory != null) {
            loadUserGroupData(mUserSingleCatagory).addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(@NonNull Task<String> task) {
                    if (task.isComplete()) {
                        String mCatagory = task.getResult();

                        final QuickDialModel model = new QuickDialModel();
                        model.setName("Add More");
                        model.setNumber("Contacts");
                        model.setPhotoUrl("addmore");
                        model.setGroupCat(mCatagory);
                        model.setRecents(false);
                        mUserContactModel.add(model);
                        if (mUserContactModel != null && mUserContactModel.size() > 0) {
                            mUserCatHeader.setText(updateHeaderCat(mUserContactModel, mUserSingleCatagory));
                            mUserContactAdapter.updateDataSet(mUserContactModel);
                        }
                    }
                }
            });
        }
    }

    /**
     * count leaves out the trailing placeholder. Example: [A, B, placeholder] gives size 3 and
     * count 2, formatted with user_group_headers. A list holding only the placeholder gives count
     * 0 with user_group_header. Size 2 gives count 1 and also takes the user_group_headers branch.
     */
    private String updateHeaderCat(List<QuickDialModel> quickDialModels, String cat) {
        int count = quickDialModels.size() - 1;
        String newHeader;
        if (quickDialModels.size() <= 1) {
            newHeader = String.format(getActivity().getString(R.string.user_group_header), cat, count);

        } else {
            newHeader = String.format(getActivity().getString(R.string.user_group_headers), cat, count);

        }
        return newHeader;
    }

    // Quotes a value as an SQL string literal; null becomes 'null'
    private static String sqlQuote(String value) {
        // sqlEscapeString wraps the text in single quotes and doubles any quote inside it, so it's
        // becomes 'it''s'.
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Deletes every quicktb row in the group that shares the entry's association id, matching how
     * loadGroupData merged them into one entry. It then drops the entry from the in-memory list;
     * no adapter is refreshed here.
     */
    private void processGroupItemDelete(int pos, String mCatagory) {
        if (mGroupModel != null && mGroupModel.get(mCatagory).size() > 0) {
            QuickDialModel quickDialModel = mGroupModel.get(mCatagory).get(pos);
            BlockDBProvider db = new BlockDBProvider(getActivity());
            if (db != null && !db.IsDbOpened()) {
                db.open();
            }
            String deleteCondition = "qcontact_association" + " = " + quickDialModel.getAss_id()
                    + " AND " + "qcontact_group" + " = " + sqlQuote(mCatagory);
            db.deletefromTable("quicktb", deleteCondition, null);

            if (db != null && db.IsDbOpened()) {
                db.close();
            }

            mGroupModel.get(mCatagory).remove(pos);


        }
    }

    private void processDeletePinned(int pos, String mCatagory) {
        QuickDialModel quickDialModel = mPinnedModel.get(pos);
        if (quickDialModel != null) {
            BlockDBProvider db = new BlockDBProvider(getActivity());
            if (db != null && !db.IsDbOpened()) {
                db.open();
            }
            String mNumber = quickDialModel.getNumber();
            // Builds a suffix to match other stored formats. A leading "+" drops the first three
            // characters ("+445550100" becomes "5550100"), and a leading "0" drops one character.
            // number is null only when the model has no number.
            String number = null;
            if (mNumber != null && mNumber.startsWith("+")) {
                number = mNumber.substring(3);
            } else if (mNumber != null && mNumber.startsWith("0")) {
                number = mNumber.substring(1);
            } else {
                number = mNumber;
            }
            String deleteCondition;
            // Matches rows whose number ends with the suffix or equals the full number, limited to
            // the Pinned group. With the example above, stored "05550100" and "5550100" are both
            // removed. The else branch, reached only with no number, compares against the text
            // 'null'.
            if (number != null) {
                deleteCondition = "(" + "qcontact_number" + " LIKE "
                        + sqlQuote("%" + number)
                        + " OR "
                        + "qcontact_number" + " = "
                        + sqlQuote(mNumber) + " )"
                        + "AND "
                        + "qcontact_group"
                        + " = "
                        + "'" + "Pinned" + "'";
            } else {
                deleteCondition = "qcontact_number" + " = "
                        + sqlQuote(mNumber)
                        + "  "
                        + "AND "
                        + "qcontact_group"
                        + " = "
                        + "'" + "Pinned" + "'";
            }

            db.deletefromTable("quicktb", deleteCondition, null);

            if (db != null && db.IsDbOpened()) {
                db.close();
            }

            // Removal by position keeps the placeholder at the end, so the list is never empty
            // when it is handed back to the adapter.
            mPinnedModel.remove(pos);


            if (mPinnedModel != null && mPinnedModel.size() > 0) {
                mPinnedContactsAdapter.updateDataSet(mPinnedModel);
            }


        }
    }

    /**
     * Removes every contact row of the chosen user group (qcontact_place 0), which also removes
     * the group itself, because groups exist only as distinct names of those rows.
     */
    private void processDeleteGroups(int pos, String mCatagory) {
        if (mUserGroupModel != null && mUserGroupModel.size() > 0) {
            BlockDBProvider db = new BlockDBProvider(getActivity());
            if (db != null && !db.IsDbOpened()) {
                db.open();
            }
            String deleteCondition = " qcontact_group" + " = " +
                    sqlQuote(mUserGroupModel.get(pos).getGroupCat()) + " AND "
                    + "qcontact_place" + " = 0";
            db.deletefromTable("quicktb", deleteCondition, null);


            if (db != null && db.IsDbOpened()) {
                db.close();
            }


            mUserGroupModel.remove(pos);


            if (mUserGroupModel != null && mUserGroupModel.size() > 0) {
                mUserGroupAdapter.updateDataSet(mUserGroupModel);
            }


        }
    }

    /**
     * Deletes a contact from the open group using the same suffix-or-exact rule as
     * processDeletePinned, limited to this group and qcontact_place 0. If more than the
     * placeholder remains, the header and adapter are refreshed. Otherwise the dialog closes and
     * loadUserGroups runs; the group then has no rows and drops out of the distinct-name query.
     */
    private void processDeleteUserSingleGroups(int pos, String mCatagory) {
        QuickDialModel quickDialModel = mUserContactModel.get(pos);
        if (quickDialModel != null) {
            BlockDBProvider db = new BlockDBProvider(getActivity());
            if (db != null && !db.IsDbOpened()) {
                db.open();
            }
            String mNumber = quickDialModel.getNumber();
            String number = null;
            if (mNumber != null && mNumber.startsWith("+")) {
                number = mNumber.substring(3);
            } else if (mNumber != null && mNumber.startsWith("0")) {
                number = mNumber.substring(1);
            } else {
                number = mNumber;
            }
            String deleteCondition;
            if (number != null) {
                deleteCondition = "(" + "qcontact_number" + " LIKE "
                        + sqlQuote("%" + number)
                        + " OR "
                        + "qcontact_number" + " = "
                        + sqlQuote(mNumber) + " )"
                        + " AND "
                        + "qcontact_group"
                        + " = "
                        + sqlQuote(mCatagory)
                        + " AND "
                        + "qcontact_place" + " = 0";
            } else {
                deleteCondition = "qcontact_number" + " = "
                        + sqlQuote(mNumber) + " "
                        + " AND "
                        + "qcontact_place"
                        + " = 0"
                        + " AND "
                        + "qcontact_group"
                        + " = "
                        + sqlQuote(mCatagory);
            }

            db.deletefromTable("quicktb", deleteCondition, null);

            if (db != null && db.IsDbOpened()) {
                db.close();
            }

            mUserContactModel.remove(pos);
            mUserCatHeader.setText(updateHeaderCat(mUserContactModel, mUserSingleCatagory));

            if (mUserContactModel != null && mUserContactModel.size() > 1) {
                mUserCatHeader.setText(updateHeaderCat(mUserContactModel, mUserSingleCatagory));
                mUserContactAdapter.updateDataSet(mUserContactModel);
            } else {
                if (mUserSingleDialog != null && mUserSingleDialog.isShowing()) {
                    mUserSingleDialog.dismiss();
                }
                loadUserGroups();
            }
        }
    }

    /**
     * Nothing is deleted. recents_frqcount is set to 0 on matching calldetail rows, using the same
     * suffix rule, and loadRecents skips rows whose frequency is 0 or less. Only calldetail is
     * updated, so an entry taken from callinfotable can come back on the reload.
     */
    private void processDeleteFreq(int pos, String mCatagory) {
        QuickDialModel quickDialModel = mRecentModel.get(pos);
        if (quickDialModel != null) {
            BlockDBProvider db = new BlockDBProvider(getActivity());
            if (db != null && !db.IsDbOpened()) {
                db.open();
            }
            ContentValues cv = new ContentValues();
            cv.put("recents_frqcount", 0);

            String mNumber = quickDialModel.getNumber();
            String number = null;
            if (mNumber != null && mNumber.startsWith("+")) {
                number = mNumber.substring(3);
            } else if (mNumber != null && mNumber.startsWith("0")) {
                number = mNumber.substring(1);
            } else {
                number = mNumber;
            }
            if (number != null) {
                String updateCondition = "NUMBER" + " LIKE "
                        + sqlQuote("%" + number)
                        + " OR "
                        + "NUMBER" + " = "
                        + sqlQuote(mNumber);
                db.updateTable("calldetail", updateCondition, cv, null);
            } else {
                db.updateTable("calldetail", "NUMBER = ?", cv, mNumber);
            }

            if (db != null && db.IsDbOpened()) {
                db.close();
            }

            mRecentModel.remove(pos);
            loadtRecentsNo();


        }
    }


    @Override
    public void onRemoveClick(int code, int pos, String catagory) {
        if (code < 100) {
            processGroupItemDelete(pos, catagory);
        } else if (code == 100) {
            processDeletePinned(pos, catagory);
        } else if (code == 101) {
            processDeleteFreq(pos, catagory);
        } else if (code == 102) {
            processDeleteGroups(pos, catagory);
        } else if (code == 104) {
            processDeleteUserSingleGroups(pos, catagory);
        }
    }

    @Override
    public void onShowOtherOptions(int code, int pos, String catagory) {

        processShowOption(code, pos, catagory);
    }

    @Override
    public void onShowDone(int code) {
        if (code < 100) {
            mViewList.get(code).findViewById(R.id.done_delete).setVisibility(View.VISIBLE);
        } else if (code == 100) {
            mDeleteItemsPin.setVisibility(View.VISIBLE);
        } else if (code == 101) {
            mDeleteItemsFreq.setVisibility(View.VISIBLE);
        } else if (code == 102) {
            mDeleteGroups.setVisibility(View.VISIBLE);
        } else if (code == 104) {
            if (mDeleteUserContact != null) {
                mDeleteUserContact.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Picks the long-pressed model from the list that matches the code, then opens the options
     * dialog for it.
     */
    private void processShowOption(int code, int pos, String catagory) {
        QuickDialModel quickDialModel = null;
        if (code < 100) {
            quickDialModel = mGroupModel.get(catagory).get(pos);

        } else if (code == 100) {
            quickDialModel = mPinnedModel.get(pos);
        } else if (code == 101) {
            quickDialModel = mRecentModel.get(pos);
        } else if (code == 102) {
            quickDialModel = mUserGroupModel.get(pos);

        } else if (code == 104) {
            quickDialModel = mUserContactModel.get(pos);

        }
        showQuickOption(quickDialModel, code, pos, catagory);

    }


    /**
     * Opens the long-press dialog for one entry. The title is the name or, failing that, the
     * number, and nameText "Name (number) " feeds the delete messages. The number goes into
     * noToDialQuickAction for the actions. The card switches between an action grid and a delete
     * confirmation, and confirming calls onRemoveClick with the same code, position and category.
     */
    private void showQuickOption(final QuickDialModel model, final int index, final int pos, final String catagory) {

        final Dialog dialogBuilder = new Dialog(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.quick_action_contact, null);
        dialogBuilder.setContentView(view);

        view.findViewById(R.id.action_card_lay).setBackgroundResource(ThemeHelper.sBackgroundViewColor);

        TextView title = (TextView) view.findViewById(R.id.quick_actions_name);
        final TextView headerContact = (TextView) view.findViewById(R.id.group_contact_count);
        String nameText;
        if (model.getName() != null && !TextUtils.isEmpty(model.getName())) {
            title.setText(model.getName());
            nameText = model.getName() + " (" + model.getNumber() + ") ";
        } else {
            title.setText(model.getNumber());
            nameText = model.getNumber();
        }
        String photoUrl = model.getPhotoUrl();
        noToDialQuickAction = model.getNumber(); // Used for Number Related Actions


        CircleImageView contactImage = (CircleImageView) view.findViewById(R.id.contact_image);
        TextView contactText = (TextView) view.findViewById(R.id.contact_text_name);

        if (!ThemeHelper.IsWhiteThemeSelected()) {
            title.setTextColor(getActivity().getResources().getColor(R.color.primary_text_dark));

        } else {
            title.setTextColor(getActivity().getResources().getColor(R.color.primary_text_light));
        }

        final LinearLayout deleteLay = (LinearLayout) view.findViewById(R.id.delete_layout);
        final LinearLayout conrecyViewLay = (LinearLayout) view.findViewById(R.id.quick_ops_view);

        Button mDeleteOk = (Button) view.findViewById(R.id.delete_ops_ok);
        Button mDeletecancel = (Button) view.findViewById(R.id.delete_ops_cancel);
        final TextView deleteMsg = (TextView) view.findViewById(R.id.delete_ops_msg);

        // Groups (102) get a group-delete message. Entries in the "Freq" list get the frequent or
        // the recent-caller message, chosen by isRecents. Any other list gets the generic message
        // naming its category.
        if (index == 102) {
            deleteMsg.setText(String.format(getActivity().getString(R.string.delete_group_msg), model.getGroupCat()));
        } else {
            if (catagory.equals("Freq")) {
                if (!model.isRecents()) {
                    deleteMsg.setText(String.format(getActivity().getString(R.string.delete_freq_msg), nameText));
                } else {
                    deleteMsg.setText(String.format(getActivity().getString(R.string.recent_caller_del_msg), nameText));
                }
            } else {
                deleteMsg.setText(String.format(getActivity().getString(R.string.delete_number_msg), nameText, catagory));
            }

        }


        mDeleteOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onRemoveClick(index, pos, catagory);
                dialogBuilder.dismiss();
            }
        });
        mDeletecancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteLay.setVisibility(View.GONE);
                conrecyViewLay.setVisibility(View.VISIBLE);
            }
        });

        boolean hasName;
        // Photo paths longer than two characters are loaded with Glide. Otherwise a random colour
        // is shown with the upper-cased first letter of the name, or "?" when there is no name.
        if (photoUrl != null && photoUrl.length() > 2) {
            contactText.setVisibility(View.INVISIBLE);
            GlideApp.with(getActivity()).asBitmap().load(photoUrl).into(contactImage);
            hasName = true;
        } else {
            contactImage.setImageResource(AppColorUtils.getRandomColor());
            contactText.setVisibility(View.VISIBLE);
            if (model.getName() != null && model.getName().length() > 0) {
                String namestr = model.getName();
                contactText.setText(namestr.substring(0, 1).toUpperCase());
                hasName = true;
            } else {
                contactText.setText("?");
                hasName = true;
            }

        }
        // The label under the delete icon is the category for most lists, the recent or frequent
        // text in the "Freq" list, and the delete text for groups.
        if (index != 102) {
            view.findViewById(R.id.delete_grp).setVisibility(View.VISIBLE);
            GradientDrawable bgShape = (GradientDrawable) view.findViewById(R.id.delete_grp).getBackground();
            bgShape.setColor(getActivity().getResources().getColor(AppColorUtils.getRandomColorMore()));
            if (catagory.equals("Freq")) {
                if (model.isRecents()) {
                    ((TextView) view.findViewById(R.id.catagory_name)).setText(R.string.recent_caller);
                } else {
                    ((TextView) view.findViewById(R.id.catagory_name)).setText(R.string.freq_call);
                }
            } else {
                ((TextView) view.findViewById(R.id.catagory_name)).setText(catagory);
            }

        } else {
            view.findViewById(R.id.delete_grp).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.catagory_name)).setText(R.string.delete_call);
        }
        view.findViewById(R.id.delete_lay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                conrecyViewLay.setVisibility(View.GONE);
                deleteLay.setVisibility(View.VISIBLE);
            }
        });

        mQuickActionRcyView = (RecyclerView) view.findViewById(R.id.quick_actions_rcy);
        mQuickActionsAd = new QuickActionAdapter();
        mActionDataList = new ArrayList<>();
        // Actions are told apart by data id: -1234 calls the number, and -1235 opens SMS through
        // ACTION_VIEW with the mms-sms type. Any other id opens that contacts data row with its
        // mime type, restricted to the package stored in data_accType. The dialog closes after any
        // action.
        mQuickActionsAd.setListener(new onGenericListener() {
            @Override
            public void onItemClicked(int position) {
                QuickNumberActionsData model = mActionDataList.get(position);
                if (model.getData_id() == -1234L) {
                    callNumber(noToDialQuickAction);
                } else if (model.getData_id() == -1235L) {
                    try {
                        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                        sendIntent.putExtra("address", noToDialQuickAction);
                        sendIntent.setType("vnd.android-dir/mms-sms");
                        startActivity(sendIntent);
                    } catch (Exception e) {
                        // If the ACTION_VIEW start throws, an smsto: intent is sent instead. From
                        // Android M it is pinned to the default SMS app when one is reported;
                        // getDefaultSmsPackage exists only from KitKat on.
                        Intent sendIntent = new Intent(Intent.ACTION_SENDTO,
                                Uri.parse("smsto:" + Uri.encode(noToDialQuickAction)));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            String defaultSmsPackageName = Telephony.Sms
                                    .getDefaultSmsPackage(getActivity());
                            if (defaultSmsPackageName != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                sendIntent.setPackage(defaultSmsPackageName);
                            }
                        }
                        startActivity(sendIntent);
                    }

                } else {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse("content://com.android.contacts/data/" + model.getData_id());
                    intent.setDataAndType(uri, model.getData_mimeType());
                    intent.setPackage(model.getData_accType());
                    getActivity().startActivity(intent);
                }
                dialogBuilder.dismiss();
            }

            @Override
            public void onItemLongPressed(int position) {

            }
        });


        if (index != 102) {
            headerContact.setVisibility(View.GONE);
            // Every branch above leaves hasName true, so after this line it is true only when the
            // model has a non-empty name. showFlag 0, which fetches linked account actions by
            // name, is therefore used only for named entries.
            if (!hasName || TextUtils.isEmpty(model.getName())) {
                hasName = false;
            }
            // loadQuickAction always adds the call and SMS actions, so at least two entries reach
            // the grid. The column count is the entry count up to 3 and 4 above that. Example: 2
            // entries give 2 columns, and 6 give 4 columns in two rows.
            loadQuickAction(model.getName(), hasName ? 0 : 1).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (task.isComplete()) {
                        if (mActionDataList != null && mActionDataList.size() > 0) {
                            mQuickActionsAd.updateDataSet(mActionDataList);
                            GridLayoutManager layoutManager;
                            if (mActionDataList.size() > 3) {
                                layoutManager = new GridLayoutManager(getActivity(), 4);
                                mQuickActionRcyView.addItemDecoration(new GridSpacingItemDecoration(4, Utils.dpToPx(getActivity(), 3.0F), true));
                            } else {
                                layoutManager = new GridLayoutManager(getActivity(), mActionDataList.size());
                                mQuickActionRcyView.addItemDecoration(new GridSpacingItemDecoration(mActionDataList.size(), Utils.dpToPx(getActivity(), 3.0F), true));
                            }

                            mQuickActionRcyView.setLayoutManager(layoutManager);
                            mQuickActionRcyView.setItemAnimator(new DefaultItemAnimator());
                            mQuickActionRcyView.setHasFixedSize(true);
                            mQuickActionRcyView.setAdapter(mQuickActionsAd);
                        }
                    }
                }
            });
        } else {
            // For a group, the header shows how many contacts it holds. Counts above 1 use the
            // plural resource; 0 and 1 use the singular one.
            headerContact.setVisibility(View.VISIBLE);
            loadGroupDetails(model.getGroupCat()).addOnCompleteListener(new OnCompleteListener<Integer>() {
                @Override
                public void onComplete(@NonNull Task<Integer> task) {
                    if (task.isComplete()) {
                        int contacts = task.getResult();
                        String con = null;
                        if (contacts > 1) {
                            con = String.format(getActivity().getString(R.string.contacts_in_group), contacts);
                        } else {
                            con = String.format(getActivity().getString(R.string.contact_in_group), contacts);
                        }
                        headerContact.setText(con);

                    }
                }
            });
        }

        dialogBuilder.show();
        // The window background is made transparent after show so only the card layout's own
        // background is drawn.
        dialogBuilder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


    }


    /**
     * Runs on a worker thread and rebuilds mActionDataList from scratch. It adds the call and SMS
     * actions, labelled with the current noToDialQuickAction, and with showFlag 0 also the
     * linked-account options that ContactDataLinks finds for the name. noToDialQuickAction must
     * therefore be set before this is called.
     */
    Task<Void> loadQuickAction(final String name, final int showFlag) {
        final TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                mActionDataList.clear(); // clearing old list
                // Adding Default Calling Action For The Contact
                QuickNumberActionsData callAction = new QuickNumberActionsData();
                callAction.setData_id(-1234L);
                callAction.setContact_id("");
                callAction.setData_accType("CallNumber");
                callAction.setData_mimeType("CallNumber");
                callAction.setData_number("Call " + noToDialQuickAction);


                callAction.setData_icon(R.drawable.ic_ops_call_black_24dp);
                mActionDataList.add(callAction);

                // Adding Default SMS Action For The Contact
                QuickNumberActionsData smsAction = new QuickNumberActionsData();
                smsAction.setData_id(-1235L);
                smsAction.setContact_id("");
                smsAction.setData_accType("smsNumber");
                smsAction.setData_mimeType("smsNumber");
                smsAction.setData_number("Send SMS " + noToDialQuickAction);
                smsAction.setData_icon(R.drawable.ic_ops_sms_black_24dp);
                mActionDataList.add(smsAction);

                if (showFlag == 0) {
                    List<QuickNumberActionsData> accountList = ContactDataLinks.getConnectAccountOptions(getActivity(), name);

                    if (accountList != null && accountList.size() > 0) {
                        mActionDataList.addAll(accountList);
                    }


                }


                source.setResult(null);
            }
        }).start();
        return source.getTask();
    }


    /**
     * Completes with the number of contact rows in the user group (qcontact_place 0), or 0 when
     * there are none.
     */
    Task<Integer> loadGroupDetails(final String catagory) {
        final TaskCompletionSource<Integer> source = new TaskCompletionSource<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                BlockDBProvider db = new BlockDBProvider(getActivity());
                if (db != null && !db.IsDbOpened()) {
                    db.open();
                }
                int contacts = 0;
                Cursor mcursor = db.fetchLatestTestAll("quicktb", "qcontact_group = ?" + " AND " + "qcontact_place =  0", catagory);
                if (mcursor != null && mcursor.moveToFirst()) {
                    contacts = mcursor.getCount();
                }
                if (mcursor != null && !mcursor.isClosed()) {
                    mcursor.close();
                }
                if (db != null && db.IsDbOpened()) {
                    db.close();
                }

                source.setResult(contacts);


            }
        }).start();

        return source.getTask();
    }

    /**
     * The first parameter is the group view index and is not read; gpos indexes the group's list.
     * The "Contacts" placeholder opens the multi-contact picker with type 1 for this group, and
     * other entries are dialled through their association id.
     */
    private void processGroupClicks(int pos, int gpos, String mCatagory) {
        final QuickDialModel quickDialModel = mGroupModel.get(mCatagory).get(gpos);
        if (quickDialModel != null) {
            String number = quickDialModel.getNumber();
            if (number != null && number.equals("Contacts")) {
                Intent contactPicker = new Intent(getActivity(), SelectMultipleContactsActivity.class);
                contactPicker.putExtra("catagory", mCatagory);
                contactPicker.putExtra("type", 1);
                startActivityForResult(contactPicker, ADD_CONTACTS_GROUP);
            } else {
                FirebaseEvents.trackEvent(getActivity(), "Call",
                        "Call", "OutGoing", "GroupContacts");
                processforCalling(quickDialModel);
            }

        }


    }


    /**
     * Looks up every stored number for the entry's association id in contactTable on the calling
     * thread. A single row is dialled at once. With several rows, the non-null numbers are copied
     * out first, and a chooser dialog lists them; tapping one dials it and dismisses the chooser.
     */
    private void processforCalling(QuickDialModel quickDialModel) {
        String assion_id = quickDialModel.getAss_id();
        BlockDBProvider db = new BlockDBProvider(getActivity());
        if (db != null && !db.IsDbOpened()) {
            db.open();
        }
        Cursor mcursor = db.fetchLatestTestAll("contactTable", "contact_association = ?", assion_id);

        if (mcursor != null) {
            if (mcursor.moveToFirst()) {
                if (mcursor.getCount() > 1) {
                    List<String> mnumbers = new ArrayList<>();
                    int column_number = mcursor.getColumnIndex("contact_number");
                    do {
                        String number = mcursor.getString(column_number);
                        if (number != null) {
                            mnumbers.add(number);
                        }
                    } while (mcursor.moveToNext());

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(quickDialModel.getName());
                    LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View view = inflater.inflate(R.layout.fill_predict_contacts, null);
                    LinearLayout mlayout = (LinearLayout) view.findViewById(R.id.fill_number_lay);
                    for (int i = 0; i < mnumbers.size(); i++) {
                        View numberView = inflater.inflate(R.layout.number_fill_layout, null);
                        TextView textView = (TextView) numberView.findViewById(R.id.number_txt);
                        textView.setText(mnumbers.get(i));
                        textView.setTag(mnumbers.get(i));

                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String msgNumber = view.getTag().toString();
                                callNumber(msgNumber);
                                fillNumDialog.dismiss();
                            }
                        });


                        mlayout.addView(numberView);
                    }

                    builder.setView(view);


                    fillNumDialog = builder.create();
                    fillNumDialog.show();
                    ThemeHelper.applyThemeonDialog(fillNumDialog, ThemeHelper.sBackgroundViewColor);

                } else {
                    int column_number = mcursor.getColumnIndex("contact_number");
                    String number = mcursor.getString(column_number);
                    callNumber(number);
                }


            }

            mcursor.close();
        }
        if (db != null && db.IsDbOpened()) {
            db.close();
        }

    }


    /**
     * A null number only shows a toast. ACTION_CALL dials without user confirmation, so it is sent
     * only when CALL_PHONE is already granted; no permission request is made here.
     */
    private void callNumber(String phoneNumber) {
        if (phoneNumber == null) {
            Toast.makeText(getActivity(), "Cannot make a call as number is empty", Toast.LENGTH_SHORT).show();
            return;
        }
        if (PermissionChecker.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED) {
            // Numbers containing "#" go through Utils.numberToUri, because an unencoded "#" in a
            // URI starts its fragment part.
            String number = phoneNumber != null && phoneNumber.contains("#") ? Utils.numberToUri(phoneNumber) : phoneNumber;

            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + number));
            startActivity(intent);
        } else {
            Toast.makeText(getActivity(), "Please enable the Call Permission", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks for a new group name. An empty name dismisses the dialog and reopens it with the
     * warning error shown. A non-empty name opens the multi-contact picker with type 0 for that
     * name, and a RESULT_OK reloads the group list through onActivityResult. The dialog theme is
     * applied only when the white theme is not selected.
     */
    public void addGroupDialog(boolean withWarning) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.add_group_dialoglayout, null);
        builder.setView(view);
        final EditText mGroupNameTxt = (EditText) view.findViewById(R.id.group_name);
        builder.setTitle(R.string.add_group);
        if (withWarning) {
            mGroupNameTxt.setError(getActivity().getResources().getString(R.string.warning_group));
        }
        builder.setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                String groupname = mGroupNameTxt.getText().toString();
                if (groupname == null || TextUtils.isEmpty(groupname)) {
                    dialogInterface.dismiss();
                    addGroupDialog(true);
                } else {
                    Intent contactPicker = new Intent(getActivity(), SelectMultipleContactsActivity.class);
                    contactPicker.putExtra("catagory", groupname);
                    contactPicker.putExtra("type", 0);
                    startActivityForResult(contactPicker, ADD_CONTACTS_USERGROUP);
                }
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        if (!ThemeHelper.IsWhiteThemeSelected()) {
            ThemeHelper.applyThemeonDialog(dialog, ThemeHelper.sBackgroundViewColor);
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ADD_PINNED_CONTACTS) {
            if (resultCode == Activity.RESULT_OK) {
                loadPinned();
            }
        } else if (requestCode == ADD_CONTACTS_USERGROUP) {
            if (resultCode == Activity.RESULT_OK) {
                loadUserGroups();
            }
        } else if (requestCode == ADD_USERGROUP_SINGLECONTACT) {
            if (resultCode == Activity.RESULT_OK) {
                populateDataSingleUserGroup();
            }
        }

    }

    /**
     * Unlike the pinned and group lists, no placeholder is appended here: mRecentModel goes to the
     * adapter as loaded. The listener is bound to the activity.
     */
    private void loadtRecentsNo() {
        loadRecents().addOnCompleteListener(getActivity(), new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                mFreqContactsAdapter.updateDataSet(mRecentModel);
            }
        });
    }


}
