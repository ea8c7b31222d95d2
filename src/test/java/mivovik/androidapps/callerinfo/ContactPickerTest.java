/*
 * Drives the single-contact picker and the group picker on a phone holding two contacts, the
 * second with two numbers, and checks what they write to the app's database. Each test opens a
 * picker with open, taps list rows by position and reads the saved quick dial or speed dial rows
 * back with stored. The first contact sits at list position 1 and the second at position 3, so the
 * tests tap those rows. The contacts tab test reuses searchLoadedNotShown to reach the moment a
 * search has been read but not yet drawn.
 */
package mivovik.androidapps.callerinfo;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import mivovik.androidapps.callerinfo.holdersViews.SelContactView;
import mivovik.androidapps.callerinfo.provider.BlockDBProvider;
import mivovik.androidapps.callerinfo.views.SelectContactActivity;
import mivovik.androidapps.callerinfo.views.SelectMultipleContactsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The contact pickers: one contact's number (SelectContactActivity) and a group's contacts (SelectMultipleContactsActivity). */
public class ContactPickerTest extends AppTest {

    @Before
    public void phoneContacts() {
        PhoneData.install();
        PhoneData.contact(1, "Asha", "+919810123456");
        // The second contact has two numbers, so the single picker has to ask which one to use and
        // the group picker stores both.
        PhoneData.contact(2, "Bala", "01123456789", "+919811000000");
        ContactCardTest.refreshContacts();
    }

    private static <T extends Activity> T open(Class<T> picker, Intent intent) {
        // setClass adds the component to the caller's intent, so each test's extras travel with
        // it, and setup() takes the activity through create, start and resume.
        T screen = Robolectric.buildActivity(picker, intent.setClass(RuntimeEnvironment.getApplication(), picker)).setup().get();
        RecyclerView contacts = screen.findViewById(R.id.contact_recyclerview);
        // The list fills after setup, and tapping by position before all four items are present
        // would hit missing rows.
        Ui.until(() -> contacts.getAdapter().getItemCount() == 4);
        return screen;
    }

    /** qcontact_group|qcontact_number of the stored quick dial rows, or scontact_group|scontact_number of the speed dial slots. */
    static List<String> stored(String table) {
        BlockDBProvider db = new BlockDBProvider(RuntimeEnvironment.getApplication());
        db.open();
        // Any table other than "quicktb" is read with the speed dial column names.
        String prefix = table.equals("quicktb") ? "qcontact_" : "scontact_";
        // Rows come back sorted by _id, and the expected lists in the tests are written in that
        // order.
        Cursor c = db.fetchAllBySort(table, null, null, "_id");
        List<String> rows = new ArrayList<>();
        while (c.moveToNext()) {
            // Each row becomes "group|number", so a speed dial in slot 5 reads "5|" followed by
            // its number.
            rows.add(c.getString(c.getColumnIndex(prefix + "group")) + "|" + c.getString(c.getColumnIndex(prefix + "number")));
        }
        c.close();
        db.close();
        return rows;
    }

