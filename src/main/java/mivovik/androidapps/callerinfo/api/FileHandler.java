package mivovik.androidapps.callerinfo.api;

import android.net.Uri;
import android.support.annotation.NonNull;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageException;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.File;

/**
 * Uploads and downloads backup files in Firebase Storage, with one file per backup type per user.
 * Each operation wraps its outcome in a Result, so callers check the error code rather than a
 * failed task.
 */
class FileHandler {

    /**
     * Root strings that defines the location of the stored backup files.
     */
    static final String BACKUP_ROOT         = "backup";
    /**
     * Example paths: contacts backups live at backup/contacts/<uid>/backup.zip and call logs at
     * backup/calllogs/<uid>/backup.zip, where uid is the signed-in user's id.
     */
    static final String BACKUP_FILE         = "backup.zip";
    static final String CONTACTS_PATH       = BACKUP_ROOT + "/" + "contacts";
    static final String CALL_LOGS_PATH      = BACKUP_ROOT + "/" + "calllogs";


    /**
     * Authentication instance used to fetch data.
     */
    private FirebaseAuth mAuth;

    /**
     * Firebase instance used to fetch data.
     */
    private DatabaseReference mDatabase;

    /**
     * Firebase storage used to retrieve the data.
     */
    private StorageReference mStorage;

    /**
     * Creates a new {@code FileHandler} object which reads and writes
     * information in the storage and uses the given authentication instance
     * to identify the users.
     *
     * @param auth Firebase authentication database object.
     * @param ref Firebase database reference.
     */
    public FileHandler(FirebaseAuth auth, DatabaseReference ref) {
        mAuth = auth;
        mDatabase = ref;
    }

    /**
     * Initializes this file handler for reading and writing. This method is
     * called before the instance can perform any read or write operations and
     * does not block the current thread.
     */
    public void initialize() {
        // Retries are capped at 4000 ms, which is 4 seconds, for both directions. A transfer that
        // keeps failing gives up after that time and reports through the error mapping below.
        // These settings apply to the shared storage instance, not only to this handler.
        FirebaseStorage.getInstance().setMaxDownloadRetryTimeMillis(4000);
        FirebaseStorage.getInstance().setMaxUploadRetryTimeMillis(4000);

        // Must run before any other method, since every path below starts from mStorage.
        mStorage = FirebaseStorage.getInstance().getReference();
    }

