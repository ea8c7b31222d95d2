/*
 * Tests the contact card, CallerContactViewActivity, for a phone contact that the app has read in
 * with ContactAsync. Setup adds contact 7 with two numbers, two e-mails and a postal address, then
 * runs the refresh. open() builds the card offline and waits until both numbers are listed. The
 * tests check what the card shows, the per-number call, message, block and pin actions, and a
 * pinned number appearing on the main screen's quick-dial tab.
 */
package mivovik.androidapps.callerinfo;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mivovik.androidapps.callerinfo.helper.CallHelper;
import mivovik.androidapps.callerinfo.holdersViews.NumberView;
import mivovik.androidapps.callerinfo.task.ContactAsync;
import mivovik.androidapps.callerinfo.views.CallLogListActivity;
import mivovik.androidapps.callerinfo.views.CallerContactViewActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Contact card (CallerContactViewActivity) of a phone contact read by the app's contacts refresh. */
public class ContactCardTest extends AppTest {

    /** The phone's contact with a mobile, a Delhi landline, two e-mails and an address; then the app's refresh. */
    @Before
    public void aPhoneContactReadByTheApp() {
        PhoneData.install();
        PhoneData.contact(7, "Ravi", "+91 98101 23456", "011-23456789", "ravi@home.in", "ravi@work.in");
        ContentValues postal = new ContentValues();
        postal.put("contact_id", 7);
        postal.put("display_name", "Ravi");
        postal.put("mimetype", ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE);
        // The street ends in ", " and the card shows "12 Main St, Pune - 411001", so street and
        // city are joined directly and the postcode follows " - ".
        postal.put(ContactsContract.CommonDataKinds.StructuredPostal.STREET, "12 Main St, ");
        postal.put(ContactsContract.CommonDataKinds.StructuredPostal.CITY, "Pune");
        postal.put(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE, "411001");
        RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, postal);
        refreshContacts();
    }

    static void refreshContacts() {
        // ContactAsync runs on a bare activity. The condition passed to Ui.until is that the
        // AsyncTask has reached FINISHED.
        AsyncTask<?, ?, ?> task = new ContactAsync(Robolectric.buildActivity(Activity.class).get()).execute();
        Ui.until(() -> task.getStatus() == AsyncTask.Status.FINISHED);
    }

    private static CallerContactViewActivity open() {
        Ui.offline();
        // The contact id goes in as the string "7", matching setup.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CallerContactViewActivity.class).putExtra("contact_id", "7");
        CallerContactViewActivity card = Robolectric.buildActivity(CallerContactViewActivity.class, intent).setup().get();
        RecyclerView numbers = card.findViewById(R.id.numberrcy);
        Ui.until(() -> numbers.getAdapter().getItemCount() == 2);
        return card;
    }

    @Test
    public void showsNameNumbersAddressAndEveryEmail() {
        CallerContactViewActivity card = open();
        assertEquals("Ravi", ((TextView) card.findViewById(R.id.contact_name)).getText().toString());
        ImageView photo = card.findViewById(R.id.contact_pic);
        Ui.until(() -> photo.getDrawable() != null);
        // Numbers are shown without spaces or dashes: "+91 98101 23456" becomes "+919810123456"
        // and "011-23456789" becomes "01123456789". Both carry type MOBILE.
        assertEquals(Arrays.asList("+919810123456|Airtel - Delhi|MOBILE", "01123456789|Landline - Delhi|MOBILE"),
                Ui.rows(card.findViewById(R.id.numberrcy), R.id.number_con, R.id.operator_con, R.id.type_con));
        assertEquals("12 Main St, Pune - 411001", ((TextView) card.findViewById(R.id.addr_loc)).getText().toString());
        ViewGroup emails = card.findViewById(R.id.email_layout);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < emails.getChildCount(); i++) {
            shown.add(((TextView) emails.getChildAt(i).findViewById(R.id.email_txt)).getText().toString());
        }
        assertEquals(Arrays.asList("ravi@home.in", "ravi@work.in"), shown);
    }

    @Test
    public void eachNumberCallsMessagesAndBlocks() {
        CallerContactViewActivity card = open();
        RecyclerView numbers = card.findViewById(R.id.numberrcy);
        Ui.row(numbers, 0).performClick();
        Intent call = shadowOf(card).getNextStartedActivity();
        // Tapping a number row places a direct call to that number.
        assertEquals(Intent.ACTION_CALL + " tel:+919810123456", call.getAction() + " " + call.getData());
        Ui.<NumberView>holder(numbers, 0).getmSmsView().performClick();
        // The message action passes the number in the "address" extra.
        assertEquals("+919810123456", shadowOf(card).getNextStartedActivity().getStringExtra("address"));
        Ui.<NumberView>holder(numbers, 1).getmBlockView().performClick();
        assertEquals(card.getString(R.string.contact_block), ShadowToast.getTextOfLatestToast());
        // Blocking the landline shows a toast and makes CallHelper report the number as blocked.
        assertTrue(CallHelper.checkBlockedNumber("01123456789", RuntimeEnvironment.getApplication()));
    }

    @Test
    public void aPinnedNumberShowsInQuickDialsPinnedList() {
        CallerContactViewActivity card = open();
        // Pinning the first number; the quick-dial tab then lists it, followed by an "Add
        // More|Contacts" entry.
        Ui.<NumberView>holder(card.findViewById(R.id.numberrcy), 0).getmPinView().performClick();
        assertEquals("Number is Pinned", ShadowToast.getTextOfLatestToast());

        CallLogListActivity main = Robolectric.buildActivity(CallLogListActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(1).select();
        Ui.until(() -> main.findViewById(R.id.pinned_recycler_view) != null);
        RecyclerView pinned = main.findViewById(R.id.pinned_recycler_view);
        // Waits for more than one item, since the "Add More" entry alone does not show the pinned
        // contact.
        Ui.until(() -> pinned.getAdapter().getItemCount() > 1);
        assertEquals(Arrays.asList("Ravi|+919810123456", "Add More|Contacts"),
                Ui.rows(pinned, R.id.fav_contact_name, R.id.fav_contact_number));
    }
}
