/*
 * Shows the call history and actions for one phone number: a collapsing header with the contact's
 * picture or initial, a row of quick actions, the groups the number is tagged with, a rotating
 * status banner and the list of logged calls. onCreate reads the number, name and photo url from
 * the launching intent, wires the views and calls setPhoto, which starts the group load and the
 * call history read; initTabView separately builds the quick actions. Worker threads fill shared
 * fields (mLoadedActions, mGroupCatagory, mDataList) and their results are applied on the main
 * thread through Task completion listeners or mHandler. Each database lookup matches the number
 * either exactly or by a suffix made by dropping a leading "+" with the next two characters, or a
 * leading "0". After a contact is saved from this screen, onActivityResult runs setPhoto again to
 * refresh the name, the actions and the stored call rows.
 */
package mivovik.androidapps.callerinfo.views;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import mivovik.androidapps.GlideApp;
import mivovik.androidapps.callerinfo.adapter.CallNumberLogsRecyclerAdapter;
import mivovik.androidapps.callerinfo.adapter.HeaderOptionSecondAdapter;
import mivovik.androidapps.callerinfo.adapter.OptionsHeaderAdapter;
import mivovik.androidapps.callerinfo.adapter.StatusBannerAdapter;
import mivovik.androidapps.callerinfo.adapter.TagGroupCatagoryAdapter;
import mivovik.androidapps.callerinfo.helper.BlockNumberHelper;
import mivovik.androidapps.callerinfo.helper.CallHelper;
import mivovik.androidapps.callerinfo.helper.ContactDataLinks;
import mivovik.androidapps.callerinfo.helper.DimensHelper;
import mivovik.androidapps.callerinfo.helper.StatusBanner;
import mivovik.androidapps.callerinfo.interfaces.HeadertRecyclerViewListener;
import mivovik.androidapps.callerinfo.interfaces.onGenericListener;
import mivovik.androidapps.callerinfo.interfaces.onRecylerViewListener;
import mivovik.androidapps.callerinfo.model.CallNumberItemsLogList;
import mivovik.androidapps.callerinfo.model.ContactPhotoData;
import mivovik.androidapps.callerinfo.model.NumberHeaderData;
import mivovik.androidapps.callerinfo.model.QuickNumberActionsData;
import mivovik.androidapps.callerinfo.model.StatusData;
import mivovik.androidapps.callerinfo.provider.BlockDBProvider;
import mivovik.androidapps.callerinfo.task.ContactAsync;
import mivovik.androidapps.callerinfo.utils.AnimationHelper;
import mivovik.androidapps.callerinfo.utils.AppColorUtils;
import mivovik.androidapps.callerinfo.utils.PhotoHelper;
import mivovik.androidapps.callerinfo.utils.ThemeHelper;
import mivovik.androidapps.callerinfo.utils.Utils;
import mivovik.androidapps.callerinfo.utils.VerticalSpaceItemDecoration;
import mivovik.androidapps.libraries.CircleImageView;

import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.List;

public class CallNumberLogActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {
    /**
     * Message code LoadCallHistory posts to mHandler once it has filled mDataList; the handler
     * answers it by calling displaylist on the main thread.
     */
    private final static int UPDATE_UI_CONTACT = 2001;
    /**
     * Message code of the banner loop: each CHANGE_BANNER moves the status pager one step and
     * schedules the next one 4000 ms later, until onPause removes it.
     */
    private static final int CHANGE_BANNER = 2012;
    /**
     * Request code sent with the contacts insert screen from quick action 2; onActivityResult
     * reacts only to this code.
     */
    private final static int ADD_CONTACT = 3000;
    /**
     * Request code of the CALL_PHONE request; onRequestPermissionsResult handles this code and
     * ignores any other.
     */
    private static final int REQUEST_ID_PERMISSION_NUM = 55508;
    /**
     * Values held in mState: while it is anything but STATE_IDLE, the progress dialog of
     * LoadCallHistory consumes the Back key.
     */
    private final static int STATE_IDLE = 500;
    private final static int STATE_START = 600;
    /**
     * Threshold in percent of the collapsing scroll range: at 30 or more the avatar is hidden, at
     * 30 or less it is shown again.
     */
    private final int PERCENTAGE_TO_ANIMATE_AVATAR = 30;
    private String mName;
    private String mNumber;
    /**
     * Index the banner sweep hands to the pager next; onPageSelected also overwrites it with the
     * page actually shown.
     */
    private int currentPage = 0;
    /**
     * Direction flag of the banner sweep: 0 while moving forward, equal to dotsCount while moving
     * back toward page 0.
     */
    private int checkPage = 0;
    private LinearLayout mGroupMore;
    private LinearLayout mGroupDelete;
    private LinearLayout mGroupBackGround;
    private TextView mGroupName;
    private RelativeLayout mGroupShowLay;
    private RecyclerView mRecyclerView;
    private CallNumberLogsRecyclerAdapter mAdapter;
    private CircleImageView mContactProfileImage;
    private RelativeLayout mContactAvatarLay;
    private RelativeLayout mAdLayout;
    private TextView mContactPicText;
    private Context mContext;
    private ViewPager mStatusPageViewer;
    /**
     * One indicator dot per banner page, created by setUiPageViewController; onPageSelected
     * indexes it by page position.
     */
    private ImageView[] dots;
    private TextView mContactName;
    private CircleImageView mStatusDataPic;
    private LinearLayout pager_indicator;
    /**
     * Status banner entries for this number; displaylist replaces the list and onPageScrolled
     * indexes it by page position.
     */
    private List<StatusData> mStatusList;
    private RecyclerView mQuickActionRcyView;
    /**
     * Quick actions the click listener in onCreate indexes by position; it starts empty and is
     * replaced by mLoadedActions each time a quick action load completes.
     */
    private List<NumberHeaderData> mActionDataList;
    /** The quick actions loadQuickAction last built; initTabView's listener makes them current. */
    private List<NumberHeaderData> mLoadedActions;
    private StatusBannerAdapter mStatusAdapter = null;
    private CollapsingToolbarLayout mCollapsingToolbar;
    private TextView mContactNumber;
    private List<QuickNumberActionsData> mOptionsHeaderList;
    /**
     * Distinct group names the number is tagged with; cleared and refilled on a worker thread by
     * loadNumberLogGroups, read on the main thread once that task completes.
     */
    private List<String> mGroupCatagory;
    private TagGroupCatagoryAdapter tagGroupAdapter;
    /**
     * Call rows filled by LoadCallHistory on its worker thread; its size is also compared with the
     * query's row count to skip reloading unchanged data.
     */
    private List<CallNumberItemsLogList> mDataList;
    private RecyclerView mOptionsRcycView;
    private LinearLayout mTitleLayout;
    /**
     * Total collapsing scroll range, read from the AppBarLayout on the first offset change and
     * reused afterwards; 0 means it has not been read yet.
     */
    private int mMaxScrollSize;
    private OptionsHeaderAdapter mQuickActionsAd;
    /**
     * Kept in a field so removing the last tag inside the dialog can dismiss it.
     */
    private android.support.v7.app.AlertDialog tagAlertDialog;
    /**
     * Set on the main thread by initTabView just before loadQuickAction starts, then read by that
     * worker to decide whether the Block action is offered.
     */
    private boolean isContactBlocked = false;
    /**
     * Starts equal to STATE_IDLE (500). LoadCallHistory sets it to STATE_START while reading and
     * back to idle on both the success and exception paths.
     */
    private static int mState = STATE_IDLE;
    /**
     * Number of banner pages; it sizes the dot array and bounds the sweep in
     * makeStatusBannerChange.
     */
    private int dotsCount;
    /**
     * Photo address from the intent or the contact lookup; null, or two characters or fewer, makes
     * setPhoto draw a coloured circle with the initial instead.
     */
    private String mPhotoUrl = null;


