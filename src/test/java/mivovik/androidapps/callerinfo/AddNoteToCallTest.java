/*
 * Checks that the note screen writes its text to the newest call with the given number and shows
 * it again on reopening. It must also refuse when the number has no call. Calls are written
 * straight into the call-info table before the screen is opened with the number in numberToSave.
 */
package mivovik.androidapps.callerinfo;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import mivovik.androidapps.callerinfo.provider.BlockDBProvider;
import mivovik.androidapps.callerinfo.service.CallerDataInfoEntrySer;
import mivovik.androidapps.callerinfo.views.AddNoteToCall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A note to the last call with a number (the save prompt's note button). */
public class AddNoteToCallTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private AddNoteToCall open(String number) {
        return Robolectric.buildActivity(AddNoteToCall.class, new Intent(app, AddNoteToCall.class).putExtra("numberToSave", number))
                .setup().get();
    }

    @Test
    public void theNoteIsSavedToTheLastCallOfTheNumber() {
        BlockDBProvider p = new BlockDBProvider(app);
        SQLiteDatabase db = p.open();
        long now = System.currentTimeMillis();
        // Two calls to the same number, ten minutes (600000 ms) apart; only the later one should
        // receive the note.
        CallerDataInfoEntrySer.writeCall(db, "9810012345", "Asha", null, now - 600000, 1, 30, "Airtel", "Delhi");
        CallerDataInfoEntrySer.writeCall(db, "9810012345", "Asha", null, now, 1, 65, "Airtel", "Delhi");
        p.close();

        AddNoteToCall note = open("9810012345");
        ((EditText) note.findViewById(R.id.note_text)).setText("Call back about the rent");
        note.findViewById(R.id.note_save).performClick();
        assertEquals("Note saved", ShadowToast.getTextOfLatestToast());
        assertTrue(note.isFinishing());

        p.open();
        // The assertions expect the noted, newest call first and the earlier call second with a
        // null note.
        Cursor c = p.fetchAllBySort("callinfotable", "NUMBER = ?", "9810012345", "PLACENAME DESC");
        c.moveToFirst();
        assertEquals("Call back about the rent", c.getString(c.getColumnIndexOrThrow("log_notes")));
        c.moveToNext();
        assertNull(c.getString(c.getColumnIndexOrThrow("log_notes")));
        c.close();
        p.close();
        // Reopening the screen for the same number must prefill the saved note.
        assertEquals("Call back about the rent", ((EditText) open("9810012345").findViewById(R.id.note_text)).getText().toString());

        // A number with no recorded call must show an error toast and keep the screen open.
        AddNoteToCall none = open("9811012345");
        none.findViewById(R.id.note_save).performClick();
        assertEquals("No call found for this number", ShadowToast.getTextOfLatestToast());
        assertFalse(none.isFinishing());
    }
}
