/*
 * Sends Android's phone-state broadcast for the ringing, off-hook and idle states and checks which
 * of the app's services IncomingCallReceiver starts, what it posts and what the block flow
 * records. phoneState sends one broadcast, lets the main looper deliver it and returns the next
 * started service, or null if there is none. Preferences steer the result: before the terms are
 * accepted a ring starts no service, blocked numbers go to CallerBlockedInfoEntrySer, and the
 * other calls tested go to CallerDataInfoEntrySer.
 */
package mivovik.androidapps.callerinfo;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.CallLog;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowService;

import java.time.Duration;

import mivovik.androidapps.callerinfo.helper.BlockNumberHelper;
import mivovik.androidapps.callerinfo.provider.BlockDBProvider;
import mivovik.androidapps.callerinfo.receivers.IncomingCallReceiver;
import mivovik.androidapps.callerinfo.service.CallerBlockedInfoEntrySer;
import mivovik.androidapps.callerinfo.service.CallerDataInfoEntrySer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The phone-state broadcast, as Android sends it, through the manifest's IncomingCallReceiver. */
public class IncomingCallTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();

    static void acceptTerms() {
        // commit writes at once, so the receiver sees the flag in the very next broadcast.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("p_tos_accepted", true).commit();
    }

    /** Android's PHONE_STATE broadcast; returns the app's service the receiver started, if any. */
    static Intent phoneState(String state, String number) {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        // The receiver runs on the main looper, so idling it delivers the broadcast before the
        // started service is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return AppState.nextStartedService();
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void beforeTheTermsOnlyThePrivacyNotificationIsPosted() {
        // Before the terms are accepted, a ring starts nothing and posts exactly one notification,
        // id 10101.
        assertNull(phoneState(TelephonyManager.EXTRA_STATE_RINGING, "9810012345"));
        assertNotNull(shadowOf(notifications()).getNotification(10101));
        assertEquals(1, shadowOf(notifications()).size());
    }

    @Test
    public void aTelemarketingCallIsEndedAndNothingElseRuns() {
        acceptTerms();
        AudioManager audio = (AudioManager) app.getSystemService(android.content.Context.AUDIO_SERVICE);
        // The ringer is set to normal first, so the check below can show the call left it
        // unchanged.
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        assertNull(phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+91140100123"));
        assertEquals(0, shadowOf(notifications()).size());
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());

        // With block_customer_care turned off, the next ring reaches the caller-id service.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("block_customer_care", false).commit();
        Intent service = phoneState(TelephonyManager.EXTRA_STATE_RINGING, "140100123");
        assertEquals(CallerDataInfoEntrySer.class.getName(), service.getComponent().getClassName());
    }

    /** A ring from a blocked number: the service the receiver starts, after the phone logged the ended call. */
    private ShadowService blockedRing(String number) {
        Intent started = phoneState(TelephonyManager.EXTRA_STATE_RINGING, number);
        assertEquals(CallerBlockedInfoEntrySer.class.getName(), started.getComponent().getClassName());
        // A blocked ring starts exactly one service.
        assertNull(AppState.nextStartedService());
        CallerBlockedInfoEntrySer service = Robolectric.buildService(CallerBlockedInfoEntrySer.class, started)
                .create().startCommand(0, 1).get();
        // The blocked call is logged after the service has started, in the order the phone writes
        // an ended call.
        PhoneData.call(number, CallLog.Calls.BLOCKED_TYPE, System.currentTimeMillis(), 0);
        return shadowOf(service);
    }

    private int phoneLogRows() {
        Cursor c = app.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void aBlockedNumberIsEndedAndRecordedAndItsServiceStops() {
        acceptTerms();
        PhoneData.install();
        // This older call from the same number, one hour (3600000 ms) back and 30 seconds long,
        // has to survive the removal of the blocked call.
        PhoneData.call("09811012345", CallLog.Calls.INCOMING_TYPE, System.currentTimeMillis() - 3600000, 30);
        // The block list stores the number with its country code while the ring arrives in local
        // form with a leading 0, so the match has to cover both forms.
        BlockNumberHelper.addtoDatabase(app, "+919811012345", null, "Ravi", null);
        ShadowService shadow = blockedRing("09811012345");
        // The service runs in the foreground under notification 78902 and has not stopped yet.
        assertEquals(78902, shadow.getLastForegroundNotificationId());
        assertFalse(shadow.isStoppedBySelf());
        // "No phone history" (on by default) removes this call, and only it, from the phone's log once written.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two seconds later only the older call remains in the phone's log, and the service has
        // stopped and left the foreground.
        assertEquals(1, phoneLogRows());
        assertTrue(shadow.isStoppedBySelf());
        assertTrue(shadow.isForegroundStopped());
        BlockDBProvider db = new BlockDBProvider(app);
        db.open();
        // Exactly one block record with a time was written, and it carries the name given to the
        // block list.
        Cursor c = db.getBlockedNumberDetails("BNUMBER = ? AND BTIME IS NOT NULL", "+919811012345", null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("Ravi", c.getString(c.getColumnIndexOrThrow("BNAME")));
        c.close();
        db.close();

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("call_history", false)
                .putBoolean("no_phn_history", false).commit();
        // The idle state ends the previous call, so the next ring counts as new, since a repeated
        // ring without it starts nothing.
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, "09811012345");
        shadow = blockedRing("09811012345");
        // With both history options off, the service stops without the two-second wait.
        assertTrue(shadow.isStoppedBySelf());
        assertEquals("the number and its first call only", 2, BlockListTest.rows("+919811012345"));
        // With no_phn_history off, the blocked call stays in the phone's log beside the older one.
        assertEquals(2, phoneLogRows());

        // With block_numbers off, the listed number rings through to the caller-id service.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("block_numbers", false).commit();
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, "09811012345");
        Intent other = phoneState(TelephonyManager.EXTRA_STATE_RINGING, "09811012345");
        assertEquals(CallerDataInfoEntrySer.class.getName(), other.getComponent().getClassName());
    }

    @Test
    public void everyOtherCallGoesToTheCallerIdServiceThroughRingWaitAndShut() {
        acceptTerms();
        Intent ring = phoneState(TelephonyManager.EXTRA_STATE_RINGING, "9810012345");
        assertEquals(CallerDataInfoEntrySer.class.getName(), ring.getComponent().getClassName());
        assertEquals(TelephonyManager.EXTRA_STATE_RINGING, ring.getStringExtra(TelephonyManager.EXTRA_STATE));
        assertEquals("9810012345", ring.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER));
        // A second ringing broadcast for a call that is already ringing starts nothing.
        assertNull(phoneState(TelephonyManager.EXTRA_STATE_RINGING, "9810012345"));
        // Answering sends the service "wait" and the idle state sends "shut", both under the
        // "android.mivovik.shut" extra.
        assertEquals("wait", phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, "9810012345").getStringExtra("android.mivovik.shut"));
        assertEquals("shut", phoneState(TelephonyManager.EXTRA_STATE_IDLE, "9810012345").getStringExtra("android.mivovik.shut"));
    }
}
