/*
 * Lets the user replace the app's stored password. onResume reads the encrypted password from the
 * default shared preferences and decrypts it with a key made of a fixed prefix plus a string
 * resource. It keeps the plaintext, the CryptoUtil and the key in fields that onClick uses later.
 * onClick checks the old password against that plaintext and compares the two new entries, then
 * encrypts the new one with the same key, commits it under the same preference key and closes the
 * screen. Text watchers clear field errors as the user types, and the ad view follows the activity
 * lifecycle.
 */
package mivovik.androidapps.callerinfo.views;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import mivovik.androidapps.callerinfo.utils.CryptoUtil;
import mivovik.androidapps.callerinfo.utils.Utils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class CallerInfoChangePassword extends AppCompatActivity implements
		View.OnClickListener {
	private Button mChangePass;
	private EditText mNewPasswordEdtxt1, mNewPasswordEdtxt2, mOldPasswordEdtxt;
	private AdView mAdView;
	private TextInputLayout mOldPasswordWrapper,mNewPasswordWrapper,mConPasswordWrapper;
	/**
	 * Decrypted current password. It is null until onResume fills it, and onClick compares against
	 * it.
	 */
	private String mStoredPassword = null;
	private CryptoUtil cryptoUtil;
	/**
	 * Key shared by decrypt in onResume and encrypt in onClick; both must use the same value or a
	 * saved password could not be read back.
	 */
	private String key;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and setContentView, or the inflated views
        // would not use it.
        super.setTheme(Utils.sThemeSelected);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resetpassword);
       
		Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar_view);
		setSupportActionBar(myToolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        RelativeLayout mGameBottom= (RelativeLayout) findViewById(R.id.game_snakead);
        mAdView = (AdView) findViewById(R.id.google_add);
        // Opens a store listing through an ACTION_VIEW intent; the second promo row below does the
        // same for another listing.
        mGameBottom.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.pandimension.snake2048"));
                startActivity(intent);
            }

        });
        RelativeLayout mSquare2048Bottom= (RelativeLayout) findViewById(R.id.game_2048ad);
        mSquare2048Bottom.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=mivovik.androidgame.twozero.views"));
                startActivity(intent);
            }

        });
		mOldPasswordEdtxt = (EditText) findViewById(R.id.old_password);
        mOldPasswordWrapper= (TextInputLayout) findViewById(R.id.old_passwordWrapper);
        mNewPasswordWrapper=(TextInputLayout) findViewById(R.id.new_password_istWrapper);
        mConPasswordWrapper= (TextInputLayout) findViewById(R.id.new_password_2ndWrapper);
        mOldPasswordWrapper.setHint(getString(R.string.old_pass));
        mNewPasswordWrapper.setHint(getString(R.string.new_pass));
        mConPasswordWrapper.setHint(getString(R.string.con_pass));
        mOldPasswordEdtxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // i2 is the number of characters just inserted, so the error clears only when text
                // is added, not when it is deleted.
                if(i2>0){
                    mOldPasswordWrapper.setErrorEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

		mNewPasswordEdtxt1 = (EditText) findViewById(R.id.new_password_ist);
        mNewPasswordEdtxt1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Typing in either new-password field clears the errors on both the new and
                // confirm wrappers, because a mismatch error concerns the pair.
                if(i2>0){
                    mConPasswordWrapper.setErrorEnabled(false);
                    mNewPasswordWrapper.setErrorEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
		mNewPasswordEdtxt2 = (EditText) findViewById(R.id.new_password_2nd);
        mNewPasswordEdtxt2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(i2>0){
                    mConPasswordWrapper.setErrorEnabled(false);
                    mNewPasswordWrapper.setErrorEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
		mChangePass = (Button) findViewById(R.id.change_paassword);
		mChangePass.setBackgroundResource(Utils.sButtonDrawable);
		mChangePass.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read on every resume, so the comparison in onClick uses whatever is stored now; if
		// nothing is stored, the fixed default string goes to decrypt.
		String encrytedPassword=PreferenceManager.getDefaultSharedPreferences(this).getString(
				"PASSWORD_SET_KEY", "55555");
		cryptoUtil=new CryptoUtil();
		key="eze47"+getResources().getString(R.string.admob_unit_id);
		// If decryption throws, mStoredPassword falls back to a fixed literal, so onClick still
		// has a non-null string to compare against.
		try {
			 mStoredPassword =cryptoUtil.decrypt(key,encrytedPassword);
		} catch (Exception e) {
			if(Utils.DEBUG)e.printStackTrace();
			 mStoredPassword = "777";
		}
		// An ad is requested on each resume, with network extras taken from Utils.
		initAdMobXML();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow enabled in onCreate arrives as android.R.id.home and just closes this
		// screen.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	private void initAdMobXML() {
		AdRequest.Builder builder = new AdRequest.Builder();
		builder.addNetworkExtras(Utils.getAdMobExtras());
		mAdView.loadAd(builder.build());
	}

	@Override
	protected void onPause() {
		if (mAdView != null) {
			mAdView.pause();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (mAdView != null) {
			mAdView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		// Checks run in order and stop at the first failure: old password empty, old password
		// wrong, a new field empty, new fields different. For example, with a correct old password
		// and new entries abc and abd, the confirm wrapper shows the mismatch error and both new
		// fields are cleared.
		if (view == mChangePass) {
			String old_passord = mOldPasswordEdtxt.getText().toString();
			String new_password1 = mNewPasswordEdtxt1.getText().toString();
			String new_password2 = mNewPasswordEdtxt2.getText().toString();
			if (!TextUtils.isEmpty(old_passord)) {
				// compareTo returning 0 means an exact, case-sensitive match with the decrypted
				// password.
				if (old_passord.compareTo(mStoredPassword) == 0) {
					if (!TextUtils.isEmpty(new_password1) && !TextUtils.isEmpty(new_password2)) {
							if (new_password1.compareTo(new_password2) == 0) {
								// If encrypting or saving throws, the exception is printed only
								// when Utils.DEBUG is set, and the screen stays open with no
								// message.
								try {
                                    mOldPasswordWrapper.setErrorEnabled(false);
                                    mConPasswordWrapper.setErrorEnabled(false);
                                    mNewPasswordWrapper.setErrorEnabled(false);
                                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
									SharedPreferences.Editor editor =prefs.edit();
									// Encrypted with the same key used in onResume. commit writes
									// synchronously, so the value is stored before the activity
									// finishes.
									editor.putString("PASSWORD_SET_KEY",cryptoUtil.encrypt(key, new_password1));
									editor.commit();
									Toast.makeText(getApplicationContext(), getString(R.string.pass_change),
                                            Toast.LENGTH_SHORT).show();
									finish();
								} catch (Exception e) {
									if(Utils.DEBUG)
									e.printStackTrace();
								}
							} 
						else {
                                mConPasswordWrapper.setError(getString(R.string.pass_dontmatch));
                                mNewPasswordEdtxt1.requestFocus();
                                // Both new fields are emptied so the user types the pair again
                                // from the start.
                                mNewPasswordEdtxt2.setText(null);
                                mNewPasswordEdtxt1.setText(null);
						}
					} else {
						// Only the first empty field is flagged; if both are empty, only the
						// new-password wrapper shows the error.
						if (TextUtils.isEmpty(new_password1)) {
                            mNewPasswordWrapper.setError(getString(R.string.emmpty_field));
							mNewPasswordEdtxt1.requestFocus();
						} else if (TextUtils.isEmpty(new_password2)) {
							mNewPasswordEdtxt2.requestFocus();
                            mConPasswordWrapper.setError(getString(R.string.emmpty_field));
						}
					}
				} else {
					mOldPasswordEdtxt.requestFocus();
                    mOldPasswordWrapper.setError(getString(R.string.pass_dontmatch));
					// A wrong old password clears that field so it must be typed again.
					mOldPasswordEdtxt.setText(null);
				}
			} else {
                mOldPasswordWrapper.setError(getString(R.string.emmpty_field));
				mOldPasswordEdtxt.requestFocus();
			}
		}
	}

}
