/*
 * Backs up the device's contacts to remote storage and restores them, as a started service that
 * acts on a "backup_req" or "restore_req" intent action. A backup first checks that phone rows
 * exist. On a worker thread it then writes one vCard per contact into a local file, zips it,
 * encrypts it with a key derived from the current user id, and uploads it through RemoteAPI with
 * the contact count in BackupMeta. A restore downloads the encrypted file, decrypts it with a key
 * derived the same way, and unzips it into the restore folder. Each step posts a code to a
 * main-thread Handler, which updates the optional notification and sends a local broadcast naming
 * the step, while mState lets only one job run at a time.
 */
package mivovik.androidapps.callerinfo.service;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import mivovik.androidapps.callerinfo.api.BackupMeta;
import mivovik.androidapps.callerinfo.api.RemoteAPI;
import mivovik.androidapps.callerinfo.api.Result;
import mivovik.androidapps.callerinfo.cloud.CloudManager;
import mivovik.androidapps.callerinfo.sp.SharedPreference;
import mivovik.androidapps.callerinfo.utils.EncryptData;
import mivovik.androidapps.callerinfo.utils.ErrorHelper;
import mivovik.androidapps.callerinfo.views.BackUpNRestoreActivity;
import mivovik.androidapps.callerinfo.views.IndianCallerApplication;
import mivovik.androidapps.callerinfo.views.R;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import static mivovik.androidapps.callerinfo.utils.Utils.BASE_BACKUP_PATH;
import static mivovik.androidapps.callerinfo.utils.Utils.CON_BACKUP_PATH;
import static mivovik.androidapps.callerinfo.utils.Utils.CON_ENC_FILE_NAME;
import static mivovik.androidapps.callerinfo.utils.Utils.CON_FILE_NAME;
import static mivovik.androidapps.callerinfo.utils.Utils.CON_RESTORE_PATH;
import static mivovik.androidapps.callerinfo.utils.Utils.CON_ZIP_FILE_NAME;
import static mivovik.androidapps.callerinfo.utils.Utils.DEBUG;
import static mivovik.androidapps.callerinfo.utils.Utils.ENV_DIRECTORY;
import static mivovik.androidapps.callerinfo.utils.Utils.S_CALLERLOG;

/**
 * A background service that backs up and restores contacts.
 */
public class ContactAndCallLogSyncService extends Service {

    /**
     * A boolean extra to carry success/failure status of upload or download
     */
    public static final String EXTRA_SUCCESS = "success";

    /**
     * Extra key for an error code.
     */
    public static final String EXTRA_ERR_CODE = "err_code";

    /**
     * Current state of this service.
     */
    enum State {
        /**
         * Job state on the service side. Any value other than IDLE makes onStartCommand and both
         * job methods ignore new requests until the current job's completion listener sets IDLE
         * again.
         */
        IDLE, BACKUP_IN_PROGRESS, RESTORE_IN_PROGRESS
    }

    /**
     * Assigned on every onStartCommand. The upload callback and UpdateNotification resolve
     * resources through it, so they depend on a start command having run first.
     */
    public Context mContext;
    /**
     * Progress codes for the backup pipeline, posted to mHandlerListUI. Their values sit in a
     * different range from the restore codes so that one switch can tell the two flows apart.
     */
    private static final int GEN_CONDATA = 20001;
    private static final int COM_CONDATA = 20002;
    private static final int ENC_CONDATA = 20003;
    private static final int UPL_CONDATA = 20004;
    private static final int BACKUP_FINISH = 20005;
    private static final int COUNT_CONDATA = 20006;
    private static final int BACKUP_FAILED = 20007;

