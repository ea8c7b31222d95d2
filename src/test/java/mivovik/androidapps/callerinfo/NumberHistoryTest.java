/*
 * Seeds one saved contact and five history entries through the app's own writer, then opens that
 * number's history from the main call log. The tests check the header, the rows, the rotating
 * banner, the quick actions, the permission dialog and the group chips. The open helpers return
 * only once the history list holds the expected row count, so each test starts from a loaded
 * screen. Tests that register the Contacts provider replace the contacts authority from setup with
 * an empty one, so they must add any contact they need again. Banner timing is checked by
 * advancing the main looper's clock rather than by waiting.
 */
package mivovik.androidapps.callerinfo;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import mivovik.androidapps.callerinfo.helper.BlockNumberHelper;
import mivovik.androidapps.callerinfo.helper.CallHelper;
import mivovik.androidapps.callerinfo.helper.StatusBanner;
import mivovik.androidapps.callerinfo.holdersViews.CallerNumberLogRowHolder;
import mivovik.androidapps.callerinfo.holdersViews.TagGroupViewHolder;
import mivovik.androidapps.callerinfo.provider.BlockDBProvider;
import mivovik.androidapps.callerinfo.service.CallerDataInfoEntrySer;
import mivovik.androidapps.callerinfo.views.CallLogListActivity;
import mivovik.androidapps.callerinfo.views.CallNumberLogActivity;
import mivovik.androidapps.callerinfo.views.CallerContactViewActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One number's history (CallNumberLogActivity), opened from a row of the main screen's call log. */
public class NumberHistoryTest extends AppTest {

    /**
     * Stored with its country prefix; the header and the call intent are expected to show it
     * unchanged.
     */
    static final String NUMBER = "+919810123456";
    /**
     * One day in milliseconds, used to space the seeded entries a day apart.
     */
    private static final long DAY = 86400000L;

    /** Calls and SMS as the app records them (CallerDataInfoEntrySer), for a number of a saved contact. */
    @Before
    public void aContactsCallsAndMessages() {
        // The phone's providers must be registered before anything queries contacts, calls or SMS.
        PhoneData.install();
        PhoneData.contact(1, "Asha", NUMBER);
        long now = System.currentTimeMillis();
        // As the row assertion below shows, type codes 1, 2 and 3 come out as received, outgoing
        // and missed calls, and 100 and 200 as received and sent SMS. The newest entry is listed
        // first, so the 200 written a day ago heads the list.
        record(NUMBER, "Asha", now - 5 * DAY, 1, 65);
        record(NUMBER, "Asha", now - 4 * DAY, 2, 30);
        record(NUMBER, "Asha", now - 3 * DAY, 3, 0);
        record(NUMBER, "Asha", now - 2 * DAY, 100, 0);
        record(NUMBER, "Asha", now - DAY, 200, 0);
    }

    /**
     * Writes through a fresh BlockDBProvider each time and closes it, so entries added inside a
     * test are stored the same way as those from setup. Operator and circle are the same for every
     * entry.
     */
    static void record(String number, String name, long date, int type, int seconds) {
        BlockDBProvider db = new BlockDBProvider(RuntimeEnvironment.getApplication());
        CallerDataInfoEntrySer.writeCall(db.open(), number, name, null, date, type, seconds, "Airtel", "Delhi");
        db.close();
    }

    private ActivityController<CallNumberLogActivity> open() {
        return open(5);
    }

