/*
 * Robolectric tests of the main call-log screen, CallLogListActivity. The setup step writes three
 * calls for two numbers and a quick-contact group into the app's database. Each test then builds
 * the screen through open() and checks one area: row order and row taps, clock format, photo
 * binding, selection and deletion, tabs, the menu, or a theme change surviving a restart. row()
 * and shown() read the activity and list fields that open() sets, so open() must run first.
 */
package mivovik.androidapps.callerinfo;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import mivovik.androidapps.callerinfo.adapter.CallLogAdapter;
import mivovik.androidapps.callerinfo.holdersViews.CallLogView;
import mivovik.androidapps.callerinfo.prefs.BlockFragments;
import mivovik.androidapps.callerinfo.prefs.QuickDailFrag;
import mivovik.androidapps.callerinfo.prefs.Settings;
import mivovik.androidapps.callerinfo.prefs.ShowContacts;
import mivovik.androidapps.callerinfo.provider.BlockDBProvider;
import mivovik.androidapps.callerinfo.service.CallerDataInfoEntrySer;
import mivovik.androidapps.callerinfo.sp.SharedPreference;
import mivovik.androidapps.callerinfo.utils.Utils;
import mivovik.androidapps.callerinfo.views.CallLogListActivity;
import mivovik.androidapps.callerinfo.views.CallLogSearchISDActivity;
import mivovik.androidapps.callerinfo.views.CallNumberLogActivity;
import mivovik.androidapps.callerinfo.views.CallerContactViewActivity;
import mivovik.androidapps.callerinfo.views.CallerInfoActivity;
import mivovik.androidapps.callerinfo.views.CallerInfoLauncher;
import mivovik.androidapps.callerinfo.views.CallerMoreSettings;
import mivovik.androidapps.callerinfo.views.LoginScreenActivity;

