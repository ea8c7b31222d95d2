/*
 * Tests account and cloud behaviour through the shared CloudManager instance: deleting an account
 * that needs a fresh sign-in, storing feedback and refusing it offline, and logging out along with
 * the version check. Asynchronous steps are completed by idling the main looper before asserting.
 * The deletion test records every state and error code the listener hears in one list, then checks
 * the latest entry after each step.
 */
package mivovik.androidapps.callerinfo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mivovik.androidapps.callerinfo.api.RemoteAPI;
import mivovik.androidapps.callerinfo.api.Result;
import mivovik.androidapps.callerinfo.cloud.AccountDeletionHelper;
import mivovik.androidapps.callerinfo.cloud.CloudManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountApiTest extends AppTest {

    private CloudManager cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudManager.getInstance();
    }

    @Test
    public void deletionAskedForASignInAgainDeletesTheAccountAfterIt() {
        // Creating the user also leaves it signed in here, as the logout test asserts, which the
        // deletion flow needs before start.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("asha@example.com", "secret123");
        final List<Object> heard = new ArrayList<>();
        AccountDeletionHelper.Listener listener = new AccountDeletionHelper.Listener() {
            @Override
            public void onStateChange(AccountDeletionHelper.State state) {
                heard.add(state);
            }

            @Override
            public void onError(Result.Code errorCode, AccountDeletionHelper.State state) {
                heard.add(errorCode);
            }
        };
        AccountDeletionHelper deletion = cloud.getAccountDeletionHelper();
        deletion.setListener(listener);
        deletion.start();
        assertEquals(RemoteAPI.LoginType.EMAIL_PASSWORD, deletion.getLoginType());
        // Advances the main looper's clock six minutes before deleting. The next assertion expects
        // NEED_REAUTHENTICATION rather than completion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));

        deletion.deleteAccount();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AccountDeletionHelper.State.NEED_REAUTHENTICATION, last(heard));
        // A wrong password must arrive through onError as ERR_AUTH_INVALID_TOKEN, and the helper
        // must still accept the retry below.
        deletion.reauthenticate("wrongpass1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Result.Code.ERR_AUTH_INVALID_TOKEN, last(heard));
        deletion.reauthenticate("secret123");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AccountDeletionHelper.State.COMPLETE, last(heard));
        assertFalse(cloud.isLoggedIn());
        // Signing in again with the old credentials must fail, which shows the account itself was
        // removed and not just signed out.
        assertFalse(FirebaseAuth.getInstance().signInWithEmailAndPassword("asha@example.com", "secret123").isSuccessful());

        // Starting again after deletion must report ERR_AUTH_NOT_LOGGED_IN, since no user remains.
        deletion.start();
        assertEquals(Result.Code.ERR_AUTH_NOT_LOGGED_IN, last(heard));
    }

    @Test
    public void feedbackIsStoredWithItsSubjectAndRefusedOffline() {
        // The upload returns a Task whose Result carries either success or an error code; a null
        // third argument is accepted.
        Task<Result<Void>> sent = cloud.getRemote().uploadFeedback("Bug", "The list is empty", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sent.getResult().isSuccessful());
        final List<Object> stored = new ArrayList<>();
        // Reads everything under feedback/general once and keeps the values, since the entries sit
        // under child keys the test does not know.
        FirebaseDatabase.getInstance().getReference().child("feedback/general").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                stored.addAll(((Map<?, ?>) snapshot.getValue()).values());
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        Map<?, ?> feedback = null;
        // Picks the entry by its message text, so other feedback stored there does not affect the
        // check.
        for (Object item : stored) {
            if ("The list is empty".equals(((Map<?, ?>) item).get("message"))) {
                feedback = (Map<?, ?>) item;
            }
        }
        assertEquals("Bug", feedback.get("category"));
        // The expected appVersion matches the 3.2.7 asserted on the about screen.
        assertEquals("3.2.7", feedback.get("appVersion"));

        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the next upload must fail with ERR_OFFLINE, and its result is
        // read without idling the looper.
        shadowOf(network).setActiveNetworkInfo(null);
        assertEquals(Result.Code.ERR_OFFLINE, cloud.getRemote().uploadFeedback("Bug", "Again", null).getResult().getErrorCode());
    }

    @Test
    public void logoutSignsOutAndThisVersionIsTheLatest() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ravi@example.com", "secret123");
        assertTrue(cloud.isLoggedIn());
        cloud.logout();
        assertFalse(cloud.isLoggedIn());
        assertNull(cloud.getCurrentUserId());

        // 117 is the same build number shown in the about screen's version text, so this build
        // counts as the latest.
        assertEquals(117, cloud.getLatestVersionCode());
        assertTrue(cloud.isLatestVersion());
    }

    /**
     * Returns the most recent state or error code the listener heard.
     */
    private static Object last(List<Object> heard) {
        return heard.get(heard.size() - 1);
    }
}