    /**
     * Goes through the main screen as a user would: once the call log has more than one row, it
     * taps the row at position 1 and builds the history screen from the intent that tap started.
     * The rows argument is the entry count the history list must reach before returning; five
     * matches setup.
     */
    private ActivityController<CallNumberLogActivity> open(int rows) {
        CallLogListActivity main = Robolectric.buildActivity(CallLogListActivity.class).setup().get();
        RecyclerView log = main.findViewById(R.id.calllog_recyclerview);
        Ui.until(() -> log.getAdapter().getItemCount() > 1);
        Ui.row(log, 1).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // Returns the controller rather than the activity so tests can pause and resume the
        // screen.
        ActivityController<CallNumberLogActivity> screen = Robolectric.buildActivity(CallNumberLogActivity.class, next).setup();
        RecyclerView calls = screen.get().findViewById(R.id.my_recycler_view);
        Ui.until(() -> calls.getAdapter().getItemCount() == rows);
        return screen;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheHeaderTheCallsAndMessagesAndTheBanner() {
        CallNumberLogActivity screen = open().get();
        assertEquals("Asha", text(screen, R.id.contact_info_name));
        assertEquals(NUMBER, text(screen, R.id.contact_info_number));
        // Call durations are formatted as hours:minutes:seconds, so 65 seconds shows as 00:01:05
        // and 30 as 00:00:30. SMS rows carry no duration and calls no SMS date in the expected
        // strings.
        assertEquals(Arrays.asList("Sms Conversation|SENT|-", "Sms Conversation|RECEIVED|-", "Missed Call|-|00:00:00",
                "Outgoing Call|-|00:00:30", "Recieved Call|-|00:01:05"),
                Ui.rows(screen.findViewById(R.id.my_recycler_view), R.id.callertypetext, R.id.smsdate, R.id.callduration));

        ViewPager banner = screen.findViewById(R.id.pager_introduction);
        // Five entries give "5 Total calls" on page 0, and the single outgoing call gives "1
        // Dialed calls" on page 1.
        assertEquals("5 Total calls", bannerPage(banner, 0));
        assertEquals("1 Dialed calls", bannerPage(banner, 1));
        int pages = banner.getAdapter().getCount();
        // One dot per banner page.
        assertEquals(pages, ((ViewGroup) screen.findViewById(R.id.viewPagerCountDots)).getChildCount());
        // Nine seconds on the main looper's clock must move the banner exactly one page, from 0 to
        // 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals(1, banner.getCurrentItem());
    }

    @Test
    public void aCallOfAnUnlistedTypeShowsNoKindOfAnEarlierRow() {
        // Adds a sixth, oldest entry lasting 20 seconds, with type code 7, which none of the setup
        // entries use.
        record(NUMBER, "Asha", System.currentTimeMillis() - 6 * DAY, 7, 20);
        RecyclerView calls = open(6).get().findViewById(R.id.my_recycler_view);
        // Takes the holder of row 0, the newest SMS, and rebinds it to position 5, the type-7
        // entry. Any kind text, icon or SMS date left over from the SMS row would then fail the
        // checks below.
        CallerNumberLogRowHolder row = Ui.holder(calls, 0);
        calls.getAdapter().bindViewHolder(row, 5);
        // Expected: no kind text, SMS date hidden, and duration visible as 00:00:20.
        assertEquals(Arrays.asList("", View.GONE, View.VISIBLE, "00:00:20"), Arrays.asList(row.getCallerText().getText().toString(),
                row.getSmsDate().getVisibility(), row.getCallerDuration().getVisibility(), row.getCallerDuration().getText().toString()));
        assertNull(row.getCallerType().getDrawable());
    }

    private static String bannerPage(ViewPager banner, int page) {
        // Calling instantiateItem directly creates the page's view without the pager having to
        // scroll to it.
        return ((TextView) banner.getAdapter().instantiateItem(banner, page)).getText().toString();
    }

    @Test
    public void aNumberWithNothingAfterItsPrefixMatchesNoOtherNumbersBlockOrCalls() {
        // Blocks one full number, then checks that a bare country code is not treated as blocked,
        // whether it is the one the number starts with or another. It also checks that a lone zero
        // yields no status rows.
        Context app = RuntimeEnvironment.getApplication();
        BlockNumberHelper.addtoDatabase(app, "+919811012345", null, "Ravi", null);
        assertTrue(CallHelper.checkBlockedNumber("+919811012345", app));
        assertFalse(CallHelper.checkBlockedNumber("+91", app));
        assertFalse(CallHelper.checkBlockedNumber("+1", app));
        assertTrue(new StatusBanner(app).getStatusData("0", false).isEmpty());
    }

    @Test
    public void theBannerStopsWhenTheScreenIsLeftAndGoesOnOnReturn() {
        ActivityController<CallNumberLogActivity> screen = open();
        ViewPager banner = screen.get().findViewById(R.id.pager_introduction);
        // Pausing must stop the automatic page change: twenty seconds pass with no move. After
        // resume, nine seconds are enough for one move.
        screen.pause();
        int page = banner.getCurrentItem();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(page, banner.getCurrentItem());
        screen.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertNotEquals(page, banner.getCurrentItem());
    }

    @Test
    public void savingTheNumberAsAContactWithoutAPhotoShowsItsName() {
        // Swaps in the Contacts provider, which starts with no contacts and returns no display
        // photo. The new number is therefore unknown, and the header shows the number itself as
        // the name.
        Contacts.registered();
        String number = "9811054321";
        // A call from an unsaved number, written without a name.
        record(number, null, System.currentTimeMillis() - DAY, 1, 20);
        // Opens the history screen directly with the number extra rather than through the main
        // list.
        CallNumberLogActivity screen = Robolectric.buildActivity(CallNumberLogActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CallNumberLogActivity.class).putExtra("number", number)).setup().get();
        RecyclerView actions = screen.findViewById(R.id.options_recycler_view);
        // An unknown number gets four quick actions; the one at position 2 starts the add-contact
        // intent for a result.
        Ui.until(() -> actions.getAdapter().getItemCount() == 4);
        assertEquals(number, text(screen, R.id.contact_info_name));
        Ui.row(actions, 2).performClick();
        Intent save = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_INSERT, save.getAction());
        // The contact is created before the result is delivered, so the screen's reload on
        // RESULT_OK can find it.
        PhoneData.contact(2, "Ravi", number);
        ContactCardTest.refreshContacts();
        shadowOf(screen).receiveResult(save, Activity.RESULT_OK, null);
        assertEquals("Ravi", text(screen, R.id.contact_info_name));
        // With no photo, the picture slot shows the first letter of the name.
        assertEquals("R", text(screen, R.id.contact_pictext));
        // Once the number belongs to a contact, the action list gains View Contact.
        Ui.until(() -> Ui.rows(actions, R.id.options_text).contains("View Contact"));
    }

    /** Asha's WhatsApp row, the app installed, and the app's contact data refreshed. */
    private static void whatsApp() {
        // The action text goes in data3. A projection naming that column is what the Contacts
        // provider treats as the linked-app query.
        PhoneData.linked(1, "Asha", "com.whatsapp", "vnd.android.cursor.item/vnd.com.whatsapp.profile", "Message +91 98101 23456");
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        whatsapp.applicationInfo = new ApplicationInfo();
        whatsapp.applicationInfo.packageName = "com.whatsapp";
        whatsapp.applicationInfo.nonLocalizedLabel = "WhatsApp";
        // Installing the package gives it the label WhatsApp, which the quick action row is
        // expected to show.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsapp);
        ContactCardTest.refreshContacts();
    }

    @Test
    public void theQuickActionsCallMessageViewBlockAndOpenALinkedApp() {
        whatsApp();
        // With CALL_PHONE granted, the Call action starts ACTION_CALL directly instead of asking
        // for the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);

        CallNumberLogActivity screen = open().get();
        RecyclerView actions = screen.findViewById(R.id.options_recycler_view);
        Ui.until(() -> actions.getAdapter().getItemCount() == 5);
        // A saved contact with a linked app gets five actions, the app's being last.
        assertEquals(Arrays.asList("Call", "Message", "View Contact", "Block", "WhatsApp"), Ui.rows(actions, R.id.options_text));

        Ui.row(actions, 0).performClick();
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL + " tel:" + NUMBER, call.getAction() + " " + call.getData());
        Ui.row(actions, 1).performClick();
        assertEquals(NUMBER, shadowOf(screen).getNextStartedActivity().getStringExtra("address"));
        Ui.row(actions, 2).performClick();
        Intent card = shadowOf(screen).getNextStartedActivity();
        assertEquals(CallerContactViewActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("1", card.getStringExtra("contact_id"));

        // The app action opens a popup listing the linked rows. Tapping the first starts an intent
        // for the app's package on that contact data row.
        Ui.row(actions, 4).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        RecyclerView apps = popup.findViewById(R.id.options_header_second);
        Ui.row(apps, 0).performClick();
        Intent app = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.whatsapp", app.getPackage());
        assertTrue(app.getData().toString().startsWith("content://com.android.contacts/data/"));

        // Block is tapped last because it removes its own row and shrinks the list to four, which
        // would shift the app action from position 4.
        Ui.row(actions, 3).performClick();
        assertEquals("Number is blocked", ShadowToast.getTextOfLatestToast());
        Ui.until(() -> actions.getAdapter().getItemCount() == 4);
        assertFalse(Ui.rows(actions, R.id.options_text).contains("Block"));
    }

    /**
     * The phone's contacts, where a contact without a photo has no display photo, and which, when
     * slow, answer the linked-app query only once let go, as a busy phone answers late.
     */
    public static class Contacts extends PhoneData {
        /**
         * asked is released when the linked-app query starts waiting, and answer is released by
         * the test to let that query finish. Each counts down once.
         */
        final CountDownLatch asked = new CountDownLatch(1), answer = new CountDownLatch(1);
        /**
         * Set on the test thread and read wherever the query runs, hence volatile.
         */
        volatile boolean slow;

        static Contacts registered() {
            ProviderInfo info = new ProviderInfo();
            info.authority = ContactsContract.AUTHORITY;
            Contacts contacts = Robolectric.buildContentProvider(Contacts.class).create(info).get();
            ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, contacts);
            return contacts;
        }

        @Override
        public AssetFileDescriptor openAssetFile(Uri uri, String mode) {
            // Every display-photo request gets null, so contacts behave as having no photo. Other
            // files, such as vCards, still come from PhoneData.
            return uri.getPath().endsWith(ContactsContract.Contacts.Photo.DISPLAY_PHOTO) ? null : super.openAssetFile(uri, mode);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Only projections naming DATA3 are held back. A null projection, or any query while
            // slow is false, is answered at once.
            if (slow && projection != null && Arrays.asList(projection).contains(ContactsContract.Data.DATA3)) {
                asked.countDown();
                try {
                    // The wait is capped at ten seconds and its outcome is ignored. If answer is
                    // never released, the query still replies after that time.
                    answer.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // query cannot throw checked exceptions, so an interrupt is rethrown
                    // unchecked.
                    throw new IllegalStateException(e);
                }
            }
            return super.query(uri, projection, selection, args, sortOrder);
        }
    }

    @Test
    public void anActionTappedWhileBlockRebuildsTheActionsIsTheOneShown() throws Exception {
        // The newly registered provider has no data, so the contact is added again below.
        Contacts contacts = Contacts.registered();
        PhoneData.contact(1, "Asha", NUMBER);
        whatsApp();
        CallNumberLogActivity screen = open().get();
        RecyclerView actions = screen.findViewById(R.id.options_recycler_view);
        Ui.until(() -> actions.getAdapter().getItemCount() == 5);
        // From here on, the block's rebuild stalls inside the linked-app query until answer is
        // released.
        contacts.slow = true;
        Ui.row(actions, 3).performClick();
        // Ensures the rebuild has begun before the app action is tapped, so the tap lands while
        // the rebuild is still in progress.
        assertTrue(contacts.asked.await(10, TimeUnit.SECONDS));
        Ui.row(actions, 4).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Mid-rebuild, the popup must list exactly the one linked app.
        assertEquals(1, ((RecyclerView) popup.findViewById(R.id.options_header_second)).getAdapter().getItemCount());
        contacts.answer.countDown();
        // Releasing the query lets the rebuild finish with Block gone.
        Ui.until(() -> actions.getAdapter().getItemCount() == 4);
    }

    @Test
    public void aCallRefusedForGoodExplainsWhereToAllowIt() {
        // CALL_PHONE is not granted here, so tapping Call asks for it.
        CallNumberLogActivity screen = open().get();
        RecyclerView actions = screen.findViewById(R.id.options_recycler_view);
        Ui.until(() -> actions.getAdapter().getItemCount() >= 4);
        Ui.row(actions, 0).performClick();
        // Robolectric records a permission request as a started activity with this action.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(screen).getNextStartedActivity().getAction());
        // Delivers a denial of CALL_PHONE straight to the result callback, with the request code
        // the screen is expected to use.
        screen.onRequestPermissionsResult(55508, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        assertEquals("Sadly, Call feature will not work without the necessary call permissions. "
                + "Please launch settings, go to permissions and enable them to enable the application functions.", message);
    }

    @Test
    public void theGroupChipsShowTheNumbersGroupsAndRemoveThem() {
        // Writes two group rows for NUMBER directly into the app's quicktb table, both with place
        // 0.
        BlockDBProvider db = new BlockDBProvider(RuntimeEnvironment.getApplication());
        db.open();
        for (String group : new String[]{"Family", "Work"}) {
            ContentValues v = new ContentValues();
            v.put("qcontact_name", "Asha");
            v.put("qcontact_number", NUMBER);
            v.put("qcontact_group", group);
            v.put("qcontact_place", 0);
            db.insert("quicktb", v);
        }
        db.close();

        CallNumberLogActivity screen = open().get();
        Ui.until(() -> screen.findViewById(R.id.catagory_layout).getVisibility() == View.VISIBLE);
        assertEquals("Family", text(screen, R.id.catagory_name_extra));
        // The first group is shown by name and the rest as a count, so two groups give "Family"
        // and "+1".
        assertEquals("+1", text(screen, R.id.catagory_count_extra));
        screen.findViewById(R.id.more_groups_lay).performClick();
        AlertDialog groups = (AlertDialog) ShadowDialog.getLatestDialog();
        RecyclerView chips = groups.findViewById(R.id.tag_group_rcy);
        // Deleting the first chip in the dialog removes Family, leaving Work as the only group
        // shown.
        Ui.<TagGroupViewHolder>holder(chips, 0).getDeleteLay().performClick();
        groups.dismiss();
        // With one group left, the inline delete control appears. Confirming it removes the last
        // group and hides the whole group area.
        Ui.until(() -> screen.findViewById(R.id.delete_lay_extra).getVisibility() == View.VISIBLE);
        assertEquals("Work", text(screen, R.id.catagory_name_extra));
        screen.findViewById(R.id.delete_lay_extra).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Ui.until(() -> screen.findViewById(R.id.catagory_layout).getVisibility() == View.GONE);
    }
}
