package mivovik.androidapps.callerinfo.views;

import android.os.Bundle;

import mivovik.androidapps.callerinfo.prefs.PasswordSettingFragement;

/**
 * Hosts the app-lock settings, opened by AutheticationActivity after a correct PIN.
 */
public class CallLockScreenActivity extends AdScreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPrefScreen(savedInstanceState, new PasswordSettingFragement(), PasswordSettingFragement.FRAGMENT_TAG);
    }
}