import static mivovik.androidapps.callerinfo.StartFlowTest.NOW;
import static mivovik.androidapps.callerinfo.StartFlowTest.next;
import static mivovik.androidapps.callerinfo.StartFlowTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CallLogListTest extends AppTest {

    /**
     * Set by open() and null until it runs; every helper that reads rows depends on them.
     */
    private CallLogListActivity activity;
    private RecyclerView list;

    @Before
    public void phoneLog() throws Exception {
        // The phone's contact with id 7 matches Asha's number, so her rows link to contact card
        // "7".
        PhoneData.install();
        PhoneData.contact(7, "Asha", "9810012345");
        BlockDBProvider provider = new BlockDBProvider(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = provider.open();
        // Oldest seeded call: NOW minus 3 × 86400000 ms, which is 259,200,000 ms (three days)
        // earlier. It lands under the "3 days ago" header and has call type 1, the only row the
        // deletion test expects to survive.
        CallerDataInfoEntrySer.writeCall(db, "9810012345", "Asha", null, NOW - 3 * 86400000L, 1, 60, "Airtel", "Delhi");
        // Unnamed number two seconds before NOW, so its row shows the raw number and sits between
        // Asha's two calls.
        CallerDataInfoEntrySer.writeCall(db, "+919811123456", null, null, NOW - 2000, 3, 0, "Vodafone", "Delhi");
        // Newest call, one second before NOW, so it heads the "Today" group.
        CallerDataInfoEntrySer.writeCall(db, "9810012345", "Asha", null, NOW - 1000, 2, 30, "Airtel", "Delhi");
        ContentValues group = new ContentValues();
        // Stored as "+91 98100 12345" while the calls use "9810012345"; the test still expects
        // "Family" on Asha's row, so the group lookup matches across the two formats.
        group.put(BlockDBProvider.QUICK_CONTACT_NUMBER, "+91 98100 12345");
        group.put(BlockDBProvider.QUICK_CONTACT_GROUP, "Family");
        db.insert(BlockDBProvider.QUICK_CONTACT_TABLE, null, group);
        // Closed before any test opens the screen, so the activity reads the committed rows.
        provider.close();
    }

    /** Offline, as online the screen would ask for ads, which no ad service here serves. */
    private void open() {
        Ui.offline();
        activity = Robolectric.buildActivity(CallLogListActivity.class).setup().get();
        list = activity.findViewById(R.id.calllog_recyclerview);
        // The adapter is empty right after setup(); the condition passed to Ui.until is that at
        // least one row exists.
        Ui.until(() -> list.getAdapter().getItemCount() > 0);
    }

    private View row(int position) {
        return Ui.row(list, position);
    }

    /** Header rows read their date, call rows their name or number and place. */
    private List<String> shown() {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(i);
            TextView header = row.findViewById(R.id.header_text);
            // A header row yields its date text, and a call row yields "name-or-number|operator -
            // place", as in "Asha|Airtel - Delhi".
            out.add(header != null ? header.getText().toString() : ((TextView) row.findViewById(R.id.callerNumber)).getText()
                    + "|" + ((TextView) row.findViewById(R.id.call_placename)).getText());
        }
        return out;
    }

    @Test
    public void rowsNewestFirstOpenWhatTheyShow() throws Exception {
        open();
        // Three calls give five rows. The order is header "Today", Asha at NOW-1000, the number at
        // NOW-2000, header "3 days ago", then the old Asha call.
        assertEquals(Arrays.asList("Today", "Asha|Airtel - Delhi", "+919811123456|Vodafone - Delhi", "3 days ago", "Asha|Airtel - Delhi"),
                shown());

        // Position 2 is the unnamed number's row; tapping it opens that number's history with the
        // number as an extra.
        row(2).performClick();
        Intent history = shadowOf(activity).getNextStartedActivity();
        assertEquals(CallNumberLogActivity.class.getName(), history.getComponent().getClassName());
        assertEquals("+919811123456", history.getStringExtra("number"));

        // Position 1 is Asha's newest call. Its holder exposes the photo area, the call option and
        // the group label tested below.
        CallLogView asha = Ui.holder(list, 1);
        asha.getmImageRelView().performClick();
        Intent card = shadowOf(activity).getNextStartedActivity();
        assertEquals(CallerContactViewActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("7", card.getStringExtra("contact_id"));

        // CALL_PHONE is granted before the tap so the screen starts a direct ACTION_CALL. The
        // dialled number is the stored form, without the +91 prefix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        asha.getmLogOptionClickLay().performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9810012345", call.getDataString());

        // The "Family" label comes from the quick-contact table. Tapping it selects tab 1 once the
        // main looper has run.
        assertEquals("Family", asha.getmCallGroupText().getText().toString());
        asha.getmCallGroupText().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((TabLayout) activity.findViewById(R.id.tab_layout)).getSelectedTabPosition());
    }

    @Test
    public void anOldCallShowsItsTimeOnThe24HourClockWhenChosen() throws Exception {
        // The system clock format is set to 24-hour before the screen is built.
        android.provider.Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.System.TIME_12_24, "24");
        Calendar old = Calendar.getInstance();
        // Going back 200 days makes this the oldest call and so the last row. It is fixed at 15:05
        // so the row must read "15:05" rather than a 12-hour form.
        old.add(Calendar.DAY_OF_YEAR, -200);
        old.set(Calendar.HOUR_OF_DAY, 15);
        old.set(Calendar.MINUTE, 5);
        BlockDBProvider provider = new BlockDBProvider(RuntimeEnvironment.getApplication());
        CallerDataInfoEntrySer.writeCall(provider.open(), "9810012345", "Asha", null, old.getTimeInMillis(), 1, 60, "Airtel", "Delhi");
        provider.close();
        open();
        View last = row(list.getAdapter().getItemCount() - 1);
        assertTrue(((TextView) last.findViewById(R.id.calldate)).getText().toString().startsWith("15:05"));
    }

    @Test
    public void aRowWithoutAPhotoGetsNoPhotoItsHolderWasStillLoading() throws Exception {
        // A 4×4 PNG written to a file stands in as the contact photo.
        File pic = storage.newFile("asha.png");
        try (FileOutputStream out = new FileOutputStream(pic)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues photo = new ContentValues();
        photo.put(BlockDBProvider.LOG_PHOTO, pic.getPath());
        BlockDBProvider provider = new BlockDBProvider(RuntimeEnvironment.getApplication());
        // The name filter matches both Asha calls, so rows 1 and 4 carry the photo path and the
        // unnamed number's row does not.
        provider.open().update(BlockDBProvider.CALL_HISTORY_TABLE, photo, BlockDBProvider.LOG_NAME + " = 'Asha'", null);
        provider.close();
        // Opened with operator logos, so no photo loads before the rows below are bound.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(SharedPreference.DISPLAY_OPERATOR_LOGO, true).commit();
        open();
        ((CallLogAdapter) list.getAdapter()).updateLogoView(null, false);
        // Both holders start loading Asha's photo. The first is then rebound to position 2, the
        // unnamed number, before its load completes.
        CallLogView recycled = laidOut(1), loaded = laidOut(4);
        list.getAdapter().bindViewHolder(recycled, 2);
        // Once the untouched holder shows its rounded photo, the loads have finished. The rebound
        // holder must not show the photo that was started for its earlier position.
        Ui.until(() -> loaded.getmLogContactImage().getDrawable() instanceof RoundedBitmapDrawable);
        assertFalse(recycled.getmLogContactImage().getDrawable() instanceof RoundedBitmapDrawable);
    }

    /** A row laid out at its size before it is bound, so its photo starts loading at once. */
    private CallLogView laidOut(int position) {
        // A fresh holder of the row's view type, made outside the RecyclerView's own layout pass.
        CallLogView holder = (CallLogView) list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
        // The width is fixed at 480 px and the height is left unbounded, so layout uses the row's
        // own measured height.
        holder.itemView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        holder.itemView.layout(0, 0, 480, holder.itemView.getMeasuredHeight());
        list.getAdapter().bindViewHolder(holder, position);
        return holder;
    }

    @Test
    public void longPressSelectsRowsThatCanBeDeleted() throws Exception {
        open();
        // Lets 100 ms of queued main-looper work run, so that findViewHolderForAdapterPosition
        // below finds a bound row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View shownRow = list.findViewHolderForAdapterPosition(2).itemView;
        // A long press followed by a tap on the same row leaves exactly one row selected, as the
        // title shows.
        shownRow.performLongClick();
        shownRow.performClick();
        assertEquals("1 selected", activity.getSupportActionBar().getTitle().toString());
        // Row 4 is added and then tapped again to drop it, and row 1 is added. The final selection
        // is rows 1 and 2, Asha's newest call and the unnamed number.
        row(4).performClick();
        assertEquals("2 selected", activity.getSupportActionBar().getTitle().toString());
        row(4).performClick();
        row(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.delete_logs).isVisible());
        shadowOf(activity).clickMenuItem(R.id.delete_logs);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After deletion only the "3 days ago" header and the old Asha call remain, giving two
        // rows.
        Ui.until(() -> list.getAdapter().getItemCount() == 2);

        // Both databases shrink: the call table keeps Asha's type-1 call, and calldetail keeps
        // only her number because every call of the other number was deleted.
        assertEquals("Asha,1;", rows("SELECT NAME, CALLTYPE FROM callinfotable"));
        assertEquals("9810012345;", rows("SELECT NUMBER FROM calldetail"));
        // Leaving selection mode puts the app name back as the title.
        assertEquals(activity.getString(R.string.app_name), activity.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void tabsHostTheFragmentsWhichHideAndShowTheAppBar() throws Exception {
        // Captured before open() goes offline, so the network can be restored at the upload step.
        NetworkInfo online = ((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        open();
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        // Tab i hosts frags[i - 1] under tag "tab" + i. Tab 0 is the call list, which must be
        // hidden on every other tab.
        Class<?>[] frags = {QuickDailFrag.class, ShowContacts.class, BlockFragments.class, Settings.class};
        for (int i = 1; i <= 4; i++) {
            tabs.getTabAt(i).select();
            shadowOf(Looper.getMainLooper()).idle();
            Fragment shown = activity.getSupportFragmentManager().findFragmentByTag("tab" + i);
            assertTrue(frags[i - 1].isInstance(shown) && shown.isVisible());
            assertFalse(list.isShown());
        }

        tabs.getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        View appBar = activity.findViewById(R.id.appbar);
        // Searching on the contacts tab hides the app bar. The first back press restores it and
        // stays on tab 2, and the second returns to tab 0 with the list shown.
        shadowOf(activity).clickMenuItem(R.id.seacrh_contacts);
        assertEquals(View.GONE, appBar.getVisibility());
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, appBar.getVisibility());
        assertEquals(2, tabs.getSelectedTabPosition());
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, tabs.getSelectedTabPosition());
        assertTrue(list.isShown());

        tabs.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(activity).clickMenuItem(R.id.upload_data_quick);
        // Offline, the upload item only shows a toast. With the saved network restored, it sends
        // the user to the login screen with the backup screen's class name as "loadClass".
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(online);
        shadowOf(activity).clickMenuItem(R.id.upload_data_quick);
        Intent cloud = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginScreenActivity.class.getName(), cloud.getComponent().getClassName());
        assertEquals("mivovik.androidapps.callerinfo.views.BackUpNRestoreActivity", cloud.getStringExtra("loadClass"));
    }

    @Test
    public void menuOpensLookupCodesAndMoreSettings() throws Exception {
        open();
        // Parallel arrays: clicking items[i] must be handled and must start screens[i].
        int[] items = {R.id.number_lookup, R.id.std_isd_codes, R.id.more_settings};
        Class<?>[] screens = {CallerInfoActivity.class, CallLogSearchISDActivity.class, CallerMoreSettings.class};
        for (int i = 0; i < items.length; i++) {
            assertTrue(shadowOf(activity).clickMenuItem(items[i]));
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void themePickedInSettingsAppliesAfterTheRestart() throws Exception {
        SharedPreference prefs = SharedPreference.GetInstance(RuntimeEnvironment.getApplication());
        // Terms accepted, first launch marked done and permissions granted, so the launcher built
        // from the restart intent passes straight on to the main screen.
        prefs.saveSettingsBoolean("p_tos_accepted", true);
        prefs.saveSettingsBoolean(SharedPreference.IS_ISTTIMELAUNCH_SET_KEY, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(StartFlowTest.permissions());
        open();
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(4).select();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.change_theme).performClick();
        Intent themes = shadowOf(activity).getNextStartedActivity();
        // The new theme is saved before the result arrives, and RESULT_OK makes the screen finish
        // and start the launcher.
        prefs.saveSettingsString(SharedPreference.SELECT_THEME, "Red");
        shadowOf(activity).receiveResult(themes, android.app.Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(CallerInfoLauncher.class.getName(), restart.getComponent().getClassName());

        Intent main = next(Robolectric.buildActivity(CallerInfoLauncher.class, restart).setup().get());
        ActivityController<CallLogListActivity> again = Robolectric.buildActivity(CallLogListActivity.class, main).setup();
        View toolbar = again.get().findViewById(R.id.toolbar);
        // Saving "Blue" and applying the theme to the old activity after the new screen exists
        // must leave the new toolbar red. The theme is read when the screen is created.
        prefs.saveSettingsString(SharedPreference.SELECT_THEME, "Blue");
        Utils.selectTheme(activity);
        assertEquals(activity.getResources().getColor(R.color.redPrimaryColor), ((ColorDrawable) toolbar.getBackground()).getColor());
    }
}
