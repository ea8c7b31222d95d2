/*
 * Tests of the statistics screens. record() seeds the app's call database through
 * CallerDataInfoEntrySer.writeCall. Each screen is then opened, the tests wait for the analysis
 * progress dialog to close, and they read the figures from text views and from the pie chart. The
 * Drawn canvas intercepts the chart's drawing: for each arc it stores a point inside that slice,
 * keyed by the slice's colour, and it collects every drawn text. tap() uses such a point to send a
 * touch and returns the line the screen then writes under the chart. From the taps, ICI_COLORS
 * indices 0 to 5 are missed, received, dialled, rejected, SMS sent and SMS received.
 */
package mivovik.androidapps.callerinfo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import mivovik.androidapps.callerinfo.provider.BlockDBProvider;
import mivovik.androidapps.callerinfo.service.CallerDataInfoEntrySer;
import mivovik.androidapps.callerinfo.views.CallLogStaticsCall;
import mivovik.androidapps.callerinfo.views.CallLogStaticsPhone;
import mivovik.androidapps.callerinfo.views.CallNumberLogActivity;
import mivovik.androidapps.callerinfo.views.CallerInfoCallDetails;

import static com.github.mikephil.charting.utils.ColorTemplate.ICI_COLORS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The statistics screens and their pie charts, on calls the caller-ID service recorded. */
public class StatisticsTest extends AppTest {

    /**
     * NOW is fixed once, so the recorded times and the dates expected by day() share one base.
     */
    static final long DAY = 24 * 3600 * 1000L, NOW = System.currentTimeMillis();
    /**
     * Asha is also the contact given a photo in some tests; OTHER is never given a name.
     */
    static final String ASHA = "9810012345", BALA = "9811054321", OTHER = "7838012345";

    /** Asha: 3 in, 2 out, 1 missed, 2 SMS in, 1 out; Bala: 1 out, 2 rejected, 1 missed; a third number: 1 in. */
    private static void record() {
        // Each row is {number, type, duration, age}, and the call is written at NOW minus age.
        // Most rows are one day old. Asha's 60-long call, two days old, is the first call. Her
        // 3725-long outgoing call, one hour old, is both the last and the longest.
        BlockDBProvider provider = new BlockDBProvider(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = provider.open();
        Object[][] calls = {{ASHA, 1, 60, 2 * DAY}, {ASHA, 1, 120, DAY}, {ASHA, 1, 600, DAY}, {ASHA, 2, 30, DAY},
                {ASHA, 2, 3725, 3600000L}, {ASHA, 3, 0, DAY}, {ASHA, 100, 0, DAY}, {ASHA, 100, 0, DAY}, {ASHA, 200, 0, DAY},
                {BALA, 2, 45, DAY}, {BALA, 5, 0, DAY}, {BALA, 5, 0, DAY}, {BALA, 3, 0, DAY}, {OTHER, 1, 10, DAY}};
        for (Object[] c : calls) {
            // OTHER is written with a null name, so the screens have to show its number instead.
            String name = ASHA.equals(c[0]) ? "Asha" : BALA.equals(c[0]) ? "Bala" : null;
            CallerDataInfoEntrySer.writeCall(db, (String) c[0], name, null, NOW - (Long) c[3], (Integer) c[1],
                    (Integer) c[2], "Airtel", "Delhi NCR");
        }
        provider.close();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits, as the user does, until the analysis' progress dialog goes away. */
    private static ProgressDialog analysed() {
        // The latest dialog is the progress dialog the analysis shows. The test waits until it is
        // hidden, then idles once more so the UI updates posted after the dismissal also run.
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        Ui.until(() -> !dialog.isShowing());
        idle();
        return dialog;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The chart as the screen draws it: a point inside each slice (by colour) and its texts. */
    private static class Drawn extends Canvas {
        final Map<Integer, PointF> slices = new HashMap<>();
        final List<String> texts = new ArrayList<>();

        /**
         * The chart must already be laid out: Bitmap.createBitmap throws when the width or height
         * is zero.
         */
        Drawn(View chart) {
            super(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888));
            // Drawing through this canvas routes the chart's arcs and texts to the overrides
            // below.
            chart.draw(this);
        }

        @Override
        public void drawArc(RectF oval, float start, float sweep, boolean useCenter, Paint paint) {
            // The slice's middle angle. The point lies at 0.375 of the oval's width from its
            // centre, which is three quarters of the radius. For a 400-wide oval that is 150 from
            // the centre with a radius of 200, well inside the slice and clear of the centre.
            double mid = Math.toRadians(start + sweep / 2);
            float r = oval.width() * 0.375f;
            // Keyed by colour, so each slice needs its own colour; a second arc of the same colour
            // would overwrite the first. The override does not call super, so nothing is painted
            // onto the bitmap.
            slices.put(paint.getColor(), new PointF(oval.centerX() + (float) Math.cos(mid) * r, oval.centerY() + (float) Math.sin(mid) * r));
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
        }
    }

    /** Taps the slice of that colour; returns what the screen then says under the chart. */
    private static String tap(Activity a, int color) {
        View chart = a.findViewById(R.id.chart1);
        // Null when no slice of that colour was drawn, which then fails with a
        // NullPointerException on the touch below.
        PointF p = new Drawn(chart).slices.get(color);
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point, 80 ms apart, which the chart reads as a tap on that
        // slice.
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, p.x, p.y, 0));
        // Runs the updates the tap posted before the info text is read.
        idle();
        return text(a, R.id.chart_info);
    }

