/*
 * Checks the main screen's fifth tab, the settings tab: each of its rows starts its own settings
 * screen, and the overlay-permission row asks for that permission and hides once it is held. The
 * static helpers settingsTab, tap, summary and row are package-visible for use by other tests; row
 * finds a preference by its title in a screen's PreferenceFragmentCompat, and tap and summary
 * build on it.
 */
package mivovik.androidapps.callerinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

import mivovik.androidapps.callerinfo.views.AboutUs;
import mivovik.androidapps.callerinfo.views.CallLogListActivity;
import mivovik.androidapps.callerinfo.views.CallLogSettingActivity;
import mivovik.androidapps.callerinfo.views.CallLogStaticsPhone;
import mivovik.androidapps.callerinfo.views.CallLogTtsSettings;
import mivovik.androidapps.callerinfo.views.CallerGeneralSettings;
import mivovik.androidapps.callerinfo.views.CallerInfoThemeSettings;
import mivovik.androidapps.callerinfo.views.LoginScreenActivity;
import mivovik.androidapps.callerinfo.views.SpeedDailActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTest {

    /** The main screen on its Settings tab; returns the tab's view. */
    static View settingsTab(CallLogListActivity main) {
        ((android.support.design.widget.TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(4).select();
        // Idling lets the selection commit the fragment tagged tab4; without it the fragment or
        // its view may not exist yet.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment settings = main.getSupportFragmentManager().findFragmentByTag("tab4");
        return settings.getView();
    }

    /** Taps the preference row of a settings screen whose title is the given text. */
    static void tap(AppCompatActivity screen, String title) {
        row(screen, title).performClick();
        // Idles so whatever the click posts is in place before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The summary shown under the preference row with the given title. */
    static String summary(AppCompatActivity screen, String title) {
        return ((TextView) row(screen, title).findViewById(android.R.id.summary)).getText().toString();
    }

    /** The row of the screen's preference list with the given title, bound as the list binds it. */
    static View row(AppCompatActivity screen, String title) {
        // Idles first so the preference list is built before its adapter is counted.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = ((PreferenceFragmentCompat) screen.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container)).getListView();
        // Walks every adapter position, not only attached children, so rows off screen are found
        // too.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = Ui.row(list, i);
            TextView text = row.findViewById(android.R.id.title);
            // Rows without a title view are skipped, and contentEquals compares the shown
            // CharSequence, so styled text still matches.
            if (text != null && title.contentEquals(text.getText())) {
                return row;
            }
        }
        // No matching title fails the test, naming the missing title.
        throw new AssertionError("no row " + title);
    }

    @Test
    public void eachRowOpensItsScreen() {
        CallLogListActivity main = Robolectric.buildActivity(CallLogListActivity.class).setup().get();
        View tab = settingsTab(main);
        ShadowActivity shadow = shadowOf(main);
        // rows and screens are parallel: the row at index i must open the screen at index i, so
        // both arrays change together.
        int[] rows = {R.id.change_theme, R.id.caller_id_set, R.id.app_info, R.id.general_set,
                R.id.callusage_stats, R.id.voice_settings_lay, R.id.speed_dails, R.id.backup_cloud};
        Class<?>[] screens = {CallerInfoThemeSettings.class, CallLogSettingActivity.class, AboutUs.class,
                CallerGeneralSettings.class, CallLogStaticsPhone.class, CallLogTtsSettings.class,
                SpeedDailActivity.class, LoginScreenActivity.class};
        for (int i = 0; i < rows.length; i++) {
            tab.findViewById(rows[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity removes what it returns, so each pass reads only the intent
            // of its own click.
            Intent started = shadow.getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void overlayRowAsksForThePermissionAndHidesOnceGranted() {
        // Set before the activity is built so the tab shows the permission row at creation.
        ShadowSettings.setCanDrawOverlays(false);
        CallLogListActivity main = Robolectric.buildActivity(CallLogListActivity.class).setup().get();
        View row = settingsTab(main).findViewById(R.id.permission_info);
        assertEquals(View.VISIBLE, row.getVisibility());

        row.performClick();
        Intent ask = shadowOf(main).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.getAction());
        assertEquals("package:" + main.getPackageName(), ask.getDataString());

        ShadowSettings.setCanDrawOverlays(true);
        // The result code is CANCELED yet the row hides, so the screen checks the permission
        // itself when the result arrives rather than relying on the code.
        shadowOf(main).receiveResult(ask, Activity.RESULT_CANCELED, null);
        assertEquals(View.GONE, row.getVisibility());
    }
}
