/*
 * Tests the main screen's third tab, which lists the phone's contacts under headers such as "A
 * (1)" that carry the count of contacts below them. Before each test the phone holds three
 * contacts, but the tab shows them only after a refresh. The first test refreshes through the
 * menu, and the others call ContactCardTest.refreshContacts up front. openTab builds the main
 * activity and keeps the tab's view and list in fields for the tests to read.
 */
package mivovik.androidapps.callerinfo;

import android.app.Activity;
import android.content.Intent;
import android.provider.ContactsContract;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import mivovik.androidapps.callerinfo.views.CallLogListActivity;
import mivovik.androidapps.callerinfo.views.CallerContactViewActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The contacts tab (ShowContacts) of the main screen, on the phone's contacts. */
public class ContactsTabTest extends AppTest {

    private CallLogListActivity main;
    private View tab;
    private RecyclerView list;

    @Before
    public void phoneContacts() {
        PhoneData.install();
        PhoneData.contact(1, "Asha", "+919810123456");
        PhoneData.contact(2, "Bala", "01123456789");
        PhoneData.contact(3, "Ravi", "+919820123456");
    }

    private void openTab() {
        Ui.offline();
        main = Robolectric.buildActivity(CallLogListActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(2).select();
        // The fragment builds its view only after the tab is selected, so the view is read once it
        // exists.
        Ui.until(() -> main.getSupportFragmentManager().findFragmentByTag("tab2").getView() != null);
        tab = main.getSupportFragmentManager().findFragmentByTag("tab2").getView();
        list = tab.findViewById(R.id.contact_recyclerview);
    }

    private void showsAfterLoading(List<String> rows) {
        Ui.until(() -> Ui.rows(list), rows);
    }

    @Test
    public void refreshReadsThePhonesContactsAndARowOpensTheCard() {
        openTab();
        // Before a refresh the tab shows its no-contacts message, even though the phone holds
        // three contacts.
        Ui.until(() -> ((TextView) tab.findViewById(R.id.emptytext)).getText().toString(), main.getString(R.string.no_contact_saved));
        shadowOf(main).clickMenuItem(R.id.refresh_contacts);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        showsAfterLoading(Arrays.asList("A  (1)", "A|Asha", "B  (1)", "B|Bala", "R  (1)", "R|Ravi"));

        // Position 3 is the second contact, and its phone id 2 reaches the card as the string "2".
        Ui.row(list, 3).performClick();
        Intent card = shadowOf(main).getNextStartedActivity();
        assertEquals(CallerContactViewActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("2", card.getStringExtra("contact_id"));
    }

    @Test
    public void groupsByOperatorOrLocationAndSearchesByName() {
        ContactCardTest.refreshContacts();
        openTab();
        showsAfterLoading(Arrays.asList("A  (1)", "A|Asha", "B  (1)", "B|Bala", "R  (1)", "R|Ravi"));
        shadowOf(main).clickMenuItem(R.id.operatorwise);
        // Operator grouping shows name, number and location on each row.
        showsAfterLoading(Arrays.asList("Airtel  (1)", "Asha|+919810123456|Delhi", "Landline  (1)", "Bala|01123456789|Delhi",
                "Vodafone  (1)", "Ravi|+919820123456|Mumbai"));
        shadowOf(main).clickMenuItem(R.id.locawise);
        // Location grouping puts the two contacts that share a location under one header counting
        // 2.
        showsAfterLoading(Arrays.asList("Delhi  (2)", "Asha|+919810123456|Delhi", "Bala|01123456789|Delhi",
                "Mumbai  (1)", "Ravi|+919820123456|Mumbai"));
        shadowOf(main).clickMenuItem(R.id.namewise);
        showsAfterLoading(Arrays.asList("A  (1)", "A|Asha", "B  (1)", "B|Bala", "R  (1)", "R|Ravi"));

        shadowOf(main).clickMenuItem(R.id.seacrh_contacts);
        EditText search = tab.findViewById(R.id.edit_text_search);
        assertEquals(main.getString(R.string.search_contacts), search.getHint().toString());
        // "av" matches inside the third contact's name only, which leaves one header and one row.
        search.setText("av");
        showsAfterLoading(Arrays.asList("R  (1)", "R|Ravi"));
        search.setText("zz");
        // A search with no hits shows its own empty message instead of the no-contacts one.
        Ui.until(() -> ((TextView) tab.findViewById(R.id.emptytext)).getText().toString(), main.getString(R.string.no_contact_saved_seacrh));
    }

    @Test
    public void aContactAddedInThePhonesContactsAppShowsInTheList() {
        ContactCardTest.refreshContacts();
        openTab();
        showsAfterLoading(Arrays.asList("A  (1)", "A|Asha", "B  (1)", "B|Bala", "R  (1)", "R|Ravi"));
        shadowOf(main).clickMenuItem(R.id.add_contacts);
        Intent add = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ContactsContract.Intents.Insert.ACTION, add.getAction());
        // The new contact is written to the phone's data before the result is delivered, the way
        // the contacts app would have saved it.
        PhoneData.contact(4, "Chitra", "+919811000000");
        shadowOf(main).receiveResult(add, Activity.RESULT_OK, new Intent());
        // RESULT_OK reloads the list from the phone, and the new "C" header falls between B and R.
        showsAfterLoading(Arrays.asList("A  (1)", "A|Asha", "B  (1)", "B|Bala", "C  (1)", "C|Chitra", "R  (1)", "R|Ravi"));
    }

    @Test
    public void aRowTappedWhileASearchLoadsOpensTheContactShown() throws Exception {
        ContactCardTest.refreshContacts();
        openTab();
        showsAfterLoading(Arrays.asList("A  (1)", "A|Asha", "B  (1)", "B|Bala", "R  (1)", "R|Ravi"));
        shadowOf(main).clickMenuItem(R.id.seacrh_contacts);
        ContactPickerTest.searchLoadedNotShown(tab.findViewById(R.id.edit_text_search), "av");
        Ui.row(list, 1).performClick();
        // The card opens for the contact shown at position 1, not for the search's hit.
        assertEquals("1", shadowOf(main).getNextStartedActivity().getStringExtra("contact_id"));
    }
}
