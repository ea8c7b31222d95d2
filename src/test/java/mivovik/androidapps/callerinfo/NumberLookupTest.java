/*
 * Opens number lookup from the main screen's menu, types numbers into its field, and checks what
 * the five result fields show or which toast appears. Each result is read as one pipe-joined
 * string, so a whole lookup is compared in a single assertion. The country spinner's selection
 * changes how later numbers are read, so tests set it before the searches that need it.
 */
package mivovik.androidapps.callerinfo;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import mivovik.androidapps.callerinfo.views.CallLogListActivity;
import mivovik.androidapps.callerinfo.views.CallerInfoActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Number lookup (CallerInfoActivity) from the main screen's menu, on the reference data in assets. */
public class NumberLookupTest extends AppTest {

    /**
     * Going through the menu also checks that the menu item starts this screen.
     */
    private CallerInfoActivity open() {
        CallLogListActivity main = Robolectric.buildActivity(CallLogListActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.number_lookup);
        Intent next = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(CallerInfoActivity.class, next).setup().get();
    }

    private static void search(Activity screen, String number) {
        ((EditText) screen.findViewById(R.id.editphone)).setText(number);
        screen.findViewById(R.id.searchbtn).performClick();
    }

    /** type, state, operator, district, city as shown; a hidden row reads "-". */
    private static String shown(Activity screen) {
        StringBuilder out = new StringBuilder();
        for (int id : new int[]{R.id.phonetype, R.id.state, R.id.operator, R.id.district, R.id.city}) {
            TextView v = screen.findViewById(id);
            // A separator goes before every field but the first. For example, a mobile number
            // whose district and city are hidden reads "Mobile|Delhi|Airtel|-|-".
            out.append(out.length() > 0 ? "|" : "").append(v.getVisibility() == View.VISIBLE ? v.getText() : "-");
        }
        return out.toString();
    }

    @Test
    public void aMobileNumberShowsItsOperatorAndCircle() {
        CallerInfoActivity screen = open();
        search(screen, "+919810123456");
        assertEquals("Mobile|Delhi|Airtel|-|-", shown(screen));
    }

    @Test
    public void eachKindOfNumberIsLookedUp() {
        CallerInfoActivity screen = open();
        search(screen, "7838512345");
        assertEquals("Mobile|Delhi|Idea|-|-", shown(screen));
        // Ten digits starting 140 read as a telecaller with circle and operator, while the
        // five-digit 14012 shows only its type.
        search(screen, "1401001234");
        assertEquals("TeleCaller|Delhi|TeleMark|-|-", shown(screen));
        search(screen, "14012");
        assertEquals("TeleCaller|-|-|-|-", shown(screen));
        // Landline numbers also fill district and city.
        search(screen, "01123456789");
        assertEquals("LandLine|Delhi|BSNL or MTNL|New Delhi|New Delhi", shown(screen));
        search(screen, "01332612345");
        assertEquals("LandLine|Uttarakhand|Tata Indicom|Haridwar|Roorkee", shown(screen));
        ((Spinner) screen.findViewById(R.id.countrySel)).setSelection(1);
        search(screen, "4155550100");
        assertEquals("United States Of America|California|-|-|San Francisco", shown(screen));
    }

    @Test
    public void badOrUnknownEntriesShowTheirToast() {
        CallerInfoActivity screen = open();
        // Each entry is expected to give its own message: three digits, a letter among digits,
        // four digits, a ten-digit number reported as private, and a number not valid for the
        // second country.
        search(screen, "981");
        assertEquals(screen.getString(R.string.validinput), ShadowToast.getTextOfLatestToast());
        search(screen, "98a0123456");
        assertEquals(screen.getString(R.string.validinput1), ShadowToast.getTextOfLatestToast());
        search(screen, "7838");
        assertEquals(screen.getString(R.string.five_digit_invalid), ShadowToast.getTextOfLatestToast());
        search(screen, "5551234567");
        assertEquals(screen.getString(R.string.private_number), ShadowToast.getTextOfLatestToast());
        // The private-number case also hides all five result fields.
        assertEquals("-|-|-|-|-", shown(screen));
        ((Spinner) screen.findViewById(R.id.countrySel)).setSelection(1);
        search(screen, "9995550100");
        assertEquals(screen.getString(R.string.num_invalid), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theVoiceInputsTextIsLookedUp() {
        CallerInfoActivity screen = open();
        screen.findViewById(R.id.voicebtn).performClick();
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
        // The recognizer's first result is the spoken text, with spaces between digit groups.
        Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("98 11 22 33 44")));
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, heard);
        // The field is not set before the button is pressed, so the Vodafone match can only come
        // from the text taken from the recognizer result.
        screen.findViewById(R.id.searchbtn).performClick();
        assertEquals("Mobile|Delhi|Vodafone|-|-", shown(screen));
    }
}
