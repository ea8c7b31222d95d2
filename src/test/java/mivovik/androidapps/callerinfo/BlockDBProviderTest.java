package mivovik.androidapps.callerinfo;

import android.content.ContentValues;
import android.database.Cursor;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import mivovik.androidapps.callerinfo.helper.BlockNumberHelper;
import mivovik.androidapps.callerinfo.provider.BlockDBProvider;

import static org.junit.Assert.assertEquals;

/** The app's own tables in icidatabase. */
public class BlockDBProviderTest extends AppTest {

    @Test
    public void everyTableTakesItsRows() {
        BlockDBProvider db = new BlockDBProvider(RuntimeEnvironment.getApplication());
        db.open();
        String[][] rows = {
                {"callinfotable", "NUMBER", "9810012345"}, {"calldetail", "NUMBER", "9810012345"},
                {"contactTable", "contact_number", "9810012345"}, {"quicktb", "qcontact_number", "9810012345"},
                {"sdialtb", "scontact_number", "9810012345"}, {"blockcalls", "BNUMBER", "9810012345"}};
        for (String[] row : rows) {
            ContentValues values = new ContentValues();
            values.put(row[1], row[2]);
            db.insert(row[0], values);
            Cursor c = db.fetchAllNumber(row[0], row[1] + " = '" + row[2] + "'", row[2], null, null);
            assertEquals(row[0], 1, c.getCount());
            c.close();
        }
        db.close();
    }

    @Test
    public void aNumberIsBlockedOnceWhateverItsPrefix() {
        assertEquals(1, BlockNumberHelper.addtoDatabase(RuntimeEnvironment.getApplication(), "9810012345", null, "A", null));
        assertEquals(-1, BlockNumberHelper.addtoDatabase(RuntimeEnvironment.getApplication(), "+919810012345", null, "A", null));
        assertEquals(-1, BlockNumberHelper.addtoDatabase(RuntimeEnvironment.getApplication(), "09810012345", null, "A", null));
        assertEquals(0, BlockNumberHelper.addtoDatabase(RuntimeEnvironment.getApplication(), null, null, "A", null));
    }
}
