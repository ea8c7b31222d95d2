/*
 * Sets the about layout through AdScreenActivity, then fills in the app name and a "Version
 * <versionName> (<versionCode>)" line read from this package's PackageInfo.
 */
package mivovik.androidapps.callerinfo.views;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import mivovik.androidapps.callerinfo.utils.Utils;

/**
 * Shows the app's name and version.
 */
public class AboutUs extends AdScreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScreen(R.layout.activity_aboutus);

        ((TextView) findViewById(R.id.about_app_name)).setText(R.string.app_name);
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            ((TextView) findViewById(R.id.about_version)).setText("Version " + info.versionName + " (" + info.versionCode + ")");
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup fails, the version view keeps its layout text; the stack trace prints
            // only when Utils.DEBUG is set.
            if (Utils.DEBUG) e.printStackTrace();
        }
    }
}
