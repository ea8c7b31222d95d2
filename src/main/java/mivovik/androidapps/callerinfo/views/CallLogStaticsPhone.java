/*
 * Totals the call and SMS counts stored per contact in the local "calldetail" table and shows them
 * as a pie chart on one tab and as detail bars, talk times and a top-three contact ranking on the
 * other. onCreate binds the views and starts AnalyzeTask. Its doInBackground zeroes and refills
 * the shared counter fields and the topper arrays, then onPostExecute posts UPDATE_UI to mHandler.
 * The handler runs showAnalysis on the main thread, which fills the details through
 * setAverageNTotal, whose last step is setPicsforRankers with one loadContactPhoto per rank, and
 * then builds the chart with setData. Tapping a ranked contact opens another activity for that
 * contact's number.
 */
package mivovik.androidapps.callerinfo.views;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import mivovik.androidapps.callerinfo.R;
import mivovik.androidapps.callerinfo.provider.BlockDBProvider;
import mivovik.androidapps.callerinfo.utils.AppColorUtils;
import mivovik.androidapps.callerinfo.utils.Utils;
import mivovik.androidapps.libraries.CircleImageView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.Highlight;
import com.github.mikephil.charting.utils.PercentFormatter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Shows call and SMS totals for all stored contacts as a pie chart on the first tab, with details
 * on the second tab, plus the three most active contacts. All figures come from AnalyzeTask,
 * which runs in the background.
 */
public class CallLogStaticsPhone extends AppCompatActivity implements OnChartValueSelectedListener {

    /**
     * Six event counters, each the sum of one column over every row that AnalyzeTask reads.
     * doInBackground resets them to zero at the start of every run, so a re-analysis never adds to
     * an old result. setData reads them on the main thread.
     */
    int mMissedCallCount = 0;
    int mRecvCallCount = 0;
    int mDailedCallCount = 0;
    int mRecvSmsCount = 0;
    int mSentSmsCount = 0;
    int mRejectCount = 0;

    /**
     * Sums of CINMINS and COUTMINS, plus the latest nonzero CLASTCALL, the smallest nonzero
     * CISTCALL and the largest CMAXCALL. durationString treats the sums and mLongestCall as
     * seconds. setAverageNTotal divides mIstCall by 1000 on the way to days, so the two call
     * timestamps are taken as epoch milliseconds.
     */
    long mCallIncomingMins = 0;
    long mCallOutGoingMins = 0;
    long mLatestCall = 0;
    long mIstCall = 0;
    long mLongestCall = 0;

    /**
     * showAnalysis fills these from mIstCall and mLatestCall with Utils.dateformater, or sets "NA"
     * when the timestamp is still zero.
     */
    String mLatestCallDate;
    String mIstCallDate;
    /**
     * mState is STATE_START while doInBackground runs and STATE_IDLE otherwise. The progress
     * dialog's key listener reads it to decide whether back may close the dialog.
     */
    private static final int STATE_IDLE = 500;
    private static final int STATE_START = 600;
    private static final int UPDATE_UI = 2001;

    /**
     * Static, so the value is shared by every instance of this activity in the process, not held
     * per screen.
     */
    private static int mState = STATE_IDLE;
    /**
     * Opened by doInBackground only when it is not already open, and closed again after a full
     * pass over the cursor.
     */
    private BlockDBProvider mDbAnalysis = null;
    /**
     * Holds the NUMBER of the row being read, so that the ranking code can copy it into
     * topperNumber.
     */
    private String mNumber = null;

    private PieChart mChart;
    private TextView mChartInfo;

    private TextView mDayData;

    private ScrollView mDetailsLay;


    /**
     * Rank views for the three most active contacts, with index 0 (the "1st"/"Ist" views) for the
     * highest score. The text shows the name or number with points, the Init view shows an initial
     * and the picture shows a photo or a colour.
     */
    private TextView m1stRankTxt,m2ndRankTxt, m3rdRankTxt;
    private TextView m1stRankInit,m2ndRankInit, m3rdRankInit;
    private CircleImageView mIstRankPic,mSecRankPic, mThirdRankPic;


    private TextView mOutGoingView;
    private TextView mIncomingView;
    private TextView mAvgView;
    private TextView mTotalView;
    private ProgressBar mRecvBar;
    private ProgressBar mRejBar;
    private ProgressBar mMisBar;
    private ProgressBar mDialBar;
    private ProgressBar mTotalBar;

    private ProgressBar mSentSMSBar, mRecvSMSBar;

    private AdView mAdView;

    private TextView mTotalCallsTxt;
    private TextView mRecvCallsTxt;
    private TextView mRejCallsTxt;
    private TextView mMissedCallTxt;
    private TextView mDialedCallsTxt;

    private TextView mIstTimeCalled;
    private TextView mLastTimeCalled;

    private LinearLayout mCallLayout;
    private LinearLayout mSmsLayout;

    Context mContext;
    private TabLayout tabLayout;
    /**
     * Keyed by the mParties labels, each mapped to its detail row layout, in onCreate.
     */
    private Map<String, RelativeLayout> mPieMap;

    private RelativeLayout mAdLayout;

    /**
     * The order of these labels is the x index used in setData (0 missed through 5 SMS received)
     * and the index that onValueSelected uses to name a tapped slice, so all three must stay in
     * step.
     */
    protected String[] mParties = new String[]{
            "Missed Call", "Received Call", "Dialled Call", "Rejected Call", "SMS Sent", "SMS Received"
    };

    /**
     * Recomputed in setData from the counters. Each is used as the max of its group of progress
     * bars and in the chart centre text.
     */
    private int mTotalCalls;
    private int mTotalSMS;

    /**
     * Parallel arrays for the top three contacts, where a contact's points are the sum of its six
     * counts and index 0 is the highest. The AnalyzeTask constructor resets them to 0 and ""
     * before each run. A slot whose points are 0 is empty and shows "NA".
     */
    private int[] topper = {0,0,0};
    private String[] topperName = {null,null, null};
    private String[] topperNumber = {null,null, null};