    /**
     * Restore pipeline codes, handled by the same switch. In that switch, only RES_FINISH and
     * BACKUP_FINISH call stopSelf.
     */
    private static final int RES_DOWNLOAD = 90001;
    private static final int RES_DECRYPT = 90002;
    private static final int RES_DECOMPRESS = 90003;
    private static final int RES_FINISH = 90004;
    private static final int RESTORE_FAILED = 90007;
    State mState;
    RemoteAPI mRemote;
    private SharedPreference mSharePref;
    /**
     * Shared between the loop in generateVCFFile and getVcfCardofContacts, which reads the lookup
     * key from whatever row this cursor currently points at. generateAndUploadBackup also uses it
     * briefly for its count check.
     */
    Cursor cursor;
    /**
     * Number of distinct contacts written, counted by lookup key in generateVCFFile. A count of
     * zero makes the backup yield no file; otherwise the count goes into BackupMeta and
     * preferences.
     */
    private int mNoOfContacts = 0;
    NotificationCompat.Builder builder;
    /**
     * Set from the "forceStart" extra. When false, createNotification is never called, so builder
     * and notificationManager stay null and UpdateNotification must return before touching them.
     */
    private boolean mShowNoti = false;
    NotificationManagerCompat notificationManager;
    private Notification mNotification;
    /**
     * Outcome of the last finished job. It starts true, and sendDatatoActivity attaches it to
     * broadcasts only while it is false.
     */
    private boolean success = true;
    /**
     * Card text for the current cursor row, set by getVcfCardofContacts and cleared to an empty
     * string after each write. As a result, later rows of an already written contact add zero
     * bytes.
     */
    String vCard;
    /**
     * Size of the uploaded encrypted file in whole kilobytes, using integer division (1500 bytes
     * gives 1). It is saved to preferences and compared with 500 for analytics.
     */
    private long fileSize;
    /**
     * Localized message for the last upload error code, shown as the notification text when a
     * failure is reported.
     */
    private String mErrorString;

    /**
     * Created without an explicit Looper while the service is constructed, so messages are handled
     * on the main thread. Worker threads post progress codes here instead of touching the
     * notification or broadcasts themselves.
     */
    private Handler mHandlerListUI = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

                // Each code updates the notification first and then broadcasts a step-specific
                // action that the activity can listen for. COUNT_CONDATA only updates the
                // notification.
                case GEN_CONDATA:
                    UpdateNotification(GEN_CONDATA);
                    sendDatatoActivity("MyBackUpServicegenData");
                    break;

                case COM_CONDATA:
                    UpdateNotification(COM_CONDATA);
                    sendDatatoActivity("MyBackUpServicecomData");
                    break;

                case ENC_CONDATA:
                    UpdateNotification(ENC_CONDATA);
                    sendDatatoActivity("MyBackUpServiceencData");
                    break;

                case UPL_CONDATA:
                    UpdateNotification(UPL_CONDATA);
                    sendDatatoActivity("MyBackUpServiceuploadData");
                    break;

                // UpdateNotification writes the backup results to preferences before this
                // broadcast, and only then is the service stopped.
                case BACKUP_FINISH:
                    UpdateNotification(BACKUP_FINISH);
                    sendDatatoActivity("MyBackUpServiceback_done");
                    stopSelf();
                    break;

                case COUNT_CONDATA:
                    UpdateNotification(COUNT_CONDATA);
                    break;

                case BACKUP_FAILED:
                    UpdateNotification(BACKUP_FAILED);
                    sendDatatoActivity("MyBackUpServiceback_fail");
                    break;

                case RES_DOWNLOAD:
                    UpdateNotification(RES_DOWNLOAD);
                    sendDatatoActivity("MyBackUpServiceDownData");
                    break;

                case RES_DECRYPT:
                    UpdateNotification(RES_DECRYPT);
                    sendDatatoActivity("MyBackUpServicedecyData");
                    break;

                case RES_DECOMPRESS:
                    UpdateNotification(RES_DECOMPRESS);
                    sendDatatoActivity("MyBackUpServicedcomData");
                    break;

                case RES_FINISH:
                    UpdateNotification(RES_FINISH);
                    sendDatatoActivity("MyBackUpServicerestore_done");
                    stopSelf();
                    break;

                case RESTORE_FAILED:
                    UpdateNotification(RESTORE_FAILED);
                    sendDatatoActivity("MyBackUpServicerestore_fail");
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate() {
        // Starts idle and fetches the remote API once from CloudManager. Both jobs use this
        // reference for upload and download.
        super.onCreate();
        mState = State.IDLE;
        mRemote = CloudManager.getInstance().getRemote();
        ErrorHelper.getInstance();
    }

