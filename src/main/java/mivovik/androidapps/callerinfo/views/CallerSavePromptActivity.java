/*
 * Shows an after-call screen for one phone number, passed in the "numberToSave" extra, with call
 * details, a rotating status banner, ads and action buttons to save or view the contact, block,
 * call back, open the number's log or add a note. onCreate reads the extras, styles the views from
 * stored colour preferences, fills the banner pager and starts ad loading. onResume wires the
 * button listeners and starts a Handler loop that advances the banner every four seconds; onPause
 * stops that loop. Ads try a Facebook native banner first and fall back to an AdMob banner on
 * failure; an AdMob interstitial can appear before the contact view opens.
 */
package mivovik.androidapps.callerinfo.views;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import mivovik.androidapps.callerinfo.R;
import mivovik.androidapps.callerinfo.adapter.StatusSavePageAdapter;
import mivovik.androidapps.callerinfo.helper.BlockNumberHelper;
import mivovik.androidapps.callerinfo.helper.StatusBanner;
import mivovik.androidapps.callerinfo.model.StatusData;
import mivovik.androidapps.callerinfo.provider.BlockDBProvider;
import mivovik.androidapps.callerinfo.sp.SharedPreference;
import mivovik.androidapps.callerinfo.utils.AppColorUtils;
import mivovik.androidapps.callerinfo.utils.FirebaseEvents;
import mivovik.androidapps.callerinfo.utils.Helper;
import mivovik.androidapps.callerinfo.utils.Utils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class CallerSavePromptActivity extends Activity
{
    // Views
    private ViewPager mStatusPageViewer;
    private TextView mNewNumber;
    private TextView mOperatorInfo;
    private TextView mDurationCall;
    private TextView mDisplayText;
    private TextView mContactText, mLogsText, mAddNotesText, mCallText, mBlockText;
    private AppCompatImageView mCallImage, mContactImage, mLogsImage, mAddNotesImage, mBlockImage;
    private AppCompatImageView mCloseImage,callTypeImg;
    private LinearLayout mDoCallNumber, mDoMoreNumber, mDoNumberBlock, mSaveOption;
    private LinearLayout mDoSaveNote;
    private ImageView mOperatorImage;
    private RelativeLayout mMainRelativeLay, mTopScreenLay;
    private CardView mCardMainLay;

    // Contexts;
    private Context mContext;
    /**
     * Operator name from the "callOp" extra; used both to look up a logo resource and as the first
     * part of the operator text.
     */
    private String mMapOperatorLogo;
    private StatusSavePageAdapter mStatusAdapter = null;

    // List Data
    private String mPhoneNumber;
    /**
     * Id read from the contactTable "contact_association" column in saveContactAction; it stays
     * set for later clicks and is passed as "contact_id" to the contact view.
     */
    private String mContactID;
    private List<StatusData> mStatusList;
    private AdView mAdView;
    private LinearLayout mAdLayout;
    private NativeBannerAd mFacebookNativeAd;
    private InterstitialAd mInterstitialAds;
    /**
     * Set in onCreate from whether a "callName" extra was present; it decides whether the save
     * button offers a save menu or opens the stored contact.
     */
    private boolean mContactPresent = false;

    // Stats
    private int dotsCount = 0;
    /**
     * Pager position used by the banner rotation; the page listener also overwrites it whenever a
     * page is selected, whether by swiping or by the rotation.
     */
    private int currentPage = 0;
    /**
     * Direction flag for the banner rotation: 0 means stepping forward, a value equal to dotsCount
     * means stepping back.
     */
    private int checkPage = 0;
    private SharedPreference mSharedPref;
    private LinearLayout mTopAdsLay;
    /**
     * Message code for the banner loop; it is removed by this code in onPause so no rotation runs
     * while the screen is paused.
     */
    private static final int CHANGE_BANNER = 2012;
    /**
     * Each CHANGE_BANNER message moves the banner one step and posts the next message 4000 ms
     * later, so one message starts a loop that runs until removeMessages clears it.
     */
    private Handler mLauchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if ( msg.what == CHANGE_BANNER ) {
                makeStatusBannerChange();
                mLauchHandler.sendEmptyMessageDelayed(CHANGE_BANNER, 4000);
            }
        }
    };

    static {
        // Runs once when the class loads so that AppCompat views may use vector drawables from
        // resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prompt_save);
        // Let the window extend beyond the screen limits
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            // Lets the layout draw past the screen limits on API 19 and above.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        mContext = getApplicationContext();
        Helper.getInstance();
        Utils.selectTheme(getApplicationContext());
        mSharedPref = SharedPreference.GetInstance(getApplicationContext());
        // Init ads
        mInterstitialAds = new InterstitialAd(this);
        mInterstitialAds.setAdUnitId(getString(R.string.admob_interstitial));
        mInterstitialAds.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
                Intent intent = new Intent(getApplicationContext(), CallerContactViewActivity.class);
                intent.putExtra("contact_id", mContactID);
                startActivity(intent);
            }
        });
        requestNewInterstitial();
        // ASSIGN VIEDWS
        mNewNumber = findViewById(R.id.save_number);
        mOperatorInfo = findViewById(R.id.operator_name);
        mOperatorImage = findViewById(R.id.op_contact_pic);
        mDoCallNumber = findViewById(R.id.call_number);
        mDoSaveNote = findViewById(R.id.more_ad_note);
        mDoMoreNumber = findViewById(R.id.more_number);
        mDoNumberBlock = findViewById(R.id.reject_number_save);
        mDurationCall = findViewById(R.id.call_dur_save);
        mSaveOption = findViewById(R.id.more_number_save);
        mAdLayout =  findViewById(R.id.adlayout);
        mTopAdsLay =  findViewById(R.id.ads_top_lay);
        mTopScreenLay =  findViewById(R.id.main_layout1);
        callTypeImg = findViewById(R.id.callType);

        mMainRelativeLay = findViewById(R.id.card_back_full);
        mCardMainLay = findViewById(R.id.card_main_layout);
        mCallText = findViewById(R.id.call_op_txt);
        mContactText = findViewById(R.id.contact_op_txt);
        mLogsText = findViewById(R.id.logs_op_txt);
        mBlockText = findViewById(R.id.block_op_txt);
        mDisplayText = findViewById(R.id.display_headline);
        mAddNotesText = findViewById(R.id.add_note_txt);

        mCallImage = findViewById(R.id.call_op);
        mContactImage = findViewById(R.id.contact_op);
        mLogsImage = findViewById(R.id.logs_op);
        mAddNotesImage = findViewById(R.id.addnote_op);
        mBlockImage = findViewById(R.id.block_op);
        mCloseImage = findViewById(R.id.close_win);

        Intent intent = getIntent();
        if (intent == null) finish();
        // The number is the key for every later action: banner data, block, call, log and note
        // screens.
        mPhoneNumber = intent.getStringExtra("numberToSave");
        if (mPhoneNumber == null) finish();
        findViewById(R.id.layout_view_app).setBackgroundResource(R.drawable.save_bg_y);
        // Ad loading starts before the extras are applied; its callbacks run later and only touch
        // the ad layouts and top background.
        loadFbAds();
        //init Color APplied
        int latestColor = mSharedPref.getIntValColor("toast_color_bg");
        // -11 marks that no background colour has been stored, in which case the dblue colour
        // resource is used instead.
        if (latestColor != -11) {
            mMainRelativeLay.setBackgroundColor(latestColor);
            applyColorTheme(latestColor);
        } else {
            int defaultColor = getApplicationContext().getResources().getColor(R.color.dblue);
            mMainRelativeLay.setBackgroundColor(defaultColor);
            applyColorTheme(defaultColor);
        }

        String callDur = intent.getStringExtra("callDur");
        String call_type = intent.getStringExtra("callType");
        String callName = intent.getStringExtra("callName");
        String callTypeDisplay = intent.getStringExtra("callTypeDisplay");
        mMapOperatorLogo = intent.getStringExtra("callOp");
        // The condition holds only when the extra is absent, because a null string always counts
        // as empty; in that case a single space is shown.
        if (callDur == null && TextUtils.isEmpty(callDur)) {
            mDurationCall.setText(" ");
        } else {
            mDurationCall.setText(callDur);
        }
        // Only an absent name reaches this branch: the number alone is shown and the button reads
        // "Save", so saveContactAction shows the save menu; with a name present the label reads
        // "View" and the stored contact is looked up instead.
        if (callName == null && TextUtils.isEmpty(callName)) {
            mNewNumber.setText(mPhoneNumber);
            mContactImage.setImageResource(R.drawable.ic_add_contact_black_24dp);
            mContactPresent = false;
            ((TextView) findViewById(R.id.contact_op_txt)).setText("Save");
        } else {
            mNewNumber.setText(callName + "\n" + mPhoneNumber);
            mContactImage.setImageResource(R.drawable.ic_contact_black_24dp);
            mContactPresent = true;
            ((TextView) findViewById(R.id.contact_op_txt)).setText("View");
        }
        if (callTypeDisplay != null ) {
            mDisplayText.setText(callTypeDisplay);
        } else {
            mDisplayText.setText(" ");
        }
        String callLoc = intent.getStringExtra("callLoc");
        if (mMapOperatorLogo != null) {
            // getImageRes returns -1 when no logo matches, and the layout's default image is then
            // left in place.
            int resId = Helper.getImageRes(mMapOperatorLogo);
            if (resId != -1) {
                mOperatorImage.setImageResource(resId);
            }
        }
        // "incoming" selects the received-call icon and any other non-null value the outgoing
        // icon; with no extra the icon is left unchanged.
        if (call_type != null) {
            if (call_type.equals("incoming")) {
                callTypeImg.setImageResource(R.drawable.ic_call_received_black_24dp);
            }else{
                callTypeImg.setImageResource(R.drawable.ic_call_made_black_24dp);
            }
        }
        mOperatorInfo.setText(mMapOperatorLogo + " - " + callLoc);
        mStatusList = new ArrayList<>();
        // setReference must run before displaylist, because displaylist hands data to the adapter
        // that setReference creates.
        setReference();
        displaylist();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            try {
                // On API 21 and above the status bar is drawn by the window with a transparent
                // colour; any failure here is ignored so the screen still opens.
                Window w = getWindow();
                w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                w.setStatusBarColor(getApplicationContext().getResources().getColor(R.color.transparent));
            } catch (Exception ex) {
            }
        }
        // conclude all data
        findViewById(R.id.close_win_lay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Records that the after-call details screen was shown.
        FirebaseEvents.trackEvent(mContext, "AfterCallDetails", "AfterCallDetails", "Call", "Shown");
    }

    /**
     * Loads the next interstitial ad, registering a test device in debug builds so that real ads
     * are not requested during development.
     */
    private void requestNewInterstitial() {
        if ( Utils.DEBUG ) {
            AdRequest.Builder ab = new AdRequest.Builder().addTestDevice("1C184446E5EB8C88C2336FA464DFBC34");
            mInterstitialAds.loadAd(ab.build());
        } else {
            AdRequest.Builder ab = new AdRequest.Builder();
            mInterstitialAds.loadAd(ab.build());
        }
    }

    /**
     * Creates the banner adapter and attaches it to the pager, and keeps currentPage in step with
     * the selected page.
     */
    public void setReference() {
        mStatusPageViewer = findViewById(R.id.stats_view_pager);
        mStatusAdapter = new StatusSavePageAdapter();
        mStatusPageViewer.setAdapter(mStatusAdapter);
        mStatusPageViewer.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
            @Override
            public void onPageSelected(int position) {
                currentPage = position;
            }
        });
    }

    /**
     * Moves the banner one page in the current direction. The post-increment or post-decrement
     * passes the old position to the pager and then moves the counter; when the counter reaches
     * dotsCount the direction flips to backward, and when it reaches 0 it flips back to forward,
     * so the banner sweeps back and forth across the pages.
     */
    public void makeStatusBannerChange() {
        if ( currentPage <= dotsCount && checkPage == dotsCount) {
            mStatusPageViewer.setCurrentItem(currentPage--, true);
            if ((currentPage) == 0) {
                checkPage = 0;
            }
        } else if (currentPage >= 0 && checkPage == 0) {
            mStatusPageViewer.setCurrentItem(currentPage++, true);
            if ((currentPage) == dotsCount)
                checkPage = dotsCount;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the banner loop so that no delayed message reaches a paused screen; onResume
        // starts it again.
        mLauchHandler.removeMessages(CHANGE_BANNER);
        // mAdView exists only after the AdMob fallback has run, hence the null check here, in
        // onResume and in onDestroy.
        if (mAdView != null)
            mAdView.pause();
    }

    private void displaylist() {
        // Loads the status entries for this number; the adapter is updated only when at least one
        // entry comes back.
        mStatusList = new StatusBanner(getApplicationContext()).getStatusData(mPhoneNumber, true);
        if(mStatusList != null && mStatusList.size() > 0)
            mStatusAdapter.updateDataList(mStatusList);
        // The page count drives the turning points of the rotation in makeStatusBannerChange.
        dotsCount = mStatusAdapter.getCount();
    }

    @Override
    protected void onDestroy() {
        if (mAdView != null)
            mAdView.destroy();
        super.onDestroy();
    }

    /**
     * Styles the card and text from two preferences: "toast_text_color" equal to 1 selects a white
     * card with the dark text colours, and any other value a black card with the light ones. The
     * action icons and labels then take the complementary colour of the background, or keep the
     * card colour when complementaryColor returns -11.
     */
    private void applyColorTheme(int mBackColorSelected){
        if (mBackColorSelected != -11) {
            int secondaryColor = 0, primaryColor = 0, primaryTextColor = 0;
            if (mSharedPref.getIntVal("toast_text_color") == 1) {
                primaryColor = Color.WHITE;
                primaryTextColor = getApplicationContext().getResources().getColor(R.color.primary_text_dark);
                secondaryColor = getApplicationContext().getResources().getColor(R.color.secondary_text_dark);
            } else {
                primaryColor = Color.BLACK;
                primaryTextColor = getApplicationContext().getResources().getColor(R.color.primary_text_light);
                secondaryColor = getApplicationContext().getResources().getColor(R.color.secondary_text_light);
            }
            mCardMainLay.setCardBackgroundColor(primaryColor);
            mNewNumber.setTextColor(primaryTextColor);
            mDisplayText.setTextColor(primaryTextColor);

            mOperatorInfo.setTextColor(secondaryColor);
            // The close icon is tinted with the card colour, set before primaryColor may be
            // replaced by the complementary colour below.
            mCloseImage.setColorFilter(primaryColor, PorterDuff.Mode.SRC_ATOP);
            mDurationCall.setTextColor(secondaryColor);
            if (AppColorUtils.complementaryColor(mBackColorSelected) != -11) {
                primaryColor = AppColorUtils.complementaryColor(mBackColorSelected);
            }
            mAddNotesImage.setColorFilter(primaryColor, PorterDuff.Mode.SRC_ATOP);
            mCallImage.setColorFilter(primaryColor, PorterDuff.Mode.SRC_ATOP);
            mContactImage.setColorFilter(primaryColor, PorterDuff.Mode.SRC_ATOP);
            mLogsImage.setColorFilter(primaryColor, PorterDuff.Mode.SRC_ATOP);
            mBlockImage.setColorFilter(primaryColor, PorterDuff.Mode.SRC_ATOP);
            mCallText.setTextColor(primaryColor);
            mContactText.setTextColor(primaryColor);
            mLogsText.setTextColor(primaryColor);
            mBlockText.setTextColor(primaryColor);
            mAddNotesText.setTextColor(primaryColor);
        }
    }

    /**
     * Handles the save or view button. For an unknown caller it offers a popup choice; for a known
     * one it looks up the stored contact id in the block database and opens that contact,
     * otherwise it opens the system contact editor.
     */
    private void saveContactAction(){
        Utils.decAdsCounter();
        if (!mContactPresent) {
            final PopupMenu popup = new PopupMenu(this, mSaveOption);
            popup.getMenuInflater().inflate(R.menu.save_popup_contact, popup.getMenu());
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.save_contact: {
                            // ACTION_INSERT opens the system editor for a new contact with the
                            // number filled in.
                            Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
                            intent.putExtra(ContactsContract.Intents.Insert.PHONE, mPhoneNumber);
                            startActivity(intent);
                        }
                        break;

                        case R.id.update_contact: {
                            // ACTION_INSERT_OR_EDIT lets the user pick an existing contact to add
                            // the number to, as a mobile phone entry.
                            Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT, ContactsContract.Contacts.CONTENT_URI);
                            intent.putExtra(ContactsContract.Intents.Insert.PHONE, mPhoneNumber);
                            intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE,
                                    ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
                            intent.setType(ContactsContract.RawContacts.CONTENT_ITEM_TYPE);
                            startActivity(intent);
                        }
                        break;
                    }
                    return true;
                }
            });
            popup.show();
        } else {
            try {
                BlockDBProvider mBlockDb = new BlockDBProvider(mContext);
                if (mBlockDb != null && !mBlockDb.IsDbOpened()) {
                    mBlockDb.open();
                }
                String currentNumber = null;
                // Builds a shorter form for a suffix match: a leading "+" drops three characters,
                // so "+911234567890" becomes "1234567890", and a leading "0" drops one, so
                // "01234567890" becomes "1234567890".
                if (mPhoneNumber != null && mPhoneNumber.startsWith("+")) {
                    currentNumber = mPhoneNumber.substring(3);
                } else if (mPhoneNumber != null && mPhoneNumber.startsWith("0")) {
                    currentNumber = mPhoneNumber.substring(1);
                } else {
                    currentNumber = mPhoneNumber;
                }
                // Quotes are doubled so the number cannot break out of the SQL literal
                String searchString = (currentNumber != null) ? "contact_number LIKE " + "'%" + currentNumber.replace("'", "''")
                        + "'" + " OR contact_number = " + "'" + mPhoneNumber.replace("'", "''") + "'"
                        : "contact_number = " + mPhoneNumber;
                // Matches rows whose stored number ends with the shortened form, or equals the
                // number exactly; only the first matching row is read.
                Cursor blockCursor = mBlockDb.fetchAllBySort("contactTable", searchString, null, null);
                if ( blockCursor != null && blockCursor.moveToFirst()) {
                    int contactId_cursor = blockCursor.getColumnIndex("contact_association");
                    if ( Utils.DEBUG ) {
                        Log.e(Utils.S_CALLERLOG, "Creating to Contact ");
                    }
                    mContactID = blockCursor.getString(contactId_cursor);
                }
                if (blockCursor != null) {
                    blockCursor.close();
                }
                // The cursor and database are closed before any screen is started; an exception
                // skips this and leaves mContactID as it was.
                if (mBlockDb != null && mBlockDb.IsDbOpened()) {
                    mBlockDb.close();
                }
            } catch (Exception e) {
                if (Utils.DEBUG) {
                    Log.e(Utils.S_CALLERLOG, "Contacts Exception ");
                    e.printStackTrace();
                }
            }
            // No stored id found, so the user is sent to the system editor to add the number to a
            // contact.
            if (mContactID == null) {
                Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT, ContactsContract.Contacts.CONTENT_URI);
                intent.putExtra(ContactsContract.Intents.Insert.PHONE, mPhoneNumber);
                intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE,
                        ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
                intent.setType(ContactsContract.RawContacts.CONTENT_ITEM_TYPE);
                startActivity(intent);
            } else {
                // With an interstitial ready and ads allowed, the ad is shown and its onAdClosed
                // listener then opens the contact view; otherwise the contact view opens straight
                // away.
                if(mInterstitialAds != null && mInterstitialAds.isLoaded() && Utils.showAds()) {
                    mInterstitialAds.show();
                } else {
                    Intent intent = new Intent(getApplicationContext(), CallerContactViewActivity.class);
                    intent.putExtra("contact_id", mContactID);
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAdView != null)
            mAdView.resume();
        // The rotation starts only when banner data exists; with nothing to show no message is
        // posted.
        if (mStatusList != null && mStatusList.size() > 0)
            mLauchHandler.sendEmptyMessageDelayed(CHANGE_BANNER, 4000);
        // Listeners are set on each resume and replace the previous ones, so each button keeps one
        // handler.
        mSaveOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveContactAction();
            }
        });
        mCloseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mDoNumberBlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // decAdsCounter is called before the save, block and call actions.
                Utils.decAdsCounter();
                // Added once: a number already on the block list is not inserted again.
                if (BlockNumberHelper.addtoDatabase(mContext, mPhoneNumber, null, null, null) == 1) {
                    Toast.makeText(mContext, "Contact Blocked :)", Toast.LENGTH_LONG).show();
                }
            }
        });
        mDoCallNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.decAdsCounter();
                try {
                    FirebaseEvents.trackEvent(mContext, "Call", "Call", "OutGoing", "Shown");
                    // ACTION_CALL dials directly and needs the call permission; without it the
                    // SecurityException is swallowed and the click does nothing.
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:" + mPhoneNumber));
                    startActivity(callIntent);
                } catch (SecurityException e) {
                    //Nothing To do Here
                }
            }
        });
        mDoMoreNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the log screen for this number under the "number" extra.
                Intent mIntent = new Intent(CallerSavePromptActivity.this, CallNumberLogActivity.class);
                mIntent.putExtra("number", mPhoneNumber);
                startActivity(mIntent);
            }
        });
        mDoSaveNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the note screen with the number under the same "numberToSave" key this
                // screen reads.
                Intent mIntent = new Intent(CallerSavePromptActivity.this, AddNoteToCall.class);
                mIntent.putExtra("numberToSave", mPhoneNumber);
                startActivity(mIntent);
            }
        });
    }

    /**
     * With a network connection the ad areas are shown and the Facebook native ad is requested;
     * without one they are hidden but keep their space.
     */
    private void loadFbAds() {
        if ( Utils.haveNetworkConnection(this)) {
            mTopScreenLay.setBackgroundResource(R.drawable.save_bg_y);
            mAdLayout.setVisibility(View.VISIBLE);
            mTopAdsLay.setVisibility(View.VISIBLE);
            showFbNativeAd();
        } else {
            mAdLayout.setVisibility(View.INVISIBLE);
            mTopAdsLay.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Requests a Facebook native banner; a load error or a failure while rendering it falls back
     * to initAdMobXML.
     */
    private void showFbNativeAd() {
        if (mAdLayout != null) {
            mAdLayout.setVisibility(View.VISIBLE);
        }
        mFacebookNativeAd = new NativeBannerAd(CallerSavePromptActivity.this, "YOUR_FACEBOOK_PLACEMENT_ID");
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load, fall back to AdMob
                initAdMobXML();
            }


            @Override
            public void onAdLoaded(Ad ad) {
                mAdLayout.setVisibility(View.VISIBLE);
                mTopAdsLay.setVisibility(View.VISIBLE);
                mTopScreenLay.setBackgroundResource(R.drawable.save_bg_y);
                FirebaseEvents.trackEvent(getApplicationContext(), "Ads", "Ads", "QuickDial", "Loaded");
                try {
                    // The rendered ad replaces whatever the ad layout held before.
                    View adView = NativeBannerAdView.render(CallerSavePromptActivity.this, mFacebookNativeAd, NativeBannerAdView.Type.HEIGHT_100);
                    if (mAdLayout != null) {
                        mAdLayout.removeAllViews();
                    }
                    mAdLayout.addView(adView);
                } catch (Exception ex) {
                    mAdLayout.setVisibility(View.VISIBLE);
                    ex.printStackTrace();
                    initAdMobXML();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                FirebaseEvents.trackEvent(getApplicationContext(), "Ads", "Ads", "QuickDial", "Clicked");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                FirebaseEvents.trackEvent(getApplicationContext(), "Ads", "Ads", "QuickDial", "Impression");
            }
        };
        mFacebookNativeAd.setAdListener(nativeAdListener);
        mFacebookNativeAd.loadAd();
    }

    /**
     * AdMob fallback: builds a large banner and loads it, using a test device in debug builds. On
     * load the banner replaces the layout's content; on failure or on an error while adding it,
     * the ad areas are hidden and the top background becomes transparent. Without a network the ad
     * layout is removed from layout with GONE.
     */
    private void initAdMobXML() {
        if (Utils.haveNetworkConnection(getApplication())) {
            mAdLayout.setVisibility(View.VISIBLE);
            mTopAdsLay.setVisibility(View.VISIBLE);
            mAdView = new AdView(this);
            mAdView.setAdSize(AdSize.LARGE_BANNER);
            mAdView.setAdUnitId(getResources().getString(R.string.admob_unit_id));
            if (Utils.DEBUG) {
                mAdView.loadAd(new AdRequest.Builder().addTestDevice("DC42F98E3F69CD074FC9702A59FB1432").build());
            } else {
                mAdView.loadAd(new AdRequest.Builder().build());
            }
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int error) {
                    super.onAdFailedToLoad(error);
                    mAdLayout.setVisibility(View.INVISIBLE);
                    mTopAdsLay.setVisibility(View.INVISIBLE);
                    mTopScreenLay.setBackgroundColor(Color.TRANSPARENT);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    try {
                        if (mAdLayout != null) {
                            mAdLayout.removeAllViews();
                        }
                        mAdLayout.addView(mAdView);
                        mTopScreenLay.setBackgroundResource(R.drawable.save_bg_y);
                    } catch (Exception ex) {
                        mAdLayout.setVisibility(View.INVISIBLE);
                        mTopAdsLay.setVisibility(View.INVISIBLE);
                        mTopScreenLay.setBackgroundColor(Color.TRANSPARENT);
                    }
                }
            });
        } else {
            mAdLayout.setVisibility(View.GONE);
        }
    }
}
