/*
 * Tests the overlay-permission entry of CallLogSettingActivity: its summary follows the current
 * permission, and tapping it leads through a dialog to the system overlay settings for this
 * package.
 */
package mivovik.androidapps.callerinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import mivovik.androidapps.callerinfo.views.CallLogSettingActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CallerIdSettingsTest extends AppTest {

    @Test
    public void overlayEntryShowsTheGrantAndAsksForIt() {
        ShadowSettings.setCanDrawOverlays(false);
        CallLogSettingActivity screen = Robolectric.buildActivity(CallLogSettingActivity.class).setup().get();
        String title = screen.getString(R.string.per_title);
        assertEquals(screen.getString(R.string.enabled_per_missing), SettingsTest.summary(screen, title));

        SettingsTest.tap(screen, title);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent ask = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.getAction());
        assertEquals("package:" + screen.getPackageName(), ask.getDataString());

        ShadowSettings.setCanDrawOverlays(true);
        // The permission is granted and then a cancelled result is delivered. The summary still
        // changes, so it follows the permission itself rather than the result code.
        shadowOf(screen).receiveResult(ask, Activity.RESULT_CANCELED, null);
        assertEquals(screen.getString(R.string.enabled_per), SettingsTest.summary(screen, title));
    }
}
