/*
 * Robolectric tests of the caller-ID service, CallerDataInfoEntrySer, fed phone-state intents
 * through state(). state() reuses one ServiceController, so ring, off-hook and idle all reach the
 * same service until a test sets service to null for a fresh one. shut() sends idle, advances the
 * main looper past the service's wait, and requires the service to have stopped itself. The tests
 * check the caller toast or overlay, spoken announcements, recorded calls, follow-up screens and
 * missed-call notifications.
 */
package mivovik.androidapps.callerinfo;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import mivovik.androidapps.callerinfo.provider.BlockDBProvider;
import mivovik.androidapps.callerinfo.service.CallerDataInfoEntrySer;
import mivovik.androidapps.callerinfo.views.CallLogProfilePreference;
import mivovik.androidapps.callerinfo.views.CallerInfoCallDetails;
import mivovik.androidapps.callerinfo.views.CallerSavePromptActivity;
import mivovik.androidapps.callerinfo.views.SayWhyCalledActivity;

import static mivovik.androidapps.callerinfo.IncomingCallTest.phoneState;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** CallerDataInfoEntrySer driven by the receiver through ring, wait and shut. */
public class CallerIdServiceTest extends AppTest {

    private static final String RING = TelephonyManager.EXTRA_STATE_RINGING, OFFHOOK = TelephonyManager.EXTRA_STATE_OFFHOOK,
            IDLE = TelephonyManager.EXTRA_STATE_IDLE;
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<CallerDataInfoEntrySer> service;
    /**
     * Raised on each start so every command has its own start id.
     */
    private int startId;

    @Before
    public void phone() {
        IncomingCallTest.acceptTerms();
        PhoneData.install();
        // The contact is stored as "+91 98100 12345" while rings arrive as "9810012345"; the toast
        // must still name Asha.
        PhoneData.contact(1, "Asha", "+91 98100 12345");
    }

    /** The broadcast reaches the receiver, which starts the service (the one instance, as Android keeps it). */
    private void state(String state, String number) {
        Intent start = phoneState(state, number);
        // The first call builds and creates the service. Later calls only swap in the new intent
        // and start another command on that instance.
        service = service == null ? Robolectric.buildService(CallerDataInfoEntrySer.class, start).create() : service.withIntent(start);
        service.startCommand(0, ++startId);
    }

    /** Shut: the service waits a second for the phone's call log. */
    private void shut(String number) {
        state(IDLE, number);
        // 1100 ms runs past the one-second wait, with 100 ms to spare.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    private Intent nextScreen() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aRingShowsTheCallerToastAndSpeaksItWithTheVoiceSettings() {
        // Volume "7", pitch "15" and rate "5". Pitch and rate reach the speech parameters
        // multiplied by 10, giving 150 and 50, while volume sets the music stream to 7.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("enable_tts_settings", true)
                .putString("volume_settings", "7").putString("speech_pitch_key", "15").putString("speech_rate_key", "5").commit();
        state(RING, "9810012345");
        // A ring puts the service in the foreground with notification id 78903.
        assertEquals(78903, shadowOf(service.get()).getLastForegroundNotificationId());
        TextView toast = (TextView) ShadowToast.getLatestToast().getView();
        // The toast reads name, number and "operator - place" on separate lines.
        assertEquals("Asha\n9810012345\nAirtel - Delhi", toast.getText().toString());
        assertEquals(app.getResources().getColor(R.color.dblue), ((android.graphics.drawable.ColorDrawable) toast.getBackground()).getColor());

        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Speech is only checked after onInit is fired with SUCCESS by hand.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("Asha calling from Delhi", shadowOf(tts).getLastSpokenText());
        Bundle params = ReflectionHelpers.getField(tts, "mParams");
        assertEquals(150, params.getInt("pitch"));
        assertEquals(50, params.getInt("rate"));
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Answering the call shuts the speech engine down.
        state(OFFHOOK, "9810012345");
        assertTrue(shadowOf(tts).isShutdown());
    }

    @Test
    public void aNumberDialledWithDoubleZeroShowsTheCountryOfItsCode() {
        // A number starting with "00" is read as international: after "00" comes code 44, shown as
        // London, United Kingdom.
        state(RING, "00447911123456");
        TextView toast = (TextView) ShadowToast.getLatestToast().getView();
        assertEquals("00447911123456\nWorld - London, United Kingdom", toast.getText().toString());
    }

    @Test
    public void theVoiceSpeaksInARingerModeOnlyWhileTheRingerModeScreenHasItOn() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("enable_tts_settings", true).commit();
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        state(RING, "9810012345");
        assertNull(ShadowTextToSpeech.getLastTextToSpeechInstance());
        shut("9810012345");

