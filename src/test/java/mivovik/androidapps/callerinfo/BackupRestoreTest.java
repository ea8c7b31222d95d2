/*
 * Tests backup and restore through the backup screen. setUp installs PhoneData, creates a Firebase
 * user and opens BackUpNRestoreActivity. Robolectric only records started services, so the run
 * helper does that part by hand. It taps a button, takes the ContactAndCallLogSyncService intent
 * the tap started, runs that service and waits until the spinner is hidden. Results are then read
 * from the screen's text views, from files under the temporary storage folder and from
 * CloudManager's remote metadata.
 */
package mivovik.androidapps.callerinfo;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Scanner;

import mivovik.androidapps.callerinfo.api.BackupMeta;
import mivovik.androidapps.callerinfo.api.Result;
import mivovik.androidapps.callerinfo.cloud.CloudManager;
import mivovik.androidapps.callerinfo.service.ContactAndCallLogSyncService;
import mivovik.androidapps.callerinfo.utils.EncryptData;
import mivovik.androidapps.callerinfo.views.BackUpNRestoreActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class BackupRestoreTest extends AppTest {

    private BackUpNRestoreActivity screen;

    @Before
    public void setUp() throws Exception {
        PhoneData.install();
        // The idle that follows runs the main-looper work queued by the sign-up before the screen
        // is built.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("asha@example.com", "secret123");
        shadowOf(Looper.getMainLooper()).idle();
        screen = Robolectric.buildActivity(BackUpNRestoreActivity.class).setup().get();
    }

    @Test
    public void backupUploadsThePhonesContactsWithTheirCount() {
        // Two contacts but three numbers; the backup must count contacts, so "Contacts: 2" is
        // expected.
        PhoneData.contact(1, "Asha Rao", "9810012345", "9810054321");
        PhoneData.contact(2, "Ravi Kumar", "9811112222");
        assertEquals("No backup yet", text(R.id.backup_info));

        run(R.id.backup_button, "backup_req");

        assertEquals("Backup completed", text(R.id.backup_status));
        assertTrue(text(R.id.backup_info).contains("Contacts: 2"));
        String uid = CloudManager.getInstance().getCurrentUserId();
        // AppState pointed "stub.storage.dir" at the temporary folder, so the upload is looked for
        // there, under a folder named by the signed-in user's id.
        assertTrue(new File(storage.getRoot(), "backup/contacts/" + uid + "/backup.zip").isFile());
        Task<Result<BackupMeta>> meta = CloudManager.getInstance().getRemote().getContactsMetadata();
        // The metadata Task is only read after the looper has been idled, so getResult sees a
        // finished Task.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, meta.getResult().getValue().getItemCount());
    }

    @Test
    public void restoreDownloadsUnpacksAndHandsTheContactsToTheImport() throws Exception {
        PhoneData.contact(1, "Asha Rao", "9810012345", "9810054321");
        // A backup has to exist before there is anything to restore.
        run(R.id.backup_button, "backup_req");

        run(R.id.restore_button, "restore_req");

        assertEquals("Restore completed", text(R.id.backup_status));
        assertTrue(text(R.id.restore_info).startsWith("Last restore"));
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("text/x-vcard", open.getType());
        assertEquals("content", open.getData().getScheme());
        // The "\A" delimiter makes Scanner return the whole stream as one token, so card holds the
        // full vCard text.
        String card = new Scanner(screen.getContentResolver().openInputStream(open.getData())).useDelimiter("\\A").next();
        assertTrue(card.contains("FN:Asha Rao"));
        assertTrue(card.contains("9810012345"));
        // Splitting on "BEGIN:VCARD" gives the text before the first card plus one piece per card,
        // so 2 pieces means exactly one card; a second card would give 3.
        assertEquals("one card for a contact with two numbers", 2, card.split("BEGIN:VCARD").length);
    }

    @Test
    public void failedBackupsStopTheSpinnerAndRecordNothing() throws Exception {
        // No contacts are installed yet, and this first backup is expected to fail.
        run(R.id.backup_button, "backup_req");
        assertEquals("Backup failed", text(R.id.backup_status));

        PhoneData.contact(1, "Asha Rao", "9810012345");
        // Points the stub storage at a plain file, so nothing can be created below it and the
        // second backup fails even with a contact present.
        System.setProperty("stub.storage.dir", storage.newFile("not-a-folder").getAbsolutePath());
        run(R.id.backup_button, "backup_req");
        assertEquals("Backup failed", text(R.id.backup_status));
        // The info text is unchanged, so neither failed attempt stored any backup metadata.
        assertEquals("No backup yet", text(R.id.backup_info));
    }

    @Test
    public void aFailedUploadReportsItsErrorAndKeepsTheStoredBackupsCount() {
        PhoneData.contact(1, "Asha Rao", "9810012345");
        run(R.id.backup_button, "backup_req");

        // Uploads a file that does not exist, claiming 5 items; the expected error code and the
        // stored count of 1 show that the failed upload left the earlier metadata alone.
        Task<Result<Void>> upload = CloudManager.getInstance().getRemote().uploadContactsFile(
                new File(storage.getRoot(), "missing.zip"), new BackupMeta().setItemCount(5));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Result.Code.ERR_STG_LOCAL_NOT_FOUND, upload.getResult().getErrorCode());
        Task<Result<BackupMeta>> meta = CloudManager.getInstance().getRemote().getContactsMetadata();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, meta.getResult().getValue().getItemCount());
    }

    @Test
    public void backupDataThatCannotBeReadIsNotTakenAsEncrypted() throws Exception {
        // The stream is closed before use, so any read from it throws IOException, which
        // encodeTheData must pass on rather than return.
        FileInputStream zip = new FileInputStream(storage.newFile("contacts.zip"));
        zip.close();
        try {
            EncryptData.encodeTheData("1", zip);
            fail("unread backup data passed as encrypted");
        } catch (IOException expected) {
        }
    }

    @Test
    public void serviceStartedWithoutAnActionDoesNothing() {
        // The intent names the service but has no action; startCommand(0, 1) passes flags 0 and
        // start id 1.
        Robolectric.buildService(ContactAndCallLogSyncService.class,
                new Intent(screen, ContactAndCallLogSyncService.class)).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // An empty status text shows that no backup or restore outcome was reported.
        assertEquals("", text(R.id.backup_status));
    }

    /** Taps the button, runs the service it starts and waits until the screen's spinner stops. */
    private void run(int button, String action) {
        screen.findViewById(button).performClick();
        // The spinner must already show right after the tap, before the service runs.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.backup_progress).getVisibility());
        // Skips any other services the tap started and takes the next one of the sync service
        // type.
        Intent request = AppState.nextStartedService(ContactAndCallLogSyncService.class);
        assertEquals(action, request.getAction());
        Robolectric.buildService(ContactAndCallLogSyncService.class, request).create().startCommand(0, 1);
        Ui.until(() -> screen.findViewById(R.id.backup_progress).getVisibility() == View.GONE);
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
