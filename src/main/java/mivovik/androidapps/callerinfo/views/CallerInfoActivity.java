/*
 * Looks up where a phone number comes from, using a number that is typed or spoken, and shows the
 * number type, state or circle, operator, district and city that it finds. The search button and
 * the keyboard search action both call performSerch, which gets a cleaned number from getEditText,
 * passes it to getDatabyNo and shows each non-empty field of the returned five-slot array.
 * getDatabyNo matches number prefixes against a mobile series table and a landline STD code table
 * through one shared database adapter. The adapter is opened in onCreate and onResume and closed
 * in onPause and onDestroy, so lookups depend on the activity being resumed.
 */
package mivovik.androidapps.callerinfo.views;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Selection;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import mivovik.androidapps.callerinfo.R;
import mivovik.androidapps.callerinfo.provider.TestToDbAdapter;
import mivovik.androidapps.callerinfo.utils.Utils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

/**
 * Caller Info activity displays caller information as in Region , Country
 * (From where call came)
 */

public class CallerInfoActivity extends AppCompatActivity {

	/**
	 * Row labels for the result fields; each is shown or hidden together with its value view.
	 */
	private TextView mNumberTypeInfoLabel;
	private TextView mStateInfoLabel;
	private TextView mOperatorInfoLabel;
	private TextView mDistrictInfoLabel;
	private TextView mCityInfoLabel;
	private Spinner mCountrySel;

	private TextView mNumberTypeInfo;
	private TextView mStateInfo;
	private TextView mOperatorInfo;
	private TextView mDistrictInfo;
	private TextView mCityInfo;
	private EditText mSearchNumberEntry;
	private AdView mAdView;
	private ImageButton mSearchBtn;
	private ImageButton mVoiceBtn;
	/**
	 * Bound to the same view as mNumberTypeInfoLabel; getDatabyNo sets its text to "Country:" or
	 * "Phone:" for each search.
	 */
	private TextView mPhoneType;
	private Toast mToast;
	private TestToDbAdapter mDbAdapterTest;