    @Override
    public int onStartCommand(Intent i, int flags, int startId) {
        mContext = getApplicationContext();
        if (mState == State.BACKUP_IN_PROGRESS || mState == State.RESTORE_IN_PROGRESS) {
            if (DEBUG) {
                Log.e(S_CALLERLOG, "BackUp Service Returns");
            }
        } else {
            // With a null intent, mShowNoti keeps its previous value and the action dispatch below
            // is skipped.
            if (i != null) {
                mShowNoti = i.getBooleanExtra("forceStart", false);
            }
            if (DEBUG) {
                Log.e(S_CALLERLOG, "BackUp Service Starts");
            }
            mSharePref = SharedPreference.GetInstance(getApplicationContext());
            File backupFolder = new File(ENV_DIRECTORY, BASE_BACKUP_PATH + CON_BACKUP_PATH);
            if (!backupFolder.exists()) {
                backupFolder.mkdirs();
            }
            backupFolder = new File(ENV_DIRECTORY, BASE_BACKUP_PATH + CON_RESTORE_PATH);
            if (!backupFolder.exists()) {
                backupFolder.mkdirs();
            }
            if (null != i) {
                String action = i.getAction();
                if ("backup_req".equals(action)) {
                    // The job starts before the notification is built. Its handler messages cannot
                    // run until this method returns on the main thread, so the builder exists by
                    // the time the first progress update is applied.
                    generateAndUploadBackup();
                    IndianCallerApplication.getInstance().trackEvent("Backup", "Upload", "Start");
                    if (mShowNoti) {
                        createNotification("backup_req");
                    }
                } else if ("restore_req".equals(action)) {
                    downloadAndValidateBackup();
                    IndianCallerApplication.getInstance().trackEvent("Backup", "Restore", "Start");
                    if (mShowNoti) {
                        createNotification("restore_req");
                    }
                }
            }
        }
        return START_NOT_STICKY;
    }

    /**
     * Runs a quick query only to learn whether any phone rows exist, then hands the real work to
     * generateVCFFile and chains the upload as a continuation. The state becomes
     * BACKUP_IN_PROGRESS before any asynchronous work, so a second request is rejected.
     */
    private void generateAndUploadBackup() {
        if (mState != State.IDLE) {
            return;
        }
        mState = State.BACKUP_IN_PROGRESS;
        cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
        // A null cursor resets both the service state and the activity's static state to idle and
        // posts no message.
        if (cursor == null) {
            if (DEBUG) {
                Log.i(S_CALLERLOG, "Error No Cursor");
            }
            mState = State.IDLE;
            BackUpNRestoreActivity.mState = BackUpNRestoreActivity.STATE_IDLE;
            return;
        }

        // With no phone rows, the backup is reported as failed at once through BACKUP_FAILED.
        if (cursor != null && cursor.getCount() == 0) {
            if (DEBUG) {
                Log.i(S_CALLERLOG, "No Contacts Avaliable");
            }
            cursor.close();
            mState = State.IDLE;
            BackUpNRestoreActivity.mState = BackUpNRestoreActivity.STATE_IDLE;
            mHandlerListUI.sendEmptyMessage(BACKUP_FAILED);
            return;
        }
        // Closed here because generateVCFFile runs its own query on the worker thread and
        // reassigns the cursor field.
        cursor.close();

        generateVCFFile()
                .continueWithTask(new Continuation<File, Task<Result<Void>>>() {
                    @Override
                    public Task<Result<Void>> then(@NonNull Task<File> task) throws Exception {
                        if (DEBUG) {
                            Log.i(S_CALLERLOG, "Starting upload..");
                        }
                        mHandlerListUI.sendEmptyMessage(UPL_CONDATA);
                        File backup = task.getResult();
                        if (backup != null) {
                            BackupMeta meta = new BackupMeta().setBackupType(BackupMeta.BackupType.CONTACTS)
                                    .setItemCount(mNoOfContacts);
                            fileSize = backup.length() / 1024;
                            return mRemote.uploadContactsFile(backup, meta);
                        }
                        return Tasks.forResult(Result.fromError(Result.Code.ERR_STG_UNKNOWN));
                    }
                })
                .addOnCompleteListener(new OnCompleteListener<Result<Void>>() {
                    @Override
                    public void onComplete(@NonNull Task<Result<Void>> task) {
                        Result<Void> result = task.getResult();
                        if (DEBUG) {
                            Log.i(S_CALLERLOG, "Upload Task Completed");
                        }
                        // success and mState are set before posting, so the failure broadcast
                        // carries success=false and the next request is accepted.
                        success = result.isSuccessful();
                        mState = State.IDLE;
                        if (result.isSuccessful()) {
                            mHandlerListUI.sendEmptyMessage(BACKUP_FINISH);
                            if (DEBUG) {
                                Log.i(S_CALLERLOG, "Upload succeeded");
                            }
                        } else {
                            if (DEBUG) {
                                Log.e(S_CALLERLOG, "Upload failed " + result.getErrorCode());
                            }
                            // ErrorHelper maps the error code to a string resource, which is
                            // resolved now for the failure notification text.
                            mErrorString = mContext.getResources().getString(ErrorHelper.getErrorString(result.getErrorCode()));
                            mHandlerListUI.sendEmptyMessage(BACKUP_FAILED);
                        }
                    }
                });
    }