    private TextView mIstDateView;
    private TextView mLastDateView;
    private TextView mAverageHrsView;
    private TextView mTotalHrsView;

    private  RelativeLayout mPieChart;

    private TextView mSentSmsTxt;
    private TextView mRecvSmsTxt;
    private TextView mTotalSmsTxt;

    private TextView mTotalIncomeMins;
    private TextView mTotalOutMins;
    private TextView mLongestCallTxt;

    private TextView mLongestCallView;

    /**
     * Output slot of loadContactPhoto, which sets it to null first and then to the decoded photo
     * when one is found. setPicsforRankers reads it right after each lookup.
     */
    Bitmap mContactImage = null;

    private ProgressBar mTotatSMSBar;


    /**
     * Binds the views and starts the analysis. The task's results come back through onPostExecute
     * on the main thread, which cannot run until this method returns, so the chart settings made
     * after execute() are always in place before setData builds the chart.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme is applied before super.onCreate so the layout inflated below picks it up.
        super.setTheme(Utils.sThemeSelected);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.phone_status_layout);
        // The application context is used for the database provider and for Utils date formatting,
        // not for dialogs.
        mContext = getApplicationContext();
        Toolbar topToolBar = (Toolbar)findViewById(R.id.toolbar_view);
        setSupportActionBar(topToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        mContext = getApplicationContext();
        mDbAnalysis = new BlockDBProvider(mContext);


        mAdView = (AdView) findViewById(R.id.google_add);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText("HISTORY"));
        tabLayout.addTab(tabLayout.newTab().setText("MORE DETAILS"));
        mAdLayout = (RelativeLayout) findViewById(R.id.adlayout);
        mPieChart = (RelativeLayout) findViewById(R.id.pie_chartlayout);
        mTotalHrsView = (TextView) findViewById(R.id.total_hrtxt);
        mAverageHrsView = (TextView) findViewById(R.id.avg_hrtxt);
        mTotalIncomeMins = (TextView) findViewById(R.id.total_incoming_mins);
        mTotalOutMins = (TextView) findViewById(R.id.total_outgoing_mins);

        mTotalView = (TextView) findViewById(R.id.total_hrtxt_view);
        mAvgView = (TextView) findViewById(R.id.avg_hrtxt_view);

        mOutGoingView = (TextView) findViewById(R.id.total_outgoing_view);
        mIncomingView = (TextView) findViewById(R.id.total_incoming_view);

        mIstTimeCalled = (TextView) findViewById(R.id.ist_time_called);
        mLastTimeCalled = (TextView) findViewById(R.id.last_time_called);

        mLastDateView = (TextView) findViewById(R.id.last_time_called_view);
        mIstDateView = (TextView) findViewById(R.id.ist_time_called_view);

        mTotalCallsTxt = (TextView) findViewById(R.id.total_calls_no);
        mRecvCallsTxt = (TextView) findViewById(R.id.incoming_calls_no);
        mRejCallsTxt = (TextView) findViewById(R.id.rejected_calls_no);
        mMissedCallTxt = (TextView) findViewById(R.id.missed_calls_no);
        mDialedCallsTxt = (TextView) findViewById(R.id.outgoing_calls_no);
        mTotalSmsTxt = (TextView) findViewById(R.id.total_sms_no);
        mSentSmsTxt = (TextView) findViewById(R.id.sent_sms__no);
        mRecvSmsTxt = (TextView) findViewById(R.id.recv_sms_no);

        mCallLayout = (LinearLayout) findViewById(R.id.calllay);
        mSmsLayout = (LinearLayout) findViewById(R.id.smslay);

        mLongestCallTxt = (TextView) findViewById(R.id.longest_hrtxt);
        mLongestCallView = (TextView) findViewById(R.id.longest_hrtxt_view);
        mTotalBar = (ProgressBar) findViewById(R.id.progress_status_calls);

        mRecvBar = (ProgressBar) findViewById(R.id.progress_status_incoming);
        mRejBar = (ProgressBar) findViewById(R.id.progress_status_rejected);
        mMisBar = (ProgressBar) findViewById(R.id.progress_status_missed);
        mDialBar = (ProgressBar) findViewById(R.id.progress_status_outgoing);

        mSentSMSBar = (ProgressBar) findViewById(R.id.progress_status_sent);
        mRecvSMSBar= (ProgressBar) findViewById(R.id.progress_status_recv);
        mTotatSMSBar = (ProgressBar) findViewById(R.id.progress_status_sms);


        mPieChart = (RelativeLayout) findViewById(R.id.pie_chartlayout);
        mDetailsLay = (ScrollView) findViewById(R.id.details_layout_scroll);

        mChart = (PieChart) findViewById(R.id.chart1);
        mChartInfo = (TextView) findViewById(R.id.chart_info);



        mDayData = (TextView) findViewById(R.id.days_call);

        m1stRankTxt = (TextView) findViewById(R.id.ist_rank_text);
        m2ndRankTxt = (TextView) findViewById(R.id.second_rank_text);
        m3rdRankTxt = (TextView) findViewById(R.id.third_rank_text);

        mIstRankPic = (CircleImageView) findViewById(R.id.ist_rank_pic);
        mSecRankPic = (CircleImageView) findViewById(R.id.second_rank_pic);
        mThirdRankPic = (CircleImageView) findViewById(R.id.third_rank_pic);

        m1stRankInit = (TextView) findViewById(R.id.ist_ini_text);
        m2ndRankInit = (TextView) findViewById(R.id.sec_ini_text);
        m3rdRankInit = (TextView) findViewById(R.id.thri_ini_text);

        // Map the six slice labels to their detail rows, in the same order as mParties.
        mPieMap = new HashMap<String, RelativeLayout>();
        mPieMap.put(mParties[0], (RelativeLayout)findViewById(R.id.missed_lay) );
        mPieMap.put(mParties[1], (RelativeLayout)findViewById(R.id.incoming_lay) );
        mPieMap.put(mParties[2], (RelativeLayout)findViewById(R.id.outgoing_lay) );
        mPieMap.put(mParties[3], (RelativeLayout)findViewById(R.id.rejected_lay) );
        mPieMap.put(mParties[4], (RelativeLayout)findViewById(R.id.sent_lay) );
        mPieMap.put(mParties[5], (RelativeLayout)findViewById(R.id.recv_lay) );


        // Starting the task here also shows its progress dialog while this activity is being
        // created.
        new AnalyzeTask(this).execute();
        mChart = (PieChart) findViewById(R.id.chart1);
        mChartInfo = (TextView) findViewById(R.id.chart_info);

        // Percent mode shows each slice as its share of the sum of all entry values, not as the
        // raw value.
        mChart.setUsePercentValues(true);
        mChart.setDrawSliceText(true);
        mChart.setHoleRadius(50);
        mChart.setHoleColor(Color.WHITE);

        mChart.setDescription("");
        mChart.setDrawCenterText(true);

        mChart.setDrawHoleEnabled(true);

        mChart.setRotationAngle(0);


        // enable rotation of the chart by touch
        mChart.setRotationEnabled(true);
        // Tab position 0 shows the chart layout and replays the 1500 ms animation only when the
        // chart was hidden, then hides the details scroll view. Any other position hides the chart
        // and shows the details. The visibility checks keep a tab that is already selected from
        // re-animating.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                if(tab.getPosition() == 0){
                    if(mPieChart.getVisibility() == View.GONE) {
                        mPieChart.setVisibility(View.VISIBLE);
                        mChart.setVisibility(View.VISIBLE);
                        mChart.animateXY(1500, 1500);
                    }
                    if(mDetailsLay.getVisibility() == View.VISIBLE)
                        mDetailsLay.setVisibility(View.GONE);

                }
                else{
                    if(mPieChart.getVisibility() == View.VISIBLE) {
                        mPieChart.setVisibility(View.GONE);
                        mChart.setVisibility(View.GONE);
                    }
                    if(mDetailsLay.getVisibility() == View.GONE)
                        mDetailsLay.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Each picture opens per-number statistics and each rank text opens that number's call
        // log. The constructor sets every topperNumber to "", and a slot keeps "" when fewer than
        // three contacts score, so "" can be passed on.
        mIstRankPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchCallStatistics(topperNumber[0]);
            }
        });

        m1stRankTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchCallNumberLogs(topperNumber[0]);
            }
        });

        mSecRankPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchCallStatistics(topperNumber[1]);
            }
        });

        m2ndRankTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchCallNumberLogs(topperNumber[1]);
            }
        });

        mThirdRankPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchCallStatistics(topperNumber[2]);
            }
        });

        m3rdRankTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchCallNumberLogs(topperNumber[2]);
            }
        });
    }

    /**
     * Passes the number as the "number" extra, then decrements the ad counter in Utils, which
     * launchCallStatistics does not do.
     */
    private void launchCallNumberLogs(String no){
        Intent i = new Intent(this, CallNumberLogActivity.class);
        i.putExtra("number", no);
        startActivity(i);
        Utils.decAdsCounter();
    }