	/**
	 * Request code that onActivityResult uses to recognise the speech recognizer's reply.
	 */
	protected static final int RESULT_SPEECH = 1;
	public static final boolean DEBUG = Utils.DEBUG;
	public static final String TAG = Utils.S_CALLERLOG;
	/**
	 * Table names passed to the adapter: the mobile series table and the landline STD code table.
	 */
	public static final String MOBILE_TABLE = "msccodes";
	public static final String LANDLINE_TABLE = "stdcode";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate and setContentView, so the inflated layout uses
		// it.
		super.setTheme(Utils.sThemeSelected);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_number);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_view);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		mAdView = (AdView) findViewById(R.id.google_add);
		mCountrySel = (Spinner) findViewById(R.id.countrySel);

		// The adapter uses the application context, and it is opened here because initView and any
		// search need it.
		mDbAdapterTest = new TestToDbAdapter(getApplicationContext());
		if (!mDbAdapterTest.IsDbOpened())
			mDbAdapterTest.open();

		initView();

		if (DEBUG)
			Log.v(TAG, "On Creat prepareDataBase() and initView()called ");

		// The placeholder toast keeps mToast non-null, because showToast and onPause call
		// cancel() on it before any message has been shown.
		mToast = Toast.makeText(CallerInfoActivity.this, "Hello",
				Toast.LENGTH_SHORT);
		initAdMobXML();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		switch (id) {
			case android.R.id.home:
				// Going back through the toolbar home button also counts against the ads counter,
				// as the search button does.
				Utils.decAdsCounter();
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mAdView.resume();
		// Reopens the database that onPause closed, then clears any results that were still shown.
		if (!mDbAdapterTest.IsDbOpened())
			mDbAdapterTest.open();

		hideLayouts();
	}

	private void initView() {

		mPhoneType = (TextView) findViewById(R.id.phonetypetv);
		mSearchBtn = (ImageButton) findViewById(R.id.searchbtn);
		mVoiceBtn = (ImageButton) findViewById(R.id.voicebtn);

		mNumberTypeInfo = (TextView) findViewById(R.id.phonetype);
		mStateInfo = (TextView) findViewById(R.id.state);
		mOperatorInfo = (TextView) findViewById(R.id.operator);
		mDistrictInfo = (TextView) findViewById(R.id.district);
		mCityInfo = (TextView) findViewById(R.id.city);

		// This lookup gives the same view as mPhoneType, so both fields point to one label.
		mNumberTypeInfoLabel = (TextView) findViewById(R.id.phonetypetv);
		mStateInfoLabel = (TextView) findViewById(R.id.statetv);
		mOperatorInfoLabel = (TextView) findViewById(R.id.operatortv);
		mDistrictInfoLabel = (TextView) findViewById(R.id.districttv);
		mCityInfoLabel = (TextView) findViewById(R.id.citytv);

		mSearchNumberEntry = (EditText) findViewById(R.id.editphone);

		mSearchBtn.setOnClickListener(mSearchBtnListner);
		mVoiceBtn.setOnClickListener(mVoiceBtnListner);

		mSearchNumberEntry.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				hideLayouts();
			}
		});

		mSearchNumberEntry
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Only the IME search action is handled here; returning false for other
						// actions leaves them to the default handling. This path does not call
						// Utils.decAdsCounter.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							hideLayouts();
							performSerch();
							InputMethodManager imm = (InputMethodManager) v
									.getContext().getSystemService(
											Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
							return true;
						}
						return false;
					}
				});
	}

	/*
	 * Handles the speech recognition result and puts the spoken number
	 * (spaces removed) into the search field
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case RESULT_SPEECH: {
				if (resultCode == RESULT_OK && null != data) {

					ArrayList<String> text = data
							.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
					// Only the first, best-ranked recognition is used. Spaces are removed, so "98
					// 765 43210" becomes "9876543210". The search is not run automatically.
					if (text == null)
						return;

					String str = text.get(0);
					str = str.replaceAll(" ", "");
					mSearchNumberEntry.setText(str);

				}
				break;
			}

		}
	}

	/**
	 * Hides every result value and label; performSerch then shows only the rows that have data.
	 */
	protected void hideLayouts() {

		mNumberTypeInfo.setVisibility(View.GONE);
		mStateInfo.setVisibility(View.GONE);
		mOperatorInfo.setVisibility(View.GONE);
		mDistrictInfo.setVisibility(View.GONE);
		mCityInfo.setVisibility(View.GONE);

		mNumberTypeInfoLabel.setVisibility(View.GONE);
		mStateInfoLabel.setVisibility(View.GONE);
		mOperatorInfoLabel.setVisibility(View.GONE);
		mDistrictInfoLabel.setVisibility(View.GONE);
		mCityInfoLabel.setVisibility(View.GONE);
	}

	/**
	 * Returns the cleaned number, or null after showing a toast when it is too short or holds
	 * non-digits. It also rewrites the entry field with the cleaned text.
	 */
	protected String getEditText() {

		hideLayouts();

		String str = "" + mSearchNumberEntry.getText().toString();
		// Removes one leading zero unless the text is only "0", so "09876543210" becomes
		// "9876543210".
		str = str.trim().replaceFirst("^0(?!$)", "");
		if (str != null) {
			// "+919876543210" loses its "+91" and becomes "9876543210".
			if (str.startsWith("+91")) {
				str = str.substring(3);

			} else if (str.startsWith("+") || str.startsWith("00")) {
				// Any remaining leading zeros are removed, so "0044123" becomes "044123" after the
				// first step and then "44123". Text that still starts with "+" keeps it and fails
				// the digit check below.
				str = str.trim().replaceFirst("^0+(?!$)", "");
			} else {
				str = str.trim().replaceFirst("^0+(?!$)", "");
			}
		}
		String country = mCountrySel.getSelectedItem().toString();
		// The spinner item text includes a leading tab. For the US the number is returned without
		// the length and digit checks, and the field is not rewritten.
		if (country != null && country.equals("\tUS (+1)")) {
			return str;
		}

		mSearchNumberEntry.setText(str);

		// The minimum of four characters lets getDatabyNo take substrings of up to four digits
		// without going out of range.
		if (str.length() < 4) {

			showToast(getResources().getString(R.string.validinput));
			return null;

		} else if (isInteger(str)) {
			return str;
		} else {

			showToast(getResources().getString(R.string.validinput1));
			return null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		mAdView.pause();
		// Cancels any toast still showing so it does not stay on screen after the activity leaves
		// the foreground.
		mToast.cancel();

		// The open check keeps close from running twice when onDestroy follows onPause.
		if (mDbAdapterTest != null) {
			if (mDbAdapterTest.IsDbOpened()) {

				mDbAdapterTest.close();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mAdView.destroy();

		if (mDbAdapterTest != null) {
			if (mDbAdapterTest.IsDbOpened()) {
				mDbAdapterTest.close();
			}
		}
	}

	protected void performSerch() {
		String no = getEditText();
		// invalid input was already reported by getEditText()
		if (no == null)
			return;
		// A null array means getDatabyNo has already shown its own message.
		String[] noInfo = getDatabyNo(no);

		if (noInfo == null)
			return;

		// Slots 1 to 4 are the state or circle, operator, district and city. A field is shown only
		// when it is non-null and not the literal "Unknown". Earlier results were already hidden
		// by getEditText.
		if (noInfo[1] != null && !noInfo[1].equals("Unknown")) {
			mStateInfo.setText(noInfo[1]);
			mStateInfo.setVisibility(View.VISIBLE);
			mStateInfoLabel.setVisibility(View.VISIBLE);
		}
		if (noInfo[2] != null && !noInfo[2].equals("Unknown")) {
			mOperatorInfo.setText(noInfo[2]);
			mOperatorInfo.setVisibility(View.VISIBLE);
			mOperatorInfoLabel.setVisibility(View.VISIBLE);
		}
		if (noInfo[3] != null && !noInfo[3].equals("Unknown")) {
			mDistrictInfo.setText(noInfo[3]);
			mDistrictInfo.setVisibility(View.VISIBLE);
			mDistrictInfoLabel.setVisibility(View.VISIBLE);

		}
		if (noInfo[4] != null && !noInfo[4].equals("Unknown")) {
			mCityInfo.setText(noInfo[4]);
			mCityInfo.setVisibility(View.VISIBLE);
			mCityInfoLabel.setVisibility(View.VISIBLE);

		}
		// The type slot is checked last, and a number with no known type gets the private-number
		// message in place of a type row.
		if ((noInfo[0] != null) && (!noInfo[0].equals("Unknown"))) {
			mNumberTypeInfo.setText(noInfo[0]);
			mNumberTypeInfo.setVisibility(View.VISIBLE);
			mNumberTypeInfoLabel.setVisibility(View.VISIBLE);
		} else {
			showToast(getString(R.string.private_number));
		}

		// getEditText replaced the field text, so the caret is moved back to the end of the
		// number.
		Editable etext = mSearchNumberEntry.getEditableText();

		if (etext != null) {
			int position = etext.length();
			Selection.setSelection(etext, position);
		}
	}

	private void showToast(String msg) {
		// Cancelling first makes a new message replace the current one instead of queueing behind
		// it.
		mToast.cancel();

		mToast = Toast.makeText(CallerInfoActivity.this, msg,
				Toast.LENGTH_SHORT);
		mToast.show();
	}

	private void initAdMobXML() {
		// The request carries the network extras that Utils supplies.
		AdRequest adRequest = new AdRequest.Builder().addNetworkExtras(
				Utils.getAdMobExtras()).build();

		mAdView.loadAd(adRequest);
	}

	/**
	 * Fills an array of type, circle or state, operator, district and city, starting from the
	 * unknown string. Prefixes are tried in order: US area code, 140 telemarketing series, 4-digit
	 * mobile series, 5-digit mobile series, then 2-, 3- and 4-digit STD codes. Returns null only
	 * after showing a toast.
	 */
	protected String[] getDatabyNo(String no) {

		Cursor mobile4Cursor = null;
		Cursor std2Cursor = null;
		Cursor std3Cursor = null;
		Cursor std4Cursor = null;

		String state = null, district = null, city = null;
		// Digit that follows the STD code, later mapped by getOperator. It stays '1' when no
		// landline code matches.
		char operatorCode = '1';
		String telecomCircle = this.getResources().getString(R.string.unknown);
		String operator = this.getResources().getString(R.string.unknown);
		String phoneType = this.getResources().getString(R.string.unknown);
		String unknown = this.getResources().getString(R.string.unknown);

		String[] no_info = { phoneType, telecomCircle, operator, unknown, unknown };
		String country = mCountrySel.getSelectedItem().toString();
		// A US number shorter than three digits falls through to the general lookup below.
		if (country != null && country.equals("\tUS (+1)")
				&& no.length() >= 3) { // US country code "+1"

			// US numbers are looked up by their three digit area code
			mobile4Cursor = mDbAdapterTest.fetchUSCodes(MOBILE_TABLE,
					"circle= ?  AND  series = ? ", "US", no.substring(0, 3));

			if (mobile4Cursor != null && mobile4Cursor.moveToFirst()) {
				telecomCircle = mobile4Cursor.getString(mobile4Cursor
						.getColumnIndexOrThrow("telecomcircle"));
				operator = mobile4Cursor.getString(mobile4Cursor
						.getColumnIndexOrThrow("operators"));
				phoneType = "United States Of America";

				no_info[0] = phoneType;
				no_info[1] = telecomCircle;
				// The US operator goes into slot 4, so performSerch shows it in the city row.
				no_info[4] = operator;
				mobile4Cursor.close();
				mobile4Cursor = null;

				mPhoneType.setText("Country:");

				return no_info;

			} else {
				showToast(getString(R.string.num_invalid));

				return null;
			}

		} else {
			mPhoneType.setText("Phone:");

			// getEditText makes non-US input at least four characters, which keeps substring(0, 4)
			// within range.
			if (no != null && no.length() > 3) {
				// numbers starting with 140 belong to telemarketing callers
				if (no.startsWith("140")) {
					// Up to five digits, such as "14012", is treated as a telemarketer without a
					// lookup. Longer input such as "1401234567" is looked up by the series
					// "140123".
					if (no.length() <= 5) {

						Toast.makeText(getApplicationContext(),
								getString(R.string.tele_call), Toast.LENGTH_SHORT)
								.show();
						phoneType = "TeleCaller";
						no_info[0] = phoneType;

						return no_info;

					} else {
						mobile4Cursor = mDbAdapterTest.fetchLatestTestAll(
								MOBILE_TABLE, "series = ? ",
								no.substring(0, 6));
					}

					if (mobile4Cursor != null && mobile4Cursor.moveToFirst()) {
						telecomCircle = mobile4Cursor.getString(mobile4Cursor
								.getColumnIndexOrThrow("telecomcircle"));
						operator = mobile4Cursor.getString(mobile4Cursor
								.getColumnIndexOrThrow("operators"));
						phoneType = "TeleCaller";
						no_info[0] = phoneType;
						no_info[1] = telecomCircle;
						no_info[2] = operator;
						mobile4Cursor.close();
						mobile4Cursor = null;
						return no_info;
					}
					// When no 140 series matches, the lookup goes on as for any other number.
					if (mobile4Cursor != null)
						mobile4Cursor.close();
				}
				// look up the mobile series by its first four digits
				mobile4Cursor = mDbAdapterTest.fetchLatestTestAll(MOBILE_TABLE,
						"series = ? ", no.substring(0, 4));

				// All three landline cursors are fetched now, so the mobile branches below have to
				// close them before returning.
				std2Cursor = mDbAdapterTest.fetchLatestTestAll(LANDLINE_TABLE,
						"code = ? ", no.substring(0, 2));
				std3Cursor = mDbAdapterTest.fetchLatestTestAll(LANDLINE_TABLE,
						"code = ? ", no.substring(0, 3));
				std4Cursor = mDbAdapterTest.fetchLatestTestAll(LANDLINE_TABLE,
						"code = ? ", no.substring(0, 4));

				if (mobile4Cursor != null && mobile4Cursor.moveToFirst()) {

					telecomCircle = mobile4Cursor.getString(mobile4Cursor
							.getColumnIndexOrThrow("telecomcircle"));
					operator = mobile4Cursor.getString(mobile4Cursor
							.getColumnIndexOrThrow("operators"));

					// Exactly one matching 4-digit series with a known circle settles the number
					// as mobile. More than one match goes to the 5-digit lookup below. No match or
					// a null circle falls through to the landline check.
					if (mobile4Cursor.getCount() <= 1) {
						if (mobile4Cursor.getCount() == 1
								&& telecomCircle != null) {

							if (telecomCircle != null) {
								phoneType = "Mobile";
								no_info[0] = phoneType;
								no_info[1] = telecomCircle;
								no_info[2] = operator;

							}
							if (mobile4Cursor != null)
								mobile4Cursor.close();
							mobile4Cursor = null;

							if (std2Cursor != null)
								std2Cursor.close();
							std2Cursor = null;

							if (std3Cursor != null)
								std3Cursor.close();
							std3Cursor = null;

							if (std4Cursor != null)
								std4Cursor.close();
							std4Cursor = null;

							return no_info;
						}
					}

					// Possibilities are this is MOBILE number but series has 5 digits
					else {
						// Four digits cannot tell apart the several series that share this prefix.
						if (no.length() <= 4) {
							showToast(getString(R.string.five_digit_invalid));
							return null;
						}

						// look up the mobile series by its first five digits
						mobile4Cursor = mDbAdapterTest.fetchLatestTestAll(
								MOBILE_TABLE, "series = ? ", no.substring(0, 5));

						if (mobile4Cursor != null && mobile4Cursor.moveToFirst()) {

							telecomCircle = mobile4Cursor
									.getString(mobile4Cursor
											.getColumnIndexOrThrow("telecomcircle"));
							operator = mobile4Cursor.getString(mobile4Cursor
									.getColumnIndexOrThrow("operators"));

							if (telecomCircle != null) {
								phoneType = "Mobile";
								no_info[0] = phoneType;
								no_info[1] = telecomCircle;
								no_info[2] = operator;
							}
							if (mobile4Cursor != null)
								mobile4Cursor.close();
							mobile4Cursor = null;

							if (std2Cursor != null)
								std2Cursor.close();
							std2Cursor = null;

							if (std3Cursor != null)
								std3Cursor.close();
							std3Cursor = null;

							if (std4Cursor != null)
								std4Cursor.close();
							std4Cursor = null;

							return no_info;

						}
					}
				}

				// OK this is Landline number handle it
				if (std2Cursor != null && std2Cursor.moveToFirst()) {
					if (DEBUG)
						Log.e(TAG, "Cursor Has no entry for Mobile now in STD2 "
								+ no);

					city = std2Cursor.getString(std2Cursor
							.getColumnIndexOrThrow("city"));
					// The operator digit comes right after the code. For "11234567", code "11"
					// matches and charAt(2) is '2', which gives "BSNL or MTNL".
					operatorCode = no.charAt(2);
					district = std2Cursor.getString(std2Cursor
							.getColumnIndexOrThrow("district"));
					state = std2Cursor.getString(std2Cursor
							.getColumnIndexOrThrow("state"));

				}

				if (std3Cursor != null && std3Cursor.moveToFirst()) {
					if (DEBUG)
						Log.e(TAG, "Cursor Has no entry for Mobile now in STD3 "
								+ no);

					city = std3Cursor.getString(std3Cursor
							.getColumnIndexOrThrow("city"));
					operatorCode = no.charAt(3);
					district = std3Cursor.getString(std3Cursor
							.getColumnIndexOrThrow("district"));
					state = std3Cursor.getString(std3Cursor
							.getColumnIndexOrThrow("state"));

				}
				if (std4Cursor != null && std4Cursor.moveToFirst()) {
					if (DEBUG)
						Log.e(TAG, "Cursor Has no entry for Mobile now in STD4 "
								+ no);

					city = std4Cursor.getString(std4Cursor
							.getColumnIndexOrThrow("city"));
					// When the number is exactly the 4-digit code, there is no following digit,
					// and '1' is used.
					if (no.length() > 4)
						operatorCode = no.charAt(4);
					else
						operatorCode = '1';

					district = std4Cursor.getString(std4Cursor
							.getColumnIndexOrThrow("district"));
					state = std4Cursor.getString(std4Cursor
							.getColumnIndexOrThrow("state"));

				}
				// a matching STD code means this is a landline number
				if (city != null) {
					phoneType = "LandLine";
					no_info[0] = phoneType;
					no_info[1] = state;
					operator = getOperator(operatorCode);
					no_info[2] = operator;
					no_info[3] = district;
					no_info[4] = city;
				}
			}

			// Closes whatever is still open on the paths that did not return early. no_info may
			// still hold only the unknown defaults.
			if (mobile4Cursor != null)
				mobile4Cursor.close();
			mobile4Cursor = null;

			if (std2Cursor != null)
				std2Cursor.close();
			std2Cursor = null;

			if (std3Cursor != null)
				std3Cursor.close();
			std3Cursor = null;

			if (std4Cursor != null)
				std4Cursor.close();
			std4Cursor = null;

		}
		return no_info;
	}

	/**
	 * Check whether the string holds only digits
	 */
	public static boolean isInteger(String str) {

		// Character.isDigit also accepts non-ASCII Unicode digits. An empty string returns true,
		// but getEditText rejects short input before calling this.
		char[] chA = str.toCharArray();

		for (char b : chA) {
			if (!(Character.isDigit(b))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * @return operator (for Landline, no mapping file) this can be enhanced
	 */
	private String getOperator(char operatorCode) {
		String operator = "Unknown";

		// '1' and '4' both give Bharti Airtel. Any other digit, such as '5' or '0', keeps
		// "Unknown", which performSerch then hides.
		switch (operatorCode) {
			case '1':
			case '4':// operator code for Bharti Airtel
				operator = "Bharti Airtel";
				break;

			case '2': // operator code for BSNL or MTNL
				operator = "BSNL or MTNL";
				break;

			case '3': // operator code for Reliance
				operator = "Reliance Communications";
				break;

			case '6': // operator code for Tata Indicom
				operator = "Tata Indicom";
				break;
		}
		return operator;
	}

	private View.OnClickListener mSearchBtnListner = new View.OnClickListener() {

		public void onClick(View v) {

			// Runs the search, counts the action for ads and then hides the soft keyboard using
			// the clicked view's window token.
			performSerch();

			Utils.decAdsCounter();
			InputMethodManager imm = (InputMethodManager) v.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

		}
	};

	private View.OnClickListener mVoiceBtnListner = new View.OnClickListener() {

		public void onClick(View view) {
			Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			// Starts the speech recognizer and waits for its result under RESULT_SPEECH. The field
			// is cleared only when the recognizer actually starts.
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, "en-US");
			try {
				startActivityForResult(intent, RESULT_SPEECH);
				mSearchNumberEntry.setText("");
			} catch (ActivityNotFoundException a) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.speech_not_support),
						Toast.LENGTH_SHORT).show();
			}
		}
	};
}