        SettingsTest.tap(Robolectric.buildActivity(CallLogProfilePreference.class).setup().get(), "Speak in vibrate mode");
        // A fresh service instance is built so the new preference is read at its start.
        service = null;
        state(RING, "9810012345");
        assertNotNull(ShadowTextToSpeech.getLastTextToSpeechInstance());
    }

    @Test
    public void withTheOverlayPermissionTheCallerShowsOverOtherAppsUntilAnswered() {
        // With overlay permission the caller is shown as a TYPE_APPLICATION_OVERLAY window instead
        // of a toast, and answering removes it.
        ShadowSettings.setCanDrawOverlays(true);
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        state(RING, "9810012345");
        assertNull(ShadowToast.getLatestToast());
        View overlay = windows.getViews().get(windows.getViews().size() - 1);
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, ((WindowManager.LayoutParams) overlay.getLayoutParams()).type);
        assertEquals("Asha\n9810012345\nAirtel - Delhi", ((TextView) overlay).getText().toString());
        state(OFFHOOK, "9810012345");
        assertFalse(windows.getViews().contains(overlay));
    }

    @Test
    public void anAnsweredCallIsRecordedAndOpensTheSavePrompt() {
        state(RING, "9810012345");
        // Speech is off unless enable_tts_settings is set.
        assertNull(ShadowTextToSpeech.getLastTextToSpeechInstance());
        state(OFFHOOK, "9810012345");
        // The phone's call log gets an incoming call (type 1) of 65 seconds. The service reads it
        // after its wait and formats it as "00:01:05".
        PhoneData.call("9810012345", 1, System.currentTimeMillis(), 65);
        shut("9810012345");

        Intent prompt = nextScreen();
        assertEquals(CallerSavePromptActivity.class.getName(), prompt.getComponent().getClassName());
        assertEquals("9810012345", prompt.getStringExtra("numberToSave"));
        assertEquals("incoming", prompt.getStringExtra("callType"));
        assertEquals("00:01:05", prompt.getStringExtra("callDur"));
        assertEquals("Asha", prompt.getStringExtra("callName"));
        assertEquals("Airtel", prompt.getStringExtra("callOp"));
        assertEquals("Delhi", prompt.getStringExtra("callLoc"));

        BlockDBProvider db = new BlockDBProvider(app);
        db.open();
        Cursor log = db.fetchAllNumber("callinfotable", "NUMBER = '9810012345'", null, null, null);
        assertTrue(log.moveToFirst());
        // The call is stored with type "1" and TIME "65", and calldetail counts one received call.
        assertEquals("1", log.getString(log.getColumnIndexOrThrow("CALLTYPE")));
        assertEquals("65", log.getString(log.getColumnIndexOrThrow("TIME")));
        log.close();
        Cursor detail = db.fetchAllNumber("calldetail", "NUMBER = '9810012345'", null, null, null);
        assertTrue(detail.moveToFirst());
        assertEquals(1, detail.getInt(detail.getColumnIndexOrThrow("CRECVNO")));
        detail.close();
        db.close();
    }

    @Test
    public void anOutgoingCallOpensSayWhyWhenUnansweredElseTheSavePrompt() {
        // An outgoing call starts off-hook with no ring. With 0 seconds talked it opens the
        // say-why screen; with 30 seconds it opens the save prompt.
        state(OFFHOOK, "9811012345");
        PhoneData.call("9811012345", 2, System.currentTimeMillis(), 0);
        shut("9811012345");
        Intent why = nextScreen();
        assertEquals(SayWhyCalledActivity.class.getName(), why.getComponent().getClassName());
        assertEquals("9811012345", why.getStringExtra("numberToSave"));
        assertEquals("Vodafone", why.getStringExtra("callOp"));

        service = null;
        state(OFFHOOK, "9810012345");
        // One second later than the first call, so it is the newest entry in the phone's log.
        PhoneData.call("9810012345", 2, System.currentTimeMillis() + 1000, 30);
        shut("9810012345");
        Intent prompt = nextScreen();
        assertEquals(CallerSavePromptActivity.class.getName(), prompt.getComponent().getClassName());
        assertEquals("outgoing", prompt.getStringExtra("callType"));
        assertEquals("Asha", prompt.getStringExtra("callName"));
    }

    @Test
    public void aMissedOrRejectedCallPostsANotificationOpeningTheCallDetails() {
        state(RING, "9810012345");
        shut("9810012345");
        // A ring followed by idle opens no screen. It posts a notification whose id is the
        // number's hashCode and whose intent carries callType 10.
        assertNull(nextScreen());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification missed = shadowOf(nm).getNotification("9810012345".hashCode());
        Intent details = shadowOf(missed.contentIntent).getSavedIntent();
        assertEquals(CallerInfoCallDetails.class.getName(), details.getComponent().getClassName());
        assertEquals(10, details.getIntExtra("callType", 0));
        assertEquals("9810012345", details.getStringExtra("statusnumber"));
        assertEquals("Asha", details.getStringExtra("mName"));

        service = null;
        state(RING, "9811012345");
        // A phone-log entry of type 5 turns the notification's callType into 20.
        PhoneData.call("9811012345", 5, System.currentTimeMillis(), 0);
        shut("9811012345");
        Notification rejected = shadowOf(nm).getNotification("9811012345".hashCode());
        assertEquals(20, shadowOf(rejected.contentIntent).getSavedIntent().getIntExtra("callType", 0));
    }
}
