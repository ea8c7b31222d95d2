/*
 * Follows one phone call across separate starts of the service. Each start is routed by its extras
 * to onRing, onOffHook or a delayed onIdle. The call's number, name, photo, operator, location,
 * flags and times live in static fields that carry over between starts, and reset clears them.
 * When the call ends, endCall classifies it, refines it from the phone's call log and records it
 * through writeCall. It then posts a missed or rejected notification or opens a follow-up screen.
 * The idle path and any failure end in finishService.
 */
package mivovik.androidapps.callerinfo.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.CallLog;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import mivovik.androidapps.callerinfo.model.LocOpData;
import mivovik.androidapps.callerinfo.provider.BlockDBProvider;
import mivovik.androidapps.callerinfo.sp.SharedPreference;
import mivovik.androidapps.callerinfo.utils.AppDateUtils;
import mivovik.androidapps.callerinfo.utils.LocationHelper;
import mivovik.androidapps.callerinfo.utils.Utils;
import mivovik.androidapps.callerinfo.views.CallerInfoCallDetails;
import mivovik.androidapps.callerinfo.views.CallerSavePromptActivity;
import mivovik.androidapps.callerinfo.views.R;
import mivovik.androidapps.callerinfo.views.SayWhyCalledActivity;

import java.util.Locale;

/**
 * Caller-ID service driven by IncomingCallReceiver through ring, wait ("android.mivovik.shut" =
 * "wait") and shut ("shut"). Ring shows the caller toast (with the permission, a window over other
 * apps until answer or hang-up) and may speak it; shut records the call in
 * callinfotable and calldetail and opens the after-call screen, then the service stops.
 */
public class CallerDataInfoEntrySer extends Service implements TextToSpeech.OnInitListener {

    /**
     * The same id is used for the foreground notification on every start; stopForeground(true) in
     * finishService removes it.
     */
    private static final int ID_SERVICE = 78903;
    /**
     * A low-importance channel for the service notification; CHANNEL_CALLS below has default
     * importance and carries the missed and rejected call alerts.
     */
    private static final String CHANNEL_SERVICE = "caller_ici_channelid";
    private static final String CHANNEL_CALLS = "caller_ici_calls";
    /**
     * The call in progress. Static, since OFFHOOK and IDLE arrive without the number and the
     * service may be recreated between the states.
     */
    private static String sNumber, sName, sPhoto, sOp, sLoc;
    /**
     * sRinging marks a call that rang here and sOffHook one that was answered or dialled; endCall
     * derives the call type from the pair.
     */
    private static boolean sRinging, sOffHook;
    /**
     * sStart is the ring or dial time, used as the call's date and as the origin of the call-log
     * search; sAnswered is the off-hook time, where talk time starts.
     */
    private static long sStart, sAnswered;

