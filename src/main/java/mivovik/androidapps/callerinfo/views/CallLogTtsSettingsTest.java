/*
 * Plays a fixed test phrase at the speech pitch, speech rate and music volume stored in shared
 * preferences. A button click reads the three settings and sets the music stream volume. It then
 * posts a delayed SPEAK message, whose handler speaks the phrase through the speech engine. The
 * engine is created in onResume and released in onPause, which also restores the saved music
 * volume and drops any pending SPEAK message. The pitch and rate fields are written on the click
 * path and read on the handler path.
 */
package mivovik.androidapps.callerinfo.views;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ImageButton;

import mivovik.androidapps.callerinfo.sp.SharedPreference;

import java.util.Locale;

public class CallLogTtsSettingsTest extends Activity implements TextToSpeech.OnInitListener {
    /**
     * Keys under which the settings are stored in shared preferences; every read here falls back
     * to "10" when a key is absent.
     */
    public final String CHANGE_VOLUME_DATA = "volume_settings";
    public final String WHAT_TO_SPEAK = "what_to_speak";
    public final String SPEECH_RATE = "speech_rate_key";
    static final String SPEECH_PITCH = "speech_pitch_key";
    protected static final int SPEAK = 100;
    /**
     * Static, so one engine reference is shared by all instances of this activity; onResume
     * replaces it and onPause shuts it down.
     */
    private static TextToSpeech mTestToSpeak = null;
    private AudioManager mAudioManager;
    /**
     * Volume restored in onPause; it is overwritten with the live music volume the first time a
     * test runs after each release.
     */
    private int mOriginalVolume = 7;
    private float mSpeechPitch;
    private Context mContext;
    private SharedPreference mSharePref;
    private String mVolumeData;
    private String mSpeechRateData;
    private String mSpeechPitchData;
    private float mSpeechRate;

    /**
     * The no-argument Handler is bound to the looper of the thread that builds the activity, so
     * speakWords runs on that thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case SPEAK:
                    speakWords();
                    break;

                default:
                    break;
            }
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.facebook_layout);

        mContext = getApplicationContext();

        mSharePref = SharedPreference.GetInstance(getApplicationContext());

        if (null != mSharePref) {
            mVolumeData = mSharePref.getSettingsStringDefault(CHANGE_VOLUME_DATA, "10");
            mSpeechPitchData = mSharePref.getSettingsStringDefault(SPEECH_PITCH, "10");
            mSpeechRateData = mSharePref.getSettingsStringDefault(SPEECH_RATE, "10");
        }

        final ImageButton soundCheck = (ImageButton) findViewById(R.id.check_settings);
        soundCheck.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                TestSound();

            }// end of onClick
        });

    }

    protected void TestSound() {

        // The settings are read again on each test so that values changed since onCreate take
        // effect.
        mSpeechPitchData = mSharePref.getSettingsStringDefault(SPEECH_PITCH, "10");
        mVolumeData = mSharePref.getSettingsStringDefault(CHANGE_VOLUME_DATA, "10");
        mSpeechRateData = mSharePref.getSettingsStringDefault(SPEECH_RATE, "10");


        int volume;

        try {
            // Stored pitch and rate are tenths: "15" gives 1.5 and "10" gives 1.0, the engine's
            // normal value.
            mSpeechPitch = Float.valueOf(mSpeechPitchData.trim());
            mSpeechPitch /= 10;
            mSpeechRate = Float.valueOf(mSpeechRateData.trim());
            mSpeechRate /= 10;
            // The volume is used unscaled as a STREAM_MUSIC index.
            volume = Integer.parseInt(mVolumeData);
        } catch (NumberFormatException e) {
            // If any of the three values fails to parse, all three fall back together, including
            // any that parsed.
            mSpeechPitch = 1.0f;
            mSpeechRate = 1.0f;
            volume = 10;

        }

        // The current music volume is saved before the first overwrite since the last restore, so
        // that onPause can restore it.
        if (null == mAudioManager) {
            mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            mOriginalVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }


        // Flag 0 changes the volume without showing volume UI or playing a feedback sound.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);

        // Speech starts 200 ms after the volume change, through the SPEAK message; onPause
        // removes a pending SPEAK.
        mHandler.sendEmptyMessageDelayed(SPEAK, 200);

    }

    private void speakWords() {

        mTestToSpeak.setSpeechRate(mSpeechRate);
        mTestToSpeak.setPitch(mSpeechPitch);
        // QUEUE_ADD appends to the queue, so repeated clicks queue the phrase again rather than
        // interrupting it.
        mTestToSpeak.speak("This is a Sound Test. Are You Able to Hear Properly", TextToSpeech.QUEUE_ADD, null);
    }

    protected void onResume() {
        super.onResume();
        // onPause shuts the engine down, so each return to the screen starts a new one.
        mTestToSpeak = new TextToSpeech(mContext, this);
    }

    protected void onPause() {
        super.onPause();
        release();
    }

    private void release() {

        if (mTestToSpeak != null) {
            mTestToSpeak.stop();
            mTestToSpeak.shutdown();
        }

        if (null != mAudioManager) {
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mOriginalVolume, 0);
            // Clearing the manager makes the next TestSound capture the current volume again as
            // the value to restore.
            mAudioManager = null;
        }

        if (null != mHandler) {
            mHandler.removeMessages(SPEAK);
        }

    }

    @Override
    public void onInit(int status) {
        // The US locale is set only when the engine reports a successful start.
        if (status == TextToSpeech.SUCCESS) {
            mTestToSpeak.setLanguage(Locale.US);
        }
    } // end of onInit


}
