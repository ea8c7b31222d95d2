/*
 * Robolectric tests of the caller-name voice settings screen and the sound test screen it opens,
 * checked through what lands in the default shared preferences and on the shadowed TextToSpeech
 * and AudioManager. Rows are tapped by their titles through SettingsTest.tap, and list or slider
 * dialogs are driven through the latest shown dialog. The main looper is idled after each click,
 * so posted dialog and screen work finishes before anything is asserted. The last test seeds
 * pitch, rate and volume first, then checks that each round of the sound test uses them and that
 * pausing hands back the music volume set before it.
 */
package mivovik.androidapps.callerinfo;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AlertDialog;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import mivovik.androidapps.callerinfo.views.CallLogProfilePreference;
import mivovik.androidapps.callerinfo.views.CallLogTtsSettings;
import mivovik.androidapps.callerinfo.views.CallLogTtsSettingsTest;
import mivovik.androidapps.callerinfo.views.CallLogVolumePreference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VoiceSettingsTest extends AppTest {

    private SharedPreferences prefs;

    @Before
    public void freshApp() throws Exception {
        // Every assertion reads this default preferences file, so a value the screens stored shows
        // up here as a string or a boolean under its key.
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void volumeDialogSavesTheVolumeAlsoOnARecreatedScreen() {
        ActivityController<CallLogTtsSettings> screen = Robolectric.buildActivity(CallLogTtsSettings.class).setup();
        // Recreating before the tap means the dialog is opened from a rebuilt activity, so the
        // test also covers the settings wiring after a configuration change.
        screen.recreate();

        SettingsTest.tap(screen.get(), "Volume");
        Dialog dialog = ShadowDialog.getLatestDialog();
        SeekBar slider = dialog.findViewById(R.id.slider_callerpos);
        // With nothing stored yet, the slider starts at 10, and its percent label must show the
        // same number.
        assertEquals(10, slider.getProgress());
        assertEquals("10", ((TextView) dialog.findViewById(R.id.percenttext)).getText().toString());
        slider.setProgress(7);
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button's handling runs through the main looper, so the stored "7" is only
        // there after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("7", prefs.getString("volume_settings", null));
    }

    @Test
    public void voiceSwitchPitchAndRateAreStoredAndRowsOpenTheirScreens() {
        CallLogTtsSettings screen = Robolectric.buildActivity(CallLogTtsSettings.class).setup().get();
        SettingsTest.tap(screen, "Speak the caller's name");
        assertTrue(prefs.getBoolean("enable_tts_settings", false));

        SettingsTest.tap(screen, "Speech pitch");
        // The fifth entry of the pitch list stores "15", and the second entry of the rate list
        // stores "8", which the summary shows as 0.8x, that is 8 divided by 10.
        choose(4);
        SettingsTest.tap(screen, "Speech rate");
        choose(1);
        assertEquals("15", prefs.getString("speech_pitch_key", null));
        assertEquals("8", prefs.getString("speech_rate_key", null));
        assertEquals("0.8x", SettingsTest.summary(screen, "Speech rate"));

        String[] rows = {"Sound test", "Ringer mode", "What to speak"};
        // Rows and screens are paired by index, so each tapped row must start exactly the activity
        // class at the same position.
        Class<?>[] screens = {CallLogTtsSettingsTest.class, CallLogProfilePreference.class, CallLogVolumePreference.class};
        for (int i = 0; i < rows.length; i++) {
            SettingsTest.tap(screen, rows[i]);
            Intent next = shadowOf(screen).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // Building the started activity from its real intent checks that it sets up without
            // throwing.
            Robolectric.buildActivity(screens[i].asSubclass(android.app.Activity.class), next).setup();
        }
    }

    @Test
    public void soundTestSpeaksWithTheStoredVolumePitchAndRateAgainAfterLeavingWhichGivesBackTheMusicVolume() {
        prefs.edit().putString("volume_settings", "7").putString("speech_pitch_key", "15")
                .putString("speech_rate_key", "8").commit();
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // The music stream starts at 3 so the test can tell it apart from the stored 7, which the
        // sound test uses while speaking and gives back on pause.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        ActivityController<CallLogTtsSettingsTest> test = Robolectric.buildActivity(CallLogTtsSettingsTest.class).setup();
        for (int round = 0; round < 2; round++) {
            // Two clicks per round, then 200 ms of main-looper time, so the posted speech work has
            // run before the spoken text is read.
            test.get().findViewById(R.id.check_settings).performClick();
            test.get().findViewById(R.id.check_settings).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
            assertEquals("This is a Sound Test. Are You Able to Hear Properly", shadowOf(tts).getLastSpokenText());
            // The engine's parameters are read by reflection; the stored "15" and "8" arrive as
            // pitch 150 and rate 80, ten times the stored values.
            Bundle params = ReflectionHelpers.getField(tts, "mParams");
            assertEquals(150, params.getInt(TextToSpeech.Engine.KEY_PARAM_PITCH));
            assertEquals(80, params.getInt(TextToSpeech.Engine.KEY_PARAM_RATE));
            assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
            // Clearing the text makes the second round's assertion prove a new utterance rather
            // than the first round's leftover.
            shadowOf(tts).clearLastSpokenText();
            test.pause();
            assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
            // Resuming before the next round checks that speech and the raised volume come back
            // after the screen was left.
            test.resume();
        }
    }

    /**
     * Opens nothing itself: it acts on the list dialog the previous tap showed, counting item from
     * 0.
     */
    private static void choose(int item) {
        // Idling first lets the tapped row's dialog be shown before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(list.getListView()).performItemClick(item);
        // Idling again lets the item click close the dialog and save its value before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
