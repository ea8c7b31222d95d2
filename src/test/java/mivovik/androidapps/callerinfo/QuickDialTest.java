/*
 * Drives the main screen's second tab through Robolectric: each test opens it with openTab, gets
 * one of its three tile lists with list, and checks rows with shows. Actions that need a contact
 * go through pick, which takes the picker intent the tab started, runs that picker on it, clicks
 * rows and passes the result back to the main activity. Long presses open option dialogs found
 * through ShadowDialog, and delete confirms a removal in them. Calls, SMS and linked-app launches
 * are checked in the main activity's queue of started intents.
 */
package mivovik.androidapps.callerinfo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

import mivovik.androidapps.callerinfo.holdersViews.FavContactView;
import mivovik.androidapps.callerinfo.views.CallLogListActivity;
import mivovik.androidapps.callerinfo.views.SelectContactActivity;
import mivovik.androidapps.callerinfo.views.SelectMultipleContactsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The quick dial tab (QuickDailFrag) of the main screen: pinned contacts, recents and user groups. */
public class QuickDialTest extends AppTest {

    /**
     * Numbers of contacts 1 and 3; row texts and dialled tel: URIs are compared against them.
     */
    private static final String ASHA = "+919810123456", RAVI = "+919820123456";
    /**
     * main and tab are set only by openTab, and list and pick read them, so a test calls openTab
     * before either.
     */
    private CallLogListActivity main;
    private View tab;

    @Before
    public void phoneContacts() {
        // Three contacts, with Bala holding two numbers, which is why adding Bala to a group later
        // adds two member rows.
        PhoneData.install();
        PhoneData.contact(1, "Asha", ASHA);
        PhoneData.contact(2, "Bala", "01123456789", "+919811000000");
        PhoneData.contact(3, "Ravi", RAVI);
        ContactCardTest.refreshContacts();
        // Tests that tap a tile expect a tel: intent and run with this permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE);
    }

