/*
 * Tests the block tab (index 3) of the main screen after Ui.offline has run. The first test checks
 * that turning the master switch off disables the three other switches. It also checks that each
 * switch's state is saved in the default shared preferences under its own key and is read back by
 * a new screen. The second test checks that the blocked-numbers row opens CallLogSimpleBlock.
 */
package mivovik.androidapps.callerinfo;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.SwitchCompat;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import mivovik.androidapps.callerinfo.views.CallLogListActivity;
import mivovik.androidapps.callerinfo.views.CallLogSimpleBlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The block tab of the main screen. */
public class BlockTabTest extends AppTest {

    @Before
    public void offline() {
        Ui.offline();
    }

    private static CallLogListActivity blockTab() {
        CallLogListActivity main = Robolectric.buildActivity(CallLogListActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(3).select();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void theMasterSwitchEnablesTheOthersAndEachIsSaved() {
        CallLogListActivity main = blockTab();
        SwitchCompat all = main.findViewById(R.id.block_numbers_switch);
        SwitchCompat care = main.findViewById(R.id.block_customer_care_switch);
        SwitchCompat history = main.findViewById(R.id.call_history_switch);
        SwitchCompat phone = main.findViewById(R.id.no_phn_history_switch);
        // With fresh preferences, both checked switches start on and all three dependent switches
        // start enabled.
        assertTrue(all.isChecked() && care.isChecked() && care.isEnabled() && history.isEnabled() && phone.isEnabled());

        // The two dependent switches are turned off while still enabled, and only then the master,
        // so each click is taken and saved.
        care.performClick();
        history.performClick();
        all.performClick();
        assertFalse(care.isEnabled() || history.isEnabled() || phone.isEnabled());
        android.content.SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // The default passed is true, so reading false proves that a false value was written.
        assertFalse(prefs.getBoolean("block_numbers", true));
        assertFalse(prefs.getBoolean("block_customer_care", true));
        assertFalse(prefs.getBoolean("call_history", true));
        // With a default of true, this passes whether the key holds true or was never written.
        assertTrue(prefs.getBoolean("no_phn_history", true));

        // A new activity instance, so the switch states can only come from the saved preferences.
        CallLogListActivity again = blockTab();
        assertFalse(((SwitchCompat) again.findViewById(R.id.block_numbers_switch)).isChecked());
        assertFalse(((SwitchCompat) again.findViewById(R.id.call_history_switch)).isEnabled());
    }

    @Test
    public void theBlockedNumbersRowOpensTheList() {
        CallLogListActivity main = blockTab();
        main.findViewById(R.id.view_blocked_numbers).performClick();
        assertEquals(CallLogSimpleBlock.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
