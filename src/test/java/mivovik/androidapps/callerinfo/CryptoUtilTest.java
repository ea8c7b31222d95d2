/*
 * Checks that CryptoUtil.encrypt(passphrase, pin) hides the PIN and that decrypt gives it back
 * only with the same passphrase.
 */
package mivovik.androidapps.callerinfo;

import org.junit.Test;

import mivovik.androidapps.callerinfo.utils.CryptoUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/** The PIN cipher that the splash, the PIN pad and the change-PIN screen share. */
public class CryptoUtilTest extends AppTest {

    @Test
    public void aPinComesBackOnlyWithItsPassphrase() throws Exception {
        CryptoUtil crypto = new CryptoUtil();
        String stored = crypto.encrypt("eze47pass", "55555");
        assertNotEquals("55555", stored);
        assertEquals("55555", crypto.decrypt("eze47pass", stored));
        String other;
        // A wrong passphrase may throw BadPaddingException or return other text, and either result
        // counts as not recovering the PIN.
        try {
            other = crypto.decrypt("another", stored);
        } catch (javax.crypto.BadPaddingException e) {
            other = null;
        }
        assertNotEquals("55555", other);
    }
}
