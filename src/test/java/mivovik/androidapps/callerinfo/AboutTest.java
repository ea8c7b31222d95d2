/*
 * Robolectric checks of the about screen and the general settings screen. The about screen must
 * show the app name and its version text. Tapping the operator-logo setting must store true under
 * display_calllog_logo in the default shared preferences.
 */
package mivovik.androidapps.callerinfo;

import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import mivovik.androidapps.callerinfo.views.AboutUs;
import mivovik.androidapps.callerinfo.views.CallerGeneralSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AboutTest extends AppTest {

    @Test
    public void aboutShowsTheAppNameAndVersion() {
        AboutUs about = Robolectric.buildActivity(AboutUs.class).setup().get();
        assertEquals("Caller Info", ((TextView) about.findViewById(R.id.about_app_name)).getText().toString());
        assertEquals("Version 3.2.7 (117)", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
    }

    @Test
    public void generalSettingsStoreTheOperatorLogoChoice() {
        CallerGeneralSettings screen = Robolectric.buildActivity(CallerGeneralSettings.class).setup().get();
        SettingsTest.tap(screen, "Show operator logos in the call log");
        // Using false as the default means the assertion passes only if the tap actually wrote
        // true.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getBoolean("display_calllog_logo", false));
    }
}
