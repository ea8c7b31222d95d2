/*
 * Shows the volume settings fragment in a dialog-themed activity. On first creation it puts either
 * a fragment already registered under the tag or a new CallLogVolumeLoader into the container. On
 * recreation the fragment manager restores that fragment itself.
 */
package mivovik.androidapps.callerinfo.views;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import mivovik.androidapps.callerinfo.prefs.CallLogVolumeLoader;
import mivovik.androidapps.callerinfo.utils.Utils;

public class CallLogVolumePreference extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so that the theme applies when the window is built.
        setTheme(Utils.sThemeSelectedDialog);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pref_main_frame);
        if (null == savedInstanceState) {

            Fragment fragment = getSupportFragmentManager().findFragmentByTag("volume_fragment");
            // If the Fragment is non-null, then it is being retained over a
            // configuration change.
            if (fragment == null) {
                fragment = new CallLogVolumeLoader();
            }

            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // replace removes any fragment already in the container before adding this one under
            // the tag.
            fragmentTransaction.replace(R.id.fragment_container, fragment, "volume_fragment");
            fragmentTransaction.commit();
        }

    }

}
