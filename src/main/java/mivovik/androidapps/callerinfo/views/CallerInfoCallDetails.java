/*
 * Shows a detail screen for one phone number passed in the launching intent: its name, operator
 * logo and location, buttons to block, call, text or open the full log, a short list of recent
 * calls, a pie chart of call and SMS counts, and ads. onCreate reads the extras and sets up the
 * toolbar and ads. Each onResume reopens the block database and calls initView, which for call
 * types 10 and 20 starts LoadRecentCalls on a cursor over callinfotable when the query returns
 * rows. That task fills mListDummy on a worker thread, copies it into mList on the main thread and
 * posts UPDATE_UI to mHandler; displayLog then attaches the list adapter and runs fetchCallLogs to
 * load the per-number totals from calldetail and draw the chart. Ads try a Facebook native ad
 * first and fall back to an AdMob medium rectangle, and either path can hide the ad card.
 */
package mivovik.androidapps.callerinfo.views;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Telephony;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import mivovik.androidapps.callerinfo.helper.BlockNumberHelper;
import mivovik.androidapps.callerinfo.provider.BlockDBProvider;
import mivovik.androidapps.callerinfo.provider.TestToDbAdapter;
import mivovik.androidapps.callerinfo.utils.FirebaseEvents;
import mivovik.androidapps.callerinfo.utils.Helper;
import mivovik.androidapps.callerinfo.utils.Utils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdViewAttributes;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.Highlight;
import com.github.mikephil.charting.utils.PercentFormatter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;

import java.util.ArrayList;

/**
 * Implements OnChartValueSelectedListener so that tapping a pie slice writes its label and count
 * into mChartInfo; the activity registers itself on mChart in fetchCallLogs, so taps only report
 * once a summary row has been loaded.
 */
public class CallerInfoCallDetails extends  AppCompatActivity implements OnChartValueSelectedListener {

    public static final String TAG = "CallerInfoCallDetails";
    public static final boolean DEBUG = Utils.DEBUG;
    /**
     * The message code mHandler matches to run displayLog; LoadRecentCalls sends it once its rows
     * have been copied into mList.
     */
    private static final int UPDATE_UI = 2001;
    protected static final int RESULT_SPEECH = 1;
    private String number = null;
    private String tempText = null;
    private Context mContext;
    private String mMapCityName, mMapOperatorName, mMapStateName, mMapOperatorLogo;
    private String mCallerDetailString = null;
    /**
     * Read from the callType extra and -14 when the extra is absent; 10 and 20 turn on the
     * recent-call list and choose its query, and any other value leads to the empty view.
     */
    private int mCallType;

    private Cursor mCursor;
    private LinearLayout mDoNumberBlock, mDoCallNumber, mDoSmsNumber, mDoMoreNumber;
    private BlockDBProvider mBlockDb;

    private TextView mCallDetailsNo, mCallerDetailsInfo;
    private ListView mCallLogListView;

    private RelativeLayout emptyView, callLogView;

    /**
     * mListDummy is filled by LoadRecentCalls on its worker thread, while mList, which the adapter
     * reads, is only refilled from it on the main thread, so the adapter's list changes only on
     * that thread.
     */
    private ArrayList<ListElement> mList, mListDummy;
    private CallLogAdapter mListAdapdter;
    private TestToDbAdapter mDbAdapter;

    /**
     * Ad views: the card is shown or hidden as a whole, and the placeholder receives whichever
     * Facebook or AdMob ad loads.
     */
    private LinearLayout nativeAdContainer;
    private LinearLayout mAdLayout;
    private CardView mAdLayoutCard;
    private LinearLayout mBannerGoogleLay;
    private NativeExpressAdView mNativeExpressAdView;
    private NativeAd mFacebookNativeAd;
    private AdView mAdView;

    private RelativeLayout mPieChart;
    private PieChart mChart;
    /**
     * Slice labels in the order setData adds its entries, so x index 0 to 5 maps to missed,
     * received, dialled, rejected, SMS sent and SMS received; onValueSelected indexes this array
     * with the entry's x index.
     */
    protected String[] mParties = new String[]{
            "Missed Call","Received Call","Dialled Call","Rejected Call","SMS Sent","SMS Received"
    };
    /**
     * Per-number totals copied from the calldetail row in fetchCallLogs and turned into slices by
     * setData; fetchCallLogs resets the four call counts before each load but not the two SMS
     * counts.
     */
    int mMissedCallCount = 0;
    int mRecvCallCount = 0;
    int mDailedCallCount = 0;
    int mRecvSmsCount = 0;
    int mSentSmsCount = 0;
    int mRejectCount = 0;
    int mTotalCalls, mTotalSMS;
    /**
     * Durations and call times parsed from text columns in fetchCallLogs; a blank or unparsable
     * value leaves the earlier number in place.
     */
    long mCallIncomingMins = 0;
    long mCallOutGoingMins = 0;
    long mLatestCall = 0;
    long mIstCall = 0;
    long mLongestCall= 0;
    private ImageView mOperatorLogo;

    private TextView mChartInfo;

    /**
     * Set in onCreate, true only for call types 10 and 20, and read by initView to choose between
     * loading recent calls and showing the empty view.
     */
    private boolean fetchFurther;

