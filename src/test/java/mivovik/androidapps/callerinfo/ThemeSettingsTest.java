/*
 * A picked theme is stored by name under "theme_select" in the default preferences and shown as
 * the setting's summary. Going Up from the theme screen sets RESULT_OK when the theme changed. The
 * main screen then finishes, starts the launcher again and sets Utils.sThemeSelected to the
 * theme's style. Going Up after picking the theme already in use sets RESULT_CANCELED. The
 * preference helpers are borrowed from SettingsTest.
 */
package mivovik.androidapps.callerinfo;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import mivovik.androidapps.callerinfo.utils.Utils;
import mivovik.androidapps.callerinfo.views.CallLogListActivity;
import mivovik.androidapps.callerinfo.views.CallerInfoLauncher;
import mivovik.androidapps.callerinfo.views.CallerInfoThemeSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ThemeSettingsTest extends AppTest {

    @Test
    public void pickedThemeIsSavedAndSettingsRestartsTheAppInIt() {
        CallLogListActivity main = Robolectric.buildActivity(CallLogListActivity.class).setup().get();
        // The change-theme entry in the main screen's settings tab opens the theme screen, and its
        // intent is reused below so the result can be matched.
        SettingsTest.settingsTab(main).findViewById(R.id.change_theme).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        ActivityController<CallerInfoThemeSettings> themes = Robolectric.buildActivity(CallerInfoThemeSettings.class, open).setup();
        // Recreated before use, so the picks below run on a rebuilt instance of the screen.
        themes.recreate();

        SettingsTest.tap(themes.get(), "Select theme");
        // theme_sel3 is the Green choice, as the stored value shows.
        ShadowDialog.getLatestDialog().findViewById(R.id.theme_sel3).performClick();
        assertEquals("Green", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("theme_select", null));
        assertEquals("Green", SettingsTest.summary(themes.get(), "Select theme"));

        shadowOf(themes.get()).clickMenuItem(android.R.id.home);
        assertEquals(Activity.RESULT_OK, shadowOf(themes.get()).getResultCode());
        // Robolectric does not route results between activities, so the main screen is handed the
        // OK result by hand.
        shadowOf(main).receiveResult(open, Activity.RESULT_OK, null);
        assertTrue(main.isFinishing());
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(CallerInfoLauncher.class.getName(), restart.getComponent().getClassName());
        // The restarted app reads the Green style from this static field.
        assertEquals(R.style.AppTheme_Green, Utils.sThemeSelected);
    }

    @Test
    public void leavingWithTheSameThemeAsksForNoRestart() {
        CallerInfoThemeSettings themes = Robolectric.buildActivity(CallerInfoThemeSettings.class).setup().get();
        SettingsTest.tap(themes, "Select theme");
        // theme_sel1 is the theme already in effect here, so nothing changes.
        ShadowDialog.getLatestDialog().findViewById(R.id.theme_sel1).performClick();
        shadowOf(themes).clickMenuItem(android.R.id.home);
        assertTrue(themes.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(themes).getResultCode());
    }
}
