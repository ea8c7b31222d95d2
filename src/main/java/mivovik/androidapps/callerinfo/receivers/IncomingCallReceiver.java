/*
 * Reacts to phone-state broadcasts once the privacy policy is accepted, handling each new state
 * that carries a number once, with the last handled state kept in a static field. On ringing it
 * ends calls from a blocked prefix or from a number in the block database, silencing the ringer
 * around the hang-up, and hands blocked calls to CallerBlockedInfoEntrySer. Other ringing calls,
 * and each off-hook or idle change, go to CallerDataInfoEntrySer. checkBlockedNumber reads mSp,
 * which only the ringing branch loads, so it must run after that.
 */
package mivovik.androidapps.callerinfo.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import mivovik.androidapps.callerinfo.provider.BlockDBProvider;
import mivovik.androidapps.callerinfo.service.CallerBlockedInfoEntrySer;
import mivovik.androidapps.callerinfo.service.CallerDataInfoEntrySer;
import mivovik.androidapps.callerinfo.utils.Utils;

import java.lang.reflect.Method;

public class IncomingCallReceiver extends BroadcastReceiver {
    private SharedPreferences mSp;
    private boolean isBlockCustomerCare = false;
    /**
     * Static so it outlives each receiver instance; it starts empty, so the first state handled in
     * a process always counts as new.
     */
    private static String mLastState = "";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Until the policy is accepted nothing is processed, and a notification is posted on every
        // broadcast instead.
        if (!Utils.checkPrivacyChecked(context)) {
            if (Utils.DEBUG)
                Log.i(Utils.S_CALLERLOG, "Privacy Policy Not Acceopted");
            Utils.createNotification(context);
            return;
        }
        if (intent == null) {
            return;
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }

        String state = extras.getString(TelephonyManager.EXTRA_STATE);

        String incomingNumber = extras.getString(TelephonyManager.EXTRA_INCOMING_NUMBER);