    private void openTab() {
        Ui.offline();
        main = Robolectric.buildActivity(CallLogListActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // The fragment tagged tab1 builds its view after the selection, so the wait comes before
        // reading it.
        Ui.until(() -> main.getSupportFragmentManager().findFragmentByTag("tab1").getView() != null);
        tab = main.getSupportFragmentManager().findFragmentByTag("tab1").getView();
    }

    private RecyclerView list(int id) {
        return tab.findViewById(id);
    }

    /**
     * Waits until the tiles' name and number texts, joined with '|', equal rows in order; the
     * trailing Add More or Add Group tile counts as a row.
     */
    private static void shows(RecyclerView tiles, String... rows) {
        Ui.until(() -> Ui.rows(tiles, R.id.fav_contact_name, R.id.fav_contact_number), Arrays.asList(rows));
    }

    /** Picks rows of a contact picker the quick dial opened, and hands its result back. */
    private void pick(Class<? extends Activity> picker, int... rows) {
        // Runs posted work so the tile click has reached startActivityForResult before the intent
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
        // Clearing the queue keeps the picker's launch from being what a later
        // getNextStartedActivity returns, so those checks see the call intent.
        shadowOf(main).clearNextStartedActivities();
        assertEquals(picker.getName(), asked.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(picker, asked).setup().get();
        RecyclerView contacts = screen.findViewById(R.id.contact_recyclerview);
        // The picker lists six rows for these contacts, and waiting for all six means the clicked
        // positions exist; rows 1, 3 and 5 are Asha, Bala and Ravi, as the assertions after each
        // pick show.
        Ui.until(() -> contacts.getAdapter().getItemCount() == 6);
        for (int row : rows) Ui.row(contacts, row).performClick();
        // Only the multiple picker finishes through its done menu item; the single picker returns
        // on the row click.
        if (picker == SelectMultipleContactsActivity.class) shadowOf(screen).clickMenuItem(R.id.multi_done_contacts);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Passing back the intent that was asked for lets Robolectric match it to the request code
        // the main activity used.
        shadowOf(main).receiveResult(asked, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
    }

    private static Dialog longPress(RecyclerView tiles, int row) {
        // The previous dialog is kept so the wait ends only once the long press has shown a new
        // one.
        Dialog before = ShadowDialog.getLatestDialog();
        Ui.row(tiles, row).performLongClick();
        Ui.until(() -> ShadowDialog.getLatestDialog() != before);
        return ShadowDialog.getLatestDialog();
    }

    private static void delete(Dialog options) {
        // The delete row leads to a confirmation, and only its OK button performs the removal.
        options.findViewById(R.id.delete_lay).performClick();
        options.findViewById(R.id.delete_ops_ok).performClick();
    }

    @Test
    public void addMorePinsAContactWhoseTileThenCalls() {
        openTab();
        RecyclerView pinned = list(R.id.pinned_recycler_view);
        // With nothing pinned, row 0 is the Add More tile, which opens the picker.
        shows(pinned, "Add More|Contacts");
        Ui.row(pinned, 0).performClick();
        pick(SelectContactActivity.class, 1);
        // The new pin goes before Add More, so row 0 is now Asha's tile and a plain tap dials her.
        shows(pinned, "Asha|" + ASHA, "Add More|Contacts");
        Ui.row(pinned, 0).performClick();
        assertEquals("tel:" + ASHA, shadowOf(main).getNextStartedActivity().getData().toString());
    }

    @Test
    public void recentsListFrequentThenRecentCallers() {
        long now = System.currentTimeMillis();
        // Asha has two records and leads; Ravi comes before Bala though recorded earlier; the
        // number recorded with a null name is not listed.
        NumberHistoryTest.record(RAVI, "Ravi", now - 5000, 2, 40);
        NumberHistoryTest.record(ASHA, "Asha", now - 4000, 1, 10);
        NumberHistoryTest.record(ASHA, "Asha", now - 3000, 2, 10);
        NumberHistoryTest.record("01123456789", "Bala", now - 2000, 3, 0);
        NumberHistoryTest.record("+919999999999", null, now - 1000, 1, 5);
        openTab();
        RecyclerView recents = list(R.id.freq_recycler_view);
        shows(recents, "Asha|" + ASHA, "Ravi|" + RAVI, "Bala|01123456789");
        Ui.row(recents, 2).performClick();
        assertEquals("tel:01123456789", shadowOf(main).getNextStartedActivity().getData().toString());
    }

    @Test
    public void userGroupsAreAddedOpenedGrownAndEmptied() {
        openTab();
        // The menu item opens a name dialog; accepting a name leads on to the multiple picker.
        shadowOf(main).clickMenuItem(R.id.add_user_group);
        AlertDialog name = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.group_name)).setText("Family");
        name.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Rows 1 and 3 add Asha and both of Bala's numbers: three members, matching the count of 3
        // in the title below.
        pick(SelectMultipleContactsActivity.class, 1, 3);
        RecyclerView groups = list(R.id.mygroup_recycler_view);
        // A group tile shows '-' in its number column, and Add Group stays last.
        shows(groups, "Family|-", "Add Group|UserGroups");

        Ui.row(groups, 0).performClick();
        Dialog group = ShadowDialog.getLatestDialog();
        RecyclerView members = group.findViewById(R.id.usergroup_recycler_view);
        shows(members, "Asha|" + ASHA, "Bala|01123456789", "Bala|+919811000000", "Add More|Contacts");
        assertEquals("Family (3 contacts)", ((TextView) group.findViewById(R.id.usergroup_text)).getText().toString());

        Ui.row(members, 3).performClick();
        // Row 1 repeats Asha, who stays a single member; row 5 appends Ravi before Add More.
        pick(SelectMultipleContactsActivity.class, 5, 1);
        shows(members, "Asha|" + ASHA, "Bala|01123456789", "Bala|+919811000000", "Ravi|" + RAVI, "Add More|Contacts");

        Dialog options = longPress(members, 0);
        assertEquals("Remove Asha (" + ASHA + ")  from Family?", ((TextView) options.findViewById(R.id.delete_ops_msg)).getText().toString());
        delete(options);
        shows(members, "Bala|01123456789", "Bala|+919811000000", "Ravi|" + RAVI, "Add More|Contacts");
        // Two more deletions at position 0 remove both of Bala's rows, leaving Ravi.
        delete(longPress(members, 0));
        delete(longPress(members, 0));
        shows(members, "Ravi|" + RAVI, "Add More|Contacts");
        // Removing the last member closes the group dialog and removes the group tile as well.
        delete(longPress(members, 0));
        Ui.until(() -> !group.isShowing());
        shows(groups, "Add Group|UserGroups");
    }

    @Test
    public void aWholeGroupIsDeletedFromItsOptions() {
        openTab();
        RecyclerView groups = list(R.id.mygroup_recycler_view);
        shows(groups, "Add Group|UserGroups");
        // With no groups, row 0 is the Add Group tile, which opens the same name dialog as the
        // menu item.
        Ui.row(groups, 0).performClick();
        AlertDialog name = (AlertDialog) ShadowDialog.getLatestDialog();
        // An empty name does not go on to the picker; a new dialog appears with the warning_group
        // error on its name field.
        name.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(name, again);
        assertEquals(main.getString(R.string.warning_group), ((EditText) again.findViewById(R.id.group_name)).getError().toString());
        ((EditText) again.findViewById(R.id.group_name)).setText("Work");
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Row 5 is Ravi, so the options below count one contact.
        pick(SelectMultipleContactsActivity.class, 5);
        shows(groups, "Work|-", "Add Group|UserGroups");

        Dialog options = longPress(groups, 0);
        assertEquals("1 contact", ((TextView) options.findViewById(R.id.group_contact_count)).getText().toString());
        assertEquals("Delete the group Work?", ((TextView) options.findViewById(R.id.delete_ops_msg)).getText().toString());
        delete(options);
        shows(groups, "Add Group|UserGroups");
    }

    @Test
    public void theQuickActionDialogCallsMessagesOpensALinkedAppAndDeletes() {
        // Links an app profile to contact 1, which adds a third quick action labelled with the
        // given text.
        PhoneData.linked(1, "Asha", "com.whatsapp", "vnd.android.cursor.item/vnd.com.whatsapp.profile", "Message +91 98101 23456");
        openTab();
        RecyclerView pinned = list(R.id.pinned_recycler_view);
        Ui.row(pinned, 0).performClick();
        pick(SelectContactActivity.class, 1);
        shows(pinned, "Asha|" + ASHA, "Add More|Contacts");

        Dialog options = longPress(pinned, 0);
        assertEquals("Asha", ((TextView) options.findViewById(R.id.quick_actions_name)).getText().toString());
        RecyclerView actions = options.findViewById(R.id.quick_actions_rcy);
        // The actions adapter is set after the dialog shows, so the wait checks that it exists
        // before counting its three actions: call, SMS and the linked app.
        Ui.until(() -> actions.getAdapter() != null && actions.getAdapter().getItemCount() == 3);
        assertEquals(Arrays.asList("Call " + ASHA, "Send SMS " + ASHA, "Message +91 98101 23456"),
                Ui.rows(actions, R.id.quick_action_text));
        Ui.row(actions, 0).performClick();
        assertEquals("tel:" + ASHA, shadowOf(main).getNextStartedActivity().getData().toString());
        Ui.row(actions, 1).performClick();
        // The SMS action carries the number in the address extra rather than in a URI.
        assertEquals(ASHA, shadowOf(main).getNextStartedActivity().getStringExtra("address"));
        Ui.row(actions, 2).performClick();
        assertEquals("com.whatsapp", shadowOf(main).getNextStartedActivity().getPackage());

        // Deleting through the same options dialog unpins the tile.
        delete(longPress(pinned, 0));
        shows(pinned, "Add More|Contacts");
    }

    @Test
    public void aLongPressOpensTheOptionsWithoutCalling() {
        openTab();
        RecyclerView pinned = list(R.id.pinned_recycler_view);
        Ui.row(pinned, 0).performClick();
        pick(SelectContactActivity.class, 1);
        shows(pinned, "Asha|" + ASHA, "Add More|Contacts");
        // Raw touch events need a laid-out child view, not just an adapter position, so the wait
        // is for both children to exist.
        Ui.until(() -> pinned.getChildCount() == 2);

        View tile = pinned.getChildAt(0);
        Dialog before = ShadowDialog.getLatestDialog();
        // Both events share one down time, and idling one second between them passes the
        // long-press timeout, so the up must not count as a tap.
        long down = SystemClock.uptimeMillis();
        tile.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tile.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();

        assertNotSame(before, ShadowDialog.getLatestDialog());
        // An empty queue shows the long press did not also dial.
        assertNull(shadowOf(main).getNextStartedActivity());
        // The long press also puts the pinned list in remove mode: the tab's done button and the
        // tile's remove control both show.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.done_delete_pin).getVisibility());
        assertEquals(View.VISIBLE, Ui.<FavContactView>holder(pinned, 0).getmRemoveData().getVisibility());
    }
}