    /**
     * Chains the download with decryption and unzipping, and posts RES_FINISH only when both steps
     * succeed.
     */
    private void downloadAndValidateBackup() {
        if (mState != State.IDLE) {
            Log.e(S_CALLERLOG, "Service is busy: " + mState);
            return;
        }
        mState = State.RESTORE_IN_PROGRESS;
        // Posts RES_DOWNLOAD and deletes any stale encrypted file, so the download writes to an
        // empty path.
        File localBackup = restoreFileLocation(true);
        mRemote.downloadContactsFile(localBackup)
                .continueWithTask(new Continuation<Result<Void>, Task<Boolean>>() {
                    @Override
                    public Task<Boolean> then(@NonNull Task<Result<Void>> task) throws Exception {
                        Result<Void> result = task.getResult();
                        // A failed download result skips decryption and yields false, which the
                        // listener turns into RESTORE_FAILED.
                        if (result.isSuccessful()) {
                            return decryptWithUzip(restoreFileLocation(false));
                        }
                        return Tasks.forResult(false);
                    }
                })
                .addOnCompleteListener(new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(@NonNull Task<Boolean> task) {
                        mState = State.IDLE;
                        Log.i(S_CALLERLOG, "Download Task Completed");

                        // isSuccessful is checked first because a task that failed with an
                        // exception, for instance when a continuation threw, has no result to
                        // read. Either a failure or a false result is reported as RESTORE_FAILED.
                        success = task.isSuccessful() && task.getResult();
                        if (success) {
                            mHandlerListUI.sendEmptyMessage(RES_FINISH);
                        } else {
                            mHandlerListUI.sendEmptyMessage(RESTORE_FAILED);
                        }
                    }
                });
    }

    /**
     * This function for generating the vcf file and returns the file
     */
    Task<File> generateVCFFile() {

        // Completed from the worker thread below. The result is null rather than an exception when
        // there are no contacts or any step throws, so callers must check for null.
        final TaskCompletionSource<File> resultSource = new TaskCompletionSource<>();

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mHandlerListUI.sendEmptyMessage(GEN_CONDATA);
                    if (DEBUG) {
                        Log.i(S_CALLERLOG, " In Vcard Function ->>>>> VCF Creation Started: ");
                    }

                    // Opened with append set to false, so the previous vCard file is overwritten.
                    // compressEncrypt later zips and deletes it.
                    String file = ENV_DIRECTORY + BASE_BACKUP_PATH + CON_BACKUP_PATH + CON_FILE_NAME;
                    FileOutputStream os = new FileOutputStream(file, false);

                    cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
                    if (cursor != null && cursor.getCount() > 0) {
                        // One row per number: each contact's card is written once, at its first row.
                        Set<String> written = new HashSet<>();
                        cursor.moveToFirst();
                        for (int i = 0; i < cursor.getCount(); i++) {
                            // Worked example: for rows with lookup keys A, A, B, the set grows to
                            // {A} and then {A, B}. Cards are fetched for rows 1 and 3, row 2
                            // writes the empty string left by the previous write, and
                            // mNoOfContacts ends at 2.
                            if (written.add(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY)))) {
                                getVcfCardofContacts();
                            }

                            if (DEBUG) {
                                Log.i(S_CALLERLOG, "Contact " + (i + 1) + "VcF String is" + vCard);
                            }

                            // The cursor moves before the write, but vCard was already filled from
                            // the row just read, so this order does not change what is written.
                            cursor.moveToNext();
                            os.write(vCard.getBytes());
                            vCard = "";
                        }
                        mNoOfContacts = written.size();
                        cursor.close();
                        if (DEBUG) {
                            Log.i(S_CALLERLOG, "VCF Gen is Done");
                        }
                    } else {
                        if (DEBUG) {
                            Log.i(S_CALLERLOG, "No Contacts in Your Phone");
                        }
                    }

                    // The stream is closed before compressEncrypt reads the same path. With no
                    // contacts, the empty file is still zipped and encrypted, but the task result
                    // is null.
                    os.close();
                    File backup = compressEncrypt();
                    if (backup == null || mNoOfContacts <= 0) {
                        resultSource.setResult(null);
                    } else {
                        resultSource.setResult(backup);
                    }

                } catch (Exception e) {
                    if (DEBUG) {
                        e.printStackTrace();
                    }
                    resultSource.setResult(null);
                }
            }
        }).start();

        return resultSource.getTask();
    }

    /**
     * Loads the full vCard of the contact on the current cursor row through the provider's vCard
     * URI, keyed by lookup key, and stores it in vCard. If the provider returns no descriptor,
     * vCard keeps its previous value.
     */
    private void getVcfCardofContacts() throws Exception {
        String lookupKey = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
        Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_VCARD_URI, lookupKey);
        AssetFileDescriptor fd;
        fd = this.getContentResolver().openAssetFileDescriptor(uri, "r");
        if (fd != null) {
            try {
                FileInputStream fis = fd.createInputStream();
                // The buffer is sized from the declared length. When that length is unknown (-1),
                // the allocation throws and the catch block reads the raw descriptor to its end
                // instead.
                byte[] buf = new byte[(int) fd.getDeclaredLength()];
                fis.read(buf);
                vCard = new String(buf);
                if (fis != null) {
                    fis.close();
                }

                fd.close();
            } catch (Exception e) {
                // fall back to reading the raw descriptor until end of stream
                if (fd != null) {
                    FileDescriptor fileDesc = fd.getFileDescriptor();
                    InputStream inputStream = null;
                    inputStream = new FileInputStream(fileDesc);
                    byte[] ibuf = readBytes(inputStream);
                    vCard = new String(ibuf);
                    if (inputStream != null) {
                        inputStream.close();
                    }

                    fd.close();
                }

            }
        }
    }

    /**
     * Reads until read returns -1, copying only the bytes each call delivered. A 5000-byte stream
     * arrives as 2048, 2048 and then 904 bytes, returned as one array.
     */
    public byte[] readBytes(InputStream inputStream) throws Exception {
        // this dynamically extends to take the bytes you read
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

        // this is storage overwritten on each iteration with bytes
        int bufferSize = 2048;
        byte[] buffer = new byte[bufferSize];

        // we need to know how may bytes were read to write them to the byteBuffer
        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);
        }

        // and then we can return your byte array.
        return byteBuffer.toByteArray();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is driven only through start intents.
        return null;
    }

    /**
     * Creates the progress notification for a backup or restore.
     *
     * @param request "backup_req" for a backup, anything else for a restore
     */
    public void createNotification(String request) {

        if (DEBUG) {
            Log.i(S_CALLERLOG, "Notication called again");
        }

        // The builder is kept across calls and reused by UpdateNotification, which changes only
        // its title and text.
        this.notificationManager = NotificationManagerCompat.from(getApplicationContext());
        if (null == this.builder) {
            this.builder = new NotificationCompat.Builder(getApplicationContext());
        }

        if (request.equals("backup_req")) {
            this.builder.setContentText(getApplicationContext().getString(R.string.creating_contacts));
            this.builder.setContentTitle(getString(R.string.backup_contacts));
            this.builder.setTicker(getText(R.string.creating_contacts));

        } else {
            this.builder.setContentText(getApplicationContext().getString(R.string.restoring_contacts));
            this.builder.setContentTitle(getString(R.string.restore_contacts));
            this.builder.setTicker(getText(R.string.diwnloading_contacts));
        }

        this.builder.setSmallIcon(R.drawable.backup_restore_white);
        this.builder.setAutoCancel(true);
        this.builder.setOngoing(false);
        this.builder.setOnlyAlertOnce(true);
        this.mNotification = this.builder.build();
        // Every notify in this service uses the same id, so each later update replaces this
        // notification rather than adding one. setOnlyAlertOnce keeps those replacements from
        // alerting again.
        this.notificationManager.notify(R.string.app_name, this.mNotification);
    }

    /**
     * The two finish codes first persist results and record analytics, which happens even when no
     * notification is shown. Every other code has an effect only when mShowNoti is set.
     */
    private void UpdateNotification(int state) {

        if (state == BACKUP_FINISH) {
            if (DEBUG) {
                Log.i(S_CALLERLOG, "BackUP_FINISH");
            }

            // Records backup status, contact count, file size in kilobytes and the finish time in
            // milliseconds. All values except the boolean are stored as strings.
            mSharePref.saveistboolean("con_backup", true);
            mSharePref.saveSettingsString("backup_con_number", "" + mNoOfContacts);

            mSharePref.saveSettingsString("file_size", (""+fileSize));

            mSharePref.saveSettingsString("backup_date", "" + System.currentTimeMillis());
            // The pushUniqueContacts flag makes these events fire only until the first successful
            // backup is recorded in preferences. The size event splits at 500 KB, so 499 counts as
            // small and 500 as large.
            if (!mSharePref.getDeafaultBoolean("pushUniqueContacts", false)) {
                IndianCallerApplication.getInstance().trackEvent("Backup", "Upload", "Contacts");
                mSharePref.saveistboolean("pushUniqueContacts", true);
                IndianCallerApplication.getInstance().trackEvent("Backup", "Upload", "Success");
                if(fileSize < 500){
                    IndianCallerApplication.getInstance().trackEvent("Backup", "Upload", "FileSize_SMALL");
                }else{
                    IndianCallerApplication.getInstance().trackEvent("Backup", "Upload", "FileSize_LARGE");
                }
            }
            BackUpNRestoreActivity.mState = BackUpNRestoreActivity.STATE_IDLE;
            if (!mShowNoti) return;
            builder.setContentText(getString(R.string.backup_sucess));
            notificationManager.notify(R.string.app_name, builder.build());
        } else if (state == RES_FINISH) {
            if (DEBUG) {
                Log.i(S_CALLERLOG, "Restore_FINISH");
            }

            // A restore records only its finish time before the activity state is reset and the
            // optional success text is shown.
            mSharePref.saveSettingsString("restore_date", "" + System.currentTimeMillis());
            IndianCallerApplication.getInstance().trackEvent("Backup", "Restore", "Success");
            BackUpNRestoreActivity.mState = BackUpNRestoreActivity.STATE_IDLE;
            if (!mShowNoti) return;
            builder.setContentText(getString(R.string.restore_success));
            notificationManager.notify(R.string.app_name, builder.build());
        } else {
            // Intermediate and failure codes change nothing when there is no notification.
            if (!mShowNoti) return;
            switch (state) {

                case GEN_CONDATA:
                    if (DEBUG) {
                        Log.i(S_CALLERLOG, "GEN_DATA ");
                    }
                    builder.setContentText(getString(R.string.gen_backupdata));
                    break;

                // Shows the same compression text as COM_CONDATA.
                case COUNT_CONDATA:
                    if (DEBUG) {
                        Log.i(S_CALLERLOG, "COUNT_DATA ");
                    }
                    builder.setContentText(mContext.getResources().getString(R.string.com_backupdata));
                    break;

                // Failure codes replace the title and show mErrorString. In this class,
                // mErrorString is assigned only on the upload failure path.
                case BACKUP_FAILED:
                    if (DEBUG) {
                        Log.i(S_CALLERLOG, "BAck UP FAiled ");
                    }
                    builder.setContentTitle(mContext.getResources().getString(R.string.down_failed));
                    builder.setContentText(mErrorString);
                    break;


                case COM_CONDATA:
                    if (DEBUG) {
                        Log.i(S_CALLERLOG, "COM_DATA ");
                    }
                    builder.setContentText(getString(R.string.com_backupdata));
                    break;

                case ENC_CONDATA:
                    if (DEBUG) {
                        Log.i(S_CALLERLOG, "ENC_DATA ");
                    }
                    builder.setContentText(mContext.getResources().getString(R.string.enc_backupdata));
                    break;

                case UPL_CONDATA:
                    if (DEBUG) {
                        Log.i(S_CALLERLOG, "UPLOAD ");
                    }
                    builder.setContentText(mContext.getResources().getString(R.string.upl_backupdata));
                    break;

                case RESTORE_FAILED:
                    if (DEBUG) {
                        Log.i(S_CALLERLOG, "REstore Failed ");
                    }
                    builder.setContentTitle(mContext.getResources().getString(R.string.restore_falied));
                    builder.setContentText(mErrorString);
                    break;

                case RES_DOWNLOAD:
                    if (DEBUG) {
                        Log.i(S_CALLERLOG, "DOWNLOAD ");
                    }
                    builder.setContentText(mContext.getResources().getString(R.string.download_backupdata));

                    break;

                case RES_DECRYPT:
                    if (DEBUG) {
                        Log.i(S_CALLERLOG, "DECYTR ");
                    }
                    builder.setContentText(mContext.getResources().getString(R.string.denc_backupdata));
                    break;

                case RES_DECOMPRESS:
                    if (DEBUG) {
                        Log.i(S_CALLERLOG, "DECOMPRESS ");
                    }
                    builder.setContentText(mContext.getResources().getString(R.string.dcom_backupdata));
                    break;

                default:
                    break;
            }

            notificationManager.notify(R.string.app_name, builder.build());
        }
    }

    /**
     * Sending Intent to Local Activity
     * Activity UI Updates From Here
     *
     * @param intentString Varied String For Service Update
     */
    private void sendDatatoActivity(String intentString) {

        // setAction replaces the action given to the constructor, so receivers filter on the
        // step-specific string, such as "MyBackUpServiceback_done".
        Intent in = new Intent("MyBackUpService");
        in.setAction(intentString);
        // The extra is attached only when the value is false, so a receiver must treat a missing
        // EXTRA_SUCCESS as success.
        if (!success) {
            in.putExtra(EXTRA_SUCCESS, success);
        }
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(in);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Function For Compress and Encrypt
     *
     * @return encryptd File
     * @throws Exception
     */
    public File compressEncrypt() throws Exception {

        mHandlerListUI.sendEmptyMessage(COM_CONDATA);
        if (DEBUG) {
            Log.i(S_CALLERLOG, " In Zip Function ->>>>> Started Compression: ");
        }

        // Reads the vCard file written by generateVCFFile and writes a one-entry zip beside it in
        // the backup folder.
        String source = ENV_DIRECTORY + BASE_BACKUP_PATH + CON_BACKUP_PATH + CON_FILE_NAME;
        String zipfilename = ENV_DIRECTORY + BASE_BACKUP_PATH + CON_BACKUP_PATH + CON_ZIP_FILE_NAME;

        FileOutputStream dest = new FileOutputStream(zipfilename);
        ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(dest));
        int BUFFER = 2048;

        byte data[] = new byte[BUFFER];

        FileInputStream fi = new FileInputStream(source);
        BufferedInputStream origin = new BufferedInputStream(fi, BUFFER);

        // The entry name is the file name after the last slash. decryptWithUzip extracts it into
        // the restore folder under that same name.
        ZipEntry entry = new ZipEntry(source.substring(source.lastIndexOf("/") + 1));
        out.putNextEntry(entry);
        int count;

        while ((count = origin.read(data, 0, BUFFER)) != -1) {
            out.write(data, 0, count);
        }
        origin.close();

        // Closing the zip stream finishes the archive, which must happen before the zip is
        // reopened for reading below.
        out.close();
        fi.close();

        // The plain vCard file is deleted once it has been compressed.
        File f = new File(source);
        if (f.exists()) {
            f.delete();
        }

        FileInputStream inputStream = new FileInputStream(zipfilename);


        if (DEBUG) {
            Log.i(S_CALLERLOG, " In Zip Function ->>>>> Compression Done : ");
        }

        // The key is the decimal text of the user id's hashCode, so a hash of -42 gives "-42".
        // decryptWithUzip derives its key the same way, so restoring needs CloudManager to report
        // the same user id.
        String appUserKey = "" + CloudManager.getInstance().getCurrentUserId().hashCode();

        mHandlerListUI.sendEmptyMessage(ENC_CONDATA);
        if (DEBUG) {
            Log.i(S_CALLERLOG, " In Encryption Function ->>>>> Encryption Started ");
        }

        EncryptData.encodeTheData(appUserKey, inputStream);

        if (DEBUG) {
            Log.i(S_CALLERLOG, " In Encryption Function ->>>>> Encryption Done");
        }

        // The returned File refers to the encrypted name in the backup folder; this method does
        // not write that file itself. The zip is removed before returning.
        File encryptedFile = new File(ENV_DIRECTORY, BASE_BACKUP_PATH + CON_BACKUP_PATH + CON_ENC_FILE_NAME);
        File zipFile = new File(zipfilename);
        if (zipFile.exists()) {
            zipFile.delete();
        }

        return encryptedFile;
    }

    /**
     * Returns the location of the encrypted restore file.
     *
     * @param beforeDownload true to report the download step and delete any old copy first
     * @return file
     */
    private File restoreFileLocation(boolean beforeDownload) {

        // Only the before-download call posts RES_DOWNLOAD and removes an old copy. Both calls
        // return the same path, so the file the download wrote is the one decrypted later.
        if (beforeDownload) {
            mHandlerListUI.sendEmptyMessage(RES_DOWNLOAD);
            File enc = new File(ENV_DIRECTORY + BASE_BACKUP_PATH+CON_RESTORE_PATH + CON_ENC_FILE_NAME);
            if (enc.exists()) {
                enc.delete();
            }
        }
        return new File(ENV_DIRECTORY + BASE_BACKUP_PATH + CON_RESTORE_PATH, CON_ENC_FILE_NAME);
    }

    /**
     * To Decrypt -> decompress -> Delete compressed
     */
    Task<Boolean> decryptWithUzip(@NonNull final File encryptedFile) {

        // Completed from the worker thread. Failures complete it with false rather than an
        // exception.
        final TaskCompletionSource<Boolean> resultTask = new TaskCompletionSource<>();

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mHandlerListUI.sendEmptyMessage(RES_DECRYPT);
                    if (DEBUG) {
                        Log.i(S_CALLERLOG, "Decryting the File ----->>>> START");
                    }

                    File unZippedFile = new File(ENV_DIRECTORY, BASE_BACKUP_PATH + CON_RESTORE_PATH + CON_ZIP_FILE_NAME);
                    String key = "" + CloudManager.getInstance().getCurrentUserId().hashCode();
                    // The key must be derived exactly as in compressEncrypt. decodeFile returns
                    // the whole decrypted zip as an in-memory array, which is written out under
                    // the zip name in the restore folder.
                    byte decrypted[] = EncryptData.decodeFile(key, encryptedFile);

                    BufferedOutputStream bufstr = new BufferedOutputStream(new FileOutputStream(unZippedFile));
                    bufstr.write(decrypted);
                    bufstr.flush();
                    bufstr.close();

                    if (DEBUG) {
                        Log.i(S_CALLERLOG, "Decryting the File ----->>>> DONE");
                    }

                    mHandlerListUI.sendEmptyMessage(RES_DECOMPRESS);
                    String source = ENV_DIRECTORY + BASE_BACKUP_PATH + CON_RESTORE_PATH + CON_ZIP_FILE_NAME;

                    if (DEBUG) {
                        Log.i(S_CALLERLOG, "Unzipping the File ----->>>> START");
                    }

                    FileInputStream fis = new FileInputStream(source);
                    ZipInputStream zis = new ZipInputStream(fis);
                    ZipEntry ze = null;

                    // Every entry is extracted into the restore folder. Zips made by
                    // compressEncrypt hold a single vCard entry, but additional entries are
                    // handled the same way.
                    while ((ze = zis.getNextEntry()) != null) {

                        if (DEBUG) {
                            Log.i(S_CALLERLOG, "Unzipping " + ze.getName());
                        }

                        File dataFolder = new File(ENV_DIRECTORY, BASE_BACKUP_PATH + CON_RESTORE_PATH);
                        if (!dataFolder.exists()) {
                            dataFolder.mkdirs();
                        }

                        // An entry named "../x.vcf" resolves to the parent folder and fails the
                        // prefix test below. The trailing separator in the prefix also rejects a
                        // sibling folder whose name merely starts with the restore folder's name.
                        File targetFile = new File(dataFolder, ze.getName());
                        // skip entries that would be written outside the restore folder
                        if (!targetFile.getCanonicalPath().startsWith(dataFolder.getCanonicalPath() + File.separator)) {
                            zis.closeEntry();
                            continue;
                        }
                        FileOutputStream fout = new FileOutputStream(targetFile);
                        BufferedOutputStream bufout = new BufferedOutputStream(fout);
                        byte[] buffer = new byte[1024];

                        int read = 0;
                        while ((read = zis.read(buffer)) != -1) {
                            bufout.write(buffer, 0, read);
                        }

                        zis.closeEntry();
                        bufout.close();
                        fout.close();
                    }
                    zis.close();
                    // Success is reported before the temporary files are removed. A failed cleanup
                    // is caught separately and does not turn the restore into a failure.
                    resultTask.setResult(true);

                    try {
                        // Removes the downloaded encrypted file and the decrypted zip, leaving the
                        // extracted entries in the restore folder.
                        File encrpt = new File(ENV_DIRECTORY + BASE_BACKUP_PATH+CON_RESTORE_PATH + CON_ENC_FILE_NAME);
                        if (encrpt.exists()) {
                            encrpt.delete();
                        }

                        encrpt = new File(ENV_DIRECTORY, BASE_BACKUP_PATH + CON_RESTORE_PATH + CON_ZIP_FILE_NAME);
                        if (encrpt.exists()) {
                            encrpt.delete();
                        }

                    } catch (Exception e) {
                        if (DEBUG) {
                            e.printStackTrace();
                        }
                    }

                    if (DEBUG) {
                        Log.i(S_CALLERLOG, "Unzipping the File ----->>>> DOne");
                    }

                } catch (Exception e) {
                    // Any failure in decrypting, writing or unzipping completes the task with
                    // false, which downloadAndValidateBackup reports as RESTORE_FAILED.
                    if (DEBUG) {
                        Log.i(S_CALLERLOG, "Filaed", e);
                        e.printStackTrace();
                    }
                    resultTask.setResult(false);
                }
            }
        }).start();

        return resultTask.getTask();
    }
}