    /** Types a search and waits for its background read alone; the screen has not been updated yet. */
    static void searchLoadedNotShown(EditText search, String text) throws InterruptedException {
        search.setText(text);
        CountDownLatch read = new CountDownLatch(1);
        // The latch task runs only after the tasks already queued on this serial executor have
        // finished, so the search has been read while its result still waits for the main looper.
        AsyncTask.SERIAL_EXECUTOR.execute(read::countDown);
        // If the read does not finish within ten seconds, the test fails instead of hanging.
        assertTrue(read.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void aContactWithSeveralNumbersAsksWhichToPinOrPutOnASlot() {
        SelectContactActivity pin = open(SelectContactActivity.class, new Intent());
        // Position 3 is the contact with two numbers, so a dialog lists them instead of the screen
        // finishing.
        Ui.row(pin.findViewById(R.id.contact_recyclerview), 3).performClick();
        ViewGroup numbers = ShadowDialog.getLatestDialog().findViewById(R.id.fill_number_lay);
        assertEquals(2, numbers.getChildCount());
        // Only choosing one of the numbers ends the screen, here with the second number.
        numbers.getChildAt(1).findViewById(R.id.number_txt).performClick();
        assertTrue(pin.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pin).getResultCode());

        // The "assign_key" extra makes the same picker fill speed dial slot 5.
        SelectContactActivity slot = open(SelectContactActivity.class, new Intent().putExtra("assign_key", "5"));
        // The first contact has one number, so the tap finishes the screen without a dialog.
        Ui.row(slot.findViewById(R.id.contact_recyclerview), 1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(slot).getResultCode());
        // With no extras the chosen number is pinned under "Pinned", and only the chosen number is
        // saved.
        assertEquals(Arrays.asList("Pinned|+919811000000"), stored("quicktb"));
        assertEquals(Arrays.asList("5|+919810123456"), stored("sdialtb"));
    }

    @Test
    public void theGroupPickerShowsTheSelectionRefusesRepeatsAndNeedsOne() {
        Intent friends = new Intent().putExtra("catagory", "Friends").putExtra("type", 0);
        SelectMultipleContactsActivity picker = open(SelectMultipleContactsActivity.class, friends);
        RecyclerView contacts = picker.findViewById(R.id.contact_recyclerview);
        RecyclerView selected = picker.findViewById(R.id.selected_recyclerview);
        assertEquals(View.GONE, picker.findViewById(R.id.selected_lay).getVisibility());
        Ui.row(contacts, 1).performClick();
        Ui.row(contacts, 3).performClick();
        assertEquals(View.VISIBLE, picker.findViewById(R.id.selected_lay).getVisibility());
        assertEquals(Arrays.asList("Asha", "Bala"), Ui.rows(selected, R.id.sel_fav_contact_name));
        // Tapping a contact that is already selected adds nothing and only shows a toast.
        Ui.row(contacts, 1).performClick();
        assertEquals(picker.getString(R.string.already_added), ShadowToast.getTextOfLatestToast());
        // Position 1 is removed before position 0, because removing 0 first would move the other
        // entry to position 0.
        Ui.<SelContactView>holder(selected, 1).getmRemoveSelected().performClick();
        Ui.<SelContactView>holder(selected, 0).getmRemoveSelected().performClick();
        assertEquals(View.GONE, picker.findViewById(R.id.selected_lay).getVisibility());

        // Done with nothing selected opens a dialog instead of saving.
        shadowOf(picker).clickMenuItem(R.id.multi_done_contacts);
        AlertDialog none = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(picker.getString(R.string.no_contact), ((TextView) none.findViewById(android.R.id.message)).getText().toString());
        // The positive button keeps the picker open, while the negative one below ends it with
        // RESULT_CANCELED.
        none.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(picker.isFinishing());
        shadowOf(picker).clickMenuItem(R.id.multi_done_contacts);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
    }

    @Test
    public void savingAGroupAgainAddsNoNumberTwice() {
        Intent friends = new Intent().putExtra("catagory", "Friends").putExtra("type", 0);
        // The first save picks only the contact with two numbers, and the second save picks both
        // contacts.
        for (int[] picks : new int[][]{{3}, {1, 3}}) {
            SelectMultipleContactsActivity picker = open(SelectMultipleContactsActivity.class, friends);
            for (int row : picks) Ui.row(picker.findViewById(R.id.contact_recyclerview), row).performClick();
            shadowOf(picker).clickMenuItem(R.id.multi_done_contacts);
            assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        }
        // Trace: the first save writes the second contact's two numbers; the second save finds
        // them already stored and appends only the first contact's number, which makes three rows.
        assertEquals(Arrays.asList("Friends|01123456789", "Friends|+919811000000", "Friends|+919810123456"), stored("quicktb"));
    }

    @Test
    public void aRowTappedWhileASearchLoadsPicksTheContactShown() throws Exception {
        SelectContactActivity pin = open(SelectContactActivity.class, new Intent());
        shadowOf(pin).clickMenuItem(R.id.seacrh_contacts);
        // The search for the second contact has been read but not drawn, so position 1 still shows
        // the first contact.
        searchLoadedNotShown(pin.findViewById(R.id.edit_text_search), "Bala");
        Ui.row(pin.findViewById(R.id.contact_recyclerview), 1).performClick();
        // The pin goes to the contact the screen showed when it was tapped, not to the search hit.
        assertEquals(Arrays.asList("Pinned|+919810123456"), stored("quicktb"));

        SelectMultipleContactsActivity group = open(SelectMultipleContactsActivity.class, new Intent().putExtra("catagory", "Friends"));
        shadowOf(group).clickMenuItem(R.id.multi_seacrh_contacts);
        searchLoadedNotShown(group.findViewById(R.id.edit_text_search), "Bala");
        Ui.row(group.findViewById(R.id.contact_recyclerview), 1).performClick();
        // Only the contact on screen is selected.
        assertEquals(Arrays.asList("Asha"), Ui.rows(group.findViewById(R.id.selected_recyclerview), R.id.sel_fav_contact_name));
    }
}
