/*
 * Shows call and SMS statistics for one phone number: a pie chart on one tab and text totals on
 * the other. The number comes from the "nextdata" bundle extra under "statusnumber", and onCreate
 * wires the views and finishes at once when it is missing. onResume opens BlockDBProvider if it is
 * closed, then calls fetchCallLogs. That method reads the "calldetail" rows for the number into
 * the count and duration fields, closes the database, and then calls setAverageNTotal for the text
 * views and setData for the chart. The tab listener only switches which of the two panels is
 * visible, and both exit paths, back and the toolbar home button, call Utils.decAdsCounter.
 */
package mivovik.androidapps.callerinfo.views;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import mivovik.androidapps.callerinfo.provider.BlockDBProvider;
import mivovik.androidapps.callerinfo.utils.Utils;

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

import java.util.ArrayList;

/**
 * Fetch from historical DB containing dailed Number of times
 */
public class CallLogStaticsCall extends AppCompatActivity implements
OnChartValueSelectedListener {

	private TextView mTotalHrsView;
	private TextView mAverageHrsView;
	private TextView mTotalView;
	private TextView mAvgView ;
	private TextView mTotalIncomeMins ;
	private TextView mTotalOutMins ;
	private TextView mOutGoingView;
	private TextView mIncomingView;
	private TextView mMaxMins;
	private TextView mMaxView;
	private TextView mLastTimeCalled;
	private TextView mIstTimeCalled;
	private TextView mLastDateView;
	private TextView mIstDateView;

	private TextView mDayData;
	Context mContext;

	/**
	 * Per-category counts copied from the calldetail row; setData turns each into one pie slice in
	 * the fixed order of mParties, and a zero count gives an empty, unlabelled slice.
	 */
	int mMissedCallCount = 0;
	int mRecvCallCount = 0;
	int mDailedCallCount = 0;
	int mRecvSmsCount = 0;
	int mSentSmsCount = 0;
	int mRejectCount = 0;
	/**
	 * Duration fields hold seconds as far as the formatting here goes: durationString and
	 * setAverageNTotal divide them by 3600 and 60.
	 */
	long mCallIncomingMins = 0;
	long mCallOutGoingMins = 0;
	long mLatestCall = 0;
	long mIstCall = 0;
	long mLongestCall = 0;
	/**
	 * Formatted first and latest call dates, set by fetchCallLogs, or "NA" when the stored
	 * millisecond value is not above zero.
	 */
	private String mIstCallDate;
	private String mLatestCallDate;
	/**
	 * Sums computed in setData from the counts above and shown as the chart's centre text.
	 */
	private int mTotalCalls;
	private int mTotalSMS;


	//ADMOB
	private AdView mAdView;
	private BlockDBProvider mDbAnalysis = null;
	private String mExtendedTitle = null;

	private RelativeLayout mPieChart;
	private ScrollView mDetailsLay;
	private RelativeLayout mAdLayout;
	private TabLayout tabLayout;
	private PieChart mChart;
	private TextView mChartInfo;
	/**
	 * Starts true and is not changed here, so an empty cursor does not finish the activity and
	 * fetchCallLogs goes on with the call counts reset to zero.
	 */
	private boolean mflagSmsCount=true;
	/**
	 * Slice labels indexed by x index 0 to 5; setData adds entries and labels in this same order,
	 * and onValueSelected looks the label up by the selected entry's x index.
	 */
	protected String[] mParties = new String[] { "Missed Call",
			"Received Call",  "Dialled Call", "Rejected Call", "SMS Sent",
			"SMS Received", };

	private int[] mIndexMaxHour = {-1,-1,-1,-1};
	private String number;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme has to be set before super.onCreate and setContentView so that the inflated
		// layout uses Utils.sThemeSelected.
		super.setTheme(Utils.sThemeSelected);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.call_status_layout);
		mContext = getApplicationContext();
		Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar_view);
		setSupportActionBar(toolbar);

		// get the action bar
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		mAdView = (AdView) this.findViewById(R.id.google_add);
		mContext = getApplicationContext();

		mDbAnalysis = new BlockDBProvider(mContext);



		Bundle bundleExtras = getIntent().getBundleExtra("nextdata");

		if(bundleExtras != null){

			number = bundleExtras.getString("statusnumber");      
		}

		// Without a number there is nothing to query; calling finish() inside onCreate makes
		// Android go straight to onDestroy, so onResume and fetchCallLogs never run with a null
		// number.
		if(number == null){

			finish();
			return;
		}

		tabLayout = (TabLayout) findViewById(R.id.tab_layout);
		tabLayout.addTab(tabLayout.newTab().setText("HISTORY"));
		tabLayout.addTab(tabLayout.newTab().setText("MORE DETAILS"));
		mAdLayout = (RelativeLayout) findViewById(R.id.adlayout);
		LinearLayout longestCallLay = (LinearLayout)findViewById(R.id.longest_per_lay);
		// The longest-call row is hidden, although setAverageNTotal still fills its text views.
		longestCallLay.setVisibility(View.GONE);

		mTotalHrsView = (TextView) findViewById(R.id.total_hrtxt);
		mAverageHrsView = (TextView) findViewById(R.id.avg_hrtxt);
		mTotalIncomeMins = (TextView) findViewById(R.id.total_incoming_mins);
		mTotalOutMins = (TextView) findViewById(R.id.total_outgoing_mins);
		mTotalView= (TextView) findViewById(R.id.total_hrtxt_view);
		mAvgView = (TextView) findViewById(R.id.avg_hrtxt_view);

		mOutGoingView = (TextView) findViewById(R.id.total_outgoing_view);
		mIncomingView = (TextView) findViewById(R.id.total_incoming_view);
		mMaxMins = (TextView) findViewById(R.id.longest_call);
		mMaxView = (TextView) findViewById(R.id.longest_call_view);
		mIstTimeCalled = (TextView) findViewById(R.id.ist_time_called);
		mLastTimeCalled = (TextView) findViewById(R.id.last_time_called);
		mLastDateView = (TextView) findViewById(R.id.last_time_called_view);
		mIstDateView = (TextView) findViewById(R.id.ist_time_called_view);
		mPieChart = (RelativeLayout) findViewById(R.id.pie_chartlayout);
		mDetailsLay = (ScrollView) findViewById(R.id.details_layout_scroll);
		mChart = (PieChart) findViewById(R.id.chart1);
		mChartInfo = (TextView) findViewById(R.id.chart_info);
		// Slices are shown as percentages of the sum of all entry values, formatted by the
		// PercentFormatter set in setData.
		mChart.setUsePercentValues(true);
		mDayData = (TextView) findViewById(R.id.days_call);

		mChart.setHoleRadius(50f);
		mChart.setHoleColor(Color.WHITE);
		mChart.setDescription("");

		mChart.setDrawCenterText(true);
		mChart.setDrawHoleEnabled(true);

		mChart.setRotationAngle(0);
		mChart.setRotationEnabled(true);

		tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabSelected(TabLayout.Tab tab) {

				// Tab 0 shows the chart panel and replays its 1.5 s animation when the panel was
				// hidden, and hides the details scroll view; any other tab does the reverse.
				if(tab.getPosition() == 0){

					//show pie info

					if(mPieChart.getVisibility() == View.GONE){

						mPieChart.setVisibility(View.VISIBLE);
						mChart.setVisibility(View.VISIBLE);
						mChart.animateXY(1500, 1500);
					}

					if(mDetailsLay.getVisibility() == View.VISIBLE){

						mDetailsLay.setVisibility(View.GONE);
					}
				}
				else{

					if(mPieChart.getVisibility() == View.VISIBLE){

						mPieChart.setVisibility(View.GONE);
						mChart.setVisibility(View.GONE);
					}

					if(mDetailsLay.getVisibility() == View.GONE){

						mDetailsLay.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}
		});
	}

	/**
	 * Builds six pie entries and six labels from the counts and hands them to mChart. A nonzero
	 * count c is stored as c*range+range/6, and a zero count as 0 with an empty label, so that
	 * slice neither shows nor is named. With range 100, 4 missed calls become 416.67 at x index 0.
	 */
	private void setData(int count, float range) {

		ArrayList<Entry> yVals1 = new ArrayList<Entry>();

		// Totals are recomputed on every call so the centre text matches the counts just fetched.
		mTotalCalls =(mMissedCallCount+mRecvCallCount+mDailedCallCount+mRejectCount);
		mTotalSMS = (mSentSmsCount+mRecvSmsCount);

		if(mMissedCallCount != 0)
			yVals1.add(new Entry(mMissedCallCount*range+(range/6),0));
		else
			yVals1.add(new Entry(0,0));

		if(mRecvCallCount != 0)
			yVals1.add(new Entry(mRecvCallCount*range+(range/6),1));
		else
			yVals1.add(new Entry(0,1));

		if(mDailedCallCount != 0)
			yVals1.add(new Entry(mDailedCallCount*range+(range/6),2));
		else
			yVals1.add(new Entry(0,2));

		if(mRejectCount != 0)
			yVals1.add(new Entry(mRejectCount*range+(range/6),3));
		else
			yVals1.add(new Entry(0,3));

		if(mSentSmsCount != 0)
			yVals1.add(new Entry(mSentSmsCount*range+(range/6),4));
		else
			yVals1.add(new Entry(0,4));

		if(mRecvSmsCount != 0)
			yVals1.add(new Entry(mRecvSmsCount*range+(range/6),5));
		else
			yVals1.add(new Entry(0,5));



		ArrayList<String> xVals = new ArrayList<String>();
		if(mMissedCallCount != 0)
			xVals.add(mParties[0]);
		else
			xVals.add("");

		if(mRecvCallCount != 0)
			xVals.add(mParties[1]);
		else
			xVals.add("");

		if(mDailedCallCount != 0)
			xVals.add(mParties[2]);
		else
			xVals.add("");

		if(mRejectCount != 0)
			xVals.add(mParties[3]);
		else
			xVals.add("");

		if(mSentSmsCount != 0)
			xVals.add(mParties[4]);
		else
			xVals.add("");

		if(mRecvSmsCount != 0)
			xVals.add(mParties[5]);
		else
			xVals.add("");


		PieDataSet dataSet = new PieDataSet(yVals1, "");
		dataSet.setSliceSpace(3f);

		// add a lot of colors

		ArrayList<Integer> colors = new ArrayList<Integer>();

		for (int c : ColorTemplate.ICI_COLORS)
			colors.add(c);

		dataSet.setColors(colors);

		PieData data = new PieData(xVals, dataSet);
		data.setValueFormatter(new PercentFormatter());
		data.setValueTextSize(7f);
		data.setValueTextColor(Color.BLACK);

		mChart.setData(data);

		// undo all highlights
		mChart.highlightValues(null);

		mChart.setCenterText(mTotalCalls+"  Calls \n "+mTotalSMS+" SMS ");
		mChart.invalidate();
	}

	@Override
	public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {

		if (e == null)
			return;

		if(Utils.DEBUG) Log.i("VAL SELECTED",
				"Value: " + e.getVal() + ", xIndex: " + e.getXIndex()
				+ ", DataSet index: " + dataSetIndex);

		// Reverses the scaling from setData with range 100: a count of 3 is stored as 316.67, and
		// (316.67 - 16) / 100 = 3.0067 rounds to 3. The x index picks the label, giving for
		// example "Dialled Call::3".
		mChartInfo.setText(mParties[e.getXIndex()]+"::"+Math.round((e.getVal()-16)/100));
	}

	@Override
	public void onNothingSelected() {

		if(Utils.DEBUG) Log.i("PieChart", "nothing selected");
		// Clearing the text when the selection goes away keeps an old count from staying on
		// screen.
		mChartInfo.setText("");
	}


	/** for option choose menus along with standard menus **/
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {

		case android.R.id.home :

			// Leaving by the toolbar home button calls Utils.decAdsCounter just as onBackPressed
			// does, so both exit paths run it.
			Utils.decAdsCounter();
			finish();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// fetchCallLogs closes the database when it is done, so it is reopened here on every
		// resume before reading.
		if(mDbAnalysis!=null && !mDbAnalysis.IsDbOpened()){

			mDbAnalysis.open();
		}

		fetchCallLogs();
		initAdMobXML();
	}

	private void initAdMobXML() {

		// The ad container is shown and an ad requested only when Utils reports a network
		// connection; otherwise the container is hidden.
		if(Utils.haveNetworkConnection(this)){

			mAdLayout.setVisibility(View.VISIBLE);
			AdRequest adRequest = new AdRequest.Builder()
			.addNetworkExtras(Utils.getAdMobExtras())
			.build();

			mAdView.loadAd(adRequest);
		}
		else{

			mAdLayout.setVisibility(View.GONE);		
		}
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
	}

	@Override
	protected void onPause(){
		super.onPause();
	}


	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Utils.decAdsCounter();
	}

	/**
	 * Fetch current db list and reuse it
	 */
	private void fetchCallLogs() {

		// Call counts are reset so that a resume with no rows does not show the previous values.
		mMissedCallCount = 0;
		mRecvCallCount = 0;
		mDailedCallCount = 0;
		mRejectCount = 0;

		// Selects the calldetail rows whose NUMBER equals the number taken from the intent.
		Cursor mCursor = mDbAnalysis.fetchLatestTestAll("calldetail", "NUMBER = ? ",number);
		String name = null;

		if (mCursor == null || mCursor.getCount() == 0) {

			if(!mflagSmsCount){

				finish();
				return;
			}
		}

		// Every row overwrites the same fields, so with several rows the last one read wins. A
		// missing column throws from getColumnIndexOrThrow and the loop stops, keeping the values
		// already read from that row.
		if(mCursor!=null && mCursor.moveToFirst()){

			do {
				try{

					name = mCursor.getString(mCursor.getColumnIndexOrThrow("NAME"));
					mDailedCallCount = mCursor.getInt(mCursor.getColumnIndexOrThrow("CDAILNO"));
					mMissedCallCount = mCursor.getInt(mCursor.getColumnIndexOrThrow("CMISSNO"));
					mRecvCallCount = mCursor.getInt(mCursor.getColumnIndexOrThrow("CRECVNO"));
					mRejectCount = mCursor.getInt(mCursor.getColumnIndexOrThrow("DISCALLS"));

					try{

						// Each of the five duration and time columns is stored as text and parsed
						// the same way: a null or empty string leaves the previous value, and text
						// that Long.parseLong rejects is swallowed by the empty catch.
						String temp = mCursor.getString(mCursor.getColumnIndexOrThrow("CINMINS"));

						if(temp!=null && !temp.isEmpty() && !temp.equals(""))
							mCallIncomingMins = Long.parseLong(temp);
					}
					catch (Exception e) {
					}

					try{

						String temp = mCursor.getString(mCursor.getColumnIndexOrThrow("COUTMINS"));

						if(temp!=null && !temp.isEmpty() && !temp.equals(""))
							mCallOutGoingMins = Long.parseLong(temp);

					}
					catch (Exception e) {
					}

					try{

						String temp = mCursor.getString(mCursor.getColumnIndexOrThrow("CLASTCALL"));

						if(temp!=null && !temp.isEmpty() && !temp.equals(""))
							mLatestCall = Long.parseLong(temp);

					}
					catch (Exception e) {
					}


					try{

						String temp = mCursor.getString(mCursor.getColumnIndexOrThrow("CISTCALL"));

						if(temp!=null && !temp.isEmpty() && !temp.equals(""))
							mIstCall = Long.parseLong(temp);

					}
					catch (Exception e) {
					}


					try{

						String temp = mCursor.getString(mCursor.getColumnIndexOrThrow("CMAXCALL"));

						if(temp!=null && !temp.isEmpty() && !temp.equals(""))
							mLongestCall = Long.parseLong(temp);

					}
					catch (Exception e) {
					}

					mRecvSmsCount = mCursor.getInt(mCursor.getColumnIndexOrThrow("SMSREC"));
					mSentSmsCount = mCursor.getInt(mCursor.getColumnIndexOrThrow("SMSSEN"));

				}catch(Exception e){

					if(Utils.DEBUG) e.printStackTrace();
					break;
				}


			} while(mCursor.moveToNext());

		}

		// The cursor and database are closed before the UI work below, which reads only the fields
		// filled above.
		if(mCursor!=null)
			mCursor.close();	

		if(mDbAnalysis.IsDbOpened())
			mDbAnalysis.close();

		//Update name in the staticstics

		if(name!=null && !name.isEmpty()){

			// The title uses the stored NAME of the last row read and falls back to the raw number
			// when that is null or empty.
			getSupportActionBar().setTitle(name);
		}
		else{

			getSupportActionBar().setTitle(number);
		}

		// Zero means no first-call time was stored, so "NA" is used instead of a formatted date.
		if(mIstCall>0){

			mIstCallDate = Utils.dateformater(""+mIstCall,mContext);
		}
		else{

			mIstCallDate = "NA";
		}

		if(mLatestCall>0){

			mLatestCallDate = Utils.dateformater(""+mLatestCall,mContext);
		}
		else{	

			mLatestCallDate = "NA";
		}

		// Both setAverageNTotal and setData read the fields filled above, so they run only after
		// the cursor loop.
		setAverageNTotal();

		// Registering this activity sends slice taps to onValueSelected and onNothingSelected.
		mChart.setOnChartValueSelectedListener(this);

		// add data
		setData(6, 100);

		mChart.animateXY(1500, 1500);

		Legend l = mChart.getLegend();
		l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
		l.setXEntrySpace(7f);
		l.setYEntrySpace(5f);
	}


	/**
	 * Takes a duration in seconds, returns the text and sets the unit label on unitView. For
	 * example, 3725 gives "1.2" with "Hours": the part after the dot is whole
	 * minutes, not a decimal fraction. A whole number of hours such as 7200 gives "2". Below a
	 * minute the raw seconds are returned, so 45 gives "45" with "Seconds". Leftover seconds are
	 * dropped once the value reaches a minute.
	 */
	private String durationString(long seconds,TextView unitView){

		int hours,mins,secs;
		String temp=null;
		mins = (int) seconds;
		hours = mins / 3600;
		secs = mins - hours * 3600;
		mins = secs / 60;

		if(hours > 0){

			temp = ""+hours;
			unitView.setText("Hours");
		}

		if(mins > 0){

			if(hours == 0){

				unitView.setText("Minutes");
				temp=""+mins;
			}
			else{	

				temp = temp + "."+ mins;
				unitView.setText("Hours");
			}

		}
		else{

			if(hours == 0){

				temp=""+seconds;
				unitView.setText("Seconds");
			}
		}

		return temp;
	}

	/**
	 * Fills the total, per-day average, day count, incoming, outgoing, longest call and first and
	 * last call time views. The total follows the same hours-dot-minutes rules as durationString,
	 * and the average divides the total's whole minutes by the number of days since the first call
	 * plus one.
	 */
	private void setAverageNTotal() {


		int hours,mins,secs;
		String temp=null;
		String avgTimeCall = null;
		// This is total talk time in seconds, formatted with the same rules as durationString.
		long totalSeconds = (mCallIncomingMins+mCallOutGoingMins);
        
        mins = (int) totalSeconds;
		hours = mins / 3600;
		secs = mins - hours * 3600;
		mins = secs / 60;

		if(hours > 0){

			temp = ""+hours;
			mTotalView.setText("Hours");
		}

		if(mins > 0){

			if(hours == 0){

				mTotalView.setText("Minutes");
				temp=""+mins;
			}
			else{	

				temp = temp + "."+ mins;
				mTotalView.setText("Hours");
			}

		}
		else{

			if(hours == 0){

				temp=""+totalSeconds;
				mTotalView.setText("Seconds");
			}
		}

		mTotalHrsView.setText(temp);

		// mIstCall is in milliseconds; dividing down gives whole days since the epoch, and the
		// difference from today is the number of days since the first call. Adding one gives a
		// divisor of 1 for a first call made today.
		long callDays = mIstCall/1000/60/60/24;
		long daysFrmCalled = System.currentTimeMillis()/1000/60/60/24 - callDays;
		long avgDiff = daysFrmCalled+1;
		
		// Example: a total of 7500 s is 2 hours 5 minutes, shown as "2.5" Hours. With the first
		// call 4 days ago avgDiff is 5, and 125 minutes / 5 = 25, so the average reads "25"
		// Minutes.
		mins = (hours*60)+mins;
		mins = (int) (mins/(avgDiff));

		hours = mins / 60;
		secs = mins - hours * 60;
		mins = secs ;
		
		// When the per-day minutes round down to zero, the average falls back to seconds: 200 s
		// over 5 days is 3 minutes, 3 / 5 = 0, so it shows 200 / 5 = "40" Seconds.
		if (hours == 0 && mins == 0)
			totalSeconds = totalSeconds / (avgDiff);
		
		if(hours > 0){

			avgTimeCall = ""+hours;
			mAvgView.setText("Hours");
		}

		if(mins > 0){

			if(hours == 0){

				mAvgView.setText("Minutes");
				avgTimeCall=""+mins;
			}
			else{	
				avgTimeCall = avgTimeCall + "."+ mins;
				mAvgView.setText("Hours");
			}

		}
		else{
			if(hours == 0){

				avgTimeCall=""+totalSeconds;
				mAvgView.setText("Seconds");
			}
		}

		// The day count is shown only when a first-call time exists and is not in the future;
		// otherwise it reads "0".
		if(daysFrmCalled>= 0 && callDays !=0){

			if(daysFrmCalled !=0)
				mDayData.setText(""+daysFrmCalled);
			else
				mDayData.setText("0");
		}
		else
			mDayData.setText("0");


		mAverageHrsView.setText(avgTimeCall);

		temp = "" + durationString(mCallIncomingMins,mIncomingView);
		mTotalIncomeMins.setText(temp);

		temp = "" + durationString(mCallOutGoingMins,mOutGoingView);
		mTotalOutMins.setText(temp);


		// A null result from Utils leaves the view's existing text unchanged, and the same check
		// guards the three lookups below.
		String temp1 = Utils.milliToTime(""+mIstCall,getApplicationContext());

		if(temp1 != null)
			mIstTimeCalled.setText(temp1);

		temp1 = Utils.milliToYear(""+mIstCall,getApplicationContext());

		if(temp1 != null)
			mIstDateView.setText(temp1);


		temp1 = Utils.milliToTime(""+mLatestCall,getApplicationContext());

		if(temp1 != null)
			mLastTimeCalled.setText(temp1);

		temp1 = Utils.milliToYear(""+mLatestCall,getApplicationContext());

		if(temp1 != null)
			mLastDateView.setText(temp1);


		temp = "" + durationString(mLongestCall,mMaxView);
		mMaxMins.setText(temp);

	}
}