    /**
     * The caller's name from this screen's intent; each onCreate clears it and then reads it.
     */
    private String mName;


    private CollapsingToolbarLayout collapsingToolbar;

    private  String toastMessage;

    /**
     * Interstitial shown by the More button; when it is closed a new one is requested and the call
     * log screen for number is opened, so both the ad path and the direct path end on the same
     * screen.
     */
    private InterstitialAd mInterstitialAds;

    /**
     * Keeps the collapsing toolbar's title blank while the app bar is open and shows the name, or
     * the number when there is no name, once the bar is fully collapsed.
     */
    private void initCollapsingToolbar() {
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);

        collapsingToolbar.setTitle(" ");
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        appBarLayout.setExpanded(true);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = false;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The scroll range is read on the first callback and cached for all later ones.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // verticalOffset runs from 0 when expanded down to minus the scroll range when
                // collapsed, so a sum of 0 means fully collapsed; with a range of 300, an offset
                // of -300 shows the title.
                if (scrollRange + verticalOffset == 0) {
                    if (mName != null) {
                        collapsingToolbar.setTitle(mName);
                    } else {
                        collapsingToolbar.setTitle(number);
                    }
                    isShow = true;


                } else if (isShow) {
                    collapsingToolbar.setTitle(" ");

                    isShow = false;


                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before the layout is inflated and before any of the Utils color fields are read
        // below.
        Utils.selectTheme(getApplicationContext());
        setContentView(R.layout.missed_after_layout);
        mContext = getApplicationContext();


        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        AppBarLayout appBar = (AppBarLayout) findViewById(R.id.appbar);
        appBar.setBackgroundColor(Utils.sActionBarColor);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setBackgroundColor(Utils.sActionBarColor);


        final TextView statsButton = (TextView) findViewById(R.id.button_more);
        statsButton.setBackgroundResource(Utils.sButtonDrawable);

        mAdLayoutCard = (CardView) findViewById(R.id.mAdLayout_card);
        mAdLayout = (LinearLayout) findViewById(R.id.mAdLayout);
        nativeAdContainer = (LinearLayout) findViewById(R.id.fl_adplaceholder);
        mCallerDetailsInfo = (TextView) findViewById(R.id.callerdetails);
        mOperatorLogo = (ImageView) findViewById(R.id.numberlogo);


        // Resets the shared ad counter for this screen; the block, call and SMS buttons and Up
        // each call Utils.decAdsCounter, and Utils.showAds gates the interstitial.
        Utils.sAdsCounter = 0;

        mBlockDb = new BlockDBProvider(getApplicationContext());
        mDbAdapter = new TestToDbAdapter(getApplicationContext());

        mInterstitialAds = new InterstitialAd(this);
        mInterstitialAds.setAdUnitId(getString(R.string.admob_interstitial));

        // Each database is opened only if it is not already open; mBlockDb is closed again in
        // fetchCallLogs, onPause and onDestroy and reopened in onResume.
        if (!mDbAdapter.IsDbOpened()) {
            mDbAdapter.open();
        }

        if (!mBlockDb.IsDbOpened()) {
            mBlockDb.open();
        }

        if (DEBUG) {
            Log.v(TAG, "On Creat prepareDataBase() and initView()called ");
        }


        // Ads start loading before the extras are read, so they run even when the screen finishes
        // just below for a missing number.
        loadFbAds();
        changeStatusbar();
        number = null;
        mName = null;

        // number comes from the statusnumber extra and is required; mName may be null and decides
        // what the header and the collapsed title show.
        number = getIntent().getStringExtra("statusnumber");
        mName = getIntent().getStringExtra("mName");
        initCollapsingToolbar();


        mCallDetailsNo = (TextView) findViewById(R.id.callernumber);
        mCallType = getIntent().getIntExtra("callType", -14);

        String callOP = getIntent().getStringExtra("callOp");
        String callLoc = getIntent().getStringExtra("callLoc");
        mCallerDetailsInfo.setText(callOP + " - " + callLoc);

        mCallLogListView = (ListView) findViewById(R.id.list_numbers);

        // Without a number there is nothing to look up, so the screen closes before any list or
        // chart work; a finishing activity does not reach onResume.
        if (number == null)  {
            finish();
            return;
        }



        // With a name the header shows both, e.g. a name followed by the number in parentheses;
        // onResume later replaces this with the name alone.
        if(mName == null){
            mCallDetailsNo.setText(number);
        }else{
            mCallDetailsNo.setText(mName+" ("+number+")");
        }

        if (callOP != null) {
            // A result of -1 from Helper.getImageRes falls back to the generic phone icon; without
            // an operator extra the logo keeps what the layout sets.
            int img_id_operator = Helper.getImageRes(callOP);
            if (img_id_operator != -1) {
                mOperatorLogo.setImageResource(img_id_operator);
            } else {
                mOperatorLogo.setImageResource(R.drawable.phone_icon);
            }
        }

        fetchFurther = false;

		final TextView mListReasons = (TextView) findViewById(R.id.jeading_number);
        final TextView mChartReasons = (TextView) findViewById(R.id.chart_details);

        mChartReasons.setTextColor(Utils.sAccentColor);
        mListReasons.setTextColor(Utils.sAccentColor);
        // 10: opened from a missed call notification, 20: from a rejected call notification
        if(mCallType == 10){
            mListReasons.setText(R.string.recent_missed);
            fetchFurther = true;
			// Launches from a notification are tracked once per onCreate, with the type as the
			// label.
			IndianCallerApplication.getInstance().trackEvent("Notification", "Launch", "Missed");


        }else if(mCallType == 20){
            mListReasons.setText(R.string.recent_reject);
            fetchFurther = true;
			IndianCallerApplication.getInstance().trackEvent("Notification", "Launch", "Rejected");

        } else{
            mListReasons.setVisibility(View.INVISIBLE);
            fetchFurther = false;
        }

        // On close, a fresh interstitial is requested first, then the log screen opens with the
        // number under the key number.
        mInterstitialAds.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
                Intent mCallNumberLogActivityIntent = new Intent(CallerInfoCallDetails.this, CallNumberLogActivity.class);
                mCallNumberLogActivityIntent.putExtra("number",number);
                startActivity(mCallNumberLogActivityIntent);
            }
        });
        // The first interstitial is requested up front so it can be ready when More is tapped; the
        // button checks isLoaded before showing it.
        requestNewInterstitial();

        statsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number goes into a Bundle under statusnumber, and that Bundle is put under
                // nextdata, not as a top-level extra.
                Intent mCallNumberStaticsIntent = new Intent(getApplicationContext(), CallLogStaticsCall.class);
                Bundle extras = new Bundle();
                extras.putString("statusnumber", number);
                mCallNumberStaticsIntent.putExtra("nextdata", extras);
                startActivity(mCallNumberStaticsIntent);
            }
        });

    }

    /**
     * count is not read; the six entries come from the counters. A non-zero count becomes count
     * times range plus range/6 and a zero count stays 0, so with range 100 three missed calls give
     * 316.67 and an empty category gets a zero-sized slice.
     */
    private void setData(int count, float range) {

        ArrayList<Entry> yVals1 = new ArrayList<Entry>();

        // Totals include every category and appear in the chart's center, e.g. 2 missed and 1
        // dialled with 4 SMS give 3 Calls and 4 SMS.
        mTotalCalls = mMissedCallCount + mRecvCallCount + mDailedCallCount + mRejectCount;
        mTotalSMS = mSentSmsCount + mRecvSmsCount;
        if(mMissedCallCount != 0) {
            yVals1.add(new Entry(mMissedCallCount * range + range / 6, 0));
        }
        else{
            yVals1.add(new Entry(0, 0));
        }
        if(mRecvCallCount != 0) {
            yVals1.add(new Entry(mRecvCallCount * range + range / 6, 1));
        }
        else{
            yVals1.add(new Entry(0, 1));
        }
        if(mDailedCallCount != 0) {
            yVals1.add(new Entry(mDailedCallCount * range + range / 6, 2));
        }
        else{
            yVals1.add(new Entry(0, 2));
        }
        if(mRejectCount != 0) {
            yVals1.add(new Entry(mRejectCount * range + range / 6, 3));
        }else{
            yVals1.add(new Entry(0, 3));
        }
        if(mSentSmsCount != 0) {
            yVals1.add(new Entry(mSentSmsCount * range + range / 6, 4));
        }else{
            yVals1.add(new Entry(0, 4));
        }
        if(mRecvSmsCount != 0) {
            yVals1.add(new Entry(mRecvSmsCount * range + range / 6, 5));
        }else{
            yVals1.add(new Entry(0, 5));
        }

        // Labels line up with the entries by position; a blank label for an empty category keeps
        // the later labels at their indexes, so mParties lookups by x index still match.
        ArrayList<String> xVals = new ArrayList<String>();
        if(mMissedCallCount != 0) {
            xVals.add(mParties[0 % mParties.length]);
        }else{
            xVals.add("");
        }
        if(mRecvCallCount != 0) {
            xVals.add(mParties[1 % mParties.length]);
        }else{
            xVals.add("");
        }
        if(mDailedCallCount != 0) {
            xVals.add(mParties[2 % mParties.length]);
        }else{
            xVals.add("");
        }
        if(mRejectCount != 0) {
            xVals.add(mParties[3 % mParties.length]);
        }else{
            xVals.add("");
        }
        if(mSentSmsCount != 0) {
            xVals.add(mParties[4 % mParties.length]);
        }else{
            xVals.add("");
        }
        if(mRecvSmsCount != 0) {
            xVals.add(mParties[5 % mParties.length]);
        }else{
            xVals.add("");
        }

        PieDataSet dataSet = new PieDataSet(yVals1, "");
        dataSet.setSliceSpace(3f);

        ArrayList<Integer> colors = new ArrayList<Integer>();
        for (int c : ColorTemplate.ICI_COLORS)
            colors.add(c);

        dataSet.setColors(colors);

        PieData data = new PieData(xVals, dataSet);
        // With percent values turned on in initView, each slice is labelled with its share of the
        // six values; 1 received and 3 missed give 116.67 and 316.67, shown as about 27 % and 73
        // %.
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(10f);
        data.setValueTextColor(Color.BLACK);

        mChart.setData(data);
        // undo all highlights
        mChart.highlightValues(null);

        mChart.setCenterText(mTotalCalls+"  Calls \n "+mTotalSMS+" SMS ");

        mChart.invalidate();
    }

    /**
     * Reads the summary rows from calldetail for number into the fields that setData turns into
     * slices. Each row overwrites the fields, so with several rows the last one wins, and a row
     * that throws ends the loop and keeps what earlier rows set. Only the four call counters are
     * reset first; the SMS counters and duration fields keep earlier values until a row sets them.
     * It closes mBlockDb when done, which onResume reopens.
     */
    private void fetchCallLogs(){

        mMissedCallCount = 0;
        mRecvCallCount = 0;
        mDailedCallCount = 0;
        mRejectCount = 0;

        Cursor mCallLogTest = mBlockDb.fetchLatestTestAll("calldetail", "NUMBER = ? ", number);
        // No summary row means no chart: the chart layout is hidden and the method returns before
        // any listener or data is set on mChart.
        if (mCallLogTest == null || mCallLogTest.getCount() == 0) {
            mPieChart.setVisibility(View.GONE);
            if (mCallLogTest != null) mCallLogTest.close();
            return;
        }else{
            mPieChart.setVisibility(View.VISIBLE);
        }

        if (mCallLogTest != null && mCallLogTest.moveToFirst()) {
            do {
                try {
                    mCallLogTest.getString(mCallLogTest.getColumnIndexOrThrow("NAME"));
                    // A missing count column makes getColumnIndexOrThrow throw, which the outer
                    // catch turns into the end of the loop.
                    mDailedCallCount =mCallLogTest.getInt(mCallLogTest.getColumnIndexOrThrow("CDAILNO"));
                    mMissedCallCount =mCallLogTest.getInt(mCallLogTest.getColumnIndexOrThrow("CMISSNO"));
                    mRecvCallCount =mCallLogTest.getInt(mCallLogTest.getColumnIndexOrThrow("CRECVNO"));
                    mRejectCount =mCallLogTest.getInt(mCallLogTest.getColumnIndexOrThrow("DISCALLS"));
                    // Each text column is parsed in its own try, so one blank or non-numeric value
                    // such as abc leaves only that field at its earlier value.
                    try
                    {
                        String mIncommingMinsVerify = mCallLogTest.getString(mCallLogTest.getColumnIndexOrThrow("CINMINS"));
                        if((mIncommingMinsVerify != null) && !mIncommingMinsVerify.isEmpty() && !mIncommingMinsVerify.equals("")) {
                            mCallIncomingMins = Long.parseLong(mIncommingMinsVerify );
                        }
                    }catch (Exception e){
                    }
                    try
                    {

                        String mOutGoingMinsVerify =mCallLogTest.getString(mCallLogTest.getColumnIndexOrThrow("COUTMINS"));
                        if((mOutGoingMinsVerify != null) && !mOutGoingMinsVerify.isEmpty() && !mOutGoingMinsVerify.equals("")) {
                            mCallOutGoingMins = Long.parseLong(mOutGoingMinsVerify);
                        }
                    }catch (Exception e){
                    }
                    try
                    {
                        String mLatestCallVerify =mCallLogTest.getString(mCallLogTest.getColumnIndexOrThrow("CLASTCALL"));
                        if((mLatestCallVerify != null) && !mLatestCallVerify.isEmpty() && !mLatestCallVerify.equals("")) {
                            mLatestCall = Long.parseLong(mLatestCallVerify);
                        }
                    }catch (Exception e){
                    }
                    try
                    {
                        String mIstCallVerify =mCallLogTest.getString(mCallLogTest.getColumnIndexOrThrow("CISTCALL"));
                        if((mIstCallVerify != null) && !mIstCallVerify.isEmpty() && !mIstCallVerify.equals("")) {
                            mIstCall = Long.parseLong(mIstCallVerify);
                        }
                    }catch (Exception e){
                    }
                    try
                    {
                        String mTotalCallMinsVerify =mCallLogTest.getString(mCallLogTest.getColumnIndexOrThrow("CMAXCALL"));
                        if((mTotalCallMinsVerify != null) && !mTotalCallMinsVerify.isEmpty() && !mTotalCallMinsVerify.equals("")) {
                            mLongestCall = Long.parseLong(mTotalCallMinsVerify);
                        }
                    }catch (Exception e){
                    }

                    mRecvSmsCount =mCallLogTest.getInt(mCallLogTest.getColumnIndexOrThrow("SMSREC"));
                    mSentSmsCount =mCallLogTest.getInt(mCallLogTest.getColumnIndexOrThrow("SMSSEN"));

                } catch (Exception e) {
                    if(DEBUG) e.printStackTrace();
                    break;
                }
            } while (mCallLogTest.moveToNext());
        }
        if (mCallLogTest != null)
            mCallLogTest.close();

        // The shared database is closed right after the read; onPause and onDestroy check
        // IsDbOpened before closing it again.
        if(mBlockDb.IsDbOpened()) mBlockDb.close();


        mChart.setOnChartValueSelectedListener(this);

        // With range 100, each non-zero category gets count times 100 plus 16.67, which
        // onValueSelected turns back into the count.
        setData(6, 100);
        mChart.animateXY(1500, 1500);

        Legend l = mChart.getLegend();
        l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(5f);



    }



    /**
     * Turns a slice value back into its count by subtracting 16 for the range/6 offset, dividing
     * by the range of 100 and rounding, e.g. 316.67 gives 300.67/100, rounded to 3, shown as
     * Missed Call::3; a zero slice gives -0.16, which rounds to 0.
     */
    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
        if (e == null)
            return;
        if(DEBUG) Log.i("VAL SELECTED",
                "Value: " + e.getVal() + ", xIndex: " + e.getXIndex()
                        + ", DataSet index: " + dataSetIndex);

        mChartInfo.setText(mParties[e.getXIndex()]+"::"+Math.round((e.getVal()-16f)/100f));
    }

    /**
     * Clears the text once the highlight is removed, so it never describes a slice that is no
     * longer selected.
     */
    @Override
    public void onNothingSelected() {
        if(DEBUG) Log.i("PieChart", "nothing selected");
        mChartInfo.setText("");
    }

    /**
     * Loads a fresh interstitial; it is called once in onCreate and again each time one is closed,
     * since a loaded interstitial is shown only once.
     */
    private void requestNewInterstitial() {
        AdRequest.Builder adReq = new AdRequest.Builder();

        mInterstitialAds.loadAd(adReq.build());
    }

    /**
     * On Lollipop and later the window draws the status bar itself in Utils.sStatusBarColor, which
     * needs translucency cleared for setStatusBarColor to take effect; older versions keep the
     * default bar, and an exception is only printed when DEBUG is set.
     */
    public void changeStatusbar() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window currentWindow = getWindow();
                currentWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                currentWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                currentWindow.setStatusBarColor(Utils.sStatusBarColor);
            }
        } catch (Exception e) {

            if (DEBUG) e.printStackTrace();

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                Utils.decAdsCounter();
                finish();
                return true;


            default :
                return super.onOptionsItemSelected(item);
        }

    }
    @Override
    protected void onResume() {
        super.onResume();
        RelativeLayout mCallerDetailView = (RelativeLayout) findViewById(R.id.number_details);
        mCallerDetailView.setBackgroundColor(Utils.sActionBarColor);

        LinearLayout mAdsInfoView = (LinearLayout) findViewById(R.id.layout3);
        collapsingToolbar.setBackgroundColor(Utils.sActionBarColor);
        collapsingToolbar.setContentScrimColor(Utils.sActionBarColor);

        tempText = number;

        if (!mBlockDb.IsDbOpened()) mBlockDb.open();


        // An empty name counts as no name here, and the header shows the name alone, without the
        // number onCreate adds.
        if(mName != null && !mName.isEmpty()){
            mCallDetailsNo.setText("" + mName);
        }else{
            mCallDetailsNo.setText("" + number);
        }
        initView();

    }

    /**
     * Binds the views, sets up the chart and the four action buttons, then either queries recent
     * calls or shows the empty view. Because it runs on each onResume, the listeners are set again
     * and the list is rebuilt each time.
     */
    private void initView(){


        emptyView = (RelativeLayout) findViewById(R.id.emptylayout);
        callLogView = (RelativeLayout) findViewById(R.id.call_missed_lay);
        mDoCallNumber = (LinearLayout) findViewById(R.id.call_number);
        mDoSmsNumber = (LinearLayout) findViewById(R.id.sms_number);
        mDoMoreNumber = (LinearLayout) findViewById(R.id.more_number);
        mDoNumberBlock = (LinearLayout) findViewById(R.id.reject_number);
        mPieChart = (RelativeLayout) findViewById(R.id.pie_chartlayout);
        mChart = (PieChart) findViewById(R.id.chart1);
        mChartInfo = (TextView)findViewById(R.id.chart_info);
        mChart.setUsePercentValues(true);
        mChart.setHoleColor(Color.WHITE);

        mChart.setDescription("");
        mChart.setDrawCenterText(true);

        mChart.setDrawHoleEnabled(true);

        mChart.setRotationAngle(0);
        mChart.setRotationEnabled(true);

        mDoNumberBlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.decAdsCounter();
                // The name is added only when the number matches a contact; a number already on
                // the block list is not inserted again.
                String temp_block_contact_name = Utils.contactExists(mContext, number);
                // A return value of 1 is the only case that shows the toast; any other result
                // stays silent.
                if (BlockNumberHelper.addtoDatabase(mContext, number, null, temp_block_contact_name, null) == 1) {
                    Toast.makeText(mContext, "Contact Blocked :)", Toast.LENGTH_LONG).show();
                }
            }
        });

        // ACTION_CALL dials at once and needs the call permission; without it startActivity throws
        // SecurityException, which is caught so the tap does nothing. The event is logged before
        // startActivity, so it is recorded even then.
        mDoCallNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.decAdsCounter();
                try {
                    Intent mCallIntent = new Intent(Intent.ACTION_CALL);
                    mCallIntent.setData(Uri.parse("tel:" + number));
                    FirebaseEvents.trackEvent(mContext,"Call","Call","OutGoing","Noti");
                    startActivity(mCallIntent);
                } catch (SecurityException e) {
                }
            }
        });
        // First asks an app handling the mms-sms type to open a conversation; if that throws, for
        // example when no app handles it, it falls back to SENDTO with an encoded smsto URI aimed
        // at the default SMS app when one is set.
        mDoSmsNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.decAdsCounter();
                try{
                    Intent mSMSIntent = new Intent(Intent.ACTION_VIEW);
                    mSMSIntent.putExtra("address", number);
                    mSMSIntent.setType("vnd.android-dir/mms-sms");
                    startActivity(mSMSIntent);
                }catch (Exception e){
                    String mDefaultSmsPackage = Telephony.Sms.getDefaultSmsPackage(getApplicationContext()); // These methods are only for KitKat & above
                    Intent sendIntent = new Intent(android.content.Intent.ACTION_SENDTO,  Uri.parse("smsto:" + Uri.encode(number.toString())));
                    if (mDefaultSmsPackage != null) {
                        sendIntent.setPackage(mDefaultSmsPackage);//Can be null in case that there is no default, then the user would be able to choose any app that support this intent.
                    }
                    startActivity(sendIntent);
                }
            }
        });
        // Shows the interstitial only when it is loaded and Utils.showAds allows it, and its
        // onAdClosed then opens the log screen; otherwise the log screen opens directly with the
        // same number extra.
        mDoMoreNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInterstitialAds != null && mInterstitialAds.isLoaded() && Utils.showAds()) {
                    mInterstitialAds.show();
                }  else {
                    Intent mCallNumberLogActivityIntent = new Intent(CallerInfoCallDetails.this, CallNumberLogActivity.class);
                    mCallNumberLogActivityIntent.putExtra("number",number);
                    startActivity(mCallNumberLogActivityIntent);
                }

            }
        });
		// fetchFurther is only true for types 10 and 20, so the else branch of the selection below
		// serves type 20.
		if(fetchFurther){
			emptyView.setVisibility(View.INVISIBLE);
			callLogView.setVisibility(View.VISIBLE);
			String selection = null;

			if(mCallType == 10){
				selection = "CALLTYPE = 3 OR CALLTYPE = 4";

			} else{
				selection = "CALLTYPE = 5 OR CALLTYPE = 6";

			}

			// The selection filters only by call type, not by number, so the list can hold calls
			// from any number. Rows are sorted by PLACENAME descending, the column LoadRecentCalls
			// reads as the call time, so the first row is the latest.
			mCursor = mBlockDb.fetchAllNumber("callinfotable", selection, null, "PLACENAME DESC", "4");
			if(mCursor != null && mCursor.getCount() > 0) {
				// New lists on every run; the task fills mListDummy and copies it into mList when
				// done.
				mList = new ArrayList<ListElement>();
				mListDummy = new ArrayList<ListElement>();
				new LoadRecentCalls(CallerInfoCallDetails.this, mCursor).execute();

			}
			else
			{
				// With no matching rows the empty view explains there are none, using the
				// missed-call text for type 10 and the rejected-call text otherwise.
				TextView mNoLogsMessage = (TextView) findViewById(R.id.textdesc);
				if(mCallType == 10){
					mNoLogsMessage.setText(R.string.no_missed);
				}else{
					mNoLogsMessage.setText(R.string.no_rej);
				}
				emptyView.setVisibility(View.VISIBLE);
				callLogView.setVisibility(View.INVISIBLE);
			}
		} else{
			// fetchFurther is false only for types other than 10 and 20, so this branch always
			// shows the rejected-call text.
			TextView mNoLogsMessage = (TextView) findViewById(R.id.textdesc);
			if(mCallType == 10){
				mNoLogsMessage.setText(R.string.no_missed);
			}else{
				mNoLogsMessage.setText(R.string.no_rej);
			}
			emptyView.setVisibility(View.VISIBLE);
			callLogView.setVisibility(View.INVISIBLE);
		}
    }

    /**
     * Runs from mHandler after LoadRecentCalls has filled mList, so the new adapter's first
     * getCount already sees the rows; it then loads the chart, which means the chart only appears
     * when the recent-call query returned rows.
     */
    private void displayLog() {
        mListAdapdter = new CallLogAdapter(getApplicationContext());
        mCallLogListView.setAdapter(mListAdapdter);
        fetchCallLogs();
    }

    /**
     * Closes the shared block database while the screen is hidden; onResume reopens it before
     * initView runs.
     */
    @Override
    protected void onPause() {
        if (mBlockDb != null && mBlockDb.IsDbOpened()) mBlockDb.close();
        super.onPause();
    }

    /**
     * Closes the database if fetchCallLogs or onPause has not already done so.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBlockDb != null && mBlockDb.IsDbOpened()) mBlockDb.close();
    }
    /**
     * Without a network connection the ad card is hidden and no ad is requested, so neither the
     * Facebook ad nor the AdMob fallback loads.
     */
    private void loadFbAds() {
        // check network
        if (Utils.haveNetworkConnection(getApplicationContext())) {
            //Start facebook ad load
            mAdLayoutCard.setVisibility(View.VISIBLE);
            findViewById(R.id.mAdLayout_lay).setBackgroundResource(R.color.card_shadow_1);
            showFbNativeAd();
        } else {
            mAdLayoutCard.setVisibility(View.GONE);
        }
    }
    /**
     * Renders a Facebook native ad into fl_adplaceholder on success; a load error or an exception
     * while rendering clears the placeholder and falls back to AdMob through initAdMobXML.
     */
    private void showFbNativeAd() {

        mFacebookNativeAd = new NativeAd(getApplicationContext().getApplicationContext(), "YOUR_FB_PLACEMENT_ID");
        mFacebookNativeAd.setAdListener(new NativeAdListener() {

            @Override
            public void onError(Ad ad, AdError error) {
                if (nativeAdContainer != null)
                    nativeAdContainer.removeAllViews();
                initAdMobXML();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                try {
                    mAdLayout.setVisibility(View.VISIBLE);
                    mAdLayout.setBackgroundResource(R.drawable.save_y_contact);
                    // This local lookup hides the nativeAdContainer field; both point at the same
                    // fl_adplaceholder view.
                    LinearLayout nativeAdContainer = (LinearLayout) findViewById(R.id.fl_adplaceholder);
                    NativeAdViewAttributes attrs = new NativeAdViewAttributes()
                            .setBackgroundColor(getResources().getColor(R.color.card_shadow_1))
                            .setTitleTextColor(Color.BLACK)
                            .setDescriptionTextColor(Color.BLACK)
                            .setButtonColor(getResources().getColor(android.R.color.holo_green_dark))
                            .setButtonTextColor(Color.WHITE);

                    // HEIGHT_300 selects the library's fixed-height native template, styled by
                    // attrs.
                    View adView1 = NativeAdView.render(CallerInfoCallDetails.this, mFacebookNativeAd, NativeAdView.Type.HEIGHT_300, attrs);
                    if (nativeAdContainer != null)
                        nativeAdContainer.removeAllViews();
                    nativeAdContainer.addView(adView1);
                } catch (Exception e) {
                    if (nativeAdContainer != null)
                        nativeAdContainer.removeAllViews();
                    initAdMobXML();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });

        // Initiate a request to load an ad.
        mFacebookNativeAd.loadAd();
    }
    /**
     * Creates an AdMob medium-rectangle banner in code and adds it to the placeholder only once it
     * has loaded; a failed load hides the whole ad card, and with no network the card is hidden at
     * once.
     */
    private void initAdMobXML() {
        // check network
        if (Utils.haveNetworkConnection(CallerInfoCallDetails.this)) {
            // init Ad object
            mAdView = new AdView(CallerInfoCallDetails.this);
            mAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            mAdView.setAdUnitId(getResources().getString(
                    R.string.admob_unit_id));
            // When DEBUG is set the request marks a test device, so debug runs get test ads.
            if (DEBUG) {
                mAdView.loadAd(new AdRequest.Builder()
                        .addTestDevice(
                                "YOUR_TEST_DEVICE_ID").build());
            } else {
                mAdView.loadAd(new AdRequest.Builder().build());
            }
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    // hide Admob view
                    mAdLayoutCard.setVisibility(View.GONE);

                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    mAdLayout.setVisibility(View.VISIBLE);
                    mAdLayout.setBackgroundResource(R.drawable.save_y_contact);
                    if (nativeAdContainer != null)
                        nativeAdContainer.removeAllViews();
                    nativeAdContainer.addView(mAdView);
                }
            });
        } else {
            mAdLayoutCard.setVisibility(View.GONE);
        }
    }





    /**
     * Shows the rows of the activity's mList with the name or number, formatted time, location and
     * operator logo; getItem returns the position itself rather than the element.
     */
    private class CallLogAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        /**
         * Holds the number of the row last bound, which getView puts as the tag on that row's
         * operator logo.
         */
        String mCallNumber = null;

        public CallLogAdapter(Context c) {
            mInflater = LayoutInflater.from(c);
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated once and their child views cached in a ViewHolder tag, so recycled
            // rows skip the findViewById calls.
            ViewHolder holder = null;
            if (convertView == null) {

                convertView = mInflater.inflate(R.layout.missed_layout_item, null);

                holder = new ViewHolder();
                holder.mCallerNumber = (TextView) convertView.findViewById(R.id.callerNumber);
                holder.mCallerDate = (TextView) convertView.findViewById(R.id.calldate);
                holder.mCallerType = (ImageView) convertView.findViewById(R.id.callType);
                holder.mCallLocation = (TextView) convertView.findViewById(R.id.calllocation);
                holder.mOperatorType = (ImageView) convertView.findViewById(R.id.operatorlogo);

                convertView.setTag(holder);
            }
            else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The call-type icon is hidden on every row.
            holder.mCallerType.setVisibility(View.INVISIBLE);

            // The local mName hides the field of the same name inside this method.
            String mName, mTime, mOperatorName, mLogLoc;

            try
            {
                // If the position is outside mList the lookup throws and getView returns null
                // instead of a view.
                ListElement element = mList.get(position);
                mName = element.mCallName;
                mCallNumber = element.mCallNumber;
                mTime = element.mRawCallTime;
                String mDuration = element.mCallDuration;
                mLogLoc = element.mLocation;
                mOperatorName = element.mOperatorLogo;
            }catch(Exception e)
            {
                if(DEBUG) e.printStackTrace();
                return null;
            }

            holder.mOperatorType.setTag(mCallNumber);

            // Utils.dateformatertoper formats the PLACENAME value kept in mRawCallTime.
            String mFormattedTime = Utils.dateformatertoper(mTime, getApplicationContext());

            // A null name falls back to the number; an empty name is still shown as is.
            if(mName != null){
                holder.mCallerNumber.setText(mName);
            } else {
                holder.mCallerNumber.setText(mCallNumber);
            }
            holder.mCallerDate.setText(mFormattedTime);

            // Same logo rule as the header: -1 falls back to the phone icon; with no operator the
            // image is not set.
            if (mOperatorName != null) {
                int img_id_operator = Helper.getImageRes(mOperatorName);

                if (img_id_operator != -1) {
                    holder.mOperatorType.setImageResource(img_id_operator);
                } else {
                    holder.mOperatorType.setImageResource(R.drawable.phone_icon);
                }
            }



            holder.mCallLocation.setText(mLogLoc);
            holder.mOperatorType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            return convertView;

        }
        class ViewHolder{
            TextView mCallerNumber;
            TextView mCallerDate;
            ImageView mCallerType;
            TextView mCallLocation;
            ImageView mOperatorType;
        }
    }

    /**
     * One recent-call row as read by LoadRecentCalls; mRawCallTime comes from the PLACENAME column
     * and mCallDuration from TIME.
     */
    private class ListElement {
        String mCallName;
        String mCallNumber;
        String mRawCallTime;
        String mCallDuration;
        String mLocation;
        String mOperatorLogo;

        /**
         * Clears its references when the collector finalizes the object.
         */
        protected void finalize() throws Throwable {
            super.finalize();

            mCallName = null;
            mCallNumber = null;
            mRawCallTime = null;
            mCallDuration = null;
            mOperatorLogo = null;
            mLocation = null;
        };

    }



    /**
     * Reads the recent-call cursor on a worker thread into mListDummy, skipping its first row, and
     * hands off to the main thread in onPostExecute. It takes over the cursor and closes it after
     * reading when it has at least one row, which initView ensures before starting it.
     */
    public class LoadRecentCalls extends AsyncTask<String, Integer, Boolean> {

        private Context mContext;
        private Activity activity;
        private String mContact;
        /**
         * This field hides the activity's mBlockDb; the task opens and closes a provider of its
         * own.
         */
        private BlockDBProvider mBlockDb;
        private Cursor mCursorCallLogs = null;

        public LoadRecentCalls(Activity activity,
                              Cursor cursor) {
            this.activity = activity;
            mContext = this.activity;
            this.mCursorCallLogs = cursor;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(final Boolean success) {

            // onPostExecute already runs on the main thread, so runOnUiThread runs this block at
            // once, before the message below is sent, and the list is full when displayLog runs.
            CallerInfoCallDetails.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mList.clear();
                    mList.addAll(mListDummy);
                    // On the first load no adapter exists yet, so only the copy happens and
                    // displayLog attaches one; on later resumes the old adapter is notified before
                    // displayLog replaces it.
                    if(mListAdapdter != null && mCallLogListView != null) {
                        mListAdapdter.notifyDataSetChanged();
                        mCallLogListView.invalidateViews();
                    }
                }
            });
			// The message is sent whether the background read succeeded or failed.
			mHandler.sendEmptyMessage(UPDATE_UI);

        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                mBlockDb = new BlockDBProvider(mContext);
                if (mBlockDb != null && !mBlockDb.IsDbOpened()) {
                    mBlockDb.open();
                }

					// mListDummy is cleared here on the worker thread; mList is left alone until
					// onPostExecute.
					mListDummy.clear();
					if(mCursorCallLogs.moveToFirst()) {
						int pos = 0;
						do {
							// the first (latest) row is skipped
							if(pos == 0) {
								pos++;
								continue;
							}
							
							ListElement listAdd = new ListElement();
							
							listAdd.mCallNumber = mCursorCallLogs.getString(mCursorCallLogs.getColumnIndexOrThrow("NUMBER"));
							listAdd.mOperatorLogo = mCursorCallLogs.getString(mCursorCallLogs.getColumnIndexOrThrow("log_operator"));
							listAdd.mLocation = mCursorCallLogs.getString(mCursorCallLogs.getColumnIndexOrThrow("log_loc"));
							listAdd.mCallName = mCursorCallLogs.getString(mCursorCallLogs.getColumnIndexOrThrow("NAME"));
							listAdd.mCallNumber = mCursorCallLogs.getString(mCursorCallLogs.getColumnIndexOrThrow("NUMBER"));
							// PLACENAME holds what rows show as the call time and TIME what is
							// kept as the duration; both stay as text.
							listAdd.mRawCallTime = mCursorCallLogs.getString(mCursorCallLogs.getColumnIndexOrThrow("PLACENAME"));
							listAdd.mCallDuration = mCursorCallLogs.getString(mCursorCallLogs.getColumnIndexOrThrow("TIME"));
							
							mListDummy.add(listAdd);
							if(pos == 12) break;
						} while (mCursorCallLogs.moveToNext());
						mCursorCallLogs.close();
					}

                if (mBlockDb.IsDbOpened())
                    mBlockDb.close();

                // Any exception, such as a missing column, returns false instead; rows read before
                // it stay in mListDummy and are still shown.
                return true;
            } catch (Exception e) {
                return false;
            }
        }
    }
    /**
     * Created with the activity on the main thread, so displayLog, which touches views, runs
     * there; UPDATE_UI is the only code it handles.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

				case UPDATE_UI:
					displayLog();
					break;
            }
        }
    };


}
