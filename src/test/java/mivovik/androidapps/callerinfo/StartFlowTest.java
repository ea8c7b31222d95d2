/*
 * Robolectric tests of the start-up path. The launcher hands over to the splash screen or the
 * permission screen. The splash records the accepted terms, asks for the phone permissions and, on
 * a first run, imports the phone's calls, SMS and contacts into the app's database before opening
 * the main call-log screen or the login screen. The helpers seed a small phone log through
 * PhoneData, wait with next() for the next screen while driving the main looper, and read the
 * imported tables back as text with rows(). The assertions then compare that text with figures
 * worked out from the seeded log.
 */
package mivovik.androidapps.callerinfo;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.Arrays;

import mivovik.androidapps.callerinfo.provider.BlockDBProvider;
import mivovik.androidapps.callerinfo.sp.SharedPreference;
import mivovik.androidapps.callerinfo.task.ContactAsync;
import mivovik.androidapps.callerinfo.utils.Utils;
import mivovik.androidapps.callerinfo.views.CallLogListActivity;
import mivovik.androidapps.callerinfo.views.CallerInfoLauncher;
import mivovik.androidapps.callerinfo.views.CallerInfoSplashScreen;
import mivovik.androidapps.callerinfo.views.LoginScreenActivity;
import mivovik.androidapps.callerinfo.views.PremissionReqActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartFlowTest extends AppTest {

    /**
     * Fixed once, so the seeded call times and the expected times in the assertions share one
     * base; recomputing it later would make them drift apart.
     */
    static final long NOW = System.currentTimeMillis();

    /** Runs the main looper and the background tasks until the activity starts another of the app's screens. */
    static Intent next(Activity activity) throws InterruptedException {
        // Up to 300 rounds, each advancing the main looper by 100 ms and sleeping 10 ms so
        // background threads can progress: about 30 s of looper time. When no screen has started
        // by then, the result is null, which the tests use to assert that nothing was started.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // getNextStartedActivity removes the intent from the shadow's queue, so an intent
            // without a component, such as an implicit settings action, is dropped here and not
            // returned.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) return next;
            Thread.sleep(10);
        }
        return null;
    }

    static String[] permissions() {
        // Called before reading the field, so the list read next comes from Utils' own set-up and
        // not from whatever an earlier caller left there.
        Utils.setPermissionList();
        return Utils.mImpReqPermissions;
    }

    static void phoneLog() {
        // One contact, Asha, with two calls (types 1 and 2, durations 60 and 30) and two SMS
        // (kinds 1 and 2). One call of type 3 with duration 0 comes from a number that has no
        // contact. The entries are spaced 1,000,000 ms apart, oldest first, ending 1,000,000 ms
        // before NOW.
        PhoneData.install();
        PhoneData.contact(1, "Asha", "9810012345");
        PhoneData.call("9810012345", 1, NOW - 5000000, 60);
        PhoneData.call("9810012345", 2, NOW - 4000000, 30);
        PhoneData.call("+919811123456", 3, NOW - 3000000, 0);
        PhoneData.sms("9810012345", 1, NOW - 2000000);
        PhoneData.sms("9810012345", 2, NOW - 1000000);
    }

    static String rows(String sql) {
        // Each row's columns are joined by "," and each row ends with ";", so an empty result
        // gives "" and a null column reads "null", because StringBuilder appends null that way.
        BlockDBProvider db = new BlockDBProvider(RuntimeEnvironment.getApplication());
        StringBuilder out = new StringBuilder();
        // The try-with-resources closes the cursor before the provider is closed.
        try (Cursor c = db.open().rawQuery(sql, null)) {
            while (c.moveToNext()) {
                for (int i = 0; i < c.getColumnCount(); i++) out.append(i > 0 ? "," : "").append(c.getString(i));
                out.append(";");
            }
        }
        db.close();
        return out.toString();
    }

    @Test
    public void firstRunImportsThePhoneLogThenOpensTheMainScreen() throws Exception {
        phoneLog();
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric records a started activity but does not create it, so the launcher's intent
        // is taken from next() and the splash is built from it.
        Intent splashIntent = next(Robolectric.buildActivity(CallerInfoLauncher.class).setup().get());
        CallerInfoSplashScreen splash = Robolectric.buildActivity(CallerInfoSplashScreen.class, splashIntent).setup().get();
        // The tap stores p_tos_accepted in the default preferences and makes the splash request
        // its permissions.
        splash.findViewById(R.id.letsbeginsplash).performClick();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("p_tos_accepted", false));

        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).containsAll(Arrays.asList(
                Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_SMS, Manifest.permission.READ_CONTACTS)));
        // Granted in the shadow application first, so any permission check made inside the
        // callback also sees them as granted.
        shadowOf(app).grantPermissions(request.requestedPermissions);
        // A new int array is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every
        // request is reported as granted.
        int[] granted = new int[request.requestedPermissions.length];
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);

        assertEquals(CallLogListActivity.class.getName(), next(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Ordered by PLACENAME read as an integer. The three calls keep their types, with their
        // durations in TIME. The two SMS are stored as types 100 and 200 with a TIME of 0. The
        // number without a contact gets a null NAME. Each row also carries an operator and a
        // location.
        assertEquals("Asha,9810012345,1,60,Airtel,Delhi;Asha,9810012345,2,30,Airtel,Delhi;"
                        + "null,+919811123456,3,0,Vodafone,Delhi;Asha,9810012345,100,0,Airtel,Delhi;Asha,9810012345,200,0,Airtel,Delhi;",
                rows("SELECT NAME, NUMBER, CALLTYPE, TIME, log_operator, log_loc FROM callinfotable ORDER BY CAST(PLACENAME AS INTEGER)"));
        // One row per number, in order of _id. For 9810012345: 1 received, 1 dialled, 0 missed, 0
        // rejected, 1 SMS in, 1 SMS out; 60 in and 30 out, with 60 the largest. Its first time is
        // the oldest call (NOW - 5000000) and its last is the newest SMS (NOW - 1000000).
        // recents_count is 4 (two calls and two SMS). The other number has a single missed call,
        // so its first and last times are equal.
        assertEquals("9810012345,1,1,0,0,1,1,60,30,60," + (NOW - 5000000) + "," + (NOW - 1000000) + ",4,2;"
                        + "+919811123456,0,0,1,0,0,0,0,0,0," + (NOW - 3000000) + "," + (NOW - 3000000) + ",1,0;",
                rows("SELECT NUMBER, CRECVNO, CDAILNO, CMISSNO, DISCALLS, SMSREC, SMSSEN, CINMINS, COUTMINS, CMAXCALL,"
                        + " CISTCALL, CLASTCALL, recents_count, recents_frqcount FROM calldetail ORDER BY _id"));
        SharedPreference prefs = SharedPreference.GetInstance(app);
        // After the first-run set-up, both first-launch flags are set and a PASSWORD_SET key
        // exists in the default preferences.
        assertTrue(prefs.getSettingsBoolean(SharedPreference.IS_ISTTIMELAUNCH_SET_KEY));
        assertTrue(prefs.getSettingsBoolean(SharedPreference.IS_ISTTIMELAUNCH_ANADB));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).contains(SharedPreference.PASSWORD_SET));
        // Contacts are imported by ContactAsync apart from the call import, so the test waits for
        // its static loading flag to clear before reading contactTable.
        Ui.until(() -> !ContactAsync.IS_CONTACTS_LOADING);
        assertEquals("Asha,9810012345;", rows("SELECT contact_name, contact_number FROM contactTable"));
    }

    @Test
    public void firstRunOnlineOpensTheLoginScreen() throws Exception {
        phoneLog();
        // Granted beforehand, so the tap on begin goes straight to the set-up without a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions());
        // A listening loopback socket on a free port (port 0, backlog 1). Its port is put in the
        // system property callerinfo.online.port before the splash is built, and with it the tap
        // leads to the login screen instead of the main screen.
        try (ServerSocket server = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            System.setProperty("callerinfo.online.port", "" + server.getLocalPort());
            CallerInfoSplashScreen splash = Robolectric.buildActivity(CallerInfoSplashScreen.class).setup().get();
            splash.findViewById(R.id.letsbeginsplash).performClick();
            assertEquals(LoginScreenActivity.class.getName(), next(splash).getComponent().getClassName());
        } finally {
            // Cleared in finally, so the property does not carry over to later tests in the same
            // JVM even when an assertion fails.
            System.clearProperty("callerinfo.online.port");
        }
        // The import still ran before the login screen: 3 calls plus 2 SMS make 5 rows.
        assertEquals("5;", rows("SELECT COUNT(*) FROM callinfotable"));
    }

    /** Denied with a rationale: asked again; denied for good: app settings, and back from there the set-up runs once. */
    @Test
    public void deniedPermissionsAskAgainOrSendToAppSettings() throws Exception {
        phoneLog();
        Application app = RuntimeEnvironment.getApplication();
        // With the terms already accepted, the splash requests permissions during setup, so the
        // request is read without any tap.
        SharedPreference.GetInstance(app).saveSettingsBoolean("p_tos_accepted", true);
        ActivityController<CallerInfoSplashScreen> controller = Robolectric.buildActivity(CallerInfoSplashScreen.class).setup();
        CallerInfoSplashScreen splash = controller.get();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);

        // With a rationale to show, the denial opens a dialog whose positive button requests the
        // permissions again, which yields a new request object.
        for (String p : request.requestedPermissions) shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(p, true);
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the button posted before the request is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest again = shadowOf(splash).getLastRequestedPermission();
        assertTrue(again != request);

        // Without a rationale, the denial counts as permanent and the dialog's positive button
        // opens the app's settings page.
        for (String p : request.requestedPermissions) shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(p, false);
        splash.onRequestPermissionsResult(again.requestCode, again.requestedPermissions, denied);
        // Emptied first, so the next started intent is the one from this dialog and not an older
        // one.
        shadowOf(splash).clearNextStartedActivities();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());

        shadowOf(app).grantPermissions(permissions());
        // Mimics the user returning from the settings page: the activity goes through restart,
        // start and resume with the permissions now granted.
        controller.pause().stop().restart().start().resume();
        assertEquals(CallLogListActivity.class.getName(), next(splash).getComponent().getClassName());
        // A second wait finds nothing, so returning from settings starts the main screen exactly
        // once even though several lifecycle callbacks ran.
        assertNull(next(splash));
        assertEquals("5;", rows("SELECT COUNT(*) FROM callinfotable"));
    }

    @Test
    public void backDuringTheFirstRunSetUpStopsIt() throws Exception {
        phoneLog();
        Application app = RuntimeEnvironment.getApplication();
        // Permissions and terms are both preset, so the set-up starts while the splash is being
        // created.
        shadowOf(app).grantPermissions(permissions());
        SharedPreference.GetInstance(app).saveSettingsBoolean("p_tos_accepted", true);
        CallerInfoSplashScreen splash = Robolectric.buildActivity(CallerInfoSplashScreen.class).setup().get();
        // Back is pressed before the looper has run any of the set-up's work.
        splash.onBackPressed();
        assertNull(next(splash));
        // No rows were imported, so the set-up stopped before writing anything.
        assertEquals("0;", rows("SELECT COUNT(*) FROM callinfotable"));
    }

    @Test
    public void laterRunsAskForAMissingPermissionElseOpenTheMainScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreference prefs = SharedPreference.GetInstance(app);
        prefs.saveSettingsBoolean("p_tos_accepted", true);
        // Marks the first launch as done, so the launcher takes the later-run branch.
        prefs.saveSettingsBoolean(SharedPreference.IS_ISTTIMELAUNCH_SET_KEY, true);
        String[] all = permissions();
        // Every permission except the last is granted, which leaves exactly one missing.
        shadowOf(app).grantPermissions(Arrays.copyOf(all, all.length - 1));

        Intent ask = next(Robolectric.buildActivity(CallerInfoLauncher.class).setup().get());
        assertEquals(PremissionReqActivity.class.getName(), ask.getComponent().getClassName());
        PremissionReqActivity req = Robolectric.buildActivity(PremissionReqActivity.class, ask).setup().get();
        req.findViewById(R.id.allow_permissions).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(req).getLastRequestedPermission();
        // Only the missing permission is requested, not the whole list.
        assertEquals(Arrays.asList(all[all.length - 1]), Arrays.asList(request.requestedPermissions));
        shadowOf(app).grantPermissions(all);
        // new int[1] holds one 0, which is PERMISSION_GRANTED.
        req.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[1]);
        assertEquals(CallLogListActivity.class.getName(), shadowOf(req).getNextStartedActivity().getComponent().getClassName());
        // granted meanwhile in the phone's settings: a tap goes on
        req = Robolectric.buildActivity(PremissionReqActivity.class, ask).setup().get();
        // All permissions are now granted, so the tap opens the main screen without requesting
        // anything.
        req.findViewById(R.id.allow_permissions).performClick();
        assertEquals(CallLogListActivity.class.getName(), shadowOf(req).getNextStartedActivity().getComponent().getClassName());

        // With the terms accepted, the first launch done and every permission granted, the
        // launcher opens the main screen directly.
        Intent main = next(Robolectric.buildActivity(CallerInfoLauncher.class).setup().get());
        assertEquals(CallLogListActivity.class.getName(), main.getComponent().getClassName());
    }
}