        if (state == null)
            return;
        // Acts only when the state differs from the last handled one and a number is present; a
        // repeated state, or one without a number, falls through to the final log and leaves
        // mLastState as it was.
        if (!state.equals(mLastState) && incomingNumber != null
                && (!state.equals(mLastState) || Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)) {
            if (Utils.DEBUG)
                Log.e("PhoneStates", "LastState :   --->" + mLastState + " CurState " + state);

            if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {

                mSp = PreferenceManager.getDefaultSharedPreferences(context);
                // Defaults to true, so these prefixes are blocked unless the user turns the option
                // off.
                isBlockCustomerCare = mSp.getBoolean("block_customer_care", true);
                // Covers three written forms of the same prefix, e.g. "+91140...", "140..." and
                // "0140..."; the prefix appearing later in the number does not match.
                if (isBlockCustomerCare && incomingNumber != null && (incomingNumber.startsWith("+91" + "140")
                        || incomingNumber.startsWith("140") || incomingNumber.startsWith("0140"))) {
                    CallToDisconnect(context);
                    if (Utils.DEBUG)
                        Log.e(Utils.S_CALLERLOG, "Call Disconnected Customer Care");
                    // Returning here skips the update of mLastState, so the next idle broadcast is
                    // still compared with the state from before ringing.
                    return;
                } else if (checkBlockedNumber(incomingNumber, context)) {
                    CallToDisconnect(context);
                    if (Utils.DEBUG)
                        Log.e(Utils.S_CALLERLOG, "CallIng Block the Normal Number ");
                    Intent callerInfoFeedService = new Intent(context, CallerBlockedInfoEntrySer.class);
                    // The extras carry the caller under "incoming_number", which the blocked-call
                    // service reads.
                    callerInfoFeedService.putExtras(extras);
                    // From Android O the receiver must use startForegroundService, and the service
                    // then has to call startForeground itself shortly after starting.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        context.startForegroundService(callerInfoFeedService);
                    } else {
                        context.startService(callerInfoFeedService);
                    }
                    if (Utils.DEBUG)
                        Log.e(Utils.S_CALLERLOG, "Call Disconnected As Blocked Number");
                    return;
                }
                if (Utils.DEBUG)
                    Log.e("WasimSer", "STATE : " + state + " To Ring ");
                Intent callerInfoFeedService = new Intent(context, CallerDataInfoEntrySer.class);
                callerInfoFeedService.putExtras(extras);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(callerInfoFeedService);
                } else {
                    context.startService(callerInfoFeedService);
                }

            }
            // State can equal only one of the three values, so at most one service start happens
            // per broadcast.
            if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                if (Utils.DEBUG)
                    Log.e("WasimSer", "STATE : " + state + " To Wait ");
                Intent callerInfoFeedService = new Intent(context, CallerDataInfoEntrySer.class);
                // "wait" on off-hook and "shut" on idle tell CallerDataInfoEntrySer the call
                // phase; no number is sent.
                callerInfoFeedService.putExtra("android.mivovik.shut", "wait");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(callerInfoFeedService);
                } else {
                    context.startService(callerInfoFeedService);
                }
            } else if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                if (Utils.DEBUG)
                    Log.e("WasimSer", "STATE : " + state + " To Shut ");
                Intent callerInfoFeedService = new Intent(context, CallerDataInfoEntrySer.class);
                callerInfoFeedService.putExtra("android.mivovik.shut", "shut");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(callerInfoFeedService);
                } else {
                    context.startService(callerInfoFeedService);
                }
            }
            // Off-hook followed by idle is only logged; the idle branch already sent "shut".
            if (mLastState != null) {
                if (mLastState.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)
                        && state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                    if (Utils.DEBUG)
                        Log.e(Utils.S_CALLERLOG, "Outgoing STATE : " + state + " To Shut ");
                }
            }
            mLastState = state;
            return;
        }
        if (Utils.DEBUG)
            Log.e("Wasim", "Returns From Same State");

    }

    @SuppressWarnings("deprecation")
    private boolean checkBlockedNumber(String number, Context context) {
        boolean isBlockNumbers;
        // Only check when number blocking is enabled
        isBlockNumbers = mSp.getBoolean("block_numbers", true);
        if (!isBlockNumbers)
            return false;
        if (number == null)
            return false;
        // Replace the Domestic And Internationa Code Get Last 9 Digits
        number = getLastNine(number);

        if (number == null) {
            if (Utils.DEBUG)
                Log.e(Utils.S_CALLERLOG, "Checking if Number is blocked false");
            return false;
        }
        // sqlEscapeString quotes the pattern and doubles any quote inside it, so "876543210"
        // becomes '%876543210%'.
        String query = "BNUMBER" + " LIKE " + DatabaseUtils.sqlEscapeString("%" + number + "%");
        BlockDBProvider mDbAdapter = new BlockDBProvider(context);
        // Opened only if not already open; every path past this point closes it again.
        if (mDbAdapter != null && !mDbAdapter.IsDbOpened()) {
            mDbAdapter.open();
        }

        Cursor c = mDbAdapter.CheckNumberBlocked(query,
                null);
        if (c == null) {
            if (Utils.DEBUG)
                Log.e(Utils.S_CALLERLOG, "Checking if Number is blocked false");
            mDbAdapter.close();
            return false;
        }
        if (c.getCount() > 0) {
            c.close();
            if (Utils.DEBUG)
                Log.e(Utils.S_CALLERLOG, "Checking if Number is blocked true");

            mDbAdapter.close();
            return true;
        } else {
            c.close();
            if (Utils.DEBUG)
                Log.e(Utils.S_CALLERLOG, "Checking if Number is blocked false");
            mDbAdapter.close();
            return false;
        }

    }

    /**
     * Over nine characters keeps the last nine: "+919876543210" gives "876543210". Up to nine, a
     * number starting with "+" and longer than five loses its first two characters: "+1234567"
     * gives "234567". Three characters or fewer, or no "+", comes back unchanged.
     */
    public String getLastNine(String number) {
        if (number != null && number.length() > 3) {
            if (number.length() > 9) {
                number = number.substring(number.length() - 9);
            } else if (number.startsWith("+") && number.length() > 5) {
                number = number.substring(2);
            }
        }
        return number;
    }

  private void CallToDisconnect(Context context) {

    try {
      AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
      boolean isRinger = audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;

      if (isRinger) {
        audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);

      }
      // Read after the first switch, so a phone that was on normal now reports silent; only one
      // already on vibrate sets this flag, and at most one restore runs.
      boolean isVibrate = audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE;

      if (isVibrate) {
        audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);

      }

      calldisconnect(context);

      if (isRinger) {
        audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
      }
      if (isVibrate) {
        audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
      }
    } catch (Exception e) {

      // On any failure the hang-up is still tried, without changing or restoring the ringer mode.
      calldisconnect(context);
    }
  }

    /**
     * Reaches the hidden ITelephony binder through TelephonyManager's private getITelephony
     * method. Every failure is swallowed (also a missing endCall, an Error), and in that case the
     * call stays connected.
     */
    private void calldisconnect(Context context) {

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // Resolves the runtime class of the manager, so getDeclaredMethod searches the
            // concrete class.
            Class c = Class.forName(tm.getClass().getName());
            Method m = c.getDeclaredMethod("getITelephony");
            m.setAccessible(true);
            com.android.internal.telephony.ITelephony telephonyService;
            telephonyService = (com.android.internal.telephony.ITelephony) m.invoke(tm);
            telephonyService.endCall();
        } catch (Throwable e) {
            if (Utils.DEBUG)
                e.printStackTrace();
        }
    }

}
