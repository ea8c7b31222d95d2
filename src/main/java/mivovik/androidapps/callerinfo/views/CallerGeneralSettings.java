/*
 * Shows the general settings screen by handing a new GeneralSettings fragment, its tag and the
 * saved state to the base activity's setPrefScreen.
 */
package mivovik.androidapps.callerinfo.views;

import android.os.Bundle;

import mivovik.androidapps.callerinfo.prefs.GeneralSettings;

/**
 * Hosts the general settings fragment.
 */
public class CallerGeneralSettings extends AdScreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPrefScreen(savedInstanceState, new GeneralSettings(), GeneralSettings.FRAGMENT_TAG);
    }
}