    /**
     * Uploads the given <code>File</code> instance into the given cloud storage
     * reference and reports when the file is uploaded. The current upload
     * progress is not reported. If the local file does not exist, this returns
     * an error result.
     *
     * @param localFile File instance that needs to be uploaded.
     * @param remoteRef Remote storage reference where the file is added.
     * @return Task that completes when the file is uploaded or errors out if the
     *  upload cannot be started.
     *
     *  <ul>
     *     <li>Returns an error code of {@link Result.Code#ERR_STG_LOCAL_NOT_FOUND}
     *     if the given local file does not exist.</li>
     *     <li>Returns an error code of {@link Result.Code#ERR_STG_QUOTA_EXCEEDED}
     *     when the user cannot upload any more data due to storage quota.</li>
     *     <li>Returns an error code of {@link Result.Code#ERR_STG_NOT_AUTHENTICATED}
     *     when the current user of this instance has not logged in.</li>
     *     <li>Returns an error code of {@link Result.Code#ERR_STG_REMOTE_NOT_FOUND}
     *     when the remote object cannot be found.</li>
     *     <li>Returns an error code of {@link Result.Code#ERR_STG_PERMISSION_DENIED}
     *     when the current user is not authorized for the request.</li>
     *     <li>Returns an error code of {@link Result.Code#ERR_STG_UNKNOWN} when an unknown
     *     error occurs while uploading a file.</li>
     *  </ul>
     */
    public Task<Result<Void>> uploadFile(File localFile,
                                         StorageReference remoteRef) {
        // Checked up front so that a null or missing file yields ERR_STG_LOCAL_NOT_FOUND
        // immediately, without contacting storage.
        if (localFile == null || !localFile.exists()) {
            return Tasks.forResult(Result.<Void>fromError(Result.Code.ERR_STG_LOCAL_NOT_FOUND));
        }

        return remoteRef.putFile(Uri.fromFile(localFile))
                .continueWith(new Continuation<UploadTask.TaskSnapshot, Result<Void>>() {
                    @Override
                    public Result<Void> then(@NonNull Task<UploadTask.TaskSnapshot> task) throws Exception {
                        // getResult throws when the upload failed. The catch turns that failure
                        // into an error code.
                        try {
                            task.getResult();
                            return Result.fromValue(null);
                        } catch (Exception e) {

                            Result.Code errCode;
                            StorageException stgErr = StorageException.fromException(task.getException());

                            // Only quota, authentication, missing object and authorization errors
                            // keep a distinct code. Cancellation, retry exhaustion, checksum,
                            // bucket and project errors all collapse into ERR_STG_UNKNOWN. The
                            // same mapping is repeated for downloads and metadata reads, so a
                            // change here has to be made in all three places.
                            switch (stgErr.getErrorCode()) {
                                case StorageException.ERROR_QUOTA_EXCEEDED:
                                    errCode = Result.Code.ERR_STG_QUOTA_EXCEEDED;
                                    break;

                                case StorageException.ERROR_NOT_AUTHENTICATED:
                                    errCode = Result.Code.ERR_STG_NOT_AUTHENTICATED;
                                    break;

                                case StorageException.ERROR_OBJECT_NOT_FOUND:
                                    errCode = Result.Code.ERR_STG_REMOTE_NOT_FOUND;
                                    break;

                                case StorageException.ERROR_NOT_AUTHORIZED:
                                    errCode = Result.Code.ERR_STG_PERMISSION_DENIED;
                                    break;

                                case StorageException.ERROR_CANCELED:
                                case StorageException.ERROR_BUCKET_NOT_FOUND:
                                case StorageException.ERROR_INVALID_CHECKSUM:
                                case StorageException.ERROR_PROJECT_NOT_FOUND:
                                case StorageException.ERROR_RETRY_LIMIT_EXCEEDED:
                                case StorageException.ERROR_UNKNOWN:
                                default:
                                    errCode = Result.Code.ERR_STG_UNKNOWN;
                                    break;
                            }

                            return Result.fromError(errCode);
                        }
                    }
                });
    }

    /**
     * Downloads the file at the given remote reference into the local device
     * file location. This will replace any existing file on the device at the
     * file location. This is done without any intermediate files thus if the
     * app is killed during the download, the local file could be corrupted.
     *
     * @param localFile File instance the remote file is downloaded into.
     * @param remoteRef Remote storage reference that is downloaded.
     * @return Task that completes when the file is downloaded or errors out if
     *  the download cannot be started.
     *
     *  <ul>
     *     <li>Returns an error code of {@link Result.Code#ERR_STG_QUOTA_EXCEEDED}
     *     when the user cannot download any more data due to storage quota.</li>
     *     <li>Returns an error code of {@link Result.Code#ERR_STG_NOT_AUTHENTICATED}
     *     when the current user of this instance has not logged in.</li>
     *     <li>Returns an error code of {@link Result.Code#ERR_STG_REMOTE_NOT_FOUND}
     *     when the remote object cannot be found.</li>
     *     <li>Returns an error code of {@link Result.Code#ERR_STG_PERMISSION_DENIED}
     *     when the current user is not authorized for the request.</li>
     *     <li>Returns an error code of {@link Result.Code#ERR_STG_UNKNOWN} when an unknown
     *     error occurs while downloading a file.</li>
     *  </ul>
     */
    @SuppressWarnings("deprecation")
    public Task<Result<Void>> downloadFile(@NonNull File localFile,
                                           StorageReference remoteRef) {

        // No existence check is made here. localFile is the target path and is written by the
        // download.
        return remoteRef.getFile(localFile)
                .continueWith(new Continuation<FileDownloadTask.TaskSnapshot, Result<Void>>() {
                    @Override
                    public Result<Void> then(@NonNull Task<FileDownloadTask.TaskSnapshot> task) throws Exception {
                        try {
                            // getResult throws when the download failed. The catch turns that
                            // failure into an error code.
                            task.getResult();
                            return Result.fromValue(null);
                        } catch (Exception e) {

                            Result.Code errCode;
                            StorageException stgErr = StorageException.fromException(task.getException());

                            // Same mapping as in uploadFile.
                            switch (stgErr.getErrorCode()) {
                                case StorageException.ERROR_QUOTA_EXCEEDED:
                                    errCode = Result.Code.ERR_STG_QUOTA_EXCEEDED;
                                    break;

                                case StorageException.ERROR_NOT_AUTHENTICATED:
                                    errCode = Result.Code.ERR_STG_NOT_AUTHENTICATED;
                                    break;

                                case StorageException.ERROR_OBJECT_NOT_FOUND:
                                    errCode = Result.Code.ERR_STG_REMOTE_NOT_FOUND;
                                    break;

                                case StorageException.ERROR_NOT_AUTHORIZED:
                                    errCode = Result.Code.ERR_STG_PERMISSION_DENIED;
                                    break;

                                case StorageException.ERROR_CANCELED:
                                case StorageException.ERROR_BUCKET_NOT_FOUND:
                                case StorageException.ERROR_INVALID_CHECKSUM:
                                case StorageException.ERROR_PROJECT_NOT_FOUND:
                                case StorageException.ERROR_RETRY_LIMIT_EXCEEDED:
                                case StorageException.ERROR_UNKNOWN:
                                default:
                                    errCode = Result.Code.ERR_STG_UNKNOWN;
                                    break;
                            }

                            return Result.fromError(errCode);
                        }
                    }
                });
    }