    private static String day(long ms) {
        // Formats a date the way the statistics screens show first and last call dates.
        return new SimpleDateFormat("dd/MMM/yyyy", Locale.ENGLISH).format(new Date(ms));
    }

    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A 4×4 PNG used as Asha's contact photo, so the ranking can show a picture.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void overallStatistics() {
        PhoneData.install();
        PhoneData.contact(1, "Asha", ASHA);
        PhoneData.photo(1, png());
        record();
        CallLogStaticsPhone a = Robolectric.buildActivity(CallLogStaticsPhone.class).setup().get();
        ProgressDialog progress = analysed();
        // The analysis counts one step per distinct number, and three numbers were recorded.
        assertEquals(3, progress.getMax());
        assertEquals(3, progress.getProgress());

        // HISTORY: the pie of all numbers, a tap on a slice names it with its count.
        Drawn pie = new Drawn(a.findViewById(R.id.chart1));
        // 11 calls: Asha 6 (3 in, 2 out, 1 missed), Bala 4 and OTHER 1. 3 SMS, all Asha's.
        assertTrue(pie.texts.contains("11  Calls") && pie.texts.contains("3 SMS"));
        // One slice for each of missed, received, dialled, rejected, SMS received and SMS sent.
        assertEquals(6, pie.slices.size());
        // Received 4 is Asha's 3 plus OTHER's 1.
        assertEquals("Received Call::4", tap(a, ICI_COLORS[1]));
        assertEquals("Rejected Call::2", tap(a, ICI_COLORS[3]));
        assertEquals("SMS Received::2", tap(a, ICI_COLORS[5]));

