/*
 * Tests the blocked-number list and the screen for one number against the block table. Numbers are
 * added through BlockNumberHelper. Blocked calls are recorded by running CallerBlockedInfoEntrySer
 * with an "incoming_number" extra. Unblocking is confirmed with the positive button of the latest
 * AlertDialog, after which rows checks the table directly through BlockDBProvider. A last test
 * checks that the banner still reports back after the list is paused and resumed.
 */
package mivovik.androidapps.callerinfo;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import mivovik.androidapps.callerinfo.helper.BlockNumberHelper;
import mivovik.androidapps.callerinfo.provider.BlockDBProvider;
import mivovik.androidapps.callerinfo.service.CallerBlockedInfoEntrySer;
import mivovik.androidapps.callerinfo.views.CallBlockNumberActivity;
import mivovik.androidapps.callerinfo.views.CallLogBlockSettings;
import mivovik.androidapps.callerinfo.views.CallLogSimpleBlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The blocked numbers (CallLogSimpleBlock) and one number's blocked calls (CallBlockNumberActivity). */
public class BlockListTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** A call from a blocked number, recorded as the blocked-call service records it. */
    private void blockedCall(String number) {
        // buildService supplies the service class, so the intent only needs the extra;
        // startCommand(0, 1) passes flags 0 and start id 1.
        Robolectric.buildService(CallerBlockedInfoEntrySer.class, new Intent().putExtra("incoming_number", number))
                .create().startCommand(0, 1);
    }

    private static String row(ListView list, int pos, int id) {
        // A null convertView makes the adapter inflate a new row, so the text is read whatever the
        // list has on screen.
        View row = list.getAdapter().getView(pos, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the dialog click before the test checks its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The blockcalls rows of a number. */
    static int rows(String number) {
        // Opens its own provider connection and closes the cursor and the database afterwards, so
        // the count does not depend on any screen's open connection.
        BlockDBProvider db = new BlockDBProvider(RuntimeEnvironment.getApplication());
        db.open();
        // The "?" is bound to number, which is compared exactly, so rows("9810012345") does not
        // count the "+919810012345" entry.
        Cursor c = db.getBlockedNumberDetails("BNUMBER = ?", number, null);
        int n = c.getCount();
        c.close();
        db.close();
        return n;
    }

    @Test
    public void theListShowsEachNumberWithItsCallsAndUnblocksOneOnLongPressOrItsIcon() {
        BlockNumberHelper.addtoDatabase(app, "+919811012345", null, "Ravi", null);
        BlockNumberHelper.addtoDatabase(app, "9810012345", null, null, null);
        // The call comes with a "0" prefix but must count against the "+91" entry, which is why
        // row 0 reads "(1 call)".
        blockedCall("09811012345");
        CallLogSimpleBlock screen = Robolectric.buildActivity(CallLogSimpleBlock.class).setup().get();
        ListView list = screen.findViewById(R.id.list_prophet);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Ravi", row(list, 0, R.id.callerNumber));
        assertEquals("+919811012345 (1 call)", row(list, 0, R.id.callType));
        assertEquals("9810012345", row(list, 1, R.id.callerNumber));
        // The entry without a name shows its number in the first view and " (0 Call)" as its
        // count.
        assertEquals(" (0 Call)", row(list, 1, R.id.callType));

        // Position 1 is the nameless "9810012345" entry.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        confirm();
        assertEquals("Number Unblocked", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(0, rows("9810012345"));

        // After the long-press removal, position 0 is the remaining "Ravi" entry; its delete icon
        // is tapped this time.
        list.getAdapter().getView(0, null, list).findViewById(R.id.deletedata).performClick();
        confirm();
        assertEquals(0, rows("+919811012345"));
    }

    @Test
    public void aRowOpensTheNumbersBlockedCallsWhichUnblocks() {
        BlockNumberHelper.addtoDatabase(app, "+919811012345", null, "Ravi", null);
        blockedCall("09811012345");
        // Two calls in two forms of the same number, both counted under the one entry.
        blockedCall("+919811012345");
        CallLogSimpleBlock list = Robolectric.buildActivity(CallLogSimpleBlock.class).setup().get();
        shadowOf((ListView) list.findViewById(R.id.list_prophet)).performItemClick(0);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(CallBlockNumberActivity.class.getName(), open.getComponent().getClassName());
        // The extra carries the number as it was stored, with "+91", even though one call came in
        // with a "0" prefix.
        assertEquals("+919811012345", open.getStringExtra("mNumber"));

        CallBlockNumberActivity number = Robolectric.buildActivity(CallBlockNumberActivity.class, open).setup().get();
        assertEquals("Ravi", number.getSupportActionBar().getTitle());
        // The info text joins the stored number and the count of 2 on two lines.
        assertEquals("+919811012345\n2 blocked calls", ((TextView) number.findViewById(R.id.block_number_info)).getText().toString());
        assertEquals(2, ((ListView) number.findViewById(R.id.block_calls_list)).getAdapter().getCount());
        number.findViewById(R.id.unblock_button).performClick();
        confirm();
        assertTrue(number.isFinishing());
        assertEquals(0, rows("+919811012345"));
    }

    @Test
    public void theMenuOpensTheSettingsOrUnblocksAllLeavingTheEmptyText() {
        BlockNumberHelper.addtoDatabase(app, "+919811012345", null, "Ravi", null);
        BlockNumberHelper.addtoDatabase(app, "9810012345", null, null, null);
        CallLogSimpleBlock screen = Robolectric.buildActivity(CallLogSimpleBlock.class).setup().get();
        shadowOf(screen).clickMenuItem(R.id.block_settings);
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(CallLogBlockSettings.class.getName(), settings.getComponent().getClassName());
        // The settings screen is only built, to check that it starts from the intent the menu
        // sent.
        Robolectric.buildActivity(CallLogBlockSettings.class, settings).setup();

        shadowOf(screen).clickMenuItem(R.id.unblock_all);
        confirm();
        // Waits until the empty layout shows before its text is read.
        Ui.until(() -> screen.findViewById(R.id.emptylayout).getVisibility() == View.VISIBLE);
        assertEquals("No Number is Blocked", ((TextView) screen.findViewById(R.id.emptytext)).getText().toString());
        assertEquals("All Numbers Unblocked", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows("9810012345"));
    }

    @Test
    public void theBannerStillAsksForAdsWhenTheListIsLeftAndReturnedTo() {
        ActivityController<CallLogSimpleBlock> screen = Robolectric.buildActivity(CallLogSimpleBlock.class).setup();
        AdView banner = screen.get().findViewById(R.id.google_add);
        // A one-element array, because the anonymous listener can only capture effectively final
        // locals; the array reference stays final while its element can change.
        boolean[] answered = {false};
        banner.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                answered[0] = true;
            }
        });
        screen.pause().resume();
        // Runs the main-looper work queued by the resume, so the ad callback can arrive before the
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(answered[0]);
    }
}
