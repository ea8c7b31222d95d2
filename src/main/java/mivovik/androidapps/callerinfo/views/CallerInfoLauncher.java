/*
 * Routes app start to the next screen. onStart picks the call log, the permission request screen
 * (API 23 and up, permission missing) or the splash screen, stores the choice, then starts it
 * after a 100 ms Handler delay and finishes.
 */
package mivovik.androidapps.callerinfo.views;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import mivovik.androidapps.callerinfo.sp.SharedPreference;
import mivovik.androidapps.callerinfo.utils.Utils;

public class CallerInfoLauncher extends AppCompatActivity {
	private static final int LAUNCH_NEXT_SCREEN = 2002;
    private SharedPreference mSharedPrefences;
	private Intent launchWhatScreen;

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case LAUNCH_NEXT_SCREEN:
				launchNextScreen();
				break;
			}
		};
	};

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dummy_splash);

	}

	@Override
	protected void onStart() {
		super.onStart();
        mSharedPrefences = SharedPreference.GetInstance(getApplicationContext());
        // This runs before the check below, which walks Utils.mImpReqPermissions.
        Utils.setPermissionList();
		boolean isTosAccepted = mSharedPrefences.getDeafaultBoolean("p_tos_accepted", false);
		boolean isTimeLuanchset = mSharedPrefences.getSettingsBoolean(SharedPreference.IS_ISTTIMELAUNCH_SET_KEY);
		launchWhatScreen = null;
		if (isTosAccepted && isTimeLuanchset) {
			// isPermissionMissing runs first even on older releases, but the SDK test makes the
			// result false below API 23.
			boolean isImpPermdenied = isPermissionMissing() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
			if (isImpPermdenied) {
				launchWhatScreen = new Intent(CallerInfoLauncher.this, PremissionReqActivity.class);
			} else {
				launchWhatScreen = new Intent(CallerInfoLauncher.this, CallLogListActivity.class);
			}
		} else {
			launchWhatScreen = new Intent(CallerInfoLauncher.this, CallerInfoSplashScreen.class);
		}
		mHandler.sendEmptyMessageDelayed(LAUNCH_NEXT_SCREEN, 100);
	}

	private void launchNextScreen() {
		startActivity(launchWhatScreen);
		finish();
	}
    private boolean isPermissionMissing() {
        // Returns true at the first permission that is not granted; an empty list gives false.
        for (int j = 0; j < Utils.mImpReqPermissions.length; j++) {
            if (ContextCompat.checkSelfPermission(this,Utils.mImpReqPermissions[j])
                    != PackageManager.PERMISSION_GRANTED)
                return true;
        }
        return false;
    }
}