        // MORE DETAILS
        ((TabLayout) a.findViewById(R.id.tab_layout)).getTabAt(1).select();
        assertEquals(View.VISIBLE, a.findViewById(R.id.details_layout_scroll).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.pie_chartlayout).getVisibility());
        // Totals: 11 calls; missed 2 (one each for Asha and Bala); incoming 4; outgoing 3 (Asha 2,
        // Bala 1); rejected 2; SMS 3, of which 1 sent and 2 received.
        assertEquals("11 Calls 2 Calls 4 Calls 3 Calls 2 Calls 3 Messages 1 Messages 2 Messages",
                String.join(" ", text(a, R.id.total_calls_no), text(a, R.id.missed_calls_no), text(a, R.id.incoming_calls_no),
                        text(a, R.id.outgoing_calls_no), text(a, R.id.rejected_calls_no), text(a, R.id.total_sms_no),
                        text(a, R.id.sent_sms__no), text(a, R.id.recv_sms_no)));
        ProgressBar received = a.findViewById(R.id.progress_status_incoming), sms = a.findViewById(R.id.progress_status_recv);
        assertEquals("4/11 2/3", received.getProgress() + "/" + received.getMax() + " " + sms.getProgress() + "/" + sms.getMax());
        // Durations are shown as hours.minutes. The total of 4590 (60+120+600+30+3725+45+10) is 76
        // minutes, shown as "1.16 Hours". Incoming is 790, or 13 minutes. Outgoing is 3800, or 63
        // minutes, shown as "1.3 Hours". The longest, 3725, is 62 minutes, shown as "1.2 Hours".
        assertEquals("1.16 Hours, 25 Minutes, 13 Minutes, 1.3 Hours, 1.2 Hours, 3 days", talkTimes(a));
        // The first call is Asha's two-day-old call and the last is her outgoing call one hour
        // ago.
        assertEquals(day(NOW - 2 * DAY), text(a, R.id.ist_time_called_view));
        assertEquals(day(NOW - 3600000L), text(a, R.id.last_time_called_view));

        // The top three: Asha's picture, Bala's initial, the unnamed number.
        assertEquals("Asha\n(9pts)|Bala\n (4pts)|" + OTHER + "\n( 1pts )",
                text(a, R.id.ist_rank_text) + "|" + text(a, R.id.second_rank_text) + "|" + text(a, R.id.third_rank_text));
        // Asha has a contact photo, so her picture is a bitmap and her initial is hidden. Bala has
        // no contact, so her rank shows the initial of the recorded name.
        assertTrue(((ImageView) a.findViewById(R.id.ist_rank_pic)).getDrawable() instanceof BitmapDrawable);
        assertEquals(View.INVISIBLE, a.findViewById(R.id.ist_ini_text).getVisibility());
        assertEquals("B", text(a, R.id.sec_ini_text));
        // A rank's picture opens the per-number statistics, with the number passed inside the
        // "nextdata" bundle.
        a.findViewById(R.id.second_rank_pic).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CallLogStaticsCall.class.getName(), next.getComponent().getClassName());
        assertEquals(BALA, next.getBundleExtra("nextdata").getString("statusnumber"));
        // A rank's text opens that number's call log, with the number passed directly under
        // "number".
        a.findViewById(R.id.ist_rank_text).performClick();
        next = shadowOf(a).getNextStartedActivity();
        assertEquals(CallNumberLogActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(ASHA, next.getStringExtra("number"));
    }

    private static String talkTimes(Activity a) {
        // Joins the six talk-time figures. The longest-call views have different ids on the
        // overall screen and on the per-number screen, hence the instanceof check.
        return text(a, R.id.total_hrtxt) + " " + text(a, R.id.total_hrtxt_view) + ", " + text(a, R.id.avg_hrtxt) + " "
                + text(a, R.id.avg_hrtxt_view) + ", " + text(a, R.id.total_incoming_mins) + " " + text(a, R.id.total_incoming_view)
                + ", " + text(a, R.id.total_outgoing_mins) + " " + text(a, R.id.total_outgoing_view) + ", "
                + (a instanceof CallLogStaticsPhone ? text(a, R.id.longest_hrtxt) + " " + text(a, R.id.longest_hrtxt_view)
                : text(a, R.id.longest_call) + " " + text(a, R.id.longest_call_view)) + ", " + text(a, R.id.days_call);
    }

    @Test
    public void reAnalyzingGivesTheSameFigures() {
        record();
        CallLogStaticsPhone a = Robolectric.buildActivity(CallLogStaticsPhone.class).setup().get();
        analysed();
        // A snapshot of the first analysis, compared after each re-run.
        String first = talkTimes(a) + text(a, R.id.total_calls_no) + text(a, R.id.ist_rank_text);
        // Two re-runs, so figures that accumulated from one run to the next would show a
        // difference.
        for (int run = 0; run < 2; run++) {
            // Menu item 121 starts a new analysis, which shows a new progress dialog.
            shadowOf(a).clickMenuItem(121);
            analysed();
            assertEquals(first, talkTimes(a) + text(a, R.id.total_calls_no) + text(a, R.id.ist_rank_text));
        }

        // Once Asha's figures (the first and the longest call) are gone, a re-analysis gives what a
        // fresh screen gives.
        BlockDBProvider provider = new BlockDBProvider(RuntimeEnvironment.getApplication());
        // Removes Asha's calldetail row, which held the first call and the longest call.
        provider.open().delete("calldetail", "NUMBER = ?", new String[]{ASHA});
        provider.close();
        shadowOf(a).clickMenuItem(121);
        analysed();
        // Built after the deletion, so it analyses only what is left; the re-analysed screen has
        // to match it, with no first, last or longest value kept from before.
        CallLogStaticsPhone fresh = Robolectric.buildActivity(CallLogStaticsPhone.class).setup().get();
        analysed();
        assertEquals(talkTimes(fresh) + text(fresh, R.id.ist_time_called_view) + text(fresh, R.id.last_time_called_view),
                talkTimes(a) + text(a, R.id.ist_time_called_view) + text(a, R.id.last_time_called_view));
    }

    @Test
    public void aRankWithoutANumberShowsNoOtherRanksPhoto() {
        PhoneData.install();
        PhoneData.contact(1, "Asha", ASHA);
        PhoneData.photo(1, png());
        BlockDBProvider provider = new BlockDBProvider(RuntimeEnvironment.getApplication());
        // Only one number is recorded, so only the first rank is filled.
        CallerDataInfoEntrySer.writeCall(provider.open(), ASHA, "Asha", null, NOW - DAY, 1, 60, "Airtel", "Delhi NCR");
        provider.close();
        CallLogStaticsPhone a = Robolectric.buildActivity(CallLogStaticsPhone.class).setup().get();
        analysed();
        assertTrue(((ImageView) a.findViewById(R.id.ist_rank_pic)).getDrawable() instanceof BitmapDrawable);
        // The empty second rank does not reuse the first rank's photo.
        assertFalse(((ImageView) a.findViewById(R.id.second_rank_pic)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void oneNumbersStatistics() {
        record();
        // No contact is installed here, so the title comes from the name written with the calls.
        CallLogStaticsCall a = open(ASHA);
        assertEquals("Asha", a.getSupportActionBar().getTitle());
        Drawn pie = new Drawn(a.findViewById(R.id.chart1));
        // Asha alone: 6 calls (3 in, 2 out, 1 missed) and 3 SMS.
        assertTrue(pie.texts.contains("6  Calls") && pie.texts.contains("3 SMS"));
        // Five slices: Asha has no rejected call.
        assertEquals(5, pie.slices.size());
        assertEquals("Dialled Call::2", tap(a, ICI_COLORS[2]));
        assertEquals("SMS Sent::1", tap(a, ICI_COLORS[4]));
        // Asha's total of 4535 is 75 minutes, shown as "1.15 Hours". Incoming is 780, or 13
        // minutes. Outgoing is 3755, or 62 minutes, shown as "1.2 Hours", the same as her longest
        // call.
        assertEquals("1.15 Hours, 25 Minutes, 13 Minutes, 1.2 Hours, 1.2 Hours, 2", talkTimes(a));
        assertEquals(day(NOW - 2 * DAY), text(a, R.id.ist_time_called_view));

        // A number with no rows: zeros; no number: the screen closes.
        a = open("9999912345");
        assertFalse(a.isFinishing());
        assertEquals("9999912345", a.getSupportActionBar().getTitle());
        pie = new Drawn(a.findViewById(R.id.chart1));
        assertTrue(pie.texts.contains("0  Calls") && pie.slices.isEmpty());
        // Android runs no further callback after a finish() in onCreate.
        assertTrue(Robolectric.buildActivity(CallLogStaticsCall.class).create().get().isFinishing());
    }

    private static CallLogStaticsCall open(String number) {
        // The screen reads the number from the "statusnumber" key of the bundle stored under
        // "nextdata".
        Bundle bundle = new Bundle();
        bundle.putString("statusnumber", number);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CallLogStaticsCall.class).putExtra("nextdata", bundle);
        CallLogStaticsCall a = Robolectric.buildActivity(CallLogStaticsCall.class, intent).setup().get();
        // Runs the work posted during setup, so the chart and the figures are filled before they
        // are read.
        idle();
        return a;
    }

    @Test
    public void missedCallScreenChartsTheNumber() {
        record();
        // Offline, so the screen loads no ads.
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(null);
        // callType 10 and the operator and location extras describe the call this screen was
        // opened for.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CallerInfoCallDetails.class)
                .putExtra("statusnumber", BALA).putExtra("mName", "Bala").putExtra("callType", 10)
                .putExtra("callOp", "Vodafone").putExtra("callLoc", "Delhi NCR");
        AppCompatActivity a = Robolectric.buildActivity(CallerInfoCallDetails.class, intent).setup().get();
        // The chart is filled asynchronously, so the test waits until at least one slice is drawn.
        Ui.until(() -> !new Drawn(a.findViewById(R.id.chart1)).slices.isEmpty());
        Drawn pie = new Drawn(a.findViewById(R.id.chart1));
        // Bala has 1 dialled, 2 rejected and 1 missed call, which makes 4 calls, and no SMS.
        assertTrue(pie.texts.contains("4  Calls") && pie.texts.contains("0 SMS"));
        // Three slices: dialled, rejected and missed.
        assertEquals(3, pie.slices.size());
        assertEquals("Rejected Call::2", tap(a, ICI_COLORS[3]));
        assertEquals("Missed Call::1", tap(a, ICI_COLORS[0]));
        // The more button opens the per-number statistics for the same number, passed through the
        // "nextdata" bundle.
        a.findViewById(R.id.button_more).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CallLogStaticsCall.class.getName(), next.getComponent().getClassName());
        assertEquals(BALA, next.getBundleExtra("nextdata").getString("statusnumber"));
    }
}
