/*
 * Shows a numeric keypad lock screen that checks an entered password before opening another
 * activity named by the launching intent. onCreate wires the on-screen keys, a text watcher and
 * the target class and bundle taken from the intent. onResume decrypts the stored password into
 * mPlainPass, which the watcher compares against on every text change. Each key press rebuilds the
 * field text through onClick, which then fires the watcher. A match starts the target activity
 * with the forwarded bundle and finishes this one; a wrong entry of full length shakes, vibrates
 * and clears the field.
 */
package mivovik.androidapps.callerinfo.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import mivovik.androidapps.callerinfo.R;
import mivovik.androidapps.callerinfo.utils.CryptoUtil;
import mivovik.androidapps.callerinfo.utils.Utils;

public class AutheticationActivity extends Activity implements View.OnClickListener {
	// data members
	private Button mOne, mtwo, mthree, mFour, mFive, mSix, mSeven, mEight;
	private Button mNine, mZero, mHash, mOk, mBackSpace;
	private EditText mPassWordText;
	private String mPlainPass;
	private Vibrator mVib;
	/**
	 * Extra bundle taken from the "nextdata" key and passed on unchanged under the same key to the
	 * unlocked activity.
	 */
	private Bundle mBundleData = null;
	/**
	 * Target activity class, resolved by name from the "loadClass" extra; it stays null if the
	 * name cannot be found.
	 */
	private Class<?> mLaunchClass = null;
	private String launchClass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_authetication);
		RelativeLayout root = (RelativeLayout)findViewById(R.id.lay_main);
		root.setBackgroundResource(Utils.sBgDrawable);

		mOne = (Button) findViewById(R.id.one);
		mtwo = (Button) findViewById(R.id.two);
		mthree = (Button) findViewById(R.id.three);
		mFour = (Button) findViewById(R.id.four);
		mFive = (Button) findViewById(R.id.five);
		mSix = (Button) findViewById(R.id.six);
		mSeven = (Button) findViewById(R.id.seven);
		mEight = (Button) findViewById(R.id.eight);
		mNine = (Button) findViewById(R.id.nine);
		mZero = (Button) findViewById(R.id.zero);
		mHash = (Button) findViewById(R.id.hash);
		mOk = (Button) findViewById(R.id.ok);

		// set button alpha to 100
		mOne.getBackground().setAlpha(100);
		mtwo.getBackground().setAlpha(100);
		mthree.getBackground().setAlpha(100);
		mFour.getBackground().setAlpha(100);
		mFive.getBackground().setAlpha(100);
		mSix.getBackground().setAlpha(100);
		mSeven.getBackground().setAlpha(100);
		mEight.getBackground().setAlpha(100);
		mNine.getBackground().setAlpha(100);
		mZero.getBackground().setAlpha(100);
		mHash.getBackground().setAlpha(100);
		mOk.getBackground().setAlpha(100);

		// check the intent for data
		Intent intent = getIntent();
		if (intent == null) {
			return;
		}

		// data from previous activity
		mBundleData = intent.getBundleExtra("nextdata");
		launchClass = intent.getStringExtra("loadClass");
		try {
			// A missing class is only logged in debug builds, so the screen still shows and
			// mLaunchClass keeps its null value.
			mLaunchClass = Class.forName(launchClass);
		} catch (ClassNotFoundException ex) {
			if (Utils.DEBUG) {
				ex.printStackTrace();
			}
		}

		mVib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		mPassWordText = (EditText) findViewById(R.id.enter_pass);
		// Disabling long click, and text selection from API 11 (Honeycomb) on, where that call
		// exists, leaves the on-screen keys as the only way to edit the field.
		mPassWordText.setLongClickable(false);

		if (Utils.SDK_VERSION >= Build.VERSION_CODES.HONEYCOMB) {
			mPassWordText.setTextIsSelectable(false);
		}

		// hide the soft keyboard when this edit text is clicked
		mPassWordText.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				// Hides the system keyboard so input comes only from this activity's own key
				// buttons.
				imm.hideSoftInputFromWindow(mPassWordText.getWindowToken(), 0);
			}
		});

		mBackSpace = (Button) findViewById(R.id.backspace);
		// action to be taken when password is entered
		mPassWordText.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// once text has been entered make backspace visible
				if (count > 0) {
					mBackSpace.setVisibility(Button.VISIBLE);
					mPassWordText.setError(null);
				} else {
					mBackSpace.setVisibility(Button.INVISIBLE);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			public void afterTextChanged(Editable s) {
				// Nothing is checked until onResume has decrypted a password; if decryption
				// failed, mPlainPass stays null and no entry is ever judged.
				if (s != null && mPlainPass != null) {
					// Judging starts only once the entry is as long as the password. With a
					// password of "1234", typing "123" does nothing, "1234" unlocks, and "1235"
					// fails.
					if (s.length() >= mPlainPass.length()) {
						if (s.toString().equals(mPlainPass)) {
							Intent intent = new Intent(getApplicationContext(), mLaunchClass);

							if (mBundleData != null) {
								intent.putExtra("nextdata", mBundleData);
							}

							// start the activity
							startActivity(intent);

							// clean up things
							finish();
						} else {
							// play wrong password animation
							Animation shake = AnimationUtils.loadAnimation(getApplicationContext(),
									R.anim.shake);
							mPassWordText.startAnimation(shake);
							mPassWordText.setError(getString(R.string.wrong_pass), null);

							// also vibrate the phone
							mVib.vibrate(300);

							// clean up
							mPassWordText.setText("");
						}
					}
				}
			}
		});

		// set the listeners for Buttons
		mOne.setOnClickListener(this);
		mtwo.setOnClickListener(this);
		mthree.setOnClickListener(this);
		mFour.setOnClickListener(this);
		mFive.setOnClickListener(this);
		mSix.setOnClickListener(this);
		mSeven.setOnClickListener(this);
		mEight.setOnClickListener(this);
		mNine.setOnClickListener(this);
		mZero.setOnClickListener(this);
		mBackSpace.setOnClickListener(this);
		mHash.setOnClickListener(this);
		mOk.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences setting = PreferenceManager
				.getDefaultSharedPreferences(this);
		// Read on every resume so a password changed elsewhere is picked up. When nothing is
		// stored, a fixed default string is decrypted instead.
		String encrypted = setting.getString(
				"PASSWORD_SET_KEY",
				"777777");
		// now decrypt the password
		CryptoUtil crypt = new CryptoUtil();
		// The decryption key joins a fixed prefix with a string resource, so the same key must
		// have been used when the password was stored.
		String key = "eze47" + getResources().getString(R.string.admob_unit_id);
		try {
			mPlainPass = crypt.decrypt(key, encrypted);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onClick(View v) {
		// Each key appends its current label, so after the symbol toggle the same button adds a
		// symbol instead of a digit.
		Editable editable = mPassWordText.getText();
		if (v == mOne) {
			if (editable != null) {
				mPassWordText.setText(editable.toString()
						+ mOne.getText().toString());
			} else {
				mPassWordText.setText("" + mOne.getText().toString());
			}
		} else if (v == mtwo) {
			if (editable != null) {
				mPassWordText.setText(editable.toString()
						+ mtwo.getText().toString());
			} else {
				mPassWordText.setText("" + mtwo.getText().toString());
			}
		} else if (v == mthree) {
			if (editable != null) {
				mPassWordText.setText(editable.toString()
						+ mthree.getText().toString());
			} else {
				mPassWordText.setText("" + mthree.getText().toString());
			}
		} else if (v == mFour) {
			if (editable != null) {
				mPassWordText.setText(editable.toString()
						+ mFour.getText().toString());
			} else {
				mPassWordText.setText("" + mFour.getText().toString());
			}
		} else if (v == mFive) {
			if (editable != null) {
				mPassWordText.setText(editable.toString()
						+ mFive.getText().toString());
			} else {
				mPassWordText.setText("" + mFive.getText().toString());
			}
		} else if (v == mSix) {
			if (editable != null) {
				mPassWordText.setText(editable.toString()
						+ mSix.getText().toString());
			} else {
				mPassWordText.setText("" + mSix.getText().toString());
			}
		} else if (v == mSeven) {
			if (editable != null) {
				mPassWordText.setText(editable.toString()
						+ mSeven.getText().toString());
			} else {
				mPassWordText.setText("" + mSeven.getText().toString());
			}
		} else if (v == mEight) {
			if (editable != null) {
				mPassWordText.setText(editable.toString()
						+ mEight.getText().toString());
			} else {
				mPassWordText.setText("" + mEight.getText().toString());
			}
		} else if (v == mNine) {
			if (editable != null) {
				mPassWordText.setText(editable.toString()
						+ mNine.getText().toString());
			} else {
				mPassWordText.setText("" + mNine.getText().toString());
			}
		} else if (v == mZero) {
			if (editable != null) {
				mPassWordText.setText(editable.toString()
						+ mZero.getText().toString());
			} else {
				mPassWordText.setText("" + mZero.getText().toString());
			}
		} else if (v == mBackSpace) {
			if (editable != null) {
				String cur = editable.toString();
				// An empty field stays empty; otherwise the last character is dropped, for example
				// "123" becomes "12".
				if (cur == null || cur.length() == 0) {
					mPassWordText.setText("");
					return;
				}

				String newStr = cur.substring(0, cur.length() - 1);
				mPassWordText.setText(newStr);
			}
		} else if (v == mHash) {
			// A "Sym" label means digits are showing, so the keys switch to symbols and the label
			// becomes "123". Any other label switches back to digits.
			if (mHash.getText().toString().equals("Sym")) {
				mHash.setText("123");
				mOne.setText("@");
				mtwo.setText("/");
				mthree.setText("#");
				mFour.setText("%");
				mFive.setText("&");
				mSix.setText("*");
				mSeven.setText("!");
				mEight.setText("+");
				mNine.setText("$");
				mZero.setText("<");
			} else {
				mHash.setText("Sym");
				mOne.setText("1");
				mtwo.setText("2");
				mthree.setText("3");
				mFour.setText("4");
				mFive.setText("5");
				mSix.setText("6");
				mSeven.setText("7");
				mEight.setText("8");
				mNine.setText("9");
				mZero.setText("0");
			}
		} else if (v == mOk) {
			// The OK key is handled like a character key and appends its own label to the entry.
			if (editable != null) {
				mPassWordText.setText(editable.toString()
						+ mOk.getText().toString());
			} else {
				mPassWordText.setText("" + mOk.getText().toString());
			}
		}

		// move the cursor to the end of EditText
		Editable text = mPassWordText.getEditableText();
		if (text != null) {
			Selection.setSelection(text, text.length());
		}

		// Every key press, and every back press below, counts down the shared counter in Utils.
		Utils.decAdsCounter();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Utils.decAdsCounter();
	}
}
