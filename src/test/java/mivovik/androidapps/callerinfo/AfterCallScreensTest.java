/*
 * Drives the save prompt, say-why and call details screens through their buttons. It checks the
 * intents they start, the block-list rows they add and the toasts they show. Before each test,
 * phone data is installed through PhoneData and Ui.offline is called. calls writes call-log rows
 * relative to the current time, and tap clicks a view and returns the activity that click started.
 */
package mivovik.androidapps.callerinfo;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import mivovik.androidapps.callerinfo.provider.BlockDBProvider;
import mivovik.androidapps.callerinfo.service.CallerDataInfoEntrySer;
import mivovik.androidapps.callerinfo.views.AddNoteToCall;
import mivovik.androidapps.callerinfo.views.CallLogStaticsCall;
import mivovik.androidapps.callerinfo.views.CallNumberLogActivity;
import mivovik.androidapps.callerinfo.views.CallerInfoCallDetails;
import mivovik.androidapps.callerinfo.views.CallerSavePromptActivity;
import mivovik.androidapps.callerinfo.views.SayWhyCalledActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The after-call screens, opened with the extras the caller-ID service gives them. */
public class AfterCallScreensTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void phone() {
        PhoneData.install();
        Ui.offline();
    }

    /**
     * Each array is {number, minutes ago, type}, all written with a fixed 30, Airtel and Delhi.
     * The cast applies to c[1] before multiplying by 60000L, so the product is a long. For
     * example, {"9811012345", 5, 1} gives a type 1 call started 300000 ms before now.
     */
    private static void calls(Object[]... calls) {
        BlockDBProvider p = new BlockDBProvider(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = p.open();
        long now = System.currentTimeMillis();
        for (Object[] c : calls) {
            CallerDataInfoEntrySer.writeCall(db, (String) c[0], null, null, now - (int) c[1] * 60000L, (int) c[2], 30, "Airtel", "Delhi");
        }
        p.close();
    }

    /**
     * getNextStartedActivity consumes the intent, so each call returns what this click started, or
     * null if nothing was started.
     */
    private Intent tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void theSavePromptSavesCallsShowsHistoryBlocksAndTakesANote() {
        // Two calls from the prompt's number, five and one minute ago, which is the history behind
        // its stats pages.
        calls(new Object[]{"9811012345", 5, 1}, new Object[]{"9811012345", 1, 3});
        Intent extras = new Intent(app, CallerSavePromptActivity.class).putExtra("numberToSave", "9811012345")
                .putExtra("callDur", "00:00:30").putExtra("callType", "incoming").putExtra("callTypeDisplay", "Incoming call")
                .putExtra("callOp", "Vodafone").putExtra("callLoc", "Delhi");
        CallerSavePromptActivity screen = Robolectric.buildActivity(CallerSavePromptActivity.class, extras).setup().get();
        assertEquals("9811012345", ((TextView) screen.findViewById(R.id.save_number)).getText().toString());
        assertEquals("Vodafone - Delhi", ((TextView) screen.findViewById(R.id.operator_name)).getText().toString());
        assertEquals("Save", ((TextView) screen.findViewById(R.id.contact_op_txt)).getText().toString());
        // The stats pager is expected to hold two pages for this number.
        assertEquals(2, ((ViewPager) screen.findViewById(R.id.stats_view_pager)).getAdapter().getCount());

        // The more button opens a popup menu. Idling the looper lets it appear before its first
        // item is clicked, which must start an insert-contact intent carrying the number.
        screen.findViewById(R.id.more_number_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView menu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        shadowOf(menu).performItemClick(0);
        Intent save = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, save.getAction());
        assertEquals("9811012345", save.getStringExtra(ContactsContract.Intents.Insert.PHONE));

        assertEquals("tel:9811012345", tap(screen, R.id.call_number).getDataString());
        Intent history = tap(screen, R.id.more_number);
        assertEquals(CallNumberLogActivity.class.getName(), history.getComponent().getClassName());
        assertEquals("9811012345", history.getStringExtra("number"));
        // Blocking twice must leave one row and one toast, so the repeat tap adds nothing and
        // shows nothing.
        screen.findViewById(R.id.reject_number_save).performClick();
        screen.findViewById(R.id.reject_number_save).performClick();
        assertEquals(1, BlockListTest.rows("9811012345"));
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Contact Blocked :)", ShadowToast.getTextOfLatestToast());
        Intent note = tap(screen, R.id.more_ad_note);
        assertEquals(AddNoteToCall.class.getName(), note.getComponent().getClassName());
        assertEquals("9811012345", note.getStringExtra("numberToSave"));
        // The close area must finish the prompt.
        screen.findViewById(R.id.close_win_lay).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void sayWhyRedialsMessagesAndOpensTheLinkedMessagingApp() {
        // A contact plus a linked data row for a messaging package, so the say-why list can offer
        // that app for the caller.
        PhoneData.contact(1, "Asha", "+91 98100 12345");
        PhoneData.linked(1, "Asha", "com.whatsapp", "vnd.android.cursor.item/vnd.com.whatsapp.profile", "Message +91 98100 12345");
        Intent extras = new Intent(app, SayWhyCalledActivity.class).putExtra("numberToSave", "9810012345")
                .putExtra("conName", "Asha").putExtra("callOp", "Airtel").putExtra("callLoc", "Delhi");
        SayWhyCalledActivity screen = Robolectric.buildActivity(SayWhyCalledActivity.class, extras).setup().get();
        assertEquals("Asha", ((TextView) screen.findViewById(R.id.save_name)).getText().toString());
        RecyclerView actions = screen.findViewById(R.id.ycalled_recycler_view);
        // Three actions are expected, in this order: redial, SMS to the number, and the linked
        // app's entry.
        Ui.until(() -> actions.getAdapter().getItemCount() == 3);

        Ui.row(actions, 0).performClick();
        assertEquals("tel:9810012345", shadowOf(app).getNextStartedActivity().getDataString());
        Ui.row(actions, 1).performClick();
        assertEquals("9810012345", shadowOf(app).getNextStartedActivity().getStringExtra("address"));
        Ui.row(actions, 2).performClick();
        Intent app2 = shadowOf(app).getNextStartedActivity();
        assertEquals("com.whatsapp", app2.getPackage());
        // The linked app is opened on the contact's data row URI with its package set on the
        // intent.
        assertTrue(app2.getDataString().startsWith("content://com.android.contacts/data/"));
    }

    @Test
    public void theCallDetailsListRecentMissedCallsChartTheNumberAndAct() {
        // Three calls are for 9810012345, and two of them are type 3; one type 3 call is for
        // another number.
        calls(new Object[]{"9810012345", 30, 3}, new Object[]{"9811012345", 20, 3}, new Object[]{"9810012345", 10, 1},
                new Object[]{"9810012345", 1, 3});
        Intent extras = new Intent(app, CallerInfoCallDetails.class).putExtra("statusnumber", "9810012345")
                .putExtra("mName", "Asha").putExtra("callType", 10).putExtra("callOp", "Airtel").putExtra("callLoc", "Delhi");
        CallerInfoCallDetails screen = Robolectric.buildActivity(CallerInfoCallDetails.class, extras).setup().get();
        assertEquals(screen.getString(R.string.recent_missed), ((TextView) screen.findViewById(R.id.jeading_number)).getText().toString());
        ListView recent = screen.findViewById(R.id.list_numbers);
        // The recent list is expected to hold the two type 3 calls of 9810012345, leaving out the
        // other number's call.
        Ui.until(() -> recent.getAdapter() != null && recent.getAdapter().getCount() == 2);
        // The chart's centre text is read by reflection. Its 3 counts every call of 9810012345
        // whatever the type, and SMS is 0.
        assertEquals("3  Calls \n 0 SMS ", ReflectionHelpers.getField((PieChart) screen.findViewById(R.id.chart1), "mCenterText"));

        assertEquals("tel:9810012345", tap(screen, R.id.call_number).getDataString());
        assertEquals("9810012345", tap(screen, R.id.sms_number).getStringExtra("address"));
        assertEquals(CallNumberLogActivity.class.getName(), tap(screen, R.id.more_number).getComponent().getClassName());
        Intent stats = tap(screen, R.id.button_more);
        assertEquals(CallLogStaticsCall.class.getName(), stats.getComponent().getClassName());
        // The statistics screen gets the number inside a nextdata bundle rather than as a plain
        // extra.
        assertEquals("9810012345", stats.getBundleExtra("nextdata").getString("statusnumber"));
        // As on the save prompt, a second block tap must add no row and no toast.
        screen.findViewById(R.id.reject_number).performClick();
        screen.findViewById(R.id.reject_number).performClick();
        assertEquals(1, BlockListTest.rows("9810012345"));
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Contact Blocked :)", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSecondCallDetailsScreenLeavesTheFirstItsCaller() {
        Intent asha = new Intent(app, CallerInfoCallDetails.class).putExtra("statusnumber", "9810012345").putExtra("mName", "Asha")
                .putExtra("callType", 10);
        ActivityController<CallerInfoCallDetails> first = Robolectric.buildActivity(CallerInfoCallDetails.class, asha).setup();
        // The first screen is paused before a second one, for a different caller, is created and
        // paused. Once resumed, the first must still show its own caller's name.
        first.pause();
        Intent bala = new Intent(app, CallerInfoCallDetails.class).putExtra("statusnumber", "9811054321").putExtra("mName", "Bala")
                .putExtra("callType", 20);
        Robolectric.buildActivity(CallerInfoCallDetails.class, bala).setup().pause();
        first.resume();
        assertEquals("Asha", ((TextView) first.get().findViewById(R.id.callernumber)).getText().toString());
    }
}
