/*
 * Shows the profile loader fragment in a dialog-themed activity. The theme is set before
 * super.onCreate, and the fragment is added under the tag "profile_fragment" only when there is no
 * saved state, because the fragment manager otherwise restores it.
 */
package mivovik.androidapps.callerinfo.views;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import mivovik.androidapps.callerinfo.prefs.CallLogProfileLoader;
import mivovik.androidapps.callerinfo.utils.Utils;

public class CallLogProfilePreference extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setTheme(Utils.sThemeSelectedDialog);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pref_main_frame);

        if (savedInstanceState == null) {
            Fragment prefsFragment = getSupportFragmentManager().findFragmentByTag(
                    "profile_fragment");
            if (prefsFragment == null) {
                prefsFragment = new CallLogProfileLoader();
            }
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, prefsFragment, "profile_fragment");
            transaction.commit();

        }
    }

}