    /**
     * Uploads the given backup file instance into the cloud storage under
     * the contacts directory. If metadata is given, it is written to the
     * remote file after the upload.
     *
     * @param localFile File instance that needs to be uploaded.
     * @param meta Metadata to set on the uploaded file, may be null.
     * @return Task that completes when the file is uploaded. It reports the
     *  same error codes as {@link #uploadFile}.
     */
    public Task<Result<Void>> uploadContactsFile(File localFile, BackupMeta meta) {
        // getCurrentUser returns null when nobody is signed in, so every uid-keyed path in this
        // class requires a signed-in user.
        final StorageReference upload = mStorage.child(CONTACTS_PATH)
                .child(mAuth.getCurrentUser().getUid())
                .child(BACKUP_FILE);

        if (meta != null) {
            // The metadata update is chained after the upload because it targets the object the
            // upload creates.
            final Task<Result<Void>> uploaded = uploadFile(localFile, upload);
            return uploaded
                    .continueWithTask(new Continuation<Result<Void>, Task<StorageMetadata>>() {
                        @Override
                        public Task<StorageMetadata> then(@NonNull Task<Result<Void>> task) throws Exception {
                            // meta is captured by the anonymous class, so it must stay effectively
                            // final. Its getMetaData call builds the metadata, so setters called
                            // on it afterwards have no effect. A failed upload leaves the metadata
                            // of the backup already stored as it was.
                            if (!task.getResult().isSuccessful())
                                return Tasks.forResult(null);
                            return upload.updateMetadata(meta.getMetaData());
                        }
                    })
                    .continueWith(new Continuation<StorageMetadata, Result<Void>>() {
                        @Override
                        public Result<Void> then(@NonNull Task<StorageMetadata> task) throws Exception {
                            if (uploaded.getResult().isSuccessful() && !task.isSuccessful())
                                return Result.fromError(Result.Code.ERR_STG_UNKNOWN);
                            return uploaded.getResult();
                        }
                    });
        }

        return uploadFile(localFile, upload);
    }

    /**
     * Uploads the given backup call logs file instance into the cloud storage
     * under the call logs directory. If the local file does not exist, this
     * returns an error result.
     *
     * @param localFile File instance that needs to be uploaded.
     * @return Task that completes when the file is uploaded, with the same
     *  error codes as {@link #uploadFile}.
     */
    public Task<Result<Void>> uploadCallLogsFile(File localFile) {
        // Same uid-keyed layout as the contacts file, but under the call logs directory. No
        // metadata is attached.
        return uploadFile(localFile, mStorage.child(CALL_LOGS_PATH)
                .child(mAuth.getCurrentUser().getUid())
                .child(BACKUP_FILE));
    }

    /**
     * Downloads the backup file containing contacts into the local device
     * file location. This will replace any existing file on the device at the
     * file location.
     *
     * @param localFile File instance the backup is downloaded into.
     * @return Task that completes when the file is downloaded, with the same
     *  error codes as {@link #downloadFile}.
     */
    public Task<Result<Void>> downloadContactsFile(File localFile) {
        // Reads the same path that uploadContactsFile writes, so a restore gets the user's most
        // recent contacts upload.
        return downloadFile(localFile, mStorage.child(CONTACTS_PATH)
                .child(mAuth.getCurrentUser().getUid())
                .child(BACKUP_FILE));
    }

