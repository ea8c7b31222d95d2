/*
 * Shows a prompt card after a call for the phone number passed in the intent extras, and closes at
 * once if no number came in. It colours the card from a saved preference and shows the number,
 * contact name, operator logo and location. A background thread builds a list of quick actions:
 * Redial, Message, and message apps found for the contact name. That list comes back through a
 * Task and feeds a horizontal RecyclerView, where a tap either runs an action or opens a popup of
 * choices. An ad area above the card tries a Facebook native ad first and switches to an AdMob
 * banner when that fails, and the lifecycle methods pause, resume and destroy the banner.
 */
package mivovik.androidapps.callerinfo.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mivovik.androidapps.callerinfo.R;
import mivovik.androidapps.callerinfo.adapter.HeaderOptionSecondAdapter;
import mivovik.androidapps.callerinfo.adapter.OptionsHeaderAdapter;
import mivovik.androidapps.callerinfo.helper.ContactDataLinks;
import mivovik.androidapps.callerinfo.interfaces.HeadertRecyclerViewListener;
import mivovik.androidapps.callerinfo.interfaces.onGenericListener;
import mivovik.androidapps.callerinfo.model.NumberHeaderData;
import mivovik.androidapps.callerinfo.model.QuickNumberActionsData;
import mivovik.androidapps.callerinfo.sp.SharedPreference;
import mivovik.androidapps.callerinfo.utils.FirebaseEvents;
import mivovik.androidapps.callerinfo.utils.Helper;
import mivovik.androidapps.callerinfo.utils.ThemeHelper;
import mivovik.androidapps.callerinfo.utils.Utils;
import mivovik.androidapps.callerinfo.utils.VerticalSpaceItemDecoration;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.List;

public class SayWhyCalledActivity extends Activity {

    /**
     * Flips on each resume in debug builds so that onResume switches between the two ad networks.
     */
    private boolean mAdMobNext;

    private TextView mNewNumber, mOperatorInfo, mSaveName, mSayWhyCalledTxt;
    private AppCompatImageView mCloseImage;
    private NativeAd mFacebookNativeAd;
    private AdView mAdView;
    private LinearLayout mAdLayoutfb, mAdLayoutGgl, mTopAdsLay;
    private RelativeLayout mMainRelativeLay;
    private CardView mCardMainLay;
    private RecyclerView mQuickActionRcyView;
    /**
     * mPhoneNumber and mContactName come from intent extras in onCreate, and the background thread
     * in loadQuickAction reads both of them.
     */
    private String mPhoneNumber, mMapOperatorLogo, mContactName = null;
    private OptionsHeaderAdapter mQuickActionsAd;
    /**
     * Filled by the thread in loadQuickAction and read on the main thread by the item click
     * listener, so list positions match adapter positions only after updateDataSet has run.
     */
    private List<NumberHeaderData> mActionDataList;
    private SharedPreference mSharedPref;

