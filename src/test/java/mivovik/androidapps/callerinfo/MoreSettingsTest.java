/*
 * Drives the main screen's options menu to the more-settings list, then checks that each of its
 * four rows starts the expected screen and closes the list. Each row index is also the index into
 * the expected screen classes, so the array order must match the list's row order. The
 * authentication row is also checked for the extra naming the screen it should load afterwards.
 */
package mivovik.androidapps.callerinfo;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import mivovik.androidapps.callerinfo.views.AutheticationActivity;
import mivovik.androidapps.callerinfo.views.CallLogListActivity;
import mivovik.androidapps.callerinfo.views.CallLogSettingActivity;
import mivovik.androidapps.callerinfo.views.CallLogTtsSettings;
import mivovik.androidapps.callerinfo.views.CallerInfoThemeSettings;
import mivovik.androidapps.callerinfo.views.CallerMoreSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MoreSettingsTest extends AppTest {

    @Test
    public void mainMenuOpensItAndItsFourRowsOpenTheirScreens() {
        CallLogListActivity main = Robolectric.buildActivity(CallLogListActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.more_settings);
        Intent more = shadowOf(main).getNextStartedActivity();
        assertEquals(CallerMoreSettings.class.getName(), more.getComponent().getClassName());

        Class<?>[] screens = {CallLogSettingActivity.class, CallerInfoThemeSettings.class,
                AutheticationActivity.class, CallLogTtsSettings.class};
        // A new list activity is built for every row because a click finishes the list, as
        // asserted below. Reusing it would click on an activity that is already finishing.
        for (int row = 0; row < screens.length; row++) {
            CallerMoreSettings list = Robolectric.buildActivity(CallerMoreSettings.class, more).setup().get();
            shadowOf((ListView) list.findViewById(R.id.moredrawer_options)).performItemClick(row);
            Intent next = shadowOf(list).getNextStartedActivity();
            assertEquals(screens[row].getName(), next.getComponent().getClassName());
            assertTrue(list.isFinishing());
            if (screens[row] == AutheticationActivity.class) {
                assertEquals("mivovik.androidapps.callerinfo.views.CallLockScreenActivity", next.getStringExtra("loadClass"));
            }
        }
    }
}
