/*
 * Tests the STD/ISD code directory reached from the main screen's menu. open() goes through the
 * menu, rows() renders each adapter row to text, and type() enters a search query. Together they
 * check the spinner's two lists, filtering, and the empty-state text.
 */
package mivovik.androidapps.callerinfo;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import mivovik.androidapps.callerinfo.views.CallLogListActivity;
import mivovik.androidapps.callerinfo.views.CallLogSearchISDActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** STD/ISD code directory (CallLogSearchISDActivity) from the main screen's menu. */
public class CodeDirectoryTest extends AppTest {

    private CallLogSearchISDActivity open() {
        CallLogListActivity main = Robolectric.buildActivity(CallLogListActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.std_isd_codes);
        Intent next = shadowOf(main).getNextStartedActivity();
        CallLogSearchISDActivity screen = Robolectric.buildActivity(CallLogSearchISDActivity.class, next).setup().get();
        // The main looper is run so the list is filled before rows() reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** Each row of the list as "text1 text2 text3", read through the list's own adapter. */
    private static List<String> rows(CallLogSearchISDActivity screen) {
        ListView list = screen.findViewById(R.id.listview_std);
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing null as the recycled view makes the adapter build a fresh row for each
            // position.
            View row = adapter.getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.text1)).getText() + " " + ((TextView) row.findViewById(R.id.text2)).getText()
                    + " " + ((TextView) row.findViewById(R.id.text3)).getText());
        }
        return rows;
    }

    private static void type(CallLogSearchISDActivity screen, String text) {
        // The menu is rebuilt and the looper run so the search item and its action view exist
        // before the query is set.
        screen.invalidateOptionsMenu();
        shadowOf(Looper.getMainLooper()).idle();
        SearchView search = (SearchView) MenuItemCompat.getActionView(shadowOf(screen).getOptionsMenu().findItem(R.id.search_menu));
        // The query is not submitted, so filtering happens on the text change alone.
        search.setQuery(text, false);
    }

    @Test
    public void theSpinnerSwitchesBetweenEveryStdAndEveryIsdCode() {
        CallLogSearchISDActivity screen = open();
        List<String> std = rows(screen);
        // Seventeen STD rows, in the order of "city state code", with New Delhi first.
        assertEquals(17, std.size());
        assertEquals("New Delhi Delhi 11", std.get(0));
        Spinner spinner = screen.findViewById(R.id.spinner_toolbar);
        assertEquals(2, spinner.getCount());
        // The second spinner entry switches to the fourteen ISD rows.
        spinner.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> isd = rows(screen);
        assertEquals(14, isd.size());
        assertEquals("Nepal Kathmandu 977", isd.get(10));
    }

    @Test
    public void typingFiltersTheListAndNoMatchShowsTheEmptyText() {
        CallLogSearchISDActivity screen = open();
        type(screen, "Roork");
        // A partial name, "Roork", is enough to match Roorkee.
        assertEquals("[Roorkee Uttarakhand 1332]", rows(screen).toString());
        type(screen, "Atlantis");
        assertEquals(0, rows(screen).size());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.emptylayout).getVisibility());
        assertEquals("Enter Valid City Name Or STD Code", ((TextView) screen.findViewById(R.id.emptytext)).getText().toString());

        ((Spinner) screen.findViewById(R.id.spinner_toolbar)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(14, rows(screen).size());
        assertEquals(View.GONE, screen.findViewById(R.id.emptylayout).getVisibility());
        type(screen, "Japan");
        assertEquals("[Japan Tokyo 81]", rows(screen).toString());
        assertEquals(View.GONE, screen.findViewById(R.id.emptylayout).getVisibility());
    }
}