    /**
     * Handler for refreshing the call log list
     */
    private android.os.Handler mHandler = new android.os.Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Posted by LoadCallHistory after a successful load, so the list is refreshed on the
            // main thread.
            if (msg.what == UPDATE_UI_CONTACT) {
                displaylist();
            }
        }
    };

    /**
     * Handler for running Status Banner
     */
    private android.os.Handler mLauchHandler = new android.os.Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == CHANGE_BANNER) {
                makeStatusBannerChange();
                // Re-posting from inside the handler keeps the loop running with no further
                // trigger; removing CHANGE_BANNER in onPause is what stops it, and onResume starts
                // it again.
                mLauchHandler.sendEmptyMessageDelayed(CHANGE_BANNER, 4 * 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be applied before super.onCreate and setContentView so the inflated
        // layout and toolbar pick it up.
        super.setTheme(Utils.sThemeSelected);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.callnumber_layout);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        mContext = getApplicationContext();
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        }
        // The extras number, photoUrl and name are read by key; an extra that was not put on the
        // intent comes back null.
        mNumber = intent.getStringExtra("number");
        mPhotoUrl = intent.getStringExtra("photoUrl");
        mName = intent.getStringExtra("name");
        // When no name was passed, the contact store is asked for one by number; a photo url
        // already given by the intent is kept, and only a missing one is filled from the lookup.
        if (mName == null || TextUtils.isEmpty(mName)) {
            ContactPhotoData contactPhotoData = PhotoHelper.getphotoOfContact(getApplicationContext(), mNumber, true);
            if (contactPhotoData != null) {
                if (mPhotoUrl == null) {
                    mPhotoUrl = contactPhotoData.getPhotoUrl();
                }
                mName = contactPhotoData.getName();
            }
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow enabled here arrives as android.R.id.home in onOptionsItemSelected, which
        // finishes the activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mContactProfileImage = findViewById(R.id.contact_pic);
        mContactAvatarLay = findViewById(R.id.contact_pic_lay);
        mContactName = findViewById(R.id.contact_info_name);
        mContactNumber = findViewById(R.id.contact_info_number);
        mContactPicText = findViewById(R.id.contact_pictext);
        mStatusDataPic = findViewById(R.id.statusdata_pic);
        mAdLayout = findViewById(R.id.adlayout);
        mOptionsRcycView = findViewById(R.id.options_recycler_view);
        mTitleLayout = findViewById(R.id.contact_info);
        mStatusList = new ArrayList<>();

        // Creates the banner pager and its empty adapter before any load starts, because
        // displaylist later fills that adapter with status entries.
        setReference();

        mDataList = new ArrayList<>();
        mActionDataList = new ArrayList<>();
        mOptionsHeaderList = new ArrayList<>();
        mGroupCatagory = new ArrayList<>();

        mCollapsingToolbar = findViewById(R.id.collapsing_toolbar);
        mCollapsingToolbar.setTitle("");
        // Attaches the avatar show and hide animation to the app bar's scroll offset.
        initCollapsingToolbar();


        // Starts the quick action load before mQuickActionsAd is created further down; this works
        // because the task's completion listener is posted to the main thread and cannot run until
        // onCreate has returned.
        initTabView();

        // Adds the banner ad now so the ad container is filled or hidden independently of the data
        // loads.
        initAdMobXML();
        mRecyclerView = findViewById(R.id.my_recycler_view);
        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        llm.setSmoothScrollbarEnabled(true);
        mRecyclerView.setLayoutManager(llm);
        mRecyclerView.setHasFixedSize(true);
        // The adapter stays empty until displaylist hands it mDataList after LoadCallHistory
        // succeeds.
        mAdapter = new CallNumberLogsRecyclerAdapter(getApplicationContext());
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setNestedScrollingEnabled(true);

        // The same options row id is looked up three times in onCreate; setLayoutManager replaces
        // any earlier manager, so the configuration made on mQuickActionRcyView below is the one
        // the row keeps.
        mOptionsRcycView = findViewById(R.id.options_recycler_view);
        LinearLayoutManager llmht = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        llmht.setSmoothScrollbarEnabled(true);
        mOptionsRcycView.setLayoutManager(llmht);
        mOptionsRcycView.setHasFixedSize(true);


        // First header draw; it also starts the group and call history loads, and isFirstLoad true
        // keeps it from rebuilding the actions or writing the name to the database.
        setPhoto(mPhotoUrl, true);

        mQuickActionRcyView = findViewById(R.id.options_recycler_view);
        mQuickActionsAd = new OptionsHeaderAdapter();
        LinearLayoutManager llm_opt = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        llm_opt.setSmoothScrollbarEnabled(true);
        mQuickActionRcyView.addItemDecoration(new VerticalSpaceItemDecoration(1));
        mQuickActionRcyView.setLayoutManager(llm_opt);
        mQuickActionRcyView.setItemAnimator(new DefaultItemAnimator());
        mQuickActionRcyView.setHasFixedSize(true);
        mQuickActionsAd.setListener(new HeadertRecyclerViewListener() {
            @Override
            public void onItemClicked(int position, View v) {
                // Entries whose app_icon is -1 can only come from ContactDataLinks, since the
                // built-in entries carry drawable ids; they open a popup of sub options, while any
                // other entry goes to processevent with the same position, so the first entries
                // must keep the order loadQuickAction gives them.
                NumberHeaderData data = mActionDataList.get(position);
                if (data.getApp_icon() == -1) {
                    showHeaderAppOptions(data, v);
                } else {
                    processevent(position);
                }
            }
        });
        mQuickActionRcyView.setAdapter(mQuickActionsAd);

        // These group views are looked up after setPhoto started loadGroupsIfAdded; its listener
        // touches them only after onCreate returns, so they are set by then.
        mGroupShowLay = findViewById(R.id.catagory_layout);
        mGroupBackGround = findViewById(R.id.catagory_row_extra);
        mGroupName = findViewById(R.id.catagory_name_extra);
        mGroupDelete = findViewById(R.id.delete_lay_extra);
        mGroupMore = findViewById(R.id.more_groups_lay);
    }


    /**
     * Opens a popup below the clicked quick action listing the sub options of that entry; picking
     * one opens the matching contact data row in the app named by its account type and then closes
     * the popup.
     */
    private void showHeaderAppOptions(NumberHeaderData data, View v) {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.header_options_popup, null);
        popupView.findViewById(R.id.quickactions_sec_card_lay).setBackgroundResource(ThemeHelper.sBackgroundViewColor);
        final PopupWindow optionsWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        optionsWindow.showAsDropDown(v);
        ColorDrawable dw = new ColorDrawable(Color.BLUE);
        optionsWindow.setBackgroundDrawable(dw);

        RecyclerView optionsHeaderSecond = popupView.findViewById(R.id.options_header_second);
        HeaderOptionSecondAdapter optionSecondAdapter = new HeaderOptionSecondAdapter();
        LinearLayoutManager optionsHeaderManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        optionsHeaderManager.setSmoothScrollbarEnabled(true);
        optionsHeaderSecond.addItemDecoration(new VerticalSpaceItemDecoration(1));
        optionsHeaderSecond.setLayoutManager(optionsHeaderManager);
        optionsHeaderSecond.setItemAnimator(new DefaultItemAnimator());
        optionsHeaderSecond.setHasFixedSize(true);
        // The sub list is held untyped by NumberHeaderData and cast here; every item must be a
        // QuickNumberActionsData or the cast in the click handler fails.
        final List<?> mListOptions = data.getmListOptions();
        optionSecondAdapter.updateDataSet((List<QuickNumberActionsData>) mListOptions);
        optionsHeaderSecond.setAdapter(optionSecondAdapter);
        optionSecondAdapter.setListener(new onGenericListener() {
            @Override
            public void onItemClicked(int position) {
                QuickNumberActionsData mActionModelData = (QuickNumberActionsData) mListOptions.get(position);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse("content://com.android.contacts/data/" + mActionModelData.getData_id()), mActionModelData.getData_mimeType());
                intent.setPackage(mActionModelData.getData_accType());
                startActivity(intent);
                if (optionsWindow != null && optionsWindow.isShowing()) {
                    optionsWindow.dismiss();
                }
            }

            @Override
            public void onItemLongPressed(int position) {

            }
        });
    }

    /**
     * Redraws the header for the current mName and mNumber, then restarts the group and call
     * history loads. With isFirstLoad false and a known name it also rebuilds the quick actions
     * and stores the name against this number's call rows.
     */
    public void setPhoto(String photoUrl, boolean isFirstLoad) {
        // A url that is null or at most two characters long counts as no photo: the circle gets a
        // random colour and the name's first letter in upper case, for example alice shows A, or a
        // question mark when there is no name.
        if (photoUrl == null || photoUrl.length() <= 2) {
            mContactProfileImage.setImageResource(AppColorUtils.getRandomColor());
            if (mName != null && mName.length() > 0) {
                mContactPicText.setVisibility(View.VISIBLE);
                mContactPicText.setText(mName.substring(0, 1).toUpperCase());
            } else {
                mContactPicText.setVisibility(View.VISIBLE);
                mContactPicText.setText("?");
            }
        } else {
            // With a url, the initial is hidden and Glide loads the image as a bitmap, centre
            // cropped, with a person icon shown until it arrives.
            mContactProfileImage.setFillColorResource(ThemeHelper.sBackgroundViewColor);
            mContactPicText.setVisibility(View.INVISIBLE);
            try {
                GlideApp.with(mContext)
                        .asBitmap()
                        .load(photoUrl)
                        .placeholder(R.drawable.ic_person_black_24dp)
                        .centerCrop()
                        .into(new BitmapImageViewTarget(mContactProfileImage) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                try {
                                    // The loaded bitmap is wrapped in a circular drawable; if that
                                    // throws, the same colour and initial fallback as the no-photo
                                    // case is drawn.
                                    RoundedBitmapDrawable circularBitmapDrawable =
                                            RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                                    circularBitmapDrawable.setCircular(true);
                                    mContactProfileImage.setImageDrawable(circularBitmapDrawable);
                                } catch (Exception e) {
                                    mContactProfileImage.setImageResource(AppColorUtils.getRandomColor());
                                    if (mName != null && mName.length() > 0) {
                                        mContactPicText.setVisibility(View.VISIBLE);
                                        mContactPicText.setText(mName.substring(0, 1).toUpperCase());
                                    } else {
                                        mContactPicText.setVisibility(View.VISIBLE);
                                        mContactPicText.setText("?");
                                    }
                                }
                            }
                        });
            } catch (Exception e) {
                // An error while starting the Glide request also falls back to the random colour
                // and the initial.
                mContactProfileImage.setImageResource(AppColorUtils.getRandomColor());
                if (mName != null && mName.length() > 0) {
                    mContactPicText.setVisibility(View.VISIBLE);
                    mContactPicText.setText(mName.substring(0, 1).toUpperCase());
                } else {
                    mContactPicText.setVisibility(View.VISIBLE);
                    mContactPicText.setText("?");
                }
            }
        }
        // A known name becomes the title with the number on the second line; otherwise the number
        // itself is the title and the second line is removed from the layout.
        if (mName != null && mName.length() > 0) {
            mContactName.setText(mName);
            mContactNumber.setVisibility(View.VISIBLE);
            mContactNumber.setText(mNumber);
        } else {
            mContactName.setText(mNumber);
            mContactNumber.setVisibility(View.GONE);
        }
        // Later calls, such as the one from onActivityResult after a contact was saved, rebuild
        // the action row so View Contact replaces Save Number, and copy the new name into the
        // stored call rows.
        if (!isFirstLoad) {
            if (mName != null && mName.length() > 0) {
                initTabView();
                updateDataBase();
            }
        }
        loadGroupsIfAdded();
        // On Honeycomb and later the thread pool executor runs the history read alongside other
        // AsyncTasks, such as ContactAsync, instead of queueing it on the default serial executor;
        // older releases start it with execute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            new LoadCallHistory(CallNumberLogActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            new LoadCallHistory(CallNumberLogActivity.this).execute();
    }

    /**
     * Rebuilds the quick action row. The block state is read first so the worker in
     * loadQuickAction sees it; when the task completes, the freshly built list becomes
     * mActionDataList and is passed to the adapter on the main thread. Called from onCreate, after
     * a number is blocked, and when a saved contact gets a name.
     */
    private void initTabView() {
        isContactBlocked = CallHelper.checkBlockedNumber(mNumber, getApplicationContext());
        Task<Void> mLoadTask = loadQuickAction();
        mLoadTask.addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isComplete()) {
                    mActionDataList = mLoadedActions;
                    if (Utils.DEBUG) {
                        Log.e(Utils.S_CALLERLOG, "mActionDataList in Task :: " + mActionDataList.size());
                    }
                    // A completed load always holds Call, Message and one contact entry, so this
                    // check never leaves the row without its built-in actions.
                    if (mActionDataList != null && mActionDataList.size() > 0) {
                        mQuickActionsAd.updateDataSet(mActionDataList);
                    }
                }
            }
        });
    }

    /**
     * Places the call to the stored mNumber; onRequestPermissionsResult uses it once the
     * CALL_PHONE grant arrives.
     */
    private void callNumberPer() {
        CallHelper.makeCallToNumber(mNumber, getApplicationContext());
    }

    /**
     * Stores the number first so the permission callback can dial it later, then calls at once
     * when CALL_PHONE is granted or asks for it; the answer arrives in onRequestPermissionsResult.
     */
    private void callNumberPermission(String number) {
        this.mNumber = number;
        if (PermissionChecker.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            CallHelper.makeCallToNumber(mNumber, getApplicationContext());
        } else {
            // Permission is missing and must be requested.
            ActivityCompat.requestPermissions(
                    this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_ID_PERMISSION_NUM);

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty permissions array ends handling with no call and no dialog.
        if (permissions.length == 0) {
            if (Utils.DEBUG) {
                Log.e(Utils.S_CALLERLOG, "permissions.length");
            }
            return;
        }
        switch (requestCode) {
            case REQUEST_ID_PERMISSION_NUM:
                boolean isDeny = false;
                boolean granted = true;
                boolean never_ask_again = false;
                //if permission is cancelled result array would be empty
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        granted = false;
                        break;
                    }
                }
                if (!granted) {
                    // For a refused permission, a true rationale flag means the user may still be
                    // asked, so the explanation dialog is shown; a false flag while the permission
                    // is still not granted is treated as never ask again, leading to the settings
                    // dialog instead.
                    for (String permission : permissions) {
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                            if (ActivityCompat.checkSelfPermission(getApplicationContext(), permission) == PackageManager.PERMISSION_GRANTED) {
                                if (Utils.DEBUG) {
                                    Log.e(Utils.S_CALLERLOG, permission);
                                }
                            } else {
                                never_ask_again = true;
                                if (Utils.DEBUG) {
                                    Log.e(Utils.S_CALLERLOG, "set to never ask again" + permission);
                                }
                            }
                        } else {
                            isDeny = true;
                            if (Utils.DEBUG) {
                                Log.e(Utils.S_CALLERLOG, permission);
                            }
                            break;
                        }
                    }
                    if (isDeny) {
                        // Show an explanation to the user *asynchronously* -- don't block
                        showDialogOK("Call permissions are required for the call feature to work properly. Please enable!.",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                    } else {
                        if (never_ask_again) {
                            new AlertDialog.Builder(this)
                                    .setTitle("Permissions Needed")
                                    .setMessage("Sadly, Call feature will not work without the necessary call permissions. " +
                                            "Please launch settings, go to permissions and enable them to enable the application functions.")
                                    .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Opens this app's details page in system settings,
                                            // naming the package through a package: URI, so the
                                            // user can grant the call permission there.
                                            Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                                    Uri.fromParts("package", getApplicationContext().getPackageName(), null));
                                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(i);
                                        }
                                    })
                                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    })
                                    .setCancelable(false)
                                    .create()
                                    .show();

                        }
                    }
                } else {
                    callNumberPer();
                }
                break;
            default:

        }
    }

    /**
     * Both buttons get the same listener, so OK and Cancel behave alike; the theme helper runs
     * after show, once the dialog's views have been created.
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(this)
                .setMessage(message)
                .setTitle(getString(R.string.permission_req))
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", okListener)
                .create();
        dialog.show();
        ThemeHelper.applyThemeonDialog(dialog, ThemeHelper.sBackgroundViewColor);
    }

    /**
     * Handles a click on one of the quick action items.
     *
     * @param position
     */
    protected void processevent(int position) {
        Utils.decAdsCounter();
        String contactid;
        // Positions 0 to 3 are Call, Message, Save Number or View Contact, and Block, matching the
        // order loadQuickAction builds; any other position falls to default and does nothing.
        switch (position) {
            case 0:
                callNumberPermission(mNumber);
                break;
            case 1:
                try {
                    // First tries the generic messaging view type with the number as the address
                    // extra; if starting it throws, the catch falls back to an smsto: URI.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.putExtra("address", mNumber);
                    intent.setType("vnd.android-dir/mms-sms");
                    startActivity(intent);
                } catch (Exception ex) {
                    // The fallback is pinned to the default SMS app on Android 6.0 and later when
                    // one is reported; otherwise the intent stays unpinned. Exceptions from this
                    // second start are not caught here.
                    Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + Uri.encode(mNumber.toString())));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(getApplicationContext());
                        if (defaultSmsPackageName != null) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                smsIntent.setPackage(defaultSmsPackageName);
                            }
                        }

                    }
                    startActivity(smsIntent);
                }
                break;
            case 2:
                try {

                    // With no name the number is treated as unknown: the contacts insert screen
                    // opens prefilled with it, and the finishActivityOnSaveCompleted extra asks it
                    // to return here after saving so onActivityResult can refresh the screen.
                    if (mName == null) {
                        Intent intent = new Intent(Intent.ACTION_INSERT);
                        intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
                        intent.putExtra(ContactsContract.Intents.Insert.PHONE, mNumber);
                        intent.putExtra("finishActivityOnSaveCompleted", true);
                        startActivityForResult(intent, ADD_CONTACT);
                    } else {
                        BlockDBProvider block_Objdb = new BlockDBProvider(getApplicationContext());
                        if (block_Objdb != null && !block_Objdb.IsDbOpened()) {
                            block_Objdb.open();
                        }
                        String mReducedNumber;
                        // Reduction example: +441234567 drops three characters to 1234567, and
                        // 01234567 drops one to 1234567; any other number is used as it is.
                        if (mNumber != null && mNumber.startsWith("+")) {
                            mReducedNumber = mNumber.substring(3);
                        } else if (mNumber != null && mNumber.startsWith("0")) {
                            mReducedNumber = mNumber.substring(1);
                        } else
                            mReducedNumber = mNumber;
                        String where;
                        // The pattern made of '%' and the reduced number matches any stored number
                        // ending in those digits, so +441234567 and 01234567 both find a row
                        // stored as 1234567; the exact comparison covers a row equal to the
                        // original.
                        if (mReducedNumber != null) {
                            where = "contact_number LIKE '%' || " + sqlLiteral(mReducedNumber) + " OR contact_number = " + sqlLiteral(mNumber);
                        } else {
                            where = "contact_number = " + mNumber;
                        }
                        Cursor recentTable = block_Objdb.fetchAllBySort
                                ("contactTable", where, null, null);
                        if (recentTable == null) {
                            if (block_Objdb != null && block_Objdb.IsDbOpened()) {
                                block_Objdb.close();
                            }
                            return;
                        }
                        contactid = null;
                        // The first row with a non-null contact_association wins; if no row has
                        // one, contactid stays null and no screen is opened.
                        if (recentTable.moveToFirst()) {
                            final int mTableContactAssoc = recentTable.
                                    getColumnIndexOrThrow("contact_association");
                            do {
                                contactid = recentTable.getString(mTableContactAssoc);
                                if (contactid != null) {
                                    break;
                                }
                            } while (recentTable.moveToNext());
                            recentTable.close();
                        }
                        if (block_Objdb.IsDbOpened()) {
                            block_Objdb.close();
                        }
                        if (contactid != null) {
                            Intent caller_view = new Intent(getApplicationContext(), CallerContactViewActivity.class);
                            caller_view.putExtra("contact_id", contactid);
                            startActivity(caller_view);
                        }
                    }
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, R.string.contact_app_notfound, Toast.LENGTH_LONG).show();
                }
                break;
            case 3:
                // addtoDatabase reports 0 on failure and 1 on success; any other value shows no
                // message. After success initTabView reads the block state again, so the Block
                // action disappears from the row.
                int statusCheck = BlockNumberHelper.addtoDatabase(getApplicationContext(), mNumber, mPhotoUrl, mName, null);
                if (statusCheck == 0) {
                    Toast.makeText(getApplicationContext(), "Failed to Block number due to some error", Toast.LENGTH_SHORT).show();
                } else if (statusCheck == 1) {
                    Toast.makeText(getApplicationContext(), "Number is blocked", Toast.LENGTH_SHORT).show();
                    initTabView();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Reloads the group tags for the number and, on the main thread once loaded, shows no strip,
     * one group with a remove button, or the first group plus a count of the rest with a button
     * that opens the full list.
     */
    private void loadGroupsIfAdded() {
        Task<Void> mLoadTask = loadNumberLogGroups(mNumber);
        mLoadTask.addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                int count = mGroupCatagory.size();
                if (count == 0) {
                    mGroupShowLay.setVisibility(View.GONE);
                } else if (count == 1) {
                    ((GradientDrawable) mGroupBackGround.getBackground())
                            .setColor(getApplication().getResources().
                                    getColor(AppColorUtils.getRandomColorMore()));
                    mGroupShowLay.setVisibility(View.VISIBLE);
                    mGroupDelete.setVisibility(View.VISIBLE);
                    mGroupMore.setVisibility(View.GONE);
                    mGroupName.setText(mGroupCatagory.get(0));
                    // Removing the single group asks for confirmation naming the contact and the
                    // group, deletes the tag row and reloads, which hides the strip once no group
                    // is left.
                    mGroupDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(CallNumberLogActivity.this);
                            builder.setTitle(R.string.delete_call);
                            String displayStr = null;
                            if (mName != null && mName.length() > 0) {
                                displayStr = mName + " (" + mNumber + ")";
                            } else {
                                displayStr = mNumber;
                            }
                            builder.setMessage(String.format(CallNumberLogActivity.this.getApplicationContext()
                                    .getString(R.string.delete_caller_msg), displayStr, mGroupCatagory.get(0)));
                            builder.setPositiveButton(android.R.string.ok,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            deleteFromGroupData(mGroupCatagory.get(0), mNumber);
                                            loadGroupsIfAdded();
                                            dialog.dismiss();
                                        }
                                    });
                            builder.setNegativeButton(android.R.string.cancel,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                        }
                                    });
                            android.support.v7.app.AlertDialog alert = builder.create();
                            alert.show();
                        }
                    });
                } else {
                    ((GradientDrawable) mGroupBackGround.getBackground())
                            .setColor(getApplication().getResources().
                                    getColor(AppColorUtils.getRandomColorMore()));
                    mGroupShowLay.setVisibility(View.VISIBLE);
                    mGroupDelete.setVisibility(View.GONE);
                    mGroupMore.setVisibility(View.VISIBLE);
                    mGroupName.setText(mGroupCatagory.get(0));
                    TextView catagory_count_extra = findViewById(R.id.catagory_count_extra);
                    // The badge counts the groups not shown by name, for example three groups show
                    // the first name and +2.
                    catagory_count_extra.setText("+" + (count - 1));
                    mGroupMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showTagGroupCatWindow();
                        }
                    });
                }
            }
        });
    }

    private void showTagGroupCatWindow() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        final View linear = inflater.inflate(R.layout.tag_group_dialoglay, null);
        RecyclerView mTagGroupNumFilter = linear.findViewById(R.id.tag_group_rcy);
        int count = mGroupCatagory.size();
        StaggeredGridLayoutManager gaggeredGridLayoutManager;
        // Rows of the horizontal grid grow with the tag count: up to 2 tags use one row, 3 to 6
        // use two, and 7 or more use three.
        if (count < 3) {
            gaggeredGridLayoutManager = new StaggeredGridLayoutManager(1,
                    StaggeredGridLayoutManager.HORIZONTAL);
        } else if (count < 7) {
            gaggeredGridLayoutManager = new StaggeredGridLayoutManager(2,
                    StaggeredGridLayoutManager.HORIZONTAL);
        } else {
            gaggeredGridLayoutManager = new StaggeredGridLayoutManager(3,
                    StaggeredGridLayoutManager.HORIZONTAL);
        }
        mTagGroupNumFilter.setLayoutManager(gaggeredGridLayoutManager);
        tagGroupAdapter = new TagGroupCatagoryAdapter();
        tagGroupAdapter.setListener(new onRecylerViewListener() {

            @Override
            public void onRemoveTagView(int position) {
                // The tag is deleted from the database and from the list before the adapter gets
                // the shortened list; when the list becomes empty the dialog closes.
                String mCatagoryFilter = mGroupCatagory.get(position);
                deleteFromGroupData(mCatagoryFilter, mNumber);
                mGroupCatagory.remove(position);
                if (mGroupCatagory != null && mGroupCatagory.size() != 0) {
                    tagGroupAdapter.updateSet(mGroupCatagory);
                } else {
                    tagGroupAdapter.updateSet(mGroupCatagory);
                    tagAlertDialog.dismiss();
                }
            }
        });
        tagGroupAdapter.updateSet(mGroupCatagory);
        mTagGroupNumFilter.setAdapter(tagGroupAdapter);
        builder.setView(linear);
        builder.setTitle(R.string.member_of);
        // Closing the dialog by any means reloads the groups, so the header strip reflects tags
        // removed inside it.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                loadGroupsIfAdded();
            }
        });
        tagAlertDialog = builder.create();
        tagAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        tagAlertDialog.show();
        ThemeHelper.applyThemeonDialog(tagAlertDialog, ThemeHelper.sBackgroundViewColor);
    }

    /**
     * Deletes this number's rows for one group from quicktb, matching the number the same way as
     * the other queries; the parameter named mNumber hides the field of the same name.
     */
    private void deleteFromGroupData(String mCatagoryFilter, String mNumber) {
        BlockDBProvider mDbOper = new BlockDBProvider(getApplicationContext());
        if (mDbOper != null && !mDbOper.IsDbOpened()) {
            mDbOper.open();
        }
        String mReducedNumber;
        if (mNumber != null && mNumber.startsWith("+")) {
            mReducedNumber = mNumber.substring(3);
        } else if (mNumber != null && mNumber.startsWith("0")) {
            mReducedNumber = mNumber.substring(1);
        } else
            mReducedNumber = mNumber;
        if (mReducedNumber != null) {
            // The parentheses make the group condition apply to both the suffix match and the
            // exact match, so rows of other groups stay.
            mDbOper.deletefromTable("quicktb",
                    "(qcontact_number LIKE '%' || " + sqlLiteral(mReducedNumber) + " OR qcontact_number = " +
                            sqlLiteral(mNumber) + " " + ") AND qcontact_group = " + sqlLiteral(mCatagoryFilter), null);
        } else {
            mDbOper.deletefromTable("quicktb", "qcontact_number = " + sqlLiteral(mNumber) + " "
                    + " AND qcontact_group = " + sqlLiteral(mCatagoryFilter), null);
        }
        if (mDbOper != null && mDbOper.IsDbOpened()) {
            mDbOper.close();
        }
    }

    /**
     * Turns any value into a quoted SQL string literal with inner quotes doubled, for example
     * O'Neil becomes 'O''Neil'; null becomes the quoted text null through String.valueOf.
     */
    private static String sqlLiteral(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Fills mGroupCatagory on a new thread and completes the returned task when done; errors are
     * printed and the task completes anyway, so the listener in loadGroupsIfAdded always runs.
     */
    Task<Void> loadNumberLogGroups(final String mNumber) {
        final TaskCompletionSource<Void> mTask = new TaskCompletionSource<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BlockDBProvider mDbOper = new BlockDBProvider(getApplicationContext());
                    // Clearing first keeps a reload from appending to the names of the previous
                    // load.
                    mGroupCatagory.clear();
                    if (mDbOper != null && !mDbOper.IsDbOpened()) {
                        mDbOper.open();
                    }

                    String mReducedNumber;
                    if (mNumber != null && mNumber.startsWith("+")) {
                        mReducedNumber = mNumber.substring(3);
                    } else if (mNumber != null && mNumber.startsWith("0")) {
                        mReducedNumber = mNumber.substring(1);
                    } else
                        mReducedNumber = mNumber;
                    String where;
                    if (mReducedNumber != null) {
                        where = "qcontact_number LIKE '%' || " + sqlLiteral(mReducedNumber) + " OR qcontact_number = " + sqlLiteral(mNumber);
                    } else {
                        where = "qcontact_number = " + sqlLiteral(mNumber);
                    }
                    Cursor mCursor = mDbOper.fetchAllBySort("quicktb", where, null, null);
                    if (mCursor == null) {
                        if (Utils.DEBUG) {
                            Log.e(Utils.S_CALLERLOG, "Count of contacts is Zero");
                        }

                    } else {
                        if (mCursor.moveToFirst()) {
                            List<String> mListItems = new ArrayList<>();
                            final int mTableContactGroup = mCursor.getColumnIndex("qcontact_group");
                            do {
                                String mCatagoryGroup = mCursor.getString(mTableContactGroup);
                                // Collects distinct group names: the first row is taken as it is,
                                // later null or repeated names are skipped, so rows Work, Work,
                                // null, Family give Work and Family.
                                if (mListItems.size() == 0) {
                                    mListItems.add(mCatagoryGroup);
                                } else {
                                    if (mCatagoryGroup != null) {
                                        boolean hasDup = mListItems.contains(mCatagoryGroup);
                                        if (!hasDup) {
                                            mListItems.add(mCatagoryGroup);
                                        }
                                    }

                                }
                            } while (mCursor.moveToNext());
                            if (mListItems.size() > 0) {
                                mGroupCatagory.addAll(mListItems);
                            }
                        }

                        mCursor.close();
                    }
                    if (mDbOper != null && mDbOper.IsDbOpened()) {
                        mDbOper.close();
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                mTask.setResult(null);
            }
        }).start();
        return mTask.getTask();
    }

    /**
     * Copies the current name into the NAME column of each callinfotable row matching this number,
     * on a new thread; the returned task completes after the update.
     */
    Task<Void> updateDataBase() {
        final TaskCompletionSource<Void> mTask = new TaskCompletionSource<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                BlockDBProvider mDbOper = new BlockDBProvider(getApplicationContext());
                if (mDbOper != null && !mDbOper.IsDbOpened())
                    mDbOper.open();

                ContentValues mAppUpdateValues = new ContentValues();
                // Values to update
                mAppUpdateValues.put("NAME", mName);
                String mReducedNumber;
                if (mNumber != null && mNumber.startsWith("+")) {
                    mReducedNumber = mNumber.substring(3);
                } else if (mNumber != null && mNumber.startsWith("0")) {
                    mReducedNumber = mNumber.substring(1);
                } else
                    mReducedNumber = mNumber;

                if (mReducedNumber != null) {
                    String where = "NUMBER LIKE '%' || " + sqlLiteral(mReducedNumber) + " OR NUMBER = " + sqlLiteral(mNumber);
                    mDbOper.updateTable("callinfotable",
                            where,
                            mAppUpdateValues, null);
                } else {
                    mDbOper.updateTable("callinfotable",
                            "NUMBER = ?", mAppUpdateValues, mNumber);
                }
                if (mDbOper != null && mDbOper.IsDbOpened()) {
                    mDbOper.close();
                }

                mTask.setResult(null);
            }
        }).start();

        return mTask.getTask();
    }

    /**
     * Builds the quick action list on a new thread: Call, Message, then Save Number when the name
     * is null or View Contact otherwise, Block unless the number is blocked, followed by any
     * contact app entries found for the name. The ids -1234 to -1238 tag the built-in entries.
     */
    Task<Void> loadQuickAction() {
        final TaskCompletionSource<Void> mTask = new TaskCompletionSource<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A new list is built on the worker thread (this local hides the field the click
                // listener reads), and initTabView's listener makes it current on the main thread.
                final List<NumberHeaderData> mActionDataList = new ArrayList<>();
                NumberHeaderData mNumberData = new NumberHeaderData();
                mNumberData.set_id(-1234);
                mNumberData.setPkg_name("Call");
                mNumberData.setNumberToCall(mNumber);
                mNumberData.setApp_icon(R.drawable.ic_ops_call_black_24dp);
                mActionDataList.add(mNumberData);
                NumberHeaderData mNumberData1 = new NumberHeaderData();
                mNumberData1.set_id(-1235);
                mNumberData1.setPkg_name("Message");
                mNumberData1.setNumberToCall(mNumber);
                mNumberData1.setApp_icon(R.drawable.ic_ops_sms_black_24dp);
                mActionDataList.add(mNumberData1);
                if (mName == null) {
                    NumberHeaderData mNumberData2 = new NumberHeaderData();
                    mNumberData2.set_id(-1236);
                    mNumberData2.setPkg_name("Save Number");
                    mNumberData2.setNumberToCall(mNumber);
                    mNumberData2.setApp_icon(R.drawable.ic_add_contact_menu_24dp);
                    mActionDataList.add(mNumberData2);
                } else {
                    NumberHeaderData mNumberData2 = new NumberHeaderData();
                    mNumberData2.set_id(-1237);
                    mNumberData2.setPkg_name("View Contact");
                    mNumberData2.setNumberToCall(mNumber);
                    mNumberData2.setApp_icon(R.drawable.ic_contact_green_24dp);
                    mActionDataList.add(mNumberData2);
                }
                if (!isContactBlocked) {
                    NumberHeaderData mNumberData3 = new NumberHeaderData();
                    mNumberData3.set_id(-1238);
                    mNumberData3.setPkg_name("Block");
                    mNumberData3.setNumberToCall(mNumber);
                    mNumberData3.setApp_icon(R.drawable.ic_block_head_24dp);
                    mActionDataList.add(mNumberData3);
                }
                if (Utils.DEBUG) {
                    Log.e(Utils.S_CALLERLOG, "mActionDataList in Task");
                }

                // Contact app entries are looked up by name, so an unnamed number gets only the
                // built-in actions.
                if (mName != null) {
                    List<NumberHeaderData> mContactQuickAct = ContactDataLinks.getHeaderOptions(getApplicationContext(), mName);
                    if (mContactQuickAct != null && mContactQuickAct.size() > 0) {
                        mActionDataList.addAll(mContactQuickAct);
                    }
                }
                // The list is published through the field before the task completes, so the
                // listener in initTabView finds it.
                mLoadedActions = mActionDataList;
                mTask.setResult(null);
            }
        }).start();
        return mTask.getTask();
    }

    /**
     * Refreshes the contact details after a new contact was saved.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Utils.DEBUG) {
            Log.e(Utils.S_CALLERLOG, "Contact Added Call");
        }
        switch (requestCode) {
            // Only a successful return from the contacts insert screen refreshes; ContactAsync
            // runs in the background while the new name and photo are looked up by number.
            case ADD_CONTACT:
                if (resultCode == Activity.RESULT_OK) {
                    if (Utils.DEBUG) {
                        Log.e(Utils.S_CALLERLOG, "Contact Added Successfully");
                    }
                    new ContactAsync(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    ContactPhotoData mData = PhotoHelper.getphotoOfContact(getApplicationContext(), mNumber, true);
                    if (mData != null) {
                        mPhotoUrl = mData.getPhotoUrl();
                        mName = mData.getName();
                        // Refreshes the header, stored names and quick actions; without a photo url
                        // the header shows the name's initial.
                        setPhoto(mPhotoUrl, false);
                    }
                }

        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Stops the banner loop while the screen is not visible; onResume posts it again when
        // banner entries exist.
        mLauchHandler.removeMessages(CHANGE_BANNER);
    }

    /**
     * Adds a banner ad only when a network connection exists; the container is shown when an ad
     * loads and hidden when loading fails or there is no network.
     */
    private void initAdMobXML() {
        if (Utils.haveNetworkConnection(this)) {
            AdView mAdView = new AdView(this);
            mAdView.setAdSize(AdSize.BANNER);
            mAdView.setAdUnitId(getString(R.string.admob_unit_id));
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Code to be executed when an ad request fails.
                    super.onAdFailedToLoad(errorCode);
                    mAdLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    mAdLayout.setVisibility(View.VISIBLE);
                }

            });
            if (mAdLayout != null) {
                // Emptying the container first keeps a single ad view in it even if this runs more
                // than once.
                mAdLayout.removeAllViews();
                if (mAdView != null) mAdLayout.addView(mAdView);
            }
        } else {
            mAdLayout.setVisibility(View.GONE);
        }
    }

    private void initCollapsingToolbar() {
        final AppBarLayout appBarLayout = findViewById(R.id.app_bar);
        appBarLayout.setExpanded(true);
        mCollapsingToolbar
                .setTitle("");
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean mIsAvatarShown = false;
            boolean isShow = false;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // Raises the avatar 7 dp above the app bar, converted to pixels, on each offset
                // change.
                ViewCompat.setElevation(mContactAvatarLay, DimensHelper.dpToPx(getApplicationContext(), 7.0F));
                if (mMaxScrollSize == 0) {
                    mMaxScrollSize = appBarLayout.getTotalScrollRange();
                }
                // For example with a range of 300 px, an offset of -120 gives 40 percent and hides
                // the avatar, while -60 gives 20 percent and shows it; mIsAvatarShown keeps each
                // animation from repeating on every offset event.
                int currentScrollPercentage = Math.abs(i) * 100
                        / mMaxScrollSize;
                if (currentScrollPercentage >= PERCENTAGE_TO_ANIMATE_AVATAR && mIsAvatarShown) {
                    mIsAvatarShown = false;
                    AnimationHelper.hideAnimation(mContactAvatarLay);
                }
                if (currentScrollPercentage <= PERCENTAGE_TO_ANIMATE_AVATAR && !mIsAvatarShown) {
                    mIsAvatarShown = true;
                    AnimationHelper.showAnimation(mContactAvatarLay);
                }
            }
        });
    }


    /**
     * Connects the banner pager to a new, still empty adapter; displaylist later gives it the
     * status entries.
     */
    public void setReference() {
        mStatusPageViewer = findViewById(R.id.pager_introduction);
        pager_indicator = findViewById(R.id.viewPagerCountDots);
        mStatusAdapter = new StatusBannerAdapter();
        mStatusPageViewer.setAdapter(mStatusAdapter);
    }

    /**
     * To animate the page change in the ViewPage
     */
    public void makeStatusBannerChange() {
        // Sweeps the pager forward while checkPage is 0 and backward once currentPage reaches
        // dotsCount and checkPage takes that value, turning forward again when it returns to page
        // 0; onPageSelected also rewrites currentPage with the page shown.
        if (currentPage <= dotsCount && checkPage == dotsCount) {
            mStatusPageViewer.setCurrentItem(currentPage--, true);
            if (currentPage == 0) {
                checkPage = 0;
            }
        } else if (currentPage >= 0 && checkPage == 0) {
            mStatusPageViewer.setCurrentItem(currentPage++, true);
            if (currentPage == dotsCount) {
                checkPage = dotsCount;
            }

        }
    }

    /**
     * Initial setup of Viewpager indicators
     */
    private void setUiPageViewController() {
        // Builds one unselected dot per banner page with 4 pixel side margins and marks the first
        // as selected; nothing is built when there is no adapter or it has no pages.
        if (mStatusAdapter == null)
            return;
        dotsCount = mStatusAdapter.getCount();
        if (dotsCount == 0) {
            return;
        }
        dots = new ImageView[dotsCount];
        for (int i = 0; i < dotsCount; i++) {
            dots[i] = new ImageView(this);
            dots[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_dot));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );

            params.setMargins(4, 0, 4, 0);

            pager_indicator.addView(dots[i], params);
        }
        // setting default indicator visible
        dots[0].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs on the main thread after LoadCallHistory succeeds: shows the call rows, reads the
     * status entries for the number and, if any exist, fills the pager, starts the 4 second banner
     * loop and builds the dots. The status image is set to the first entry's resource but kept
     * hidden.
     */
    private void displaylist() {
        mAdapter.updateList(mDataList);
        mStatusList = new StatusBanner(getApplicationContext()).getStatusData(mNumber, false);
        if (mStatusList != null && mStatusList.size() > 0) {
            mStatusPageViewer.setCurrentItem(0);
            mStatusPageViewer.addOnPageChangeListener(this);
            mLauchHandler.sendEmptyMessageDelayed(CHANGE_BANNER, 4 * 1000);
            mStatusAdapter.updateDataList(mStatusList);
            mStatusDataPic.setVisibility(View.GONE);
            mStatusDataPic.setImageResource(mStatusList.get(0).getmRes());
            setUiPageViewController();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the banner loop that onPause stopped, once displaylist has filled the banner.
        if (mStatusList != null && mStatusList.size() > 0 && !mLauchHandler.hasMessages(CHANGE_BANNER))
            mLauchHandler.sendEmptyMessageDelayed(CHANGE_BANNER, 4 * 1000);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Keeps the status image in step with the page being scrolled, using the same position to
        // index mStatusList.
        mStatusDataPic.setImageResource(mStatusList.get(position).getmRes());
    }

    @Override
    public void onPageSelected(int position) {
        // Resets every dot, highlights the selected page and records it as currentPage so the
        // banner sweep continues from there.
        for (int i = 0; i < dotsCount; i++) {
            dots[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_dot));
        }
        dots[position].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot));
        currentPage = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Loads the call log entries of the number from the database while a
     * progress dialog is shown.
     */
    public class LoadCallHistory extends AsyncTask<String, Integer, Boolean> {
        private Activity activity;
        private ProgressDialog dialog;
        private Context context;

        /**
         * The progress dialog is built with the activity as its context, which a dialog needs for
         * its window; its key listener consumes Back while mState is not STATE_IDLE, so the dialog
         * cannot be dismissed with Back during the read.
         */
        public LoadCallHistory(Activity activity) {
            this.activity = activity;
            context = this.activity;
            this.dialog = new ProgressDialog(this.context);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (mState != STATE_IDLE)
                            return true;
                    }
                    return false;
                }
            });
        }

        @Override
        protected void onPreExecute() {
            this.dialog.setIcon(android.R.drawable.ic_dialog_info);
            this.dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            this.dialog.show();
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            try {
                // The dialog is dismissed only while the activity is not finishing, and errors
                // from dismissing are ignored; a true result then asks mHandler to refresh the
                // list.
                if (!this.activity.isFinishing()) {
                    if (this.dialog.isShowing()) {
                        this.dialog.dismiss();
                    }
                }
            } catch (Exception e) {
            }
            if (success) {
                mHandler.sendEmptyMessage(UPDATE_UI_CONTACT);
            }
        }

        @Override
        protected Boolean doInBackground(final String... args) {

            // Marks the read as running, which makes the dialog's key listener swallow Back until
            // the state returns to idle.
            mState = STATE_START;
            BlockDBProvider block_Objdb = new BlockDBProvider(getApplicationContext());
            try {
                if (block_Objdb != null && !block_Objdb.IsDbOpened()) {
                    block_Objdb.open();
                }
                // Same reduction as the other queries; a number starting with + and shorter than
                // three characters throws here and ends in the catch below, which returns false.
                String mReducedNumber;
                if (mNumber != null && mNumber.startsWith("+")) {
                    mReducedNumber = mNumber.substring(3);
                } else if (mNumber != null && mNumber.startsWith("0")) {
                    mReducedNumber = mNumber.substring(1);
                } else
                    mReducedNumber = mNumber;
                String where;
                if (mReducedNumber != null) {
                    where = "NUMBER LIKE '%' || " + sqlLiteral(mReducedNumber) + " OR NUMBER = " + sqlLiteral(mNumber);

                } else {
                    where = "NUMBER = " + mNumber;
                }
                // Rows come sorted by PLACENAME descending; the loop below reads PLACENAME as the
                // date, TIME as the duration and CALLTYPE as the type of each entry.
                Cursor callsCursor = block_Objdb.fetchAllBySort
                        ("callinfotable", where,
                                null, "PLACENAME DESC");
                if (callsCursor == null) {
                    if (block_Objdb != null && block_Objdb.IsDbOpened()) {
                        block_Objdb.close();
                    }

                    return false;
                }
                int count = callsCursor.getCount();
                if (Utils.DEBUG) {
                    Log.e(Utils.S_CALLERLOG, "Count is : " + count + " : " + where);
                }

                // When mDataList already holds as many rows as the query returns, the data is
                // treated as unchanged and false is returned, so no refresh happens; for example
                // setPhoto after saving a contact, with no new calls, leaves the list as it is.
                if (mDataList.size() == count) {
                    callsCursor.close();
                    if (block_Objdb != null && block_Objdb.IsDbOpened()) {
                        block_Objdb.close();
                    }

                    return false;
                }
                // Clearing and refilling happen on this worker thread; the main thread reads
                // mDataList only after the handler message sent from onPostExecute.
                mDataList.clear();
                // The bar's maximum is the row count, so one step is shown per row read.
                dialog.setMax(count);

                if (callsCursor.moveToFirst()) {
                    int i = 0;
                    final int mTableCallTime = callsCursor.getColumnIndexOrThrow("PLACENAME");
                    final int mTableCallDuration = callsCursor.getColumnIndexOrThrow("TIME");
                    final int mTableCallType = callsCursor.getColumnIndexOrThrow("CALLTYPE");
                    do {
                        final CallNumberItemsLogList item = new CallNumberItemsLogList();
                        item.setCallerDate(callsCursor.getString(mTableCallTime));
                        item.setCallerDuration(callsCursor.getString(mTableCallDuration));
                        item.setCallerType(callsCursor.getString(mTableCallType));
                        mDataList.add(item);
                        i++;
                        // The value passed works out to about i, matching setMax(count), so the
                        // bar advances one step per row.
                        publishProgress((int) ((i / (float) count) * count));
                    } while (callsCursor.moveToNext());
                    callsCursor.close();
                }

            } catch (Exception ex) {
                mState = STATE_IDLE;
                if (block_Objdb != null && block_Objdb.IsDbOpened()) {
                    block_Objdb.close();
                }
                return false;
            }
            if (block_Objdb != null && block_Objdb.IsDbOpened()) {
                block_Objdb.close();
            }

            mState = STATE_IDLE;
            return true;
        }

        @Override
        protected void onProgressUpdate(final Integer... progress) {
            super.onProgressUpdate(progress);
            // Runs on the main thread with the value from publishProgress, moving the horizontal
            // bar.
            dialog.setProgress(progress[0]);
        }
    }

}
