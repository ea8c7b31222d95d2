package mivovik.androidapps.callerinfo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Waiting for the app's background work, and reading or tapping a list's rows as bound by its adapter. */
final class Ui {

    private Ui() {
    }

    /** No network, so the screens ask the (real) Audience Network SDK for no ad and hide the ad space. */
    static void offline() {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(null);
    }

    /** Runs the main looper until the condition holds (worker threads and AsyncTasks included), at most 10 s. */
    static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Waits (as until) for the value to equal expected, then asserts it. */
    static <T> void until(Supplier<T> value, T expected) {
        try {
            until(() -> expected.equals(value.get()));
        } catch (AssertionError timedOut) {
            assertEquals(expected, value.get());
        }
    }

    /** The row at position, bound by the list's adapter as the list would bind it. */
    @SuppressWarnings("unchecked")
    static <T extends RecyclerView.ViewHolder> T holder(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return (T) holder;
    }

    static View row(RecyclerView list, int position) {
        return holder(list, position).itemView;
    }

    /** Each row's visible, non-empty texts joined by "|", in layout order. */
    static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            rows.add(texts(row(list, i)));
        }
        return rows;
    }

    static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder text = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String child = texts(((ViewGroup) view).getChildAt(i));
            if (!child.isEmpty()) text.append(text.length() > 0 ? "|" : "").append(child);
        }
        return text.toString();
    }

    /** Each row's texts of the given views, joined by "|"; a view not shown (itself or a parent in the row) reads "-". */
    static List<String> rows(RecyclerView list, int... textIds) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            StringBuilder text = new StringBuilder();
            for (int id : textIds) {
                TextView v = row.findViewById(id);
                boolean shown = true;
                for (View p = v; p != row.getParent() && p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
                    shown &= p.getVisibility() == View.VISIBLE;
                }
                text.append(text.length() > 0 ? "|" : "").append(shown ? v.getText() : "-");
            }
            rows.add(text.toString());
        }
        return rows;
    }
}
