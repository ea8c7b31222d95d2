package mivovik.androidapps.callerinfo.api;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import mivovik.androidapps.callerinfo.model.User;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Writes user feedback under feedback/general in the database, with one new child per submission.
 */
class FeedbackHandler {

    /**
     * Root path in the database reference node where the feedback is added.
     */
    static final String FEEDBACK_ROOT = "feedback";

    /**
     * Root under the {@link #FEEDBACK_ROOT} where the general feedback is
     * added by the users.
     */
    static final String GENERAL_FEEDBACK_ROOT = "general";

    /**
     * Keys used to store the feedback information in the database.
     */
    static final String KEY_VERSION = "appVersion";
    static final String KEY_TIME = "time";
    static final String KEY_CATEGORY = "category";
    static final String KEY_MESSAGE = "message";

    /**
     * Authentication instance used to fetch data.
     */
    private FirebaseAuth mAuth;

    /**
     * Firebase instance used to fetch data.
     */
    private DatabaseReference mDatabase;

    /**
     * Root database reference under which the feedback is added.
     */
    private DatabaseReference mFeedbackRoot;

    /**
     * Creates a new {@link FeedbackHandler} object which reads and writes
     * information in the database with the given database reference and uses
     * the given authentication instance to identify the users.
     *
     * @param auth Firebase authentication database object.
     * @param ref  Firebase database reference.
     */
    FeedbackHandler(FirebaseAuth auth, DatabaseReference ref) {
        mAuth = auth;
        mDatabase = ref;
    }

    /**
     * Initializes this feedback handler to read and write data. This is called
     * before the instance can perform any read or write operations. This method
     * does not need to block the current thread.
     */
    void initialize() {
        // Must run before uploadFeedback, which would otherwise use a null root.
        mFeedbackRoot = mDatabase.child(FEEDBACK_ROOT);
    }

    /**
     * Uploads a feedback for this application to the firebase database. An
     * unique ID is created and the app version and time of feedback are
     * stored with the string message.
     *
     * @param message  General feedback to send.
     * @param category Category under which the feedback will be stored.
     * @param profile  User profile that wrote this feedback.
     * @return Continuation that completes when the feedback is uploaded. The
     * task provides an empty result code.
     * <ul>
     * <li>Error code of {@link Result.Code#ERR_DB_WRITE_FAILED} is returned
     * when an unknown error occurs while sending feedback.</li>
     * <li>Error code of {@link Result.Code#ERR_DB_PERMISSION_DENIED} is returned
     * when the current user does not have permission to write feedback to
     * the database reference.</li>
     * <li>Error code of {@link Result.Code#ERR_DB_NETWORK_FAILURE} is returned
     * when a network error occurs while uploading the feedback.</li>
     * </ul>
     */
    public Task<Result<Void>> uploadFeedback(@NonNull String message,
                                             @NonNull String category,
                                             @Nullable User profile) {
        // A missing profile is replaced by an empty User so that profile fields can still be
        // merged below.
        if (profile == null)
            profile = new User();

        // The signed-in account's email replaces whatever the profile held. With nobody signed in,
        // the profile keeps its own email.
        if (mAuth.getCurrentUser() != null)
            profile.updateEmail(mAuth.getCurrentUser().getEmail());

        Map<String, Object> feedback = new HashMap<>();
        feedback.put(KEY_MESSAGE, message);
        // The version is a fixed string literal.
        feedback.put(KEY_VERSION, "3.2.7");
        // The pattern is month/day/year with a 24-hour clock, formatted in the device's default
        // time zone and locale.
        feedback.put(KEY_TIME, new SimpleDateFormat("MM/dd/yyyy HH:mm:ss")
                .format(new Date()));
        feedback.put(KEY_CATEGORY, category);
        // Profile entries are merged last, so a profile key equal to one of the keys above
        // replaces that value.
        feedback.putAll(profile.getProfile());

        // push creates a new unique child key, so submissions never overwrite each other.
        return mFeedbackRoot.child(GENERAL_FEEDBACK_ROOT)
                .push()
                .setValue(feedback)
                .continueWith(new Continuation<Void, Result<Void>>() {
                    @Override
                    public Result<Void> then(@NonNull Task<Void> task) throws Exception {
                        // getResult throws when the write failed. The catch turns that into an
                        // error code, so the returned task itself completes with a Result.
                        try {
                            task.getResult();
                            return Result.fromValue(null);
                        } catch (Exception e) {

                            Result.Code errCode;
                            DatabaseError dbErr = DatabaseError.fromException(task.getException());
                            // Permission errors map to permission denied, and disconnects and
                            // network errors to network failure. Everything else becomes a write
                            // failure.
                            switch (dbErr.getCode()) {
                                case DatabaseError.PERMISSION_DENIED:
                                    errCode = Result.Code.ERR_DB_PERMISSION_DENIED;
                                    break;

                                case DatabaseError.DISCONNECTED:
                                case DatabaseError.NETWORK_ERROR:
                                    errCode = Result.Code.ERR_DB_NETWORK_FAILURE;
                                    break;

                                case DatabaseError.UNKNOWN_ERROR:
                                case DatabaseError.UNAVAILABLE:
                                default:
                                    errCode = Result.Code.ERR_DB_WRITE_FAILED;
                            }

                            return Result.fromError(errCode);
                        }
                    }
                });
    }

}
