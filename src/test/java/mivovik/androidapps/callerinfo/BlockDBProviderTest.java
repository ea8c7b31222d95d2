/*
 * Checks BlockNumberHelper.addtoDatabase on the block table: a new number returns 1, the same
 * number again with a "+91" or "0" prefix returns -1, and a null number returns 0.
 */
package mivovik.androidapps.callerinfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import mivovik.androidapps.callerinfo.helper.BlockNumberHelper;

import static org.junit.Assert.assertEquals;

/** The app's own block table in icidatabase. */
public class BlockDBProviderTest extends AppTest {

    @Test
    public void aNumberIsBlockedOnceWhateverItsPrefix() {
        assertEquals(1, BlockNumberHelper.addtoDatabase(RuntimeEnvironment.getApplication(), "9810012345", null, "A", null));
        assertEquals(-1, BlockNumberHelper.addtoDatabase(RuntimeEnvironment.getApplication(), "+919810012345", null, "A", null));
        assertEquals(-1, BlockNumberHelper.addtoDatabase(RuntimeEnvironment.getApplication(), "09810012345", null, "A", null));
        assertEquals(0, BlockNumberHelper.addtoDatabase(RuntimeEnvironment.getApplication(), null, null, "A", null));
    }
}
