/*
 * Shows the blocked numbers kept in the block database as a list with one row per distinct number,
 * and lets the user unblock one number or all of them. displaylist re-queries the database, fills
 * mList with one ListElement for each distinct number, and sets a new CallLogAdapter. Each row
 * then reads its data from mList and runs its own database query to get a call count. A single
 * number is unblocked through a confirmation dialog that calls displaylist itself. Unblocking all
 * runs in UnblockAllTask, which posts UPDATE_UI to mHandler so that displaylist runs again. A
 * banner ad is loaded on each resume, and an interstitial ad may come before the block settings
 * screen.
 */
package mivovik.androidapps.callerinfo.views;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import mivovik.androidapps.callerinfo.provider.BlockDBProvider;
import mivovik.androidapps.callerinfo.utils.AppColorUtils;
import mivovik.androidapps.callerinfo.utils.Utils;
import mivovik.androidapps.libraries.CircleImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class CallLogSimpleBlock extends AppCompatActivity {
	private BlockDBProvider mDBBlockAdapter;
	/**
	 * Holds the last query result so that the next displaylist call can close it before making a
	 * new query.
	 */
	private Cursor cur;
	/**
	 * Holds the distinct blocked numbers. Its size is the adapter's row count, and its indexes are
	 * the positions used by the click handlers.
	 */
	private ArrayList<ListElement> mList ;
	private Cursor mCursorCallLog;

	private ListView mListView;
	private RelativeLayout mEmptyCallLogs;
	private TextView mEmptyText;
	private Toolbar mToolbar;
	private AdView mAdView;
	private InterstitialAd mInterstitialAds;
	private static final int STATE_IDLE = 500;
	private static final int STATE_START = 600;
	/**
	 * This state is static, so it is shared by every instance of the activity and every running
	 * UnblockAllTask.
	 */
	private static int mState = STATE_IDLE;

	private static final int UPDATE_UI = 2001;

	/**
	 * The Handler is created in a field initializer while the activity is being built, so it is
	 * bound to that thread's looper and UPDATE_UI makes displaylist run there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case UPDATE_UI:
				displaylist();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The saved theme is applied before the layout is inflated, so every view in the layout
		// gets it.
		super.setTheme(Utils.sThemeSelected);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_main);
		mToolbar = (Toolbar) findViewById(R.id.toolbar_view);
		setSupportActionBar(mToolbar);

		// getSupportActionBar returns the toolbar set one line above, so it is not null here.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		mDBBlockAdapter = new BlockDBProvider(getApplicationContext());
		mList = new ArrayList<ListElement>();
		mAdView = (AdView) findViewById(R.id.google_add);
		mListView = (ListView) findViewById(R.id.list_prophet);
		mEmptyCallLogs = (RelativeLayout) findViewById(R.id.emptylayout);
		mEmptyText = (TextView) findViewById(R.id.emptytext);
		ImageView playImage =((ImageView)findViewById(R.id.playstore));

		playImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=mivovik.androidgame.twozero.views"));
				startActivity(intent);
			}
		});
		mDBBlockAdapter = new BlockDBProvider(getApplicationContext());
		mInterstitialAds = new InterstitialAd(this);
		mInterstitialAds.setAdUnitId(getString(R.string.admob_interstitial));
		// When the interstitial is closed, the next ad is loaded and the settings screen opens.
		// Going through the ad therefore ends on the same screen as the path in
		// onOptionsItemSelected that skips the ad.
		mInterstitialAds.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				requestNewInterstitial();
				Intent intent = new Intent(CallLogSimpleBlock.this, CallLogBlockSettings.class);
				CallLogSimpleBlock.this.startActivity(intent);
			}
		});
		// The first interstitial starts loading here, so isLoaded can be true by the time the
		// settings menu item is chosen.
		requestNewInterstitial();
	}

	private void requestNewInterstitial() {
		// This is a plain request with no network extras, unlike the banner request in
		// initAdMobXML.
		AdRequest.Builder builder=new AdRequest.Builder();
		AdRequest adRequest = builder.build();
		mInterstitialAds.loadAd(adRequest);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The list is rebuilt on every resume, so numbers unblocked on other screens are gone when
		// the user comes back.
		displaylist();
		// The banner paused in onPause goes on, and a new banner request is made on every resume.
		if (mAdView != null) {
			mAdView.resume();
		}
		initAdMobXML();
	}

	private void initAdMobXML() {
		AdRequest.Builder builder=new AdRequest.Builder();
		// The banner request carries extras from Utils.getAdMobExtras. A new banner is loaded each
		// time the activity resumes.
		com.google.android.gms.ads.mediation.admob.AdMobExtras extras = Utils.getAdMobExtras();
		builder.addNetworkExtras(extras);
		mAdView.loadAd(builder.build());
	}

	@Override
	protected void onDestroy() {
		if (mAdView != null) {
			mAdView.destroy();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		if (mAdView != null) {
			mAdView.pause();
		}
		super.onPause();
	}

	/**
	 * Rebuilds mList and the adapter from a fresh query. It opens the database when needed and
	 * returns early with the empty layout shown when there are no rows.
	 */
	private void displaylist() {
		if(mDBBlockAdapter==null){
			return;
		}

		if (!mDBBlockAdapter.IsDbOpened()) {
			mDBBlockAdapter.open();
		}
		// The previous cursor is closed before it is replaced, so only one query result is open at
		// a time.
		if (cur != null) {
			cur.close();
		}
		cur = mDBBlockAdapter.getAllBlockedNumbersData();

		mList.clear();
		if (cur == null || cur.getCount() == 0) {
			mEmptyCallLogs.setVisibility(View.VISIBLE);
			mEmptyText.setText("No Number is Blocked");
			// With no adapter there are no rows, so the listeners set by an earlier call cannot
			// fire.
			mListView.setAdapter(null);
			return;
		} else {
			mEmptyCallLogs.setVisibility(View.INVISIBLE);
		}
		// Collect each blocked number only once
		if (cur.moveToFirst()) {
			do {
				ListElement listelement = new ListElement();
				listelement.mCallNumber = cur.getString(cur.getColumnIndexOrThrow("BNUMBER"));
				int compLength = mList.size();
				boolean updateArray = true;
				// This is a linear, case-insensitive scan of the numbers kept so far. If the rows
				// are 123, 456, 123, only the first row for 123 is added, giving two elements.
				for (int index = 0; index <= (compLength - 1); index++) {
					ListElement listelementList = mList.get(index);
					if (listelementList.mCallNumber.equalsIgnoreCase(listelement.mCallNumber)) {
						updateArray = false;
						break;
					}
				}
				if (updateArray) {
					listelement.mCallName = cur.getString(cur.getColumnIndexOrThrow("BNAME"));
					listelement.mCallNumber = cur.getString(cur.getColumnIndexOrThrow("BNUMBER"));
					listelement.mRawCallTime = cur.getString(cur.getColumnIndexOrThrow("BTIME"));
					// A name needs at least two characters to give an initial. "Anna" gives "A",
					// while a null name or a one-character name gives "?".
					if (listelement.mCallName != null && listelement.mCallName.length() > 1) {
						listelement.mInitialName = "" + listelement.mCallName.charAt(0);
						listelement.mInitialName = listelement.mInitialName.toUpperCase();
					} else {
						listelement.mInitialName = "?";
					}
					mList.add(listelement);
				}
			} while (cur.moveToNext());
		}

		if (cur != null) {
			// The adapter's rows come from mList. The cursor is only stored by the adapter and
			// moved to its first row.
			mListView.setAdapter(new CallLogAdapter(getApplicationContext(), cur));
		}

		// The listeners are set again on every rebuild. pos indexes mList, which lines up with the
		// rows because getCount returns mList.size().
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				String number = mList.get(pos).mCallNumber;
				Intent launchCallLogBlock = new Intent(CallLogSimpleBlock.this,
						CallBlockNumberActivity.class);
				launchCallLogBlock.putExtra("mNumber", number);
				startActivity(launchCallLogBlock);
			}
		});

		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view, int pos, long id) {
				String number = mList.get(pos).mCallNumber;
				// No view is passed, so the dialog does not reset any row background.
				unblockNumber(number, null);
				return true;
			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.call_option, menu);
		return super.onCreateOptionsMenu(menu);

	}

	private class CallLogAdapter extends BaseAdapter {
		String mCallNumber = null;
		private LayoutInflater mInflater;

		CallLogAdapter(Context context, Cursor cursor) {
			mInflater = LayoutInflater.from(context);
			mCursorCallLog = cursor;
			mCursorCallLog.moveToFirst();
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than a list element.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			TextView mCallerNumber;
			CircleImageView mImageHolder;
			TextView mImageText;
			TextView mCallerType;
			ImageView mCallDelete;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.list_blocknumberitems, null);
				holder = new ViewHolder();
				holder.mCallerNumber = (TextView) convertView.findViewById(R.id.callerNumber);
				holder.mImageHolder = (CircleImageView) convertView.findViewById(R.id.operatorlogo_bl);
				holder.mImageText = (TextView) convertView.findViewById(R.id.simple_contact_text_bl);
				holder.mCallerType = (TextView) convertView.findViewById(R.id.callType);
				holder.mCallDelete = (ImageView) convertView.findViewById(R.id.deletedata);
				holder.mCallDelete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						unblockNumber((String) v.getTag(), null);
					}
				});
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String mCallerName = null;
			ListElement listelement = mList.get(position);
			mCallerName = listelement.mCallName;
			mCallNumber = listelement.mCallNumber;
			// Runs one database query per bound row. k is the number of stored rows for this
			// number.
			Cursor c = mDBBlockAdapter.getBlockedNumberDetails("BNUMBER = ? ", mCallNumber, null);
			String countLabel = null;
			if (c != null) {
				int k = c.getCount();
				// The shown count is k minus one. For example, k=0 or k=1 gives "(0 call)", k=2
				// gives "(1 call)", and k=3 gives "(2 calls)".
				if (k <= 0) {
					if (mCallerName != null) {
						// When a name exists, the title shows the name, so the number is put in
						// front of the count. Without a name, the title already shows the number.
						countLabel = mCallNumber + " (0 call)";
					} else {
						countLabel = " (0 call)";
					}
				} else if (k <= 2) {
					if (mCallerName != null) {
						countLabel = mCallNumber + " (" + (k - 1) + " call)";
					} else {
						countLabel = " (" + (k - 1) + " Call)";
					}
				} else {
					if (mCallerName != null) {
						countLabel = mCallNumber + " (" + (k - 1) + " calls)";
					} else {
						countLabel = " (" + (k - 1) + " calls)";
					}
				}
				c.close();
			} else {
				countLabel = "( 0 call)";
			}
			holder.mCallerType.setText(countLabel);
			holder.mCallDelete.setTag(mCallNumber);
			holder.mImageText.setText(listelement.mInitialName);
			// A new random colour is picked on each bind, so a row's circle colour can change when
			// it is scrolled or the list is refreshed.
			int mImageID = AppColorUtils.getRandomColor();
			holder.mImageHolder.setImageResource(mImageID);
			if (mCallerName != null) {
				holder.mCallerNumber.setText(mCallerName);
			} else {
				holder.mCallerNumber.setText(mCallNumber);
			}
			return convertView;
		}

	}

	private class ListElement {
		String mCallName;
		String mCallNumber;
		String mRawCallTime;
		String mInitialName;

		@Override
		protected void finalize() throws Throwable {
			super.finalize();
			this.mCallName = null;
			this.mCallNumber = null;
			this.mRawCallTime = null;
			this.mInitialName = null;
		}
	}

	/**
	 * Asks the user to confirm before unblocking a number. If v is not null, its background is
	 * reset to transparent on every way out of the dialog: OK, Cancel, back key or cancel.
	 */
	private void unblockNumber(final String number, final View v) {
		if (!mDBBlockAdapter.IsDbOpened()) {
			mDBBlockAdapter.open();
		}
		android.support.v7.app.AlertDialog.Builder dbuilder = null;
		// The themed dialog is used unless Utils.sAndroidGB is set.
		if (!Utils.sAndroidGB) {
			dbuilder = new android.support.v7.app.AlertDialog.Builder(this, Utils.sThemeSelectedDialog);
		} else {
			dbuilder = new android.support.v7.app.AlertDialog.Builder(this);
		}
		dbuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (v != null) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						if (v != null) {
							v.setBackgroundColor(getResources().getColor(android.R.color.transparent));
						}
					}
				}
				// Returning false leaves the key for the dialog to handle, so back still cancels
				// it, and onCancel resets the view.
				return false;
			}
		});
		dbuilder.setTitle("Unblock! ");
		dbuilder.setMessage("Blocked Number will be unblocked...");
		dbuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (v != null) {
					v.setBackgroundColor(getResources().getColor(android.R.color.transparent));
				}
				if ((mDBBlockAdapter != null) && !(mDBBlockAdapter.IsDbOpened())) {
					mDBBlockAdapter.open();
				}
				// Rows are deleted by exact number match. A count above zero means at least one
				// row was removed, and only then is the list rebuilt.
				if (mDBBlockAdapter.unBlockSelectedNumber("BNUMBER = ?", new String[] { number }) > 0) {
					Toast.makeText(getApplicationContext(), "Number Unblocked", Toast.LENGTH_SHORT).show();
					displaylist();
				} else {
					Toast.makeText(getApplicationContext(), "Error Occurred", Toast.LENGTH_SHORT).show();
				}
			}
		});
		dbuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (v != null) {
					v.setBackgroundColor(getResources().getColor(android.R.color.transparent));
				}
			}
		});
		dbuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (v != null) {
					v.setBackgroundColor(getResources().getColor(android.R.color.transparent));
				}
			}
		});
		dbuilder.create();
		dbuilder.show();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The ads counter in Utils goes down when leaving by back, the same as with the home
		// button.
		Utils.decAdsCounter();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			Utils.decAdsCounter();
			finish();
			return true;
		case R.id.block_settings:
			// The interstitial is shown only when it has loaded and Utils.showAds allows it.
			// Otherwise the settings screen opens at once.
			if (mInterstitialAds != null && mInterstitialAds.isLoaded() && Utils.showAds()) {
				mInterstitialAds.show();
			} else {
				Intent intent = new Intent(CallLogSimpleBlock.this, CallLogBlockSettings.class);
				CallLogSimpleBlock.this.startActivity(intent);
			}
			return true;
		case R.id.unblock_all:
			android.support.v7.app.AlertDialog.Builder bulder = new android.support.v7.app.AlertDialog.Builder(this);
			bulder.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					return false;
				}
			});
			bulder.setTitle("Unblock! ");
			bulder.setMessage("All the Blocked Numbers will be unblocked...");
			bulder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Runs the unblock-all work off the main thread. The task shows its own
					// progress dialog while it runs.
					new UnblockAllTask(CallLogSimpleBlock.this).execute();
				}
			});
			bulder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			// The counter goes down when the dialog opens, before the user chooses OK or Cancel.
			Utils.decAdsCounter();
			bulder.create();
			bulder.show();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Deletes all blocked entries in the background behind a spinner dialog, then refreshes the
	 * list through mHandler.
	 */
	public class UnblockAllTask extends AsyncTask<String, Integer, Boolean> {
		private ProgressDialog dialog;
		private Context context;
		private Activity activity;

		public UnblockAllTask(Activity act) {
			this.activity = act;
			this.context = this.activity;
			dialog = new ProgressDialog(this.context);

			// The back key is swallowed while mState is not STATE_IDLE, which is the span in
			// doInBackground between setting STATE_START and setting STATE_IDLE back.
			dialog.setOnKeyListener(new ProgressDialog.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						if (mState != STATE_IDLE) {
							return true;
						}
					}
					return false;
				}
			});
		}

		@Override
		protected void onPreExecute() {
			dialog.setTitle("Unblock ...");
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.show();
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			// Any exception from dismissing the dialog is swallowed, so the toast and the refresh
			// still run.
			try {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			} catch (Exception e) {
			}

			if (success) {
				Toast.makeText(getApplicationContext(), "All Numbers Unblocked", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(), "Error Occurred", Toast.LENGTH_SHORT).show();
			}

			// Posts UPDATE_UI rather than calling displaylist directly, so the rebuild runs when
			// mHandler handles the message.
			mHandler.sendEmptyMessage(UPDATE_UI);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				mState = STATE_START;

				// A separate provider is made for the background thread and is called with a null
				// selection and null arguments. Its return value is not checked, so true here only
				// means no exception was thrown.
				BlockDBProvider dbBlockData = new BlockDBProvider(getApplicationContext());
				dbBlockData.unBlockSelectedNumber(null, null);

				mState = STATE_IDLE;
			} catch (Exception e) {
				if (Utils.DEBUG) {
					Log.e("tag", "error", e);
				}
				// The state is also reset on failure, so the back key works again in any later
				// progress dialog.
				mState = STATE_IDLE;
				return false;
			}
			return true;
		}
	}
}
