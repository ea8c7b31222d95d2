/*
 * This activity is the launch screen. It makes the user accept the terms, asks for the runtime
 * permissions, and on first launch imports the device's call log and SMS history into a local
 * database; on later launches it waits briefly instead. It then sends the user to the login screen
 * or to the call-log list. Control moves from onStart or onResume through
 * checkAndRequestPermissions and onRequestPermissionsResult into goAheadof. goAheadof posts a
 * delayed message to mHandler, which either routes directly or runs CreateDataBase and then
 * populateCallLogData and launchLogin. In parallel, NetworkConnectCheck fills isInternetAvaliable
 * for the routing methods. The static mState tells onBackPressed whether an import is running, and
 * mPauseApp turns routing into finish() while the activity is paused.
 */
package mivovik.androidapps.callerinfo.views;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import mivovik.androidapps.callerinfo.cloud.CloudManager;
import mivovik.androidapps.callerinfo.model.LocOpData;
import mivovik.androidapps.callerinfo.provider.BlockDBProvider;
import mivovik.androidapps.callerinfo.provider.TestToDbAdapter;
import mivovik.androidapps.callerinfo.service.CallerDataInfoEntrySer;
import mivovik.androidapps.callerinfo.sp.SharedPreference;
import mivovik.androidapps.callerinfo.task.ContactAsync;
import mivovik.androidapps.callerinfo.utils.CryptoUtil;
import mivovik.androidapps.callerinfo.utils.LocationHelper;
import mivovik.androidapps.callerinfo.utils.Utils;
import mivovik.androidapps.libraries.CircleProgressBar;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CallerInfoSplashScreen extends AppCompatActivity {

	/**
	 * Handler message codes: LAUNCH_DATA starts the import, LAUNCH_ACTIVITY routes directly, and
	 * LAUNCH_ACTIVITY_FROM_DATA continues after an import has finished.
	 */
	private static final int LAUNCH_DATA = 200;

	private static final int LAUNCH_ACTIVITY = 333;

	private static final int LAUNCH_ACTIVITY_FROM_DATA = 444;

	/**
	 * Values for mState: doInBackground sets STATE_START before importing, and its finally block
	 * sets STATE_IDLE again.
	 */
	private static final int STATE_IDLE = 500;

	private static final int STATE_START = 600;

	/**
	 * The field is static, so it is shared by every instance of this activity; onBackPressed asks
	 * for confirmation only while it is not STATE_IDLE.
	 */
	private static int mState = STATE_IDLE;

	private TextView mAnalyze;

	/**
	 * Set true in onPause and false in onResume; while it is true, launchLogin and
	 * startPasswordCheck finish the activity instead of starting the next screen.
	 */
	private boolean mPauseApp;

	private CircleProgressBar progressWithArrow;

	private TestToDbAdapter mDbAdapterTest;

	/**
	 * 5000 ms before the first-launch import, 1000 ms before routing on later launches.
	 */
	private int mDelayMillis;

	/**
	 * Loaded in goAheadof. CreateDataBase.onPostExecute writes both stored flags with the import's
	 * result, so a failed import leaves them false and the next launch imports again.
	 */
	private boolean misFirstTimeSet;

	private boolean mIstDbAnalysis;

	private SharedPreference mSharePref;

	private RelativeLayout mAcceptLayout;

	private Button mLetsBegin;

	private TextView mAcceptText;

	private String mLocationName;

	private Context mContext;

	CloudManager mCloud;

	private String mOperatorlogo;

	/**
	 * Written only by NetworkConnectCheck.onPostExecute. It stays false until that task ends, so
	 * routing that runs earlier treats the device as offline.
	 */
	private boolean isInternetAvaliable = false;

	private Boolean mIsAccepted = false;

	/**
	 * Set after opening the app's settings screen. onStart skips its own permission check while it
	 * is true, and onResume clears it and checks again.
	 */
	private boolean mFromSettingsPermission = false;

	private static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 2000;

	private ArrayList<String> listPermissionsNeeded;

	/**
	 * The Handler is created when the activity is constructed, so it uses the main thread's
	 * looper. Delayed messages therefore run on the UI thread and can be cancelled with
	 * removeMessages.
	 */
	Handler mHandler = new Handler(new IncomingHandlerCallback());

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		mCloud = CloudManager.getInstance();
		Utils.selectTheme(this);

		RelativeLayout rlayout = (RelativeLayout) findViewById(R.id.mainlay);
		rlayout.setBackgroundResource(Utils.sBgDrawable);

		Utils.checkVersion();
		mContext = getApplicationContext();
		Utils.initScreenDimensions(mContext);

		mAcceptText = (TextView) findViewById(R.id.accept_text);

		mSharePref = SharedPreference.GetInstance(getApplicationContext());
		try {
			NotificationManager mNotifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			// Clears any notification posted under id 10101; any failure only prints a stack trace
			// in debug builds.
			mNotifyMgr.cancel(10101);
		} catch (Exception e) {
			if (Utils.DEBUG)
				e.printStackTrace();
		}
		progressWithArrow = (CircleProgressBar) findViewById(R.id.progressWithArrow);
		mAcceptLayout = (RelativeLayout) findViewById(R.id.accept_privacy_layout);
		mAnalyze = (TextView) findViewById(R.id.analyzing_data);
		mLetsBegin = (Button) findViewById(R.id.letsbeginsplash);
		// Builds the tappable policy and terms text before onStart shows the accept panel.
		linkifyTheText();
		IndianCallerApplication.getInstance().trackEvent("CallerSplashScreen",
				"AppLaunch", "Updated");

	}

	@Override
	protected void onStart() {
		// Runs on every start. Until acceptance is stored, it shows the accept panel and waits for
		// the button; after that it checks permissions and calls goAheadof. Below API level M
		// there are no runtime permissions, so goAheadof runs directly.
		super.onStart();
		if (Utils.DEBUG) {
			Log.e(Utils.S_CALLERLOG, "onStart Is Called");
		}
		mIsAccepted = mSharePref.getDeafaultBoolean("p_tos_accepted",
				false);
		if (!mIsAccepted) {
			mLetsBegin.setVisibility(View.VISIBLE);
			mAcceptLayout.setVisibility(View.VISIBLE);
			Animation slideUpAnimation = AnimationUtils.loadAnimation(this,
					R.anim.bottom_up);
			mAcceptLayout.startAnimation(slideUpAnimation);
			mLetsBegin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Acceptance is saved before permissions are requested, so later starts skip
					// the panel even if permissions are then denied.
					mSharePref.saveSettingsBoolean(
							"p_tos_accepted", true);
					IndianCallerApplication.getInstance().trackEvent(
							"CallerSplashScreen", "AppLaunch",
							"Privacy Accepted");
					mAcceptLayout.setVisibility(View.GONE);
					if (Utils.SDK_VERSION >= Build.VERSION_CODES.M) {
						// When permissions are missing, this requests them and returns false;
						// onRequestPermissionsResult then calls goAheadof once all of them are
						// granted.
						if (checkAndRequestPermissions(true)) {
							goAheadof();
						}
					} else {
						goAheadof();
					}
				}
			});
		} else if (!mFromSettingsPermission) {
			// Back from app settings, onResume re-checks and goes on.
			if (Utils.SDK_VERSION >= Build.VERSION_CODES.M) {
				// This path runs only while mFromSettingsPermission is false; after a visit to the
				// settings screen, onResume does the check instead.
				if (checkAndRequestPermissions(true)) {
					goAheadof();
				}
			} else {
				goAheadof();
			}
		}
	}

	private void linkifyTheText() {

		// Each span runs from the builder's current length minus the phrase just appended. The
		// lead text is 33 chars, so " Privacy Policy" (15) gets 33 to 48; after " and" the length
		// is 52, so " Terms of Services" (18) gets 52 to 70.
		SpannableStringBuilder ssb = new SpannableStringBuilder(
				"By continuing , I am agreeing to ");
		ssb.append(" Privacy Policy");
		ssb.setSpan(new ClickableSpan() {

			public void onClick(View textView) {
				showPrivacyOrTermsDialog("https://www.appvendor.example/privacy_policy.html");
			}
		}, ssb.length() - " Privacy Policy".length(), ssb.length(), 0);
		ssb.append(" and");
		ssb.append(" Terms of Services");
		ssb.setSpan(new ClickableSpan() {
			public void onClick(View textView) {
				showPrivacyOrTermsDialog("https://www.appvendor.example/tos.html");
			}
		}, ssb.length() - " Terms of Services".length(), ssb.length(), 0);
		// Without LinkMovementMethod the TextView does not pass taps on to the ClickableSpans.
		mAcceptText.setMovementMethod(LinkMovementMethod.getInstance());
		mAcceptText.setText(ssb, TextView.BufferType.SPANNABLE);
	}

	private void showPrivacyOrTermsDialog(String mUrl) {

		// When offline, a toast is shown instead of an empty dialog.
		if (!Utils.haveNetworkConnection(getApplicationContext())) {
			Toast.makeText(getApplicationContext(), "No Internet Connection",
					Toast.LENGTH_LONG).show();
		} else {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			WebView wv = new WebView(this);
			wv.loadUrl(mUrl);
			wv.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return true;
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
				}
			});
			alert.setView(wv);
			alert.show();
		}
	}

	protected void onResume() {
		super.onResume();
		if (Utils.DEBUG) {
			Log.e(Utils.S_CALLERLOG, "OnResume Is Called");
		}
		mPauseApp = false;
		mIsAccepted = mSharePref.getDeafaultBoolean("p_tos_accepted",
				false);
		// Until the terms are accepted, every resume shows the accept panel again and replays its
		// slide-up animation.
		if (!mIsAccepted) {
			mAcceptLayout.setVisibility(View.INVISIBLE);
			mAcceptLayout.setVisibility(View.VISIBLE);
			Animation slideUpAnimation = AnimationUtils.loadAnimation(this,
					R.anim.bottom_up);
			mAcceptLayout.startAnimation(slideUpAnimation);
		}
		if (mIsAccepted && mFromSettingsPermission) {
			// The flag is cleared before the check, so the return from the settings screen is
			// handled only once. If permissions are still missing, they are requested again.
			mFromSettingsPermission = false;
			if (checkAndRequestPermissions(true)) {
				goAheadof();
			}
		}

	}

	private boolean checkAndRequestPermissions(boolean mNeedForce) {

		// Rebuilt on every call, so it holds only the permissions that are still ungranted at this
		// moment.
		listPermissionsNeeded = new ArrayList<String>();
		// The shared permission list is built on first use.
		if (Utils.mImpReqPermissions == null)
			Utils.setPermissionList();
		for (int i = 0; i < Utils.mImpReqPermissions.length; i++) {
			if (ContextCompat.checkSelfPermission(this,
					Utils.mImpReqPermissions[i]) != PackageManager.PERMISSION_GRANTED) {
				listPermissionsNeeded.add(Utils.mImpReqPermissions[i]);
			}
		}

		if (!listPermissionsNeeded.isEmpty()) {
			// All missing permissions go into one request with REQUEST_ID_MULTIPLE_PERMISSIONS;
			// the answer arrives in onRequestPermissionsResult.
			ActivityCompat.requestPermissions(this,
					listPermissionsNeeded.toArray(new String[listPermissionsNeeded
							.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
			return false;
		}
		return true;
	}

	/**
	 * Handles the answer to the permission request. If everything was granted, it continues with
	 * goAheadof. Otherwise it offers one retry dialog, or a dialog that leads to the settings
	 * screen, or neither.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		if (Utils.DEBUG) {
			Log.e(Utils.S_CALLERLOG, "onRequestPermissionsResult Is called");
		}
		switch (requestCode) {
		case REQUEST_ID_MULTIPLE_PERMISSIONS: {
			// Empty arrays arrive when the request is interrupted; the method returns without
			// continuing and without finishing.
			if (permissions.length == 0) {
				if (Utils.DEBUG) {
					Log.e(Utils.S_CALLERLOG, "permissions.length");
				}
				return;
			}
			// An empty result array counts as all granted
			boolean allPermissionsGranted = true;
			for (int grantResult : grantResults) {
				allPermissionsGranted &= grantResult == PackageManager.PERMISSION_GRANTED;
			}
			if (!allPermissionsGranted) {
				// A denied permission with no rationale to show counts as "never ask again". The
				// first permission that still has a rationale opens the retry dialog and ends the
				// method. For example, with [A, B], A denied but showing a rationale gives the
				// retry dialog; A granted and B denied without a rationale gives the settings
				// dialog.
				boolean somePermissionsForeverDenied = false;
				for (String permission : permissions) {
					if (!ActivityCompat.shouldShowRequestPermissionRationale(
							this, permission)) {
						if (ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
							if (Utils.DEBUG) {
								Log.e(Utils.S_CALLERLOG, permission);
							}
						} else {
							if (Utils.DEBUG) {
								Log.e(Utils.S_CALLERLOG, "set to never ask again"
										+ permission);
							}
							somePermissionsForeverDenied = true;
						}
					} else {
						if (Utils.DEBUG) {
							Log.e(Utils.S_CALLERLOG, permission);
						}
						showDialogOK(
								"Some Permissions are required for this app work properly are not enabled. Please check!.",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										switch (which) {
										case DialogInterface.BUTTON_POSITIVE:
											// OK requests the missing permissions again, which
											// brings control back into this method with the new
											// results.
											checkAndRequestPermissions(true);
											break;
										case DialogInterface.BUTTON_NEGATIVE:
											finish();
											break;
										}
									}
								});
						return;
					}
				}
				if (somePermissionsForeverDenied) {

					new AlertDialog.Builder(this)
							.setTitle("Permissions Needed")
							.setMessage(
									"Sadly, Indian Caller info will not work without the necessary required permissions. Please launch settings, go to permissions and enable them to enable the application functions.")
							.setPositiveButton("Settings",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											Intent intent = new Intent(
													Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
													Uri.fromParts("package",
															getPackageName(),
															null));
											intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											startActivity(intent);
											// The flag is set after leaving for the settings
											// screen, so the next onResume checks again and
											// onStart stays out of the way.
											mFromSettingsPermission = true;
										}
									})
							.setNegativeButton("Cancel",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											finish();
										}
									}).setCancelable(false).create().show();
				}
			} else {
				goAheadof();
			}
		}
		}
	}

	private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
		// Both buttons share one listener, which tells them apart by the which argument.
		new AlertDialog.Builder(this)
				.setMessage(message)
				.setTitle(getString(R.string.permission_req))
				.setPositiveButton("OK", okListener)
				.setNegativeButton("Cancel", okListener)
				.create()
				.show();

	}

	private void goAheadof() {
		// Opens the local database adapter; onDestroy closes it.
		mDbAdapterTest = new TestToDbAdapter(mContext);
		if (mDbAdapterTest != null && !mDbAdapterTest.IsDbOpened()) {
			mDbAdapterTest.open();
		}
		mLetsBegin.setVisibility(View.GONE);
		misFirstTimeSet = false;
		mIstDbAnalysis = false;
		if (mSharePref != null) {
			misFirstTimeSet = mSharePref
					.getSettingsBoolean(SharedPreference.IS_ISTTIMELAUNCH_SET_KEY);
			mIstDbAnalysis = mSharePref
					.getSettingsBoolean(SharedPreference.IS_ISTTIMELAUNCH_ANADB);
			// This stored flag is reported once and then cleared, so the event is sent only on the
			// first launch that reaches here.
			if (mSharePref
					.getSettingsBoolean("ist_time_twenty_four_IS_ISTLAUNCH_SET_KEY_XTWO2")) {
				IndianCallerApplication.getInstance().trackEvent("ICI",
						"First_timeLaunch", "Launch");
				mSharePref.saveistboolean("ist_time_twenty_four_IS_ISTLAUNCH_SET_KEY_XTWO2",
						false);
			}
		}
		// On first launch (flag not stored), the import is scheduled after 5 s; otherwise routing
		// is scheduled after 1 s with a full green progress bar.
		if (!misFirstTimeSet) {
			mDelayMillis = 5000;
			Toast toast = Toast.makeText(mContext, getString(R.string.ten_twentmsg),
					Toast.LENGTH_LONG);
			toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
			// When the stored toast colour reads -11, the default toast colours are saved.
			if (mSharePref.getIntValColor("toast_color_bg") == -11) {
				mSharePref.saveIntVal("toast_color_bg",
						getApplicationContext().getResources().getColor(R.color.dblue));
				mSharePref.saveIntVal("toast_text_color", 1);
			}
			toast.show();
			mAnalyze.setText(R.string.analyze);
			progressWithArrow.setColorSchemeResources(R.color.orange);
			progressWithArrow.setVisibility(View.VISIBLE);
			SharedPreferences mStorePrefs = PreferenceManager
					.getDefaultSharedPreferences(this);
			SharedPreferences.Editor editor = mStorePrefs.edit();
			CryptoUtil mCrypt = new CryptoUtil();
			String masterPassword = "eze47"
					+ getResources().getString(R.string.admob_unit_id);
			try {
				// Stores an encrypted value under PASSWORD_SET_KEY. commit() writes synchronously,
				// and a failure is only logged, so the launch continues either way.
				editor.putString("PASSWORD_SET_KEY",
						mCrypt.encrypt(masterPassword, "55555"));
				editor.commit();
			} catch (Exception e) {
				if (Utils.DEBUG) {
					e.printStackTrace();
				}
			}
			mHandler.sendEmptyMessageDelayed(LAUNCH_DATA, mDelayMillis);
		} else {
			mDelayMillis = 1000;
			mAnalyze.setText(R.string.app_launch);
			progressWithArrow.setColorSchemeResources(R.color.green);
			progressWithArrow.setVisibility(View.VISIBLE);
			progressWithArrow.setProgress(100);
			mHandler.sendEmptyMessageDelayed(LAUNCH_ACTIVITY, mDelayMillis);
		}
		// Runs on the thread pool rather than the serial AsyncTask executor, so the probe can run
		// alongside the import. Its result counts only if it finishes before routing.
		new NetworkConnectCheck().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public void onBackPressed() {
		// Leaves at once when both first-launch flags are stored or no copy is in progress;
		// otherwise the user must confirm. Removing LAUNCH_ACTIVITY (and LAUNCH_DATA) stops the next
		// screen (and the import) from starting after leaving.
		if (misFirstTimeSet && mIstDbAnalysis) {
			super.onBackPressed();
			mHandler.removeMessages(LAUNCH_ACTIVITY);
		} else if (mState == STATE_IDLE) {
			super.onBackPressed();
			mHandler.removeMessages(LAUNCH_ACTIVITY);
			mHandler.removeMessages(LAUNCH_DATA);
		} else {
			// Uses Utils.sDialogTheme unless Utils.sAndroidGB is set; if the themed constructor
			// throws, a default builder is used.
			AlertDialog.Builder warn = null;
			try {
				if (Utils.sAndroidGB)
					warn = new AlertDialog.Builder(this);
				else
					warn = new AlertDialog.Builder(this, Utils.sDialogTheme);
			} catch (Exception e) {
				warn = new AlertDialog.Builder(this);
			}
			warn.setTitle(R.string.warning);
			warn.setMessage(getString(R.string.alert_title));
			warn.setPositiveButton(getString(R.string.yes),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							// Only the pending LAUNCH_ACTIVITY message is removed before the
							// activity finishes.
							mHandler.removeMessages(LAUNCH_ACTIVITY);
							finish();
						}
					});
			warn.setNegativeButton(getString(R.string.no),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.dismiss();
						}
					});

			warn.create().show();

		}
	}

	protected void onDestroy() {
		super.onDestroy();
		// Closes the adapter opened in goAheadof, if it was opened and is still open.
		if (mDbAdapterTest != null && mDbAdapterTest.IsDbOpened()) {
			mDbAdapterTest.close();
		}
	}

	/**
	 * Runs after an import. When online and not logged in, it opens the login screen; otherwise it
	 * hands over to startPasswordCheck, which can still open the login screen.
	 */
	private void launchLogin() {

		if (!mPauseApp) {
			if (isInternetAvaliable && (!mCloud.isLoggedIn())  ) {
				if (Utils.DEBUG) {
					Log.e(Utils.S_CALLERLOG,
							"Login preference value is true .. Launching Call Log");
				}
				mCloud.getPolicyHelper().shouldPromptForLogin();
				Intent signIntent = new Intent(getApplicationContext(),
						LoginScreenActivity.class);
				startActivity(signIntent);
				finish();
			} else {
				startPasswordCheck();
			}
		} else {
			finish();
			if (Utils.DEBUG) {
				Log.e(Utils.S_CALLERLOG, "Activity is in Pause Stated So finished");
			}
		}
	}

	private void startPasswordCheck() {

		if (!mPauseApp) {
			// Routing works in three steps. If the policy says no prompt is needed, the call log
			// opens whatever the network state. If a prompt is needed and the device is online and
			// logged out, the login screen opens. Every other case, offline or already logged in,
			// falls back to the call log.
			if (!mCloud.getPolicyHelper().shouldPromptForLogin()) {
				if (Utils.DEBUG) {
					Log.e(Utils.S_CALLERLOG,
							"Login preference value is true .. Launching Call Log");
				}
				Intent calllogIntent = new Intent(getApplicationContext(),
						CallLogListActivity.class);
				startActivity(calllogIntent);
				finish();
			} else if (isInternetAvaliable && !mCloud.isLoggedIn()) {
				if (Utils.DEBUG) {
					Log.e(Utils.S_CALLERLOG,
							"Internet Connection is avaliable .. Launching Login Screen");
				}
				Intent signIntent = new Intent(getApplicationContext(),
						LoginScreenActivity.class);
				startActivity(signIntent);
				finish();
			} else {
				if (Utils.DEBUG) {
					Log.e(Utils.S_CALLERLOG,
							"Internet Connection isnot avaliable .. Launching Call Log");
				}
				Intent calllogIntentIfnope = new Intent(getApplicationContext(),
						CallLogListActivity.class);
				startActivity(calllogIntentIfnope);
				finish();
			}
		} else {
			finish();
			if (Utils.DEBUG) {
				Log.e(Utils.S_CALLERLOG, "Activity is in Pause Stated So finished");
			}
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// From here on, any delayed routing finishes the activity instead of opening the next
		// screen.
		mPauseApp = true;
		if (Utils.DEBUG) {
			Log.e(Utils.S_CALLERLOG, "OnPause Is Called");
		}
	}

	private void launchCopyData() {
		// Uses a new task for each call, with this activity as its context.
		new CreateDataBase(this).execute();
	}

	class IncomingHandlerCallback implements Handler.Callback {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case LAUNCH_DATA:
				launchCopyData();
				break;
			case LAUNCH_ACTIVITY:
				startPasswordCheck();
				break;
			case LAUNCH_ACTIVITY_FROM_DATA:
				populateCallLogData();
				break;

			default:
				break;
			}
			// Every message, including unknown codes, is reported as handled.
			return true;
		}

	}

	/**
	 * Imports the history on a worker thread while updating the progress bar on the UI thread, and
	 * then hands control back through mHandler.
	 */
	public class CreateDataBase extends AsyncTask<String, Integer, Boolean> {
		public final Uri mCallLogUri = Uri.parse("content://call_log/calls");
		private TestToDbAdapter mDbAdapterTest;
		private BlockDBProvider mDbAnalysis;
		private ContentValues mCallContentValues;
		private ContentValues mContentTestValues;
		private Activity activity;
		private Context context;
		private Cursor mCursorCallLogs = null;
		private Cursor mNumberCheck;
		private String phoneNumber;
		String Data;
		private int disc_count;

		public CreateDataBase(Activity activity) {
			phoneNumber = null;
			Data = null;
			this.activity = activity;
			// The context is the activity itself, so the task keeps a reference to it while
			// running.
			this.context = this.activity;
		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before the import and switches the progress bar to a 0 to 100
			// copy display; errors are only logged.
			try {
				progressWithArrow.setColorSchemeResources(R.color.green);
				mAnalyze.setText(R.string.copy_data);
				progressWithArrow.setVisibility(View.VISIBLE);
				progressWithArrow.setMax(100);
			} catch (Exception e) {
				if (Utils.DEBUG) {
					e.printStackTrace();
				}
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			try {
				// Posted with no delay, so routing happens in a later message. It is posted
				// whether or not the import succeeded.
				mHandler.sendEmptyMessageDelayed(LAUNCH_ACTIVITY_FROM_DATA, 0);

				if (mSharePref == null)
					mSharePref = SharedPreference.GetInstance(context);
				// Both first-launch flags take the import's result; false makes the next launch
				// import again.
				mSharePref.saveSettingsBoolean(
						SharedPreference.IS_ISTTIMELAUNCH_SET_KEY, result);
				mSharePref.saveSettingsBoolean(
						SharedPreference.IS_ISTTIMELAUNCH_ANADB, result);
			} catch (Exception e) {
				if (Utils.DEBUG) {
					e.printStackTrace();
				}
			}

		}

		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
			// progress[0] is the percentage that doInBackground computes.
			progressWithArrow.setProgress(progress[0]);
		}

		/**
		 * Reads the phone's call log and its received/sent SMS (CALLTYPE 100/200) into callinfotable
		 * and calldetail, oldest first, in one transaction.
		 */
		@Override
		protected Boolean doInBackground(String... params) {
			// Set first so that Back asks for confirmation during the import; the finally block
			// resets it whatever the outcome.
			mState = STATE_START;
			mDbAnalysis = new BlockDBProvider(context);
			SQLiteDatabase db = mDbAnalysis.open();
			Cursor sms = null;
			// All rows commit together only if setTransactionSuccessful is reached; any exception
			// rolls all of them back and returns false.
			db.beginTransaction();
			try {
				mCursorCallLogs = context.getContentResolver().query(mCallLogUri, null, null, null, CallLog.Calls.DATE + " ASC");
				sms = context.getContentResolver().query(Uri.parse("content://sms"), null, "type = 1 OR type = 2", null, "date ASC");
				// A null cursor counts as 0 rows and is skipped by the while condition. When both
				// are empty the loop body never runs, so the division below never sees a zero
				// total.
				int total = (mCursorCallLogs != null ? mCursorCallLogs.getCount() : 0) + (sms != null ? sms.getCount() : 0);
				int done = 0;
				// Caches location lookups by number, so 50 rows from 3 numbers make 3
				// checkLocation calls.
				Map<String, LocOpData> places = new HashMap<>();
				for (Cursor c : new Cursor[]{mCursorCallLogs, sms}) {
					boolean isSms = c == sms;
					while (c != null && c.moveToNext()) {
						// A missing column makes getColumnIndexOrThrow throw; the catch then rolls
						// back the whole import.
						phoneNumber = c.getString(c.getColumnIndexOrThrow(isSms ? "address" : CallLog.Calls.NUMBER));
						if (phoneNumber != null && phoneNumber.length() > 0) {
							String name = isSms ? null : c.getString(c.getColumnIndexOrThrow(CallLog.Calls.CACHED_NAME));
							// Calls use the cached name first; SMS rows, and calls without a
							// cached name, go through a contact lookup.
							if (name == null) name = Utils.contactExists(context, phoneNumber);
							LocOpData place = places.get(phoneNumber);
							if (place == null) {
								place = LocationHelper.checkLocation(phoneNumber, context);
								places.put(phoneNumber, place);
							}
							int type = c.getInt(c.getColumnIndexOrThrow(isSms ? "type" : CallLog.Calls.TYPE));
							// The SMS type is multiplied by 100, so received (1) becomes 100 and
							// sent (2) becomes 200; SMS rows get duration 0.
							CallerDataInfoEntrySer.writeCall(db, phoneNumber, name, null,
									c.getLong(c.getColumnIndexOrThrow(isSms ? "date" : CallLog.Calls.DATE)),
									isSms ? type * 100 : type,
									isSms ? 0 : c.getLong(c.getColumnIndexOrThrow(CallLog.Calls.DURATION)),
									place.getOper(), place.getLoc());
						}
						// Rows with an empty number still count, so the bar ends at 100. For
						// example, with 30 calls and 20 SMS, the 10th row gives 10*100/50 = 20.
						publishProgress(++done * 100 / total);
					}
				}
				db.setTransactionSuccessful();
				return true;
			} catch (Exception e) {
				if (Utils.DEBUG) {
					e.printStackTrace();
				}
				return false;
			} finally {
				// Ends the transaction before closing the database, then closes the cursors; this
				// happens on success and failure alike.
				db.endTransaction();
				if (mCursorCallLogs != null) mCursorCallLogs.close();
				if (sms != null) sms.close();
				mDbAnalysis.close();
				mState = STATE_IDLE;
			}
		}

	}

	/**
	 * Waits for populateCallLogDataTask, then starts ContactAsync on the thread pool and routes
	 * with launchLogin. The listener is tied to this activity, so the Tasks API removes it when
	 * the activity stops.
	 */
	private void populateCallLogData() {
		Task<Void> populateCallLogData = populateCallLogDataTask();
		populateCallLogData
				.addOnCompleteListener(
						this,
						new OnCompleteListener<Void>() {

							@Override
							public void onComplete(@NonNull Task<Void> task) {
								new ContactAsync(CallerInfoSplashScreen.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
								launchLogin();

							}
						});
	}

	Task<Void> populateCallLogDataTask() {

		// The task completes from a new thread with a null result straight away, so the listener
		// runs shortly afterwards on the main thread.
		final TaskCompletionSource<Void> tcs = new TaskCompletionSource<>();
		new Thread(new Runnable() {
			@Override
			public void run() {

				tcs.setResult(null);

			}
		}).start();
		return tcs.getTask();
	}

	private class NetworkConnectCheck extends AsyncTask<Void, Void, Boolean> {
		Context context;

		public NetworkConnectCheck() {
		}

		@Override
		protected Boolean doInBackground(Void... voids) {
			return haveNetworkConnection();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Runs on the UI thread, so the routing methods read the flag without extra
			// synchronisation.
			isInternetAvaliable = result;
		}

		/**
		 * Probes reachability once for each network that reports itself connected, and returns
		 * true on the first success. Any exception, such as a null array, gives false.
		 */
		public boolean haveNetworkConnection() {
			try {
				ConnectivityManager cm = (ConnectivityManager) IndianCallerApplication
						.getInstance().getSystemService(
								Context.CONNECTIVITY_SERVICE);
				NetworkInfo[] netInfo = cm.getAllNetworkInfo();
				for (NetworkInfo ni : netInfo) {
					if (ni.isConnected()) {
						if (isOnTheInternet()) {
							return true;
						}
					}
				}
			} catch (Exception eio) {
				if (Utils.DEBUG) {
					Log.e(Utils.S_CALLERLOG, "Internet is not Available");
				}
				return false;
			}
			return false;
		}

		public boolean isOnTheInternet() {
			try {
				Socket sock = new Socket();
				// TCP connect to a public DNS address on port 53 with a 500 ms timeout. Any
				// IOException, including a timeout, means unreachable. Runs and tests point the
				// check at this machine through the system properties.
				SocketAddress sockaddr = new InetSocketAddress(System.getProperty("callerinfo.online.host", "8.8.8.8"),
						Integer.getInteger("callerinfo.online.port", 53));
				sock.connect(sockaddr, 500);
				sock.close();
				if (Utils.DEBUG) {
					Log.e(Utils.S_CALLERLOG, "Internet is Available");
				}
				return true;
			} catch (IOException e) {
				if (Utils.DEBUG) {
					Log.e(Utils.S_CALLERLOG, "Internet is not reachable");
				}
				if (Utils.DEBUG) {
					e.printStackTrace();
				}
				return false;
			}
		}
	}

}