    /**
     * The number travels inside a Bundle under "statusnumber", and that Bundle is put under the
     * extra key "nextdata", so the receiving activity must unwrap both levels.
     */
    private void launchCallStatistics(String no){
        Intent  launchNextActivity = new Intent(this, CallLogStaticsCall.class);
        Bundle bundle = new Bundle();
        bundle.putString("statusnumber", no);
        launchNextActivity.putExtra("nextdata", bundle);
        startActivity(launchNextActivity);
    }

    /**
     * Created as a field while the activity is constructed on the main thread, so it is tied to
     * the main looper and showAnalysis runs where views may be touched. Only UPDATE_UI is acted
     * on.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case UPDATE_UI:
                    showAnalysis();
                    break;
                default:
                    break;
            }

        }

    };

    /**
     * Builds six pie entries in mParties order. A nonzero counter becomes counter * range + range
     * / 6, and a zero counter becomes 0 with an empty label, so it draws no slice and no name.
     * With range 100, 3 missed calls give 300 + 16.67 = 316.67. Because of that offset the
     * percentages are a little off the true ratios: counts 3 and 1 give 316.67 and 116.67, shown
     * as about 73% and 27% instead of 75% and 25%. It also writes the detail counts and bars.
     */
    private void setData(int count, float range) {

        ArrayList<Entry> yVals1 = new ArrayList<Entry>();


        // Each entry's x index (0 to 5) must match its position in xVals and in mParties.
        if (mMissedCallCount != 0)
            yVals1.add(new Entry(mMissedCallCount * range + range / 6, 0));
        else
            yVals1.add(new Entry(0, 0));

        if (mRecvCallCount != 0)
            yVals1.add(new Entry(mRecvCallCount * range + range / 6, 1));
        else
            yVals1.add(new Entry(0, 1));

        if (mDailedCallCount != 0)
            yVals1.add(new Entry(mDailedCallCount * range + range / 6, 2));
        else
            yVals1.add(new Entry(0, 2));

        if (mRejectCount != 0)
            yVals1.add(new Entry(mRejectCount * range + range / 6, 3));
        else
            yVals1.add(new Entry(0, 3));

        if (mSentSmsCount != 0)
            yVals1.add(new Entry(mSentSmsCount * range + range / 6, 4));
        else
            yVals1.add(new Entry(0, 4));

        if (mRecvSmsCount != 0)
            yVals1.add(new Entry(mRecvSmsCount * range + range / 6, 5));
        else
            yVals1.add(new Entry(0, 5));



        // These labels run parallel to yVals1. An empty string hides the label of a zero slice.
        ArrayList<String> xVals = new ArrayList<String>();

        if (mMissedCallCount != 0)
            xVals.add(mParties[0]);
        else
            xVals.add("");

        if (mRecvCallCount != 0)
            xVals.add(mParties[1]);
        else
            xVals.add("");

        if (mDailedCallCount != 0)
            xVals.add(mParties[2]);
        else
            xVals.add("");


        if (mRejectCount != 0)
            xVals.add(mParties[3]);
        else
            xVals.add("");

        if (mSentSmsCount != 0)
            xVals.add(mParties[4]);
        else
            xVals.add("");

        if (mRecvSmsCount != 0)
            xVals.add(mParties[5]);
        else
            xVals.add("");


        // Totals are rebuilt on every call from the counters gathered by AnalyzeTask.
        mTotalCalls = mMissedCallCount + mRecvCallCount + mDailedCallCount + mRejectCount;
        mTotalSMS = mSentSmsCount + mRecvSmsCount;

        mTotalCallsTxt.setText(mTotalCalls + " Calls");
        mMissedCallTxt.setText(mMissedCallCount + " Calls");
        mRecvCallsTxt.setText(mRecvCallCount + " Calls");
        mRejCallsTxt.setText(mRejectCount + " Calls");
        mDialedCallsTxt.setText(mDailedCallCount + " Calls");

        mTotalSmsTxt.setText(mTotalSMS + " Messages");
        mSentSmsTxt.setText(mSentSmsCount + " Messages");
        mRecvSmsTxt.setText(mRecvSmsCount + " Messages");

        // Each call bar uses the call total as its max and each SMS bar uses the SMS total, so a
        // bar's fill is that item's share of its group. For example, 4 received out of 10 calls
        // fills 40%. The scaleY of 1.9 only thickens the bars.
        mRecvBar.setMax(mTotalCalls);
        mRecvBar.setScaleY(1.90f);
        mRejBar.setMax(mTotalCalls);
        mRejBar.setScaleY(1.90f);

        mMisBar.setMax(mTotalCalls);
        mMisBar.setScaleY(1.90f);
        mDialBar.setMax(mTotalCalls);
        mDialBar.setScaleY(1.90f);

        mTotalBar.setMax(mTotalCalls);
        mTotalBar.setScaleY(1.90f);

        mSentSMSBar.setMax(mTotalSMS);
        mSentSMSBar.setScaleY(1.90f);

        mRecvSMSBar.setMax(mTotalSMS);
        mRecvSMSBar.setScaleY(1.90f);

        mTotatSMSBar.setMax(mTotalSMS);
        mTotatSMSBar.setScaleY(1.90f);



        // Progress is set after the max because a ProgressBar clamps progress to its current max,
        // so doing it the other way round could cut values short.
        mRecvBar.setProgress(mRecvCallCount);
        mRejBar.setProgress(mRejectCount);
        mMisBar.setProgress(mMissedCallCount);
        mDialBar.setProgress(mDailedCallCount);
        mTotalBar.setProgress(mTotalCalls);
        mTotatSMSBar.setProgress(mTotalSMS);
        mSentSMSBar.setProgress(mSentSmsCount);
        mRecvSMSBar.setProgress(mRecvSmsCount);

        // Slice colours come from the chart library's ICI_COLORS template and are applied to the
        // entries in order.
        PieDataSet set1 = new PieDataSet(yVals1, "");
        set1.setSliceSpace(3f);

        ArrayList<Integer> colors = new ArrayList<Integer>();

        for(int c: ColorTemplate.ICI_COLORS)
            colors.add(c);

        set1.setColors(colors);

        // PercentFormatter adds a percent sign to the values shown in percent mode.
        PieData data = new PieData(xVals, set1);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(7f);
        data.setValueTextColor(Color.BLACK);
        mChart.setData(data);

        // undo all highlights
        mChart.highlightValues(null);

        // The centre shows raw totals, while the slices show percentages.
        mChart.setCenterText(mTotalCalls + "  Calls \n " + mTotalSMS + " SMS ");

        mChart.invalidate();
    }
    /**
     * Shows the tapped slice's label and turns its value back into a count. That only works with
     * the range of 100 that showAnalysis passes to setData.
     */
    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {

        if (e == null)
            return;
        if(Utils.DEBUG)
            Log.i("VAL SELECTED",
                    "Value: " + e.getVal() + ", xIndex: " + e.getXIndex()
                            + ", DataSet index: " + dataSetIndex);

        // 100/6 is integer division, so 16. For the 3 missed calls valued 316.67, (316.67 - 16) /
        // 100 = 3.007, which rounds to 3. The small leftover of the 16.67 offset is lost in the
        // rounding.
        mChartInfo.setText(mParties[e.getXIndex()]+ "::" + Math.round(((e.getVal() -(100/6))/100)));
    }

