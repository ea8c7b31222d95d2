/*
 * Reaches the speed-dial screen the way a user does, from the settings tab's speed-dial row, and
 * checks its nine slots. assign taps a slot, runs the contact picker on the intent the slot
 * started and returns the picker's result to the screen. shown reads each slot as one '|'-joined
 * line, and ContactPickerTest.stored reads what was saved in the sdialtb table.
 */
package mivovik.androidapps.callerinfo;

import android.content.ContentValues;
import android.content.Intent;
import android.provider.ContactsContract;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import mivovik.androidapps.callerinfo.holdersViews.SpeedDialView;
import mivovik.androidapps.callerinfo.views.CallLogListActivity;
import mivovik.androidapps.callerinfo.views.SelectContactActivity;
import mivovik.androidapps.callerinfo.views.SpeedDailActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Speed dial (SpeedDailActivity) from the Settings tab's speed-dial row. */
public class SpeedDialTest extends AppTest {

    private SpeedDailActivity screen;
    private RecyclerView slots;

    @Before
    public void phoneContacts() throws Exception {
        PhoneData.install();
        PhoneData.contact(1, "Asha", "+919810123456");
        PhoneData.contact(2, "Bala", "01123456789");
        ContentValues photo = new ContentValues();
        photo.put("photo_uri", "content://com.android.contacts/contacts/2/display_photo");
        // Gives contact 2, Bala, a photo uri; her slot then hides the letter text that Asha's slot
        // shows as 'A'.
        RuntimeEnvironment.getApplication().getContentResolver().update(ContactsContract.Data.CONTENT_URI, photo, "contact_id = 2", null);
        ContactCardTest.refreshContacts();
    }

    private void open() {
        Ui.offline();
        CallLogListActivity main = Robolectric.buildActivity(CallLogListActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(4).select();
        Ui.until(() -> main.getSupportFragmentManager().findFragmentByTag("tab4").getView() != null);
        main.getSupportFragmentManager().findFragmentByTag("tab4").getView().findViewById(R.id.speed_dails).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // The screen is built from the exact intent the settings row started, so any extras on it
        // reach SpeedDailActivity.
        screen = Robolectric.buildActivity(SpeedDailActivity.class, next).setup().get();
        slots = screen.findViewById(R.id.speed_dial_recycler_view);
    }

    private void assign(int slot, int contactRow) {
        // Slots are numbered from 1 and adapter positions from 0, so slot 3 is row 2.
        Ui.row(slots, slot - 1).performClick();
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The picker intent names the slot being filled as a string extra.
        assertEquals("" + slot, asked.getStringExtra("assign_key"));
        SelectContactActivity picker = Robolectric.buildActivity(SelectContactActivity.class, asked).setup().get();
        RecyclerView contacts = picker.findViewById(R.id.contact_recyclerview);
        // With two contacts the picker lists four rows; row 1 is Asha and row 3 is Bala, as the
        // assertions show.
        Ui.until(() -> contacts.getAdapter().getItemCount() == 4);
        Ui.row(contacts, contactRow).performClick();
        // The picker's own result code and intent are passed on unchanged, so whatever it returned
        // is exactly what the screen receives.
        shadowOf(screen).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private List<String> shown() {
        return Ui.rows(slots, R.id.speeddial_number, R.id.speed_text, R.id.callerName, R.id.callnumber, R.id.new_contact);
    }

    private static List<String> emptySlots(int from, int to) {
        List<String> rows = new ArrayList<>();
        // An empty slot reads: its number, '+', '-' for no name and no number, then the Assign
        // contact label; emptySlots(4, 9) gives six such lines.
        for (int i = from; i <= to; i++) rows.add(i + "|+|-|-|Assign contact");
        return rows;
    }

    @Test
    public void slotsAreAssignedThroughThePickerAndRemoved() {
        open();
        assertEquals(emptySlots(1, 9), shown());
        assign(3, 1);
        // Reassigning slot 3 replaces Asha with Bala, and the stored table keeps a single row for
        // slot 3.
        assign(3, 3);
        assign(1, 1);
        List<String> expected = new ArrayList<>();
        expected.add("1|A|Asha|+919810123456|-");
        expected.addAll(emptySlots(2, 2));
        expected.add("3|-|Bala|01123456789|-");
        expected.addAll(emptySlots(4, 9));
        assertEquals(expected, shown());
        // Stored rows are 'slot|number', with slot 3's listed before slot 1's.
        assertEquals(Arrays.asList("3|01123456789", "1|+919810123456"), ContactPickerTest.stored("sdialtb"));

        // Position 2 is slot 3; its remove control empties the slot and deletes only that slot's
        // stored row.
        Ui.<SpeedDialView>holder(slots, 2).getmRemoveContact().performClick();
        assertEquals("3|+|-|-|Assign contact", shown().get(2));
        assertEquals(Collections.singletonList("1|+919810123456"), ContactPickerTest.stored("sdialtb"));
    }

    @Test
    public void aReusedRowShowsTheTextOfItsOwnSlot() {
        open();
        assign(3, 3);
        SpeedDialView row = Ui.holder(slots, 2);
        assertEquals(View.INVISIBLE, row.getmSpeedContactPhotoText().getVisibility());
        // Rebinding the same holder to position 3, an empty slot, must make the '+' text visible
        // again after it was hidden for Bala's slot.
        slots.getAdapter().bindViewHolder(row, 3);
        assertEquals(View.VISIBLE, row.getmSpeedContactPhotoText().getVisibility());
        assertEquals("+", row.getmSpeedContactPhotoText().getText().toString());
    }
}