    /**
     * Created by speak on each ring and released by stopSpeaking; onInit checks it, so a call
     * answered before the engine is ready speaks nothing.
     */
    private TextToSpeech mTts;
    private String mSpeakText;
    private AudioManager mAudioManager;
    /**
     * -1 means no volume is saved. onInit saves the music volume before raising it, and
     * stopSpeaking restores it once.
     */
    private int mOriginalVolume = -1;
    /**
     * The window added by showCallerToast, kept so removeOverlay can take it down on answer,
     * hang-up or destroy.
     */
    private View mOverlay;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every startForegroundService call must be answered by startForeground.
        startForeground(ID_SERVICE, new NotificationCompat.Builder(this, channel(CHANNEL_SERVICE, NotificationManager.IMPORTANCE_LOW))
                .setSmallIcon(R.drawable.call_ico_icon).setContentTitle(getString(R.string.app_name))
                .setPriority(NotificationCompat.PRIORITY_LOW).setCategory(Notification.CATEGORY_SERVICE).build());
        // With no intent there are no extras to act on, so the service stops at once.
        if (intent == null) {
            finishService();
            return START_NOT_STICKY;
        }
        // The custom extra is checked first. Only when it is neither "wait" nor "shut" is the
        // telephony state read, and only RINGING is handled there.
        String shut = intent.getStringExtra("android.mivovik.shut");
        try {
            if ("wait".equals(shut)) {
                onOffHook();
            } else if ("shut".equals(shut)) {
                stopSpeaking();
                removeOverlay();
                // The end time is taken now rather than when the delayed task runs, so the
                // one-second wait isn't counted as talk time.
                final long end = System.currentTimeMillis();
                // The phone writes its own call log a moment after the call ends.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onIdle(end);
                    }
                }, 1000);
            } else if (TelephonyManager.EXTRA_STATE_RINGING.equals(intent.getStringExtra(TelephonyManager.EXTRA_STATE))) {
                // A ring without a number resets the state and stops there; see onRing.
                onRing(intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER));
            }
        } catch (Exception e) {
            // Any failure drops the call state and stops the service, so a half-tracked call isn't
            // carried into the next start.
            if (Utils.DEBUG) e.printStackTrace();
            reset();
            finishService();
        }
        return START_NOT_STICKY;
    }

    private void onRing(String number) {
        // Clears whatever a previous call left in the static fields before this one starts.
        reset();
        // With no number there is nothing to look up or show. sRinging stays false, so a later
        // off-hook is handled as an outgoing call.
        if (number == null) return;
        sNumber = number;
        sRinging = true;
        sStart = System.currentTimeMillis();
        // Must run first, because the toast and the spoken text both read sName, sOp and sLoc.
        lookup();
        showCallerToast();
        speak();
    }

    private void onOffHook() {
        stopSpeaking();
        removeOverlay();
        // An answered incoming call keeps its state; only a call that never rang starts fresh
        // here.
        if (!sRinging) {
            // No ring before: an outgoing call; its number comes from the phone's call log.
            reset();
            sStart = System.currentTimeMillis();
        }
        sOffHook = true;
        // Talk time for an incoming call is counted from this moment, not from the ring.
        sAnswered = System.currentTimeMillis();
    }

    private void onIdle(long end) {
        try {
            // A hang-up with neither ring nor off-hook seen records nothing, as after a ring that
            // carried no number.
            if (sRinging || sOffHook) endCall(end);
        } catch (Exception e) {
            if (Utils.DEBUG) e.printStackTrace();
        }
        // The state is cleared and the service stopped even when recording fails.
        reset();
        finishService();
    }

    private void endCall(long end) {
        // The first guess uses the call-log codes: 1 for rang and answered, 3 for rang only, 2 for
        // never rang.
        int type = sRinging ? (sOffHook ? 1 : 3) : 2;
        // An own estimate in seconds: answered at 10000 ms and ended at 75500 ms gives 65, since
        // integer division truncates. Below, the log's duration replaces it where a row is found.
        long duration = sOffHook ? (end - sAnswered) / 1000 : 0;
        // The phone's call log knows outgoing numbers, rejected calls and the talk time.
        Cursor c = null;
        try {
            // Searches the log from ten seconds before this call's start, newest first, and takes
            // the first row as this call.
            c = getContentResolver().query(CallLog.Calls.CONTENT_URI, null, CallLog.Calls.DATE + " >= ?",
                    new String[]{"" + (sStart - 10000)}, CallLog.Calls.DATE + " DESC");
            if (c != null && c.moveToFirst()) {
                if (sNumber == null) sNumber = c.getString(c.getColumnIndexOrThrow(CallLog.Calls.NUMBER));
                int logType = c.getInt(c.getColumnIndexOrThrow(CallLog.Calls.TYPE));
                // A ring the log records as type 5 or 6 becomes 5, which writeCall counts as
                // rejected.
                if (type == 3 && (logType == 5 || logType == 6)) type = 5;
                // Answered and outgoing calls take the log's talk time; missed and rejected calls
                // keep 0 because they never went off hook.
                if (type != 3 && type != 5) duration = c.getLong(c.getColumnIndexOrThrow(CallLog.Calls.DURATION));
            }
        } catch (Exception e) {
            if (Utils.DEBUG) e.printStackTrace();
        } finally {
            if (c != null) c.close();
        }
        // An outgoing call whose number the log didn't supply can be neither recorded nor shown.
        if (sNumber == null) return;
        // Ringing calls were already looked up in onRing; an outgoing call only learns its number
        // here.
        if (!sRinging) lookup();

        BlockDBProvider db = new BlockDBProvider(getApplicationContext());
        // open() supplies the database that writeCall writes to, and the provider is closed
        // straight after.
        writeCall(db.open(), sNumber, sName, sPhoto, sStart, type, duration, sOp, sLoc);
        db.close();

        // Missed and rejected calls get a notification instead of an after-call screen.
        if (type == 3 || type == 5) {
            notifyCall(type == 3 ? 10 : 20);
            return;
        }
        Intent i;
        // An outgoing call with zero talk time in the log means nobody answered.
        if (type == 2 && duration == 0) {
            // An outgoing call nobody answered: say why you called.
            i = new Intent(this, SayWhyCalledActivity.class);
            i.putExtra("conName", sName);
        } else {
            i = new Intent(this, CallerSavePromptActivity.class);
            // The duration is cast to int for the formatter.
            i.putExtra("callDur", AppDateUtils.formatIntoHHMMSS((int) duration));
            i.putExtra("callType", type == 1 ? "incoming" : "outgoing");
            i.putExtra("callName", sName);
            i.putExtra("callTypeDisplay", type == 1 ? "Incoming call" : "Outgoing call");
        }
        i.putExtra("numberToSave", sNumber);
        i.putExtra("callOp", sOp);
        i.putExtra("callLoc", sLoc);
        // Needed to start an activity from a service, which has no task of its own.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    /**
     * Name and photo from the app's contact table, else the name from the phone's contacts;
     * operator and location from the reference data.
     */
    private void lookup() {
        BlockDBProvider db = new BlockDBProvider(getApplicationContext());
        db.open();
        // numberKey matches on the last ten digits, so "+91 98765 43210" searches for
        // "%9876543210" and finds a stored number with or without its prefix.
        Cursor c = db.fetchLatestTestAll(BlockDBProvider.CONTACT_TABLE, "contact_number LIKE ?", numberKey(sNumber));
        if (c != null) {
            // The first matching row wins when several contacts share those digits.
            if (c.moveToFirst()) {
                sName = c.getString(c.getColumnIndexOrThrow(BlockDBProvider.CONTACT_NAME));
                sPhoto = c.getString(c.getColumnIndexOrThrow(BlockDBProvider.CONTACT_PHOTO));
            }
            c.close();
        }
        db.close();
        // The phone's contacts are asked only when the table gave no name, which includes a
        // matching row whose name is null.
        if (sName == null) sName = Utils.contactExists(getApplicationContext(), sNumber);
        LocOpData data = LocationHelper.checkLocation(sNumber, getApplicationContext());
        sOp = data.getOper();
        sLoc = data.getLoc();
    }

    private void showCallerToast() {
        SharedPreference pref = SharedPreference.GetInstance(getApplicationContext());
        // A stored value of -11 falls back to the dblue colour resource.
        int bg = pref.getIntValColor(SharedPreference.CHANGE_COLOR_KEY);
        TextView view = new TextView(this);
        view.setBackgroundColor(bg != -11 ? bg : getResources().getColor(R.color.dblue));
        // Text is white only when the stored setting is 1, and black otherwise.
        view.setTextColor(pref.getIntVal(SharedPreference.CHANGE_TEXT_COLOR_KEY) == 1 ? Color.WHITE : Color.BLACK);
        int pad = Utils.dpToPx(this, 12);
        view.setPadding(pad, pad, pad, pad);
        // Shows three lines when the name is known (name, number, "operator - location") and two
        // otherwise.
        view.setText((sName != null ? sName + "\n" : "") + sNumber + "\n" + sOp + " - " + sLoc);
        // Android shows no custom toast from the background at target 30 and above: with the
        // permission to draw over other apps, the same view shows in a window over them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && android.provider.Settings.canDrawOverlays(this)) {
            // The window is not focusable, so it never takes input from the in-call screen, and it
            // stays until removeOverlay runs.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            // 80 dp below the top, the same offset the toast fallback uses.
            params.y = Utils.dpToPx(this, 80);
            ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).addView(view, params);
            mOverlay = view;
            return;
        }
        // Used without the permission or below Android O; the toast isn't kept, so it simply times
        // out.
        Toast toast = new Toast(getApplicationContext());
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, Utils.dpToPx(this, 80));
        toast.show();
    }

    private void speak() {
        SharedPreference pref = SharedPreference.GetInstance(getApplicationContext());
        int mode = ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).getRingerMode();
        String modeKey = mode == AudioManager.RINGER_MODE_SILENT ? SharedPreference.PLAY_IN_SILENT
                : mode == AudioManager.RINGER_MODE_VIBRATE ? SharedPreference.PLAY_IN_VIBRATE : SharedPreference.PLAY_IN_NORMAL;
        // The ringer mode switches default as the ringer-mode screen shows them: only normal on.
        if (!pref.getSettingsBoolean(SharedPreference.ENABLE_CALL_TALKER)
                || !pref.getDeafaultBoolean(modeKey, mode == AudioManager.RINGER_MODE_NORMAL)) {
            return;
        }
        // Produces, for example, "Unknown number calling", or "<name> calling from <location>"; a
        // location of "Unknown" is left out.
        mSpeakText = (sName != null ? sName : "Unknown number") + " calling"
                + (sLoc != null && !"Unknown".equals(sLoc) ? " from " + sLoc : "");
        // The engine starts asynchronously, and speech happens in onInit once it reports ready.
        mTts = new TextToSpeech(getApplicationContext(), this);
    }

    /**
     * Speaks with the stored volume, pitch and rate, read as CallLogTtsSettingsTest reads them.
     */
    @Override
    public void onInit(int status) {
        // mTts is null when the call was answered or ended before the engine finished starting.
        if (status != TextToSpeech.SUCCESS || mTts == null) return;
        SharedPreference pref = SharedPreference.GetInstance(getApplicationContext());
        float pitch = 1.0f, rate = 1.0f;
        int volume = 10;
        try {
            // Stored values are tenths: "15" gives a pitch of 1.5, and the default "10" gives 1.0.
            pitch = Float.valueOf(pref.getSettingsStringDefault("speech_pitch_key", "10").trim()) / 10;
            rate = Float.valueOf(pref.getSettingsStringDefault("speech_rate_key", "10").trim()) / 10;
            // Used directly as a music stream volume step, 10 by default.
            volume = Integer.parseInt(pref.getSettingsStringDefault(SharedPreference.CHANGE_VOLUME_DATA, "10"));
        } catch (NumberFormatException e) {
            pitch = 1.0f;
            rate = 1.0f;
        }
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Saved before the change so stopSpeaking can restore the user's music volume.
        mOriginalVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        mTts.setLanguage(Locale.US);
        mTts.setSpeechRate(rate);
        mTts.setPitch(pitch);
        mTts.speak(mSpeakText, TextToSpeech.QUEUE_ADD, null);
    }

    private void removeOverlay() {
        if (mOverlay != null) {
            ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeView(mOverlay);
            mOverlay = null;
        }
    }

    private void stopSpeaking() {
        if (mTts != null) {
            mTts.stop();
            // shutdown releases the engine; the next ring creates a new one.
            mTts.shutdown();
            mTts = null;
        }
        // Restores only a volume that onInit saved, and -1 afterwards prevents a second restore.
        if (mAudioManager != null && mOriginalVolume >= 0) {
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mOriginalVolume, 0);
            mOriginalVolume = -1;
        }
    }

    /**
     * Missed (10) or rejected (20) call notification opening CallerInfoCallDetails.
     */
    private void notifyCall(int callType) {
        Intent i = new Intent(this, CallerInfoCallDetails.class);
        i.putExtra("statusnumber", sNumber);
        i.putExtra("mName", sName);
        // 10 marks a missed call and 20 a rejected one, as the details screen receives it.
        i.putExtra("callType", callType);
        i.putExtra("callOp", sOp);
        i.putExtra("callLoc", sLoc);
        // FLAG_IMMUTABLE is added from API 23, where it exists; FLAG_UPDATE_CURRENT refreshes the
        // extras of an earlier intent with the same request code.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        // The request code and the notification id both come from the number's hash, so a later
        // missed call from the same number replaces its earlier notification rather than adding
        // another.
        PendingIntent pi = PendingIntent.getActivity(this, sNumber.hashCode(), i, flags);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channel(CHANNEL_CALLS, NotificationManager.IMPORTANCE_DEFAULT))
                .setSmallIcon(callType == 10 ? R.drawable.ic_call_missed_black_24dp : R.drawable.ic_call_rejected_black_24dp)
                .setContentTitle(sName != null ? sName : sNumber)
                .setContentText((callType == 10 ? "Missed call" : "Rejected call") + ": " + sOp + " - " + sLoc)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentIntent(pi);
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(sNumber.hashCode(), builder.build());
    }

    private String channel(String id, int importance) {
        // Channels exist only from Android O; the platform accepts creating an existing id again,
        // so this runs on every use.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE))
                    .createNotificationChannel(new NotificationChannel(id, "Indian Caller Info", importance));
        }
        return id;
    }

    /**
     * Static like the state it clears; onRing, onOffHook for an outgoing call, onIdle and both
     * error paths call it.
     */
    private static void reset() {
        sNumber = sName = sPhoto = sOp = sLoc = null;
        sRinging = sOffHook = false;
        sStart = sAnswered = 0;
    }

    /**
     * Drops the foreground state and its notification before stopping.
     */
    private void finishService() {
        stopSpeaking();
        stopForeground(true);
        stopSelf();
    }

    @Override
    public void onDestroy() {
        // Also covers a stop while ringing or talking, releasing speech and the overlay.
        stopSpeaking();
        removeOverlay();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    /**
     * LIKE pattern for a number: its last ten digits as a suffix, or the whole short number.
     */
    private static String numberKey(String number) {
        // Only whitespace and hyphens are removed. A number shorter than ten characters gets no
        // wildcard, so "121" matches only "121".
        String n = number.replaceAll("[\\s-]", "");
        return n.length() >= 10 ? "%" + n.substring(n.length() - 10) : n;
    }

    /**
     * Counters are stored as text; a missing row or an unparsable or null value counts as 0, so a
     * new number's totals start from zero.
     */
    private static long get(Cursor c, boolean found, String column) {
        if (!found) return 0;
        try {
            return Long.parseLong(c.getString(c.getColumnIndexOrThrow(column)));
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Records one ended call: a callinfotable row and the number's calldetail totals.
     *
     * @param type     1 incoming, 2 outgoing, 3/4 missed, 5/6 rejected (the phone's call log codes), 100/200 SMS received/sent
     * @param date     start of the call, epoch ms
     * @param duration talk time in seconds
     */
    public static void writeCall(SQLiteDatabase db, String number, String name, String photo, long date,
                                 int type, long duration, String operator, String location) {
        // SMS types 100 and 200 set none of these flags and only raise the SMS counters.
        boolean in = type == 1, out = type == 2, missed = type == 3 || type == 4, rejected = type == 5 || type == 6;
        ContentValues values = new ContentValues();
        values.put(BlockDBProvider.LOG_NAME, name);
        values.put(BlockDBProvider.LOG_NUMBER, number);
        values.put(BlockDBProvider.LOG_PHOTO, photo);
        values.put(BlockDBProvider.LOG_OPER, operator);
        values.put(BlockDBProvider.LOG_LOC, location);
        values.put(BlockDBProvider.LOG_DATE, "" + date);
        values.put(BlockDBProvider.LOG_CALLTYPE, "" + type);
        values.put(BlockDBProvider.LOG_DURATION, "" + duration);
        // Missed and rejected entries start unread; LOG_TYPE is set to 0 for each row written
        // here.
        values.put(BlockDBProvider.LOG_READ, missed || rejected ? 0 : 1);
        values.put(BlockDBProvider.LOG_TYPE, 0);
        db.insert(BlockDBProvider.CALL_HISTORY_TABLE, null, values);

        // Uses the same last-ten-digit match as lookup, so "+91 98765 43210" and "09876543210"
        // share one totals row.
        Cursor c = db.query(BlockDBProvider.CALL_RECENTS_TABLE, null, "NUMBER LIKE ?", new String[]{numberKey(number)},
                null, null, null);
        boolean found = c.moveToFirst();
        values = new ContentValues();
        // A name or photo replaces the stored one only when known, so a later call without a name
        // keeps the earlier one.
        if (name != null) values.put(BlockDBProvider.RECENTS_NAME, name);
        if (photo != null) values.put(BlockDBProvider.RECENTS_PHOTO, photo);
        values.put(BlockDBProvider.RECENTS_COUNT, get(c, found, BlockDBProvider.RECENTS_COUNT) + 1);
        // The total count rises for every type, and the frequency count only for types 1 and 2.
        values.put(BlockDBProvider.RECENTS_FREQ_COUNT, get(c, found, BlockDBProvider.RECENTS_FREQ_COUNT) + (in || out ? 1 : 0));
        values.put(BlockDBProvider.RECENTS_INCALL, get(c, found, BlockDBProvider.RECENTS_INCALL) + (in ? 1 : 0));
        values.put(BlockDBProvider.RECENTS_OUTCALL, get(c, found, BlockDBProvider.RECENTS_OUTCALL) + (out ? 1 : 0));
        values.put(BlockDBProvider.RECENTS_MISSCALL, get(c, found, BlockDBProvider.RECENTS_MISSCALL) + (missed ? 1 : 0));
        values.put(BlockDBProvider.RECENTS_REJECTCALL, get(c, found, BlockDBProvider.RECENTS_REJECTCALL) + (rejected ? 1 : 0));
        values.put(BlockDBProvider.RECENTS_INSMS, get(c, found, BlockDBProvider.RECENTS_INSMS) + (type == 100 ? 1 : 0));
        values.put(BlockDBProvider.RECENTS_OUTSMS, get(c, found, BlockDBProvider.RECENTS_OUTSMS) + (type == 200 ? 1 : 0));
        // The talk-time totals add this call's seconds: 300 stored plus a 45-second incoming call
        // gives "345".
        values.put(BlockDBProvider.RECENTS_INMINS, "" + (get(c, found, BlockDBProvider.RECENTS_INMINS) + (in ? duration : 0)));
        values.put(BlockDBProvider.RECENTS_OUTMINS, "" + (get(c, found, BlockDBProvider.RECENTS_OUTMINS) + (out ? duration : 0)));
        values.put(BlockDBProvider.RECENTS_LONGCALL, "" + Math.max(get(c, found, BlockDBProvider.RECENTS_LONGCALL), duration));
        long first = get(c, found, BlockDBProvider.RECENTS_ISTCALL);
        // Keeps the earliest positive date: stored 1000 with a new 2000 keeps 1000, while a new
        // row (stored 0) takes the new date.
        values.put(BlockDBProvider.RECENTS_ISTCALL, "" + (first > 0 && first < date ? first : date));
        values.put(BlockDBProvider.RECENTS_RECENTCALL, "" + Math.max(get(c, found, BlockDBProvider.RECENTS_RECENTCALL), date));
        // A matched row is updated by its _id; a new row stores the number exactly as passed in,
        // spaces included.
        if (found) {
            db.update(BlockDBProvider.CALL_RECENTS_TABLE, values, "_id = ?", new String[]{c.getString(c.getColumnIndexOrThrow("_id"))});
        } else {
            values.put(BlockDBProvider.RECENTS_NUMBER, number);
            db.insert(BlockDBProvider.CALL_RECENTS_TABLE, null, values);
        }
        c.close();
    }
}