    /**
     * Clearing the selection clears the info text set by onValueSelected.
     */
    @Override
    public void onNothingSelected() {
        if(Utils.DEBUG)
            Log.i("PieChart", "nothing selected");
        mChartInfo.setText("");
    }

    /**
     * The home arrow enabled in onCreate closes the activity and returns true at once. The
     * re-analyze item falls through to the superclass call.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                return true;
            // 121 is the id given to "Re-Analyze Data" in onCreateOptionsMenu. It reruns the
            // analysis, which resets the six counters, the talk times, the first, last and longest
            // call and the ranking.
            case 121:
                new AnalyzeTask(this).execute();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Id 121 is the value onOptionsItemSelected matches to rerun AnalyzeTask.
        menu.add(Menu.NONE, 121, Menu.NONE, "Re-Analyze Data");
        return super.onCreateOptionsMenu(menu);
    }


    /**
     * Reads the stored per-contact call and SMS totals, sums them up and
     * works out the three most active contacts.
     */
    public class AnalyzeTask extends AsyncTask<String, Integer, Boolean> {
        /**
         * activity and context refer to the same object. The Activity context is needed because
         * the ProgressDialog is a window attached to it.
         */
        private Activity activity;
        private Context context;
        private ProgressDialog dialog;

        /**
         * Runs on the thread that creates the task, here the main thread. It clears the ranking
         * before doInBackground starts, so results from a previous run never mix with the new one,
         * and it builds the progress dialog.
         */
        public AnalyzeTask(Activity activity) {
            this.activity = activity;
            context = this.activity;
            for(int i =0;i<3;i++){
                topper[i] = 0;
                topperName[i] = "";
                topperNumber[i] = "";
            }
            // The Utils version flags pick the dialog style. On the ICS path a themed dialog with
            // a transparent background is tried first, and any exception falls back to a default
            // ProgressDialog.
            if (Utils.sAndroidICS) {
                try {
                    dialog = new ProgressDialog(context, android.R.style.Theme_Holo_Light_Dialog);
                    dialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent_drawable));
                } catch (Exception e) {
                    dialog = new ProgressDialog(context);
                }
            } else if (Utils.sAndroidL) {
                try {
                    dialog = new ProgressDialog(context);
                } catch (Exception e) {
                    dialog = new ProgressDialog(context);
                }
            } else {
                dialog = new ProgressDialog(context);
            }
            // While mState is not STATE_IDLE, the back key is consumed by returning true, so the
            // dialog cannot be dismissed mid-analysis. Any other key, or back when idle, is passed
            // on.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (mState != STATE_IDLE)
                            return true;
                        else
                            return false;
                    } else {
                        return false;
                    }
                }
            });
        }

        /**
         * The horizontal style is set before show() so the dialog draws the bar that setMax and
         * setProgress drive.
         */
        @Override
        protected void onPreExecute() {
            this.dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            this.dialog.show();
        }

        @Override
        protected void onPostExecute(Boolean result) {

            // The dialog is dismissed only if it is still showing, which keeps dismiss from being
            // called on a dialog that has already closed.
            if (this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
            // Results reach the views through mHandler, so showAnalysis runs on the main thread.
            // This also happens after a run that returned false.
            mHandler.sendEmptyMessage(UPDATE_UI);
        }

        /**
         * Reads every row of calldetail, adds each count column to the shared counters, updates
         * the ranking and keeps the extreme call timestamps and durations. It returns true after
         * an empty table or a full pass, and false when an exception escapes the row loop.
         */
        @Override
        protected Boolean doInBackground(String... params) {

            mState = STATE_START;
            mMissedCallCount = 0;
            mRecvCallCount = 0;
            mDailedCallCount = 0;
            mRecvSmsCount = 0;
            mSentSmsCount = 0;
            mRejectCount = 0;
            mCallIncomingMins = 0;
            mCallOutGoingMins = 0;
            mLatestCall = 0;
            mIstCall = 0;
            mLongestCall = 0;
            Cursor cursor = null;
            int cursorLength = 0;
            int count = 0;
            try {

                // The provider is opened only when it reports itself closed, so a connection that
                // is already open is reused.
                if(!mDbAnalysis.IsDbOpened())
                    mDbAnalysis.open();
                // Takes every row of the "calldetail" table, with no selection arguments.
                cursor = mDbAnalysis.fetchLatestTestAll("calldetail", null,null);


                // With no rows the task ends with all counters at zero, so the screen shows zero
                // counts and "NA" for the ranking and dates.
                if (cursor == null || cursor.getCount() == 0) {
                    mState = STATE_IDLE;
                    return true;
                }
                cursorLength = cursor.getCount();

                // The dialog's max is the row count, so one published step per row fills it
                // exactly.
                dialog.setMax(cursorLength);

                if (cursor != null) {
                    if(cursor.moveToFirst()) {
                        do {
                            try {
                                // getColumnIndexOrThrow throws when a column is missing, which the
                                // inner catch absorbs. The rest of that row is then skipped, but
                                // any counts it already added stay in the totals.
                                String name = cursor.getString(cursor.getColumnIndexOrThrow("NAME"));
                                mNumber = cursor.getString(cursor.getColumnIndexOrThrow("NUMBER"));
                                int data = cursor.getInt(cursor.getColumnIndexOrThrow("CDAILNO"));
                                mDailedCallCount += data;
                                int data1 = cursor.getInt(cursor.getColumnIndexOrThrow("CMISSNO"));
                                mMissedCallCount += data1;
                                int data2 = cursor.getInt(cursor.getColumnIndexOrThrow("CRECVNO"));
                                mRecvCallCount += data2;
                                int data3 = cursor.getInt(cursor.getColumnIndexOrThrow("DISCALLS"));
                                mRejectCount += data3;
                                int data4 = cursor.getInt(cursor.getColumnIndexOrThrow("SMSREC"));
                                mRecvSmsCount += data4;
                                int data5 = cursor.getInt(cursor.getColumnIndexOrThrow("SMSSEN"));
                                mSentSmsCount += data5;
                                // A contact's points are its six counts added together. A row with
                                // 0 points never enters the ranking, because the comparisons below
                                // are strict.
                                int tempTop = data + data1 + data2 + data3 + data4 + data5;
                                // Insertion into the top three keeps them sorted high to low. Rows
                                // scoring 5, 9 and then 7 give [5,0,0], then [9,5,0], then
                                // [9,7,5]. A new leader pushes slot 0 to 1 and slot 1 to 2, and
                                // the old third place drops out.
                                if(tempTop > topper[0]){
                                    topper[2] = topper[1];
                                    topperName[2] = topperName[1];
                                    topperNumber[2] = topperNumber[1];

                                    topper[1] = topper[0];
                                    topperName[1] = topperName[0];
                                    topperNumber[1] = topperNumber[0];

                                    topper[0] = tempTop;
                                    topperName[0] = name;
                                    topperNumber[0] = mNumber;

                                }else if(tempTop > topper[1]){
                                    // A score equal to the current leader's falls into this branch
                                    // and is dropped. A score equal to slot 1 is dropped in the
                                    // next branch, so tied contacts never share the ranking.
                                    if(topper[0] != tempTop){
                                        topper[2] = topper[1];
                                        topperName[2] = topperName[1];
                                        topperNumber[2] = topperNumber[1];

                                        topper[1] = tempTop;
                                        topperName[1] = name;
                                        topperNumber[1] = mNumber;
                                    }
                                }
                                else if(tempTop > topper[2]){
                                    if(topper[0] != tempTop && topper[1] != tempTop){
                                        topper[2] = tempTop;
                                        topperName[2] = name;
                                        topperNumber[2] = mNumber;
                                    }
                                }

                                // Talk time is stored as text. Null or empty counts as 0, and a
                                // value that does not parse is skipped by the catch without
                                // touching the sum.
                                try{
                                    String cm = cursor.getString(cursor.getColumnIndexOrThrow("CINMINS"));
                                    long mins = 0;
                                    if(cm != null && !cm.isEmpty()&&!cm.equals(""))
                                        mins = Long.parseLong(cm);
                                    mCallIncomingMins += mins;
                                }catch (Exception e){
                                    if(Utils.DEBUG)
                                        e.printStackTrace();
                                }
                                try{
                                    String cm = cursor.getString(cursor.getColumnIndexOrThrow("COUTMINS"));
                                    long mins = 0;
                                    if(cm != null && !cm.isEmpty()&&!cm.equals(""))
                                        mins = Long.parseLong(cm);
                                    mCallOutGoingMins += mins;
                                }catch (Exception e){
                                    if(Utils.DEBUG)
                                        e.printStackTrace();
                                }
                                // latestTime stays 0 when CLASTCALL is missing or does not parse,
                                // and 0 is never taken as the latest call.
                                long latestTime =0;
                                try{
                                    String cl = cursor.getString(cursor.getColumnIndexOrThrow("CLASTCALL"));
                                     latestTime = Long.parseLong(cl);
                                }catch (Exception e){
                                    if(Utils.DEBUG)
                                        e.printStackTrace();

                                }
                                // Keeps the largest nonzero last-call time seen across all rows.
                                if(mLatestCall < latestTime && latestTime != 0){
                                    mLatestCall = latestTime;
                                }
                                long istTime = 0;
                                try{
                                    String ct = cursor.getString(cursor.getColumnIndexOrThrow("CISTCALL"));
                                     istTime = Long.parseLong(ct);

                                }catch (Exception e){
                                    if(Utils.DEBUG)
                                        e.printStackTrace();
                                }
                                // Zero in mIstCall means nothing is set yet, so the first nonzero
                                // value is taken and later only smaller ones replace it. Rows with
                                // 0, 1500 and then 1200 leave it at 1200.
                                if( (mIstCall > istTime || mIstCall == 0) && istTime != 0){
                                    mIstCall = istTime;
                                }
                                if(Utils.DEBUG)
                                    Log.i(Utils.S_CALLERLOG,"call : "+istTime+ "  Ist : "+mIstCall);

                                // A CMAXCALL that is missing or does not parse counts as 0 and so
                                // never becomes the longest call.
                                long tempMins = 0;
                                try{
                                    String maxTime = cursor.getString(cursor.getColumnIndexOrThrow("CMAXCALL"));
                                    tempMins = Long.parseLong(maxTime);
                                }catch (Exception e){
                                    if(Utils.DEBUG)
                                        e.printStackTrace();

                                }
                                // mLongestCall keeps the largest CMAXCALL, which is shown as the
                                // longest call.
                                if(mLongestCall <  tempMins){
                                    mLongestCall = tempMins;
                                }
                            }catch (Exception e){
                                if(Utils.DEBUG)
                                    e.printStackTrace();
                                if(Utils.DEBUG)
                                    Log.i(Utils.S_CALLERLOG, "Crashed InSide Cursor" + e.getMessage());
                            }

                            // count goes up even for a row whose inner block threw, so the bar
                            // still reaches the dialog's max.
                            count++;
                            // Multiplying the fraction back by cursorLength gives the number of
                            // rows handled so far (3 of 10 gives 0.3 * 10 = 3), which is on the
                            // same scale as the dialog max.
                            int progress = (int) (((float) count / cursorLength) * cursorLength);
                            publishProgress(progress);

                        } while (cursor.moveToNext());
                    }
                }
                // End of cursor
                if (cursor != null)
                    cursor.close();
                // The cursor and the database are closed only on this full-pass path.
                if(mDbAnalysis.IsDbOpened())
                    mDbAnalysis.close();
                mState = STATE_IDLE;
                return true;

            }catch (Exception e){
                // After an outer failure the task returns false, but onPostExecute still refreshes
                // the screen with whatever was added up before the failure.
                if(Utils.DEBUG)
                    Log.i(Utils.S_CALLERLOG, "Crashed Outside Cursor"+e.getMessage());
            }
            mState = STATE_IDLE;
            return false;

        }

        /**
         * Runs on the main thread for each publishProgress call and moves the dialog's bar.
         */
        @Override
        protected void onProgressUpdate(Integer... values) {

            super.onProgressUpdate(values);

            this.dialog.setProgress(values[0]);

        }
    }


    /**
     * The ad is checked again on every resume, so a connection that came back while the activity
     * was paused gets an ad.
     */
    @Override
    protected void onResume() {
        super.onResume();

        initAdMobXML();
    }

    /**
     * The ad area is shown and a request built with Utils.getAdMobExtras only when Utils reports a
     * network connection. Without one, the area is hidden.
     */
    private void initAdMobXML() {
        if (Utils.haveNetworkConnection(this) == true) {
            mAdLayout.setVisibility(View.VISIBLE);
            mAdView.loadAd(new AdRequest.Builder().addNetworkExtras(Utils.getAdMobExtras()).build());
        } else {
            mAdLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Going back decrements the same ad counter that launchCallNumberLogs decrements.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Utils.decAdsCounter();

    }

    /**
     * Runs on the main thread after each analysis. It fills the text views first, then attaches
     * the value listener and builds the chart, and last plays the animation and places the legend
     * to the right.
     */
    private void showAnalysis() {

        // Utils.dateformater is given the timestamp as a decimal string.
        if(mIstCall > 0)
            mIstCallDate = Utils.dateformater("" +mIstCall, mContext);
        else
            mIstCallDate = "NA";
        if(mLatestCall > 0)
            mLatestCallDate = Utils.dateformater(""+mLatestCall,mContext);
        else
            mLatestCallDate = "NA";

        setAverageNTotal();
        mChart.setOnChartValueSelectedListener(this);

        // The range of 100 is the scale that onValueSelected assumes when it turns a slice value
        // back into a count.
        setData(6, 100);
        mChart.animateXY(1500, 1500);

        // get the legend
        Legend l = mChart.getLegend();
        l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(5f);

    }



    /**
     * Turns a count of seconds into an "hours.minutes", minutes or seconds string and sets the
     * unit label. For example, 3725 gives hours 1 and minutes (3725 - 3600) / 60 = 2, so "1.2"
     * Hours. 120 gives "2" Minutes, 45 gives "45" Seconds and 3600 gives "1" Hours. Minutes are
     * not zero-padded, so 1 h 5 min reads "1.5".
     */
    private String durationString(long value, TextView hrTextView){
        String hr = null;
        int ih = (int)value;
        int hrvalue, minvalue;
        hrvalue  = ih/3600;
        minvalue =( (ih - (hrvalue*3600)) /60);
        // Leftover seconds under a minute are dropped once there is at least one hour or one
        // minute.
        if(hrvalue >  0){
            hr= "" + hrvalue;
            hrTextView.setText("Hours");
        }
        // When there are neither hours nor minutes, the raw seconds are shown.
        if(minvalue > 0 ){
            if(hr == null) {
                hrTextView.setText("Minutes");

              hr =""+minvalue;
            } else {
                hr += "."+minvalue;
                hrTextView.setText("Hours");
            }
        }else if(hrvalue == 0){
             hr= "" + value;
            hrTextView.setText("Seconds");
        }
        return hr;
    }

    /**
     * Uses the same hour.minute format as durationString for incoming plus outgoing time, both
     * treated as seconds. It then shows a daily average over the days since the first call.
     */
    private void setAverageNTotal(){
        // The total uses the same hours.minutes rules as durationString, but writes to the total
        // views.
        long total = mCallIncomingMins + mCallOutGoingMins ;
        String hr = null;
        int ih = (int)(mCallIncomingMins + mCallOutGoingMins) ;
        int hrvalue, minvalue;
        hrvalue  = ih/3600;
        if(hrvalue >  0){
             hr= "" + hrvalue;
            mTotalView.setText("Hours");
        }
        minvalue =( (ih - (hrvalue*3600)) /60);
        if(minvalue > 0 ){
            if(hr == null) {
                mTotalView.setText("Minutes");

                hr =""+minvalue;
            } else {
                hr += "."+minvalue;
                mTotalView.setText("Hours");
            }
        }else if(hrvalue == 0){
            hr= "" + total;
            mTotalView.setText("Seconds");
        }
        mTotalHrsView.setText(hr);
        // Both values are whole days since the epoch in UTC. Adding one to the difference makes a
        // first call earlier today count as 1 day, which keeps the divisor from being zero. With
        // no calls stored, mIstCall is 0 and the span becomes the days since the epoch plus one.
        long days = (((System.currentTimeMillis()/1000)/60)/60)/24;
        long istCallDay = (((mIstCall/1000)/60)/60)/24;
        long daysRequired = days - istCallDay;
        long avg = total;
        daysRequired++;
        // The average is built from the truncated hours and minutes, converted to minutes per day.
        // For example, 7500 s gives 2 h and 5 min, so 125 minutes, which over 5 days gives 25,
        // shown as "25" Minutes.
        int avgValue = (int)((hrvalue*60 + minvalue)/daysRequired);
        int hrDivided = avgValue/60;
        int minDivided = avgValue - (hrDivided *60);
        String devStr = null;
        // below a minute per day, show the average in seconds
        if(hrDivided == 0 && minDivided ==0){
            // Below one minute per day, the raw seconds are divided instead. For example, 300 s
            // over 10 days gives 5 minutes, and 5 / 10 rounds down to 0, so it falls back to 300 /
            // 10 = 30 and shows "30" Seconds.
            avg = total / daysRequired;
        }

        // The same three-way choice as for the total: "hours.minutes", minutes alone, or seconds.
        if(hrDivided >  0){
            devStr =""+hrDivided;
            mAvgView.setText("Hours");
        }
        if(minDivided > 0 ){
            if(devStr == null) {
                mAvgView.setText("Minutes");
                devStr =""+minDivided;
            }
            else {
                devStr += "."+minDivided;
                mAvgView.setText("Hours");
            }
        }else if(hrDivided == 0){
            devStr= "" + avg;
            mAvgView.setText("Seconds");
        }
        // "today" is shown when the first call falls on the current day. Otherwise the inclusive
        // day count is shown.
        if(days - istCallDay != 0)
            mDayData.setText(daysRequired + " days");
        else
            mDayData.setText("today");
        mAverageHrsView.setText(devStr);



        // Incoming, outgoing and longest-call values each go through durationString with their own
        // unit label view.
        mTotalIncomeMins.setText(""+durationString(mCallIncomingMins,mIncomingView));
        mTotalOutMins.setText(""+durationString(mCallOutGoingMins, mOutGoingView));
        mLongestCallTxt.setText(""+durationString(mLongestCall, mLongestCallView));

        // Utils.milliToTime and milliToYear take the timestamp as a string. A view keeps its old
        // text when they return null.
        String time = Utils.milliToTime(""+mIstCall, getApplicationContext());
        if(time != null)
            mIstTimeCalled.setText(time);
        time = Utils.milliToYear(""+mIstCall,getApplicationContext());
        if(time != null)
            mIstDateView.setText(time);
        time = Utils.milliToTime(""+mLatestCall, getApplicationContext());
        if(time != null)
             mLastTimeCalled.setText(time);
        time = Utils.milliToYear(""+mLatestCall,getApplicationContext());
        if(time != null)
            mLastDateView.setText(time);

        // A rank with nonzero points shows the stored name, or the number when the name is null,
        // with its points. A rank with 0 points is an empty slot and shows "NA".
        if(topper[0] != 0) {
            if (topperName[0] != null)
                m1stRankTxt.setText(topperName[0] + "\n(" + topper[0] + "pts)");
            else
                m1stRankTxt.setText(topperNumber[0] + "\n(" + topper[0] + "pts)");
        }
        else
            m1stRankTxt.setText("NA");
        if(topper[1] != 0) {
            if (topperName[1] != null)
                m2ndRankTxt.setText(topperName[1] + "\n" + " (" + topper[1] + "pts)");
            else
                m2ndRankTxt.setText(topperNumber[1] + "\n" + " (" + topper[1] + "pts)");
        }
        else
            m2ndRankTxt.setText("NA");
        if(topper[2] != 0) {
            if (topperName[2] != null)
                m3rdRankTxt.setText(topperName[2] + "\n(" + topper[2] + "pts)");
            else
                m3rdRankTxt.setText(topperNumber[2] + "\n" + "( " + topper[2] + "pts )");
        }
        else
            m3rdRankTxt.setText("NA");

        // Photos are loaded last and read the topper arrays that were just written into the rank
        // texts.
        setPicsforRankers();
    }

    /**
     * loadContactPhoto leaves its result in mContactImage, so each rank reads it right after its own
     * lookup and the order of these steps matters. A photo hides the initial. Without a photo, the
     * first letter of the name is shown, only for names longer than one character, over a random
     * colour from AppColorUtils.
     */
    private void setPicsforRankers() {

        //////////////////
        // first top
        ///////////////
        loadContactPhoto(topperNumber[0]);
        // This checks the photo from the lookup just above. Without the reset inside
        // loadContactPhoto, a photo found for the previous rank could be shown here.
        if(mContactImage != null) {
            m1stRankInit.setVisibility(View.INVISIBLE);
            mIstRankPic.setImageBitmap(mContactImage);
        }
        else{
            // When the name is null or only one character long, the initial view's visibility and
            // text are left as they were from an earlier run.
            if(topperName[0] !=null && topperName[0].length() > 1) {
                m1stRankInit.setVisibility(View.VISIBLE);
                m1stRankInit.setText(topperName[0].substring(0, 1).toUpperCase());
            }
            mIstRankPic.setImageResource(AppColorUtils.getRandomColor());
        }
        //////////////////
        // second top
        ///////////////
        loadContactPhoto(topperNumber[1]);
        if(mContactImage != null) {
            m2ndRankInit.setVisibility(View.INVISIBLE);
            mSecRankPic.setImageBitmap(mContactImage);
        }
        else{
            if(topperName[1] !=null && topperName[1].length() > 1) {

                m2ndRankInit.setVisibility(View.VISIBLE);
                m2ndRankInit.setText(topperName[1].substring(0, 1).toUpperCase());
            }
            mSecRankPic.setImageResource(AppColorUtils.getRandomColor());
        }

        //////////////////
        // third top
        ///////////////
        loadContactPhoto(topperNumber[2]);
        if(mContactImage != null) {
            m3rdRankInit.setVisibility(View.INVISIBLE);
            mThirdRankPic.setImageBitmap(mContactImage);
        }
        else{
            if(topperName[2] !=null && topperName[2].length() > 1) {
                m3rdRankInit.setVisibility(View.VISIBLE);
                m3rdRankInit.setText(topperName[2].substring(0, 1).toUpperCase());
            }
            mThirdRankPic.setImageResource(AppColorUtils.getRandomColor());
        }

    }
    /**
     * Looks the number up in the contacts provider and stores the first match's photo in
     * mContactImage. It is null when there is no match, no photo or any exception. Numbers that
     * are null, empty or accepted by Utils.isInvalidPhoneNumber (which accepts the ones that are no
     * phone number) are not looked up and leave it null.
     */
    public  void loadContactPhoto(String number)
    {
        // Cleared first so that any early return or failure leaves null and not the previous
        // rank's photo.
        mContactImage = null;
        if(number != null && !number.equals("")) {
            // A number that Utils.isInvalidPhoneNumber accepts returns here without a lookup.
            if(Utils.isInvalidPhoneNumber(number))
                return ;
            //number is the phone number
            try {
                // PhoneLookup matches the encoded number against stored contacts. The first
                // match's _ID is turned into a Contacts URI, and the photo stream for that contact
                // is decoded.
                Uri lookupUri = Uri.withAppendedPath(
                        ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                        Uri.encode(number));
                Cursor cur = getApplicationContext().getContentResolver().query(lookupUri, null, null, null, null);
                if (cur != null) {
                    if (cur.moveToFirst()) {
                        long id = cur.getLong(cur.getColumnIndex(ContactsContract.PhoneLookup._ID));
                        Uri person = ContentUris.withAppendedId(
                                ContactsContract.Contacts.CONTENT_URI, id);
                        // With no photo stream, mContactImage stays null and the rank falls back
                        // to an initial on a colour.
                        if (person != null) {

                            InputStream stream = ContactsContract.Contacts
                                    .openContactPhotoInputStream(getContentResolver(),
                                            person);
                            if (stream != null) {
                                mContactImage = BitmapFactory.decodeStream(stream);
                            }
                        }
                    }
                    cur.close();
                }
            }catch(Exception e){
                // Any failure in the lookup or decode is logged only in debug builds.
                if(Utils.DEBUG)
                    e.printStackTrace();
               // A failure leaves no photo, so the caller shows the initial-and-colour form
               // instead.
               mContactImage = null;
            }
        }
    }


}