    private Context mContext;
    private ImageView mOperatorImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.why_called_prompt);
        // The application context is kept for the default SMS package lookup and for the analytics
        // events, which don't need the activity.
        mContext = getApplicationContext();

        // On KitKat and later the window may extend past the screen and system bar edges, so the
        // card can draw behind the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        Helper.getInstance();
        Utils.selectTheme(getApplicationContext());

        mSharedPref = SharedPreference.GetInstance(getApplicationContext());

        mNewNumber = (TextView) findViewById(R.id.save_number); //phone number
        mSaveName = (TextView) findViewById(R.id.save_name); //contact name;
        mOperatorInfo = (TextView) findViewById(R.id.operator_name); //operator details.
        mOperatorImage = (ImageView) findViewById(R.id.op_contact_pic);
        mAdLayoutfb = (LinearLayout) findViewById(R.id.adlayout);
        mAdLayoutGgl = (LinearLayout) findViewById(R.id.adlayout_google);
        mMainRelativeLay = (RelativeLayout) findViewById(R.id.card_back_full);
        mCardMainLay = (CardView) findViewById(R.id.card_main_layout);
        mSayWhyCalledTxt = (TextView) findViewById(R.id.why_called_txtvw);
        mTopAdsLay = (LinearLayout) findViewById(R.id.ads_top_lay);
        mCloseImage = (AppCompatImageView) findViewById(R.id.close_win);
        mAdView = (AdView) findViewById(R.id.google_add);

        Intent numberIntent = getIntent();
        // The keys are numberToSave and conName here, with callLoc and callOp read further down;
        // only the number is required.
        mPhoneNumber = numberIntent.getStringExtra("numberToSave");
        mContactName = numberIntent.getStringExtra("conName");
        // The return matters: without it the rest of onCreate would run against a null number
        // while the activity is finishing.
        if (mPhoneNumber == null) {
            finish();
            return;
        }
        // A stored value of -11 marks that no colour has been saved, and the card then falls back
        // to the dblue resource.
        int mInttoastBgColor = mSharedPref.getIntValColor("toast_color_bg");
        if (mInttoastBgColor != -11) {
            mMainRelativeLay.setBackgroundColor(mInttoastBgColor);
            applyColorTheme(mInttoastBgColor);
        } else {
            int mDBlueColor = getApplicationContext().getResources().getColor(R.color.dblue);
            mMainRelativeLay.setBackgroundColor(mDBlueColor);
            applyColorTheme(mDBlueColor);
        }

        mActionDataList = new ArrayList<>();
        String mLocation = numberIntent.getStringExtra("callLoc");
        mMapOperatorLogo = numberIntent.getStringExtra("callOp");
        mNewNumber.setText(mPhoneNumber);
        // The empty check also covers an empty name, so the name row shows only for a real,
        // non-empty string.
        if (mContactName != null && !TextUtils.isEmpty(mContactName)) {
            mSaveName.setVisibility(View.VISIBLE);
            mSaveName.setText(mContactName);
        } else {
            mSaveName.setVisibility(View.GONE);
        }

        if (mMapOperatorLogo != null) {
            // Helper.getImageRes gives -1 when there is no drawable for the operator, and the
            // image then keeps the picture the layout already has.
            int mImageRes = Helper.getImageRes(mMapOperatorLogo);
            if (mImageRes != -1) {
                mOperatorImage.setImageResource(mImageRes);
            }
        }
        // Joins operator and location as "operator - location", and either part is printed as it
        // came in.
        mOperatorInfo.setText(mMapOperatorLogo + " - " + mLocation);

        // The completion listener is added without an executor, so it runs on the main thread. It
        // cannot run until onCreate returns, and by then mQuickActionsAd has been created further
        // down.
        loadQuickAction().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isComplete() && mActionDataList != null && mActionDataList.size() > 0)
                    mQuickActionsAd.updateDataSet(mActionDataList);
            }
        });
        findViewById(R.id.layout_view_app).setBackgroundResource(R.drawable.save_bg_y);
        // The first ad request happens here. In debug builds onResume loads an ad again straight
        // after, switching networks.
        loadFbAds();

        //status bar color code
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // This makes the status bar draw its own background in the transparent colour instead
            // of a translucent overlay; any failure is ignored because it only affects looks.
            try {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(getApplicationContext().getResources().getColor(R.color.transparent));
            } catch (Exception ignored) {
            }
        }
        findViewById(R.id.close_win_lay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mQuickActionRcyView = (RecyclerView) findViewById(R.id.ycalled_recycler_view);
        mQuickActionsAd = new OptionsHeaderAdapter();
        // The actions scroll horizontally, one item for each NumberHeaderData entry.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        mQuickActionRcyView.addItemDecoration(new VerticalSpaceItemDecoration(1));
        mQuickActionRcyView.setLayoutManager(linearLayoutManager);
        mQuickActionRcyView.setItemAnimator(new DefaultItemAnimator());
        mQuickActionRcyView.setHasFixedSize(true);
        mQuickActionsAd.setListener(new HeadertRecyclerViewListener() {
            @Override
            public void onItemClicked(int position, View view) {
                // The position indexes mActionDataList directly, so this depends on the adapter
                // having been given that same list.
                NumberHeaderData mData = mActionDataList.get(position);
                if (mData != null) {
                    final List<QuickNumberActionsData> mListOptions = mData.getmListOptions();
                    // When there is a single option the action runs straight away, and when there
                    // are several a popup lists them next to the tapped item.
                    if (mListOptions.size() <= 1) {
                        QuickNumberActionsData mDataAction = mListOptions.get(0);
                        if (mDataAction.getData_icon() == -1) {
                            Intent mIntent = new Intent();
                            mIntent.setAction(Intent.ACTION_VIEW);
                            mIntent.setDataAndType(Uri.parse("content://com.android.contacts/data/" + mDataAction.getData_id()), mDataAction.getData_mimeType());
                            mIntent.setPackage(mDataAction.getData_accType());
                            startActivity(mIntent);
                        } else if (mDataAction.getData_id() == -12) {
                            String mNumber = mDataAction.getData_mimeType();
                            if (mNumber != null) {
                                SendSmsNumber(mNumber);
                            }
                        } else if (mDataAction.getData_id() == -11) {
                            String numb = mDataAction.getData_mimeType();
                            if (numb != null) {
                                callNumber(numb);
                            }
                        }
                    } else {
                        showHeaderAppOptions(mData, view);
                    }
                }
            }
        });
        mQuickActionRcyView.setAdapter(mQuickActionsAd);
        // Records that the prompt was shown, once for each onCreate that gets this far.
        FirebaseEvents.trackEvent(mContext, "AfterCallDetails", "SayWhyCalled", "Call", "Shown");
    }

    /**
     * Sets the card and text colours to match the background colour. The -11 guard means nothing
     * changes for the "no saved colour" sentinel.
     */
    private void applyColorTheme(int mToastColor) {
        if (mToastColor != -11) {
            int mCardColor, mAppLabelColor, mOperatorColor;
            // A toast_text_color of 1 gives a white card with the dark-theme text colours, and any
            // other value gives a black card with the light-theme text colours.
            if (mSharedPref.getIntVal("toast_text_color") == 1) {
                mCardColor = Color.WHITE;
                mAppLabelColor = getApplicationContext().getResources().getColor(R.color.primary_text_dark);
                mOperatorColor = getApplicationContext().getResources().getColor(R.color.secondary_text_dark);
            } else {
                mCardColor = Color.BLACK;
                mAppLabelColor = getApplicationContext().getResources().getColor(R.color.primary_text_light);
                mOperatorColor = getApplicationContext().getResources().getColor(R.color.secondary_text_light);
            }
            mCardMainLay.setCardBackgroundColor(mCardColor);
            mNewNumber.setTextColor(mAppLabelColor);
            mOperatorInfo.setTextColor(mOperatorColor);
            mSayWhyCalledTxt.setTextColor(mAppLabelColor);
            mSaveName.setTextColor(mAppLabelColor);
            // SRC_ATOP tints only the opaque pixels of the close icon, so it takes the card colour
            // and keeps its shape.
            mCloseImage.setColorFilter(mCardColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The banner is resumed here and paused in onPause, so it stops work while the activity is
        // hidden.
        if (mAdView != null)
            mAdView.resume();
        // The close icon and the close_win_lay container both finish the activity, and this
        // listener is set again on each resume.
        mCloseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // In debug builds each resume switches ad networks. The first resume loads Facebook again
        // (mAdMobNext false to true), and the next one loads AdMob.
        if (Utils.DEBUG) {
            if (mAdMobNext) {
                mAdMobNext = false;
                initAdMobXML();
            } else {
                mAdMobNext = true;
                loadFbAds();
            }
        }
    }

    /**
     * Chooses between a Facebook ad and no ad at all, depending on whether the device has a
     * network connection.
     */
    private void loadFbAds() {
        if (Utils.haveNetworkConnection(SayWhyCalledActivity.this)) {
            mAdLayoutfb.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the Google container's space in the layout while the Facebook
            // container is in use.
            mAdLayoutGgl.setVisibility(View.INVISIBLE);
            findViewById(R.id.top_say_y_layout).setBackgroundResource(R.drawable.save_bg_y);
            showFbNativeAd();
        } else {
            mAdLayoutfb.setVisibility(View.INVISIBLE);
            mAdLayoutGgl.setVisibility(View.INVISIBLE);
            // Without a network the whole ad strip is hidden and its background made transparent,
            // so no empty ad frame shows.
            mTopAdsLay.setVisibility(View.INVISIBLE);
            findViewById(R.id.top_say_y_layout).setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected void onPause() {
        // The banner is paused before super.onPause and destroyed before super.onDestroy.
        if (mAdView != null)
            mAdView.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mAdView != null)
            mAdView.destroy();
        // Both ad objects are released here because each holds views and listeners tied to this
        // activity.
        if (mFacebookNativeAd != null)
            mFacebookNativeAd.destroy();
        super.onDestroy();
    }

    //Loads a Facebook native ad, falling back to AdMob on failure.
    private void showFbNativeAd() {
        // Destroys the current AdMob banner and any earlier native ad, so that only one ad object
        // is live while the new request runs.
        if (mAdLayoutfb != null) {
            mAdLayoutfb.setVisibility(View.VISIBLE);
            mTopAdsLay.setVisibility(View.VISIBLE);
            if (mAdView != null)
                mAdView.destroy();
        }
        if (mFacebookNativeAd != null)
            mFacebookNativeAd.destroy();
        mFacebookNativeAd = new NativeAd(SayWhyCalledActivity.this, "YOUR_FB_PLACEMENT_ID");

        if (Utils.DEBUG)
            AdSettings.addTestDevice("YOUR_FB_TEST_DEVICE_ID");
        // The listener is attached before loadAd, so the load result always reaches it.
        mFacebookNativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // When the native ad fails, the Facebook container is cleared and hidden, the
                // Google container is shown, and the AdMob banner is requested instead.
                if (mAdLayoutfb != null)
                    mAdLayoutfb.removeAllViews();
                mAdLayoutGgl.setVisibility(View.VISIBLE);
                mAdLayoutfb.setVisibility(View.GONE);
                initAdMobXML();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                mAdLayoutfb.setVisibility(View.VISIBLE);
                mTopAdsLay.setVisibility(View.VISIBLE);
                FirebaseEvents.trackEvent(getApplicationContext(), "Ads", "Ads",
                        "QuickDial", "Loaded");
                try {
                    // Renders the ad into the library's 300-high template view, replacing whatever
                    // the Facebook container held before.
                    View adView = NativeAdView.render(SayWhyCalledActivity.this, mFacebookNativeAd, NativeAdView.Type.HEIGHT_300);
                    if (mAdLayoutfb != null)
                        mAdLayoutfb.removeAllViews();
                    mAdLayoutfb.addView(adView);
                } catch (Exception e) {
                    // If rendering throws, the code takes the same fallback as onError, so the
                    // user still gets the AdMob banner.
                    e.printStackTrace();
                    mAdLayoutGgl.setVisibility(View.VISIBLE);
                    mAdLayoutfb.setVisibility(View.GONE);
                    mTopAdsLay.setVisibility(View.VISIBLE);
                    if (mAdLayoutfb != null)
                        mAdLayoutfb.removeAllViews();
                    initAdMobXML();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Clicks and impressions are logged under the QuickDial label, the same as the
                // load event.
                FirebaseEvents.trackEvent(getApplicationContext(), "Ads", "Ads",
                        "QuickDial", "Clicked");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                FirebaseEvents.trackEvent(getApplicationContext(), "Ads", "Ads",
                        "QuickDial", "Impression");
            }

            @Override
            public void onMediaDownloaded(Ad ad) {
            }
        });
        // The request runs asynchronously, and the result arrives through the listener above.
        mFacebookNativeAd.loadAd();
    }

    /**
     * Shows the options of one multi-option header in a popup next to the tapped item, and runs
     * the chosen one with the same rules as the single-option path in onCreate.
     */
    private void showHeaderAppOptions(final NumberHeaderData mData, final View view) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.header_options_popup, null);
        popupView.findViewById(R.id.quickactions_sec_card_lay).setBackgroundResource(ThemeHelper.sBackgroundViewColor);
        // The last argument makes the popup focusable, so it takes input while it is open.
        PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The offsets are counted from the anchor's lower-left corner. For example, an anchor at x
        // 120 with top 0 places the popup 120 px to the right and 100 dp higher.
        popupWindow.showAsDropDown(view, (int) view.getX(), view.getTop() - Utils.dpToPx(getApplicationContext(), 100));

        RecyclerView mSecondOptionsRcyView = (RecyclerView) popupView.findViewById(R.id.options_header_second);
        final HeaderOptionSecondAdapter mHeaderOption = new HeaderOptionSecondAdapter();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        mSecondOptionsRcyView.addItemDecoration(new VerticalSpaceItemDecoration(1));
        mSecondOptionsRcyView.setLayoutManager(linearLayoutManager);
        mSecondOptionsRcyView.setItemAnimator(new DefaultItemAnimator());
        mSecondOptionsRcyView.setHasFixedSize(true);
        // The popup's list is the same list object the header holds, so positions in the popup
        // adapter index it directly.
        final List<QuickNumberActionsData> mListOptions = mData.getmListOptions();
        mHeaderOption.updateDataSet(mListOptions);
        mSecondOptionsRcyView.setAdapter(mHeaderOption);
        mHeaderOption.setListener(new onGenericListener() {
            @Override
            public void onItemClicked(int position) {
                QuickNumberActionsData mDataAction = mListOptions.get(position);
                // This uses the same three-way dispatch as onItemClicked in onCreate: contact data
                // row (icon -1), SMS (id -12) or call (id -11).
                if (mDataAction.getData_icon() == -1) {
                    Intent mIntent = new Intent();
                    mIntent.setAction(Intent.ACTION_VIEW);
                    mIntent.setDataAndType(Uri.parse("content://com.android.contacts/data/" + mDataAction.getData_id()), mDataAction.getData_mimeType());
                    mIntent.setPackage(mDataAction.getData_accType());
                    startActivity(mIntent);
                } else if (mDataAction.getData_id() == -12) {
                    String mNumber = mDataAction.getData_mimeType();
                    if (mNumber != null) {
                        SendSmsNumber(mNumber);
                    }
                } else if (mDataAction.getData_id() == -11) {
                    String numb = mDataAction.getData_mimeType();
                    if (numb != null) {
                        callNumber(numb);
                    }
                }
                // The popup closes after any tap, including one that matched none of the branches.
                if (popupWindow != null && popupWindow.isShowing())
                    popupWindow.dismiss();
            }

            @Override
            public void onItemLongPressed(int position) {

            }
        });
    }

    //make call on the number
    private void callNumber(@NonNull String phoneNumber) {
        // ACTION_CALL needs the call permission. Without it startActivity throws
        // SecurityException, which is swallowed, so the tap does nothing.
        try {
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + phoneNumber));
            startActivity(intent);
        } catch (SecurityException e) {
        }
    }

    //open the SMS application to send text to a phone number.
    private void SendSmsNumber(@NonNull String number) {
        // The first attempt is the SMS view intent, with the number passed in the address extra.
        try {
            Intent smsIntent = new Intent(Intent.ACTION_VIEW);
            smsIntent.putExtra("address", number);
            smsIntent.setType("vnd.android-dir/mms-sms");
            startActivity(smsIntent);

        } catch (Exception e) {
            // On any failure, KitKat and later retry with an smsto URI, and below KitKat the
            // failure is dropped. For example, "+1 555" is encoded as smsto:%2B1%20555.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(mContext);
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + Uri.encode(number)));
                // From Android M the intent is pinned to the default SMS app when one is set;
                // otherwise the system picks a handler.
                if (defaultSmsPackageName != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    intent.setPackage(defaultSmsPackageName);
                }
                startActivity(intent);
            }
        }
    }

    /**
     * Falls back to an AdMob LARGE_BANNER. It is called when the Facebook ad fails or cannot
     * render, and on alternate resumes in debug builds.
     */
    private void initAdMobXML() {
        // Each call creates a new AdView and destroys the one before it. It is added to the Google
        // container only once it has loaded, and any earlier child is removed first.
        if (Utils.haveNetworkConnection(getApplication())) {
            mAdLayoutfb.setVisibility(View.GONE);
            if (mAdLayoutfb != null)
                mAdLayoutfb.removeAllViews();
            if (mAdView != null)
                mAdView.destroy();
            mAdView = new AdView(SayWhyCalledActivity.this);
            mAdView.setAdSize(AdSize.LARGE_BANNER);
            mAdView.setAdUnitId(getResources().getString(R.string.admob_unit_id));
            // In debug builds the request names a test device, and otherwise a plain request is
            // sent.
            if (Utils.DEBUG) {
                AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice("YOUR_ADMOB_TEST_DEVICE_ID")
                        .build();
                mAdView.loadAd(adRequest);
            } else {
                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                mAdView.loadAd(adRequest);
            }
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorcode) {
                    super.onAdFailedToLoad(errorcode);
                    mAdLayoutGgl.setVisibility(View.GONE);
                    mTopAdsLay.setVisibility(View.GONE);
                    findViewById(R.id.top_say_y_layout).setBackgroundColor(Color.TRANSPARENT);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    try {
                        // removeAllViews comes before addView so the container holds only this
                        // banner.
                        mAdLayoutGgl.setVisibility(View.VISIBLE);
                        mTopAdsLay.setVisibility(View.VISIBLE);
                        if (mAdLayoutGgl != null)
                            mAdLayoutGgl.removeAllViews();
                        mAdLayoutGgl.addView(mAdView);
                    } catch (Exception e) {
                        // If adding the banner throws, the ad area is hidden the same way as on a
                        // load failure.
                        mAdLayoutGgl.setVisibility(View.GONE);
                        mTopAdsLay.setVisibility(View.GONE);
                        findViewById(R.id.top_say_y_layout).setBackgroundColor(Color.TRANSPARENT);
                    }
                }
            });
        } else {
            // Without a network no banner is created, and both the Google container and the ad
            // strip are hidden.
            mAdLayoutGgl.setVisibility(View.GONE);
            mTopAdsLay.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the quick action list on a new thread and returns a Task that completes once the list
     * is filled. The caller reads mActionDataList after that, not the Task's value.
     */
    Task<Void> loadQuickAction() {
        final TaskCompletionSource<Void> taskCompletionSource = new TaskCompletionSource<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Clearing first means a second call rebuilds the list rather than adding to it.
                mActionDataList.clear();
                NumberHeaderData mHeaderUnknownData = new NumberHeaderData();
                mHeaderUnknownData.set_id(-1234);
                mHeaderUnknownData.setPkg_name("Redial");
                mHeaderUnknownData.setNumberToCall("CaLL");
                mHeaderUnknownData.setApp_icon(R.drawable.ic_call_black_24dp);
                List<QuickNumberActionsData> mDataOptions = new ArrayList<>();
                QuickNumberActionsData mData = new QuickNumberActionsData();
                // An id of -11 marks this entry as Redial for the click handlers. The phone number
                // goes in the mime type field, and the label goes in the accType field.
                mData.setData_id(-11);
                mData.setContact_id("x");
                mData.setData_accType("Redial");
                mData.setData_number("Redial " + mPhoneNumber);
                mData.setData_mimeType(mPhoneNumber);
                mData.setData_icon(R.drawable.ic_call_black_24dp);
                mDataOptions.add(mData);
                mHeaderUnknownData.setmListOptions(mDataOptions);
                mActionDataList.add(mHeaderUnknownData);

                NumberHeaderData mHeaderUnknownData1 = new NumberHeaderData();
                mHeaderUnknownData1.set_id(-1235);
                mHeaderUnknownData1.setPkg_name("Message");
                mHeaderUnknownData1.setNumberToCall("Sms");
                mHeaderUnknownData1.setApp_icon(R.drawable.ic_sms_black_24dp);
                List<QuickNumberActionsData> mDataOptions1 = new ArrayList<>();
                QuickNumberActionsData mData1 = new QuickNumberActionsData();
                // An id of -12 marks the Message entry, and it carries the number in the same
                // fields as Redial.
                mData1.setData_id(-12);
                mData1.setContact_id("x");
                mData1.setData_accType("Sms");
                mData1.setData_number("Sms " + mPhoneNumber);
                mData1.setData_mimeType(mPhoneNumber);
                mData1.setData_icon(R.drawable.ic_sms_black_24dp);
                mDataOptions1.add(mData1);
                mHeaderUnknownData1.setmListOptions(mDataOptions1);
                mActionDataList.add(mHeaderUnknownData1);

                // Message apps are looked up only when a contact name came in, and any entries
                // found go after the two fixed ones.
                if (mContactName != null) {
                    List<NumberHeaderData> mMsgHeader = ContactDataLinks.getMessageOnlyApps(getApplicationContext(), mContactName);
                    if (mMsgHeader != null && mMsgHeader.size() > 0)
                        mActionDataList.addAll(mMsgHeader);
                }

                // setResult(null) completes the Void task, and the OnCompleteListener added in
                // onCreate then pushes the list to the adapter.
                taskCompletionSource.setResult(null);
            }
        }).start();
        return taskCompletionSource.getTask();
    }

}
