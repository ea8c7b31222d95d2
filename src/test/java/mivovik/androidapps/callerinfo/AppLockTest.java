/*
 * Tests the PIN lock flow. Each test first stores the PIN "55555", encrypted, in the default
 * shared preferences. It then taps the third row of the settings drawer and keeps the intent that
 * row starts for the PIN pad. The tests build the pad from that intent and type digits through
 * enter. A wrong PIN must start nothing, and the right one must open the lock screen. The second
 * test changes the PIN through the lock screen's first preference row and the change form. It then
 * reuses the kept intent to check that only the new PIN unlocks.
 */
package mivovik.androidapps.callerinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import mivovik.androidapps.callerinfo.utils.CryptoUtil;
import mivovik.androidapps.callerinfo.views.AutheticationActivity;
import mivovik.androidapps.callerinfo.views.CallLockScreenActivity;
import mivovik.androidapps.callerinfo.views.CallerInfoChangePassword;
import mivovik.androidapps.callerinfo.views.CallerMoreSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppLockTest extends AppTest {

    /**
     * Index i holds the button id for digit i, so enter can map a character by subtracting '0';
     * for example '5' - '0' = 5 picks R.id.five.
     */
    private static final int[] DIGITS = {R.id.zero, R.id.one, R.id.two, R.id.three, R.id.four, R.id.five,
            R.id.six, R.id.seven, R.id.eight, R.id.nine};

    /**
     * Each test builds AutheticationActivity from this intent, so the pad gets the same extras as
     * a real launch from the settings row.
     */
    private Intent pinPad;

    @Before
    public void setUp() throws Exception {
        // The PIN the splash stores on the first run.
        String key = "eze47" + RuntimeEnvironment.getApplication().getString(R.string.admob_unit_id);
        // commit writes synchronously, so the encrypted PIN is already stored before any activity
        // below reads the preferences.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("PASSWORD_SET_KEY", new CryptoUtil().encrypt(key, "55555")).commit();
        CallerMoreSettings settings = Robolectric.buildActivity(CallerMoreSettings.class).setup().get();
        ListView rows = (ListView) settings.findViewById(R.id.moredrawer_options);
        // getView(2, null, rows) inflates a fresh view for position 2, and performItemClick passes
        // it with position 2 and id 2 to the list's listener, as a tap on the third row would.
        rows.performItemClick(rows.getAdapter().getView(2, null, rows), 2, 2);
        // getNextStartedActivity removes the intent from the queue; checking its class here makes
        // every test stop early if the row no longer opens the pad.
        pinPad = shadowOf(settings).getNextStartedActivity();
        assertEquals(AutheticationActivity.class.getName(), pinPad.getComponent().getClassName());
    }

    @Test
    public void pinPadRefusesAWrongPinAndOpensLoadClassOnTheRightOne() {
        AutheticationActivity pad = Robolectric.buildActivity(AutheticationActivity.class, pinPad).setup().get();
        enter(pad, "12345");
        // A null here means the five wrong taps started no activity.
        assertNull(shadowOf(pad).getNextStartedActivity());
        assertEquals("Wrong PIN", ((EditText) pad.findViewById(R.id.enter_pass)).getError().toString());
        // The field is expected to be emptied after a wrong entry, so the next five taps form a
        // new PIN instead of adding to the old digits.
        assertEquals("", ((EditText) pad.findViewById(R.id.enter_pass)).getText().toString());

        enter(pad, "55555");
        assertEquals(CallLockScreenActivity.class.getName(), shadowOf(pad).getNextStartedActivity().getComponent().getClassName());
        // The pad is expected to finish itself once it has opened the lock screen.
        assertTrue(pad.isFinishing());
    }

    @Test
    public void pinChangedFromTheLockScreenOpensThePinPad() {
        CallLockScreenActivity lock = Robolectric.buildActivity(CallLockScreenActivity.class).setup().get();
        // Fragment transactions are posted to the main looper, so the looper is idled before the
        // preference fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = ((PreferenceFragmentCompat) lock.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container)).getListView();
        // Robolectric does no layout pass on its own; measuring and laying out the RecyclerView in
        // a 480x800 frame makes it create its rows, so getChildAt(0) returns the first preference
        // row instead of null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).performClick();
        Intent change = shadowOf(lock).getNextStartedActivity();
        assertEquals(CallerInfoChangePassword.class.getName(), change.getComponent().getClassName());

        CallerInfoChangePassword form = Robolectric.buildActivity(CallerInfoChangePassword.class, change).setup().get();
        ((EditText) form.findViewById(R.id.old_password)).setText("55555");
        ((EditText) form.findViewById(R.id.new_password_ist)).setText("2468");
        ((EditText) form.findViewById(R.id.new_password_2nd)).setText("2468");
        // Submits the old PIN and the new PIN "2468" typed twice; the form must accept the change,
        // show the toast and finish.
        form.findViewById(R.id.change_paassword).performClick();
        assertEquals("PIN changed", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());

        // A new pad built from the same kept intent, so it has to read the changed PIN from
        // storage.
        AutheticationActivity pad = Robolectric.buildActivity(AutheticationActivity.class, pinPad).setup().get();
        // Four fives match neither the old five-digit PIN nor the new one, so nothing may start.
        enter(pad, "5555");
        assertNull(shadowOf(pad).getNextStartedActivity());
        // The new four-digit PIN is expected to open the lock screen.
        enter(pad, "2468");
        assertEquals(CallLockScreenActivity.class.getName(), shadowOf(pad).getNextStartedActivity().getComponent().getClassName());
    }

    private static void enter(Activity pad, String pin) {
        for (char digit : pin.toCharArray()) {
            // Taps one button per character; any character outside '0'–'9' indexes outside DIGITS
            // and throws ArrayIndexOutOfBoundsException.
            pad.findViewById(DIGITS[digit - '0']).performClick();
        }
    }
}
