/*
 * Opens the reference database on a fresh application and checks lookups of mobile series, US area
 * codes, STD and ISD codes, and the two text searches. Most values are read through one, which
 * asserts that a row exists and closes the cursor.
 */
package mivovik.androidapps.callerinfo;

import android.database.Cursor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import mivovik.androidapps.callerinfo.provider.TestToDbAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The reference data, copied from assets on a fresh install and read through TestToDbAdapter. */
public class ReferenceDataTest extends AppTest {

    private TestToDbAdapter db;

    @Before
    public void openOnAFreshInstall() {
        db = new TestToDbAdapter(RuntimeEnvironment.getApplication());
        db.open();
    }

    @After
    public void close() {
        db.close();
    }

    /**
     * Reads column from the first row only; a null or empty cursor fails with 'no row', and the
     * finally closes the cursor even when that assertion throws.
     */
    private String one(Cursor c, String column) {
        try {
            assertTrue("no row", c != null && c.moveToFirst());
            return c.getString(c.getColumnIndexOrThrow(column));
        } finally {
            if (c != null) c.close();
        }
    }

    @Test
    public void mobileSeriesOfFourAndFiveDigits() {
        assertEquals("Airtel", one(db.fetchLatestTestAll("msccodes", "series = ? ", "9810"), "operators"));
        // Series 7838 matches two rows while 78385 narrows to one, so this count is read directly
        // rather than through one, which would see only the first row.
        Cursor split = db.fetchLatestTestAll("msccodes", "series = ? ", "7838");
        assertEquals(2, split.getCount());
        split.close();
        assertEquals("Idea", one(db.fetchLatestTestAll("msccodes", "series = ? ", "78385"), "operators"));
        // US codes are looked up by circle and series together through their own method.
        assertEquals("San Francisco", one(db.fetchUSCodes("msccodes", "circle= ?  AND  series = ? ", "US", "415"), "operators"));
    }

    @Test
    public void stdAndIsdCodesAndTheirSearch() {
        assertEquals("New Delhi", one(db.fetchLatestTestAll("stdcode", "code = ? ", "11"), "city"));
        assertEquals("Roorkee", one(db.fetchLatestTestAll("stdcode", "code = ? ", "1332"), "city"));
        assertEquals("United Kingdom", one(db.fetchLatestTestAll("isdcode", "isdcode = ? ", "44"), "country"));
        assertEquals("1332", one(db.fetchContains("Roork"), "code"));
        assertEquals("977", one(db.fetchContainsISD("Nepal"), "isdcode"));
        // An empty search returns null, not an empty cursor.
        assertNull(db.fetchContains(""));
    }
}