    /**
     * Downloads the backup file containing call logs into the local device
     * file location. This will replace any existing file on the device at the
     * file location.
     *
     * @param localFile File instance the backup is downloaded into.
     * @return Task that completes when the file is downloaded, with the same
     *  error codes as {@link #downloadFile}.
     */
    public Task<Result<Void>> downloadCallLogsFile(File localFile) {
        // Reads the same path that uploadCallLogsFile writes.
        return downloadFile(localFile, mStorage.child(CALL_LOGS_PATH)
                .child(mAuth.getCurrentUser().getUid())
                .child(BACKUP_FILE));
    }

    /**
     * Retrieves the metadata of the backup file that is stored under the
     * contacts directory for the current user.
     *
     * @return Task that completes once the metadata is retrieved or it errors
     *  out.
     *
     *  <ul>
     *     <li>Returns an error code of {@link Result.Code#ERR_STG_UNKNOWN} when an unknown
     *     error occurs while retrieving metadata.</li>
     *     <li>Returns an error code of {@link Result.Code#ERR_STG_REMOTE_NOT_FOUND}
     *     when the remote object cannot be found.</li>
     *     <li>Returns an error code of {@link Result.Code#ERR_STG_PERMISSION_DENIED}
     *     when the current user is not authorized for the request.</li>
     *     <li>Returns an error code of {@link Result.Code#ERR_STG_NOT_AUTHENTICATED}
     *     when the current user of this instance has not logged in.</li>
     *     <li>Returns an error code of {@link Result.Code#ERR_STG_QUOTA_EXCEEDED}
     *     when the storage quota is exceeded.</li>
     *  </ul>
     */
    public Task<Result<BackupMeta>> getContactsMetadata() {
        // Reads only the metadata of the contacts backup, without downloading the file.
        return mStorage.child(CONTACTS_PATH)
                .child(mAuth.getCurrentUser().getUid())
                .child(BACKUP_FILE).getMetadata()
                .continueWith(new Continuation<StorageMetadata, Result<BackupMeta>>() {
                    @Override
                    public Result<BackupMeta> then(@NonNull Task<StorageMetadata> task) throws Exception {
                        try {
                            StorageMetadata meta = task.getResult();
                            // The fetched metadata is wrapped by reference. BackupMeta getters
                            // read it directly, and its setters cannot be used because no builder
                            // exists.
                            return Result.fromValue(new BackupMeta(meta));
                        } catch (Exception e) {

                            Result.Code errCode;
                            StorageException stgErr = StorageException.fromException(task.getException());

                            // Same mapping as in uploadFile.
                            switch (stgErr.getErrorCode()) {
                                case StorageException.ERROR_QUOTA_EXCEEDED:
                                    errCode = Result.Code.ERR_STG_QUOTA_EXCEEDED;
                                    break;

                                case StorageException.ERROR_NOT_AUTHENTICATED:
                                    errCode = Result.Code.ERR_STG_NOT_AUTHENTICATED;
                                    break;

                                case StorageException.ERROR_OBJECT_NOT_FOUND:
                                    errCode = Result.Code.ERR_STG_REMOTE_NOT_FOUND;
                                    break;

                                case StorageException.ERROR_NOT_AUTHORIZED:
                                    errCode = Result.Code.ERR_STG_PERMISSION_DENIED;
                                    break;

                                case StorageException.ERROR_CANCELED:
                                case StorageException.ERROR_BUCKET_NOT_FOUND:
                                case StorageException.ERROR_INVALID_CHECKSUM:
                                case StorageException.ERROR_PROJECT_NOT_FOUND:
                                case StorageException.ERROR_RETRY_LIMIT_EXCEEDED:
                                case StorageException.ERROR_UNKNOWN:
                                default:
                                    errCode = Result.Code.ERR_STG_UNKNOWN;
                                    break;
                            }

                            return Result.fromError(errCode);
                        }
                    }
                });
    }

    /**
     * Shuts down this file handler.
     */
    public void shutdown() {
        // Nothing to do here.
    }

}
