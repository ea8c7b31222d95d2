/*
 * Wraps Firebase authentication and the realtime database behind one object whose methods return
 * Tasks of Result, handing each request to a user, file, config or feedback handler. Call
 * initialize before any other method except isOffline, because it creates the FirebaseAuth and
 * root DatabaseReference and then builds each handler around them. Most request methods first run
 * guards (connectivity, then login state) and on failure return an already completed Task holding
 * an error Result, so callers read failures the same way as handler results. The user, file and
 * feedback handlers share the same auth and database objects, so they all act on the one signed-in
 * account.
 */
package mivovik.androidapps.callerinfo.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import mivovik.androidapps.callerinfo.model.User;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.io.File;

public class RemoteAPI {

    /**
     * Used only by isOffline, to reach the connectivity system service.
     */
    private Context mContext;

    // Firebase interfaces
    private FirebaseAuth mAuth;
    /**
     * Both stay null until initialize runs; the user, file and feedback handlers receive these
     * same two instances.
     */
    private DatabaseReference mDatabase;

    // Firebase component handlers
    private UserHandler mUserHandler;
    private FileHandler mFileHandler;
    /**
     * Built from this RemoteAPI itself rather than from the Firebase objects.
     */
    private ConfigHandler mConfigHandler;
    private FeedbackHandler mFeedbackHandler;

    /**
     * Value returned by getLoginType, taken from the user handler.
     */
    public enum LoginType {
        UNDEFINED,
        EMAIL_PASSWORD,
        GOOGLE,
        FACEBOOK,
        ANONYMOUS
    }

    /**
     * Registered through setLoginStateListener, which hands it to the user handler.
     */
    public interface LoginStateListener {
        void onLoggedIn(String uid);

        void onLoggedOut();
    }

    /**
     * Only stores the context; every handler field stays null here, so calling anything but
     * isOffline before initialize throws NullPointerException.
     */
    public RemoteAPI(Context context) {
        mContext = context;
    }

    /**
     * mAuth and mDatabase must be assigned first because three handler constructors take them;
     * each handler's initialize runs right after it is built.
     */
    public void initialize() {
        mAuth = FirebaseAuth.getInstance();
        mDatabase = FirebaseDatabase.getInstance().getReference();

        mUserHandler = new UserHandler(mAuth, mDatabase);
        mUserHandler.initialize();

        mFileHandler = new FileHandler(mAuth, mDatabase);
        mFileHandler.initialize();

        mConfigHandler = new ConfigHandler(this);
        mConfigHandler.initialize();

        mFeedbackHandler = new FeedbackHandler(mAuth, mDatabase);
        mFeedbackHandler.initialize();
    }

    /**
     * Valid only after initialize, since both handler fields are dereferenced.
     */
    public void shutdown() {
        // Let the user and file handlers know that interface is being closed
        mUserHandler.shutdown();
        mFileHandler.shutdown();
    }

    /*
     * Register a new user using email id
     */
    public Task<Result<String>> signup(@NonNull String email,
                                       @NonNull String password) {
        // Connectivity is tested before login state, so a request made offline while signed in
        // gets ERR_OFFLINE, not ERR_AUTH_ALREADY_LOGGED_IN.
        if (isOffline()) {
            return Tasks.forResult(Result.fromError(Result.Code.ERR_OFFLINE));
        } else if (isLoggedIn()) {
            return Tasks.forResult(Result
                    .fromError(Result.Code.ERR_AUTH_ALREADY_LOGGED_IN));
        }

        // Both guards passed: device online and nobody signed in.
        return mUserHandler.signup(email, password);
    }

    /*
     * Login using email and password
     */
    public Task<Result<String>> login(@NonNull String email,
                                      @NonNull String password) {
        if (isOffline()) {
            return Tasks.forResult(Result.fromError(Result.Code.ERR_OFFLINE));
        } else if (isLoggedIn()) {
            return Tasks.forResult(Result
                    .fromError(Result.Code.ERR_AUTH_ALREADY_LOGGED_IN));
        }

        return mUserHandler.login(email, password);
    }

    /*
     * Login using google sign-in
     */
    public Task<Result<String>> loginWithGoogle(String idToken) {
        if (isOffline()) {
            return Tasks.forResult(Result.fromError(Result.Code.ERR_OFFLINE));
        } else if (isLoggedIn()) {
            return Tasks.forResult(Result
                    .fromError(Result.Code.ERR_AUTH_ALREADY_LOGGED_IN));
        }

        return mUserHandler.loginWithGoogle(idToken);
    }

    /*
     * Login using facebook sign-in
     */
    public Task<Result<String>> loginWithFacebook(String token) {
        if (isOffline()) {
            return Tasks.forResult(Result.fromError(Result.Code.ERR_OFFLINE));
        } else if (isLoggedIn()) {
            return Tasks.forResult(Result
                    .fromError(Result.Code.ERR_AUTH_ALREADY_LOGGED_IN));
        }

        return mUserHandler.loginWithFacebook(token);
    }

    /*
     * Logout the user
     */
    public void logout() {
        // Signs out through FirebaseAuth directly instead of the user handler, with no
        // connectivity or login check.
        mAuth.signOut();
    }

    /*
     * Register a listener to get login state update
     */
    public void setLoginStateListener(LoginStateListener listener) {
        mUserHandler.setLoginStateListener(listener);
    }

    /*
     * Determine if user is logged in or not
     */
    public boolean isLoggedIn() {
        return mUserHandler.isLoggedIn();
    }

    /**
     * Reports true when the connectivity service is unavailable, when there is no active network,
     * or when that network is neither connected nor connecting.
     */
    public boolean isOffline() {
        ConnectivityManager connMgr = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null ConnectivityManager leaves info null, which the next line treats as offline.
        NetworkInfo info = (connMgr != null) ? connMgr.getActiveNetworkInfo() : null;
        // A network that is still connecting counts as online, so a request may start before the
        // link is fully up.
        return info == null || !info.isConnectedOrConnecting();
    }

    /*
     * Get the login type associated with current user
     */
    public LoginType getLoginType() {
        return mUserHandler.getLoginType();
    }

    /*
     * Get unique ID of the current user
     */
    public String getCurrentUid() {
        return mUserHandler.getCurrentUid();
    }

    /*
     * Get login name of the current user
     */
    public String getRegisteredName() {
        return mUserHandler.getRegisteredName();
    }

    /*
     * Get login email of the current user
     */
    public String getRegisteredEmail() {
        return mUserHandler.getRegisteredEmail();
    }

    /*
     * Get info for the current user
     */
    public Task<Result<User>> getUserInfo() {
        // Checks login state only, not connectivity; an offline read is left for the user handler
        // to report.
        if (!isLoggedIn()) {
            return Tasks.forResult(Result
                    .fromError(Result.Code.ERR_AUTH_NOT_LOGGED_IN));
        }

        return mUserHandler.getUserInfo();
    }

    /*
     * Update info for the current user
     */
    public Task<Result<Void>> updateUserInfo(User user) {
        if (!isLoggedIn()) {
            return Tasks.forResult(Result
                    .fromError(Result.Code.ERR_AUTH_NOT_LOGGED_IN));
        }

        return mUserHandler.updateUserInfo(user);
    }

    /**
     * Meant for a signed-out user; it needs the device online and returns
     * ERR_AUTH_ALREADY_LOGGED_IN otherwise.
     */
    public Task<Result<Void>> sendPasswordResetEmail(String email) {
        if (isOffline()) {
            return Tasks.forResult(Result.fromError(Result.Code.ERR_OFFLINE));
        } else if (isLoggedIn()) {
            return Tasks.forResult(Result
                    .fromError(Result.Code.ERR_AUTH_ALREADY_LOGGED_IN));
        }

        return mUserHandler.sendPasswordResetEmail(email);
    }

    /**
     * Only the login guard runs here; an offline attempt is not stopped early and any failure
     * comes back in the handler's Result.
     */
    public Task<Result<Void>> confirmPasswordReset(String code,
                                                   String newPassword) {
        if (isLoggedIn()) {
            return Tasks.forResult(Result
                    .fromError(Result.Code.ERR_AUTH_ALREADY_LOGGED_IN));
        }

        return mUserHandler.confirmPasswordReset(code, newPassword);
    }

    /*
     * Delete the registered user
     */
    public Task<Result<Void>> deleteAccount() {
        if (isOffline()) {
            return Tasks.forResult(Result.fromError(Result.Code.ERR_OFFLINE));
        } else if (!isLoggedIn()) {
            return Tasks.forResult(Result.fromError(Result.Code.ERR_AUTH_NOT_LOGGED_IN));
        }

        return mUserHandler.deleteAccount();
    }

    /*
     * Reauthenticate the user using password
     */
    public Task<Result<Void>> reauthenticate(String password) {
        if (isOffline()) {
            return Tasks.forResult(Result.fromError(Result.Code.ERR_OFFLINE));
        } else if (!isLoggedIn()) {
            return Tasks.forResult(Result.fromError(Result.Code.ERR_AUTH_NOT_LOGGED_IN));
        }

        return mUserHandler.reauthenticate(password);
    }

    /*
     * Reauthenticate the user using google login
     */
    public Task<Result<Void>> reauthenticateWithGoogle(String idToken) {
        if (isOffline()) {
            return Tasks.forResult(Result.fromError(Result.Code.ERR_OFFLINE));
        } else if (!isLoggedIn()) {
            return Tasks.forResult(Result.fromError(Result.Code.ERR_AUTH_NOT_LOGGED_IN));
        }

        return mUserHandler.reauthenticateWithGoogle(idToken);
    }

    /*
     * Reauthenticate the user using facebook login
     */
    public Task<Result<Void>> reauthenticateWithFacebook(String token) {
        if (isOffline()) {
            return Tasks.forResult(Result.fromError(Result.Code.ERR_OFFLINE));
        } else if (!isLoggedIn()) {
            return Tasks.forResult(Result.fromError(Result.Code.ERR_AUTH_NOT_LOGGED_IN));
        }

        return mUserHandler.reauthenticateWithFacebook(token);
    }

    /*
     * Upload the file for backup containing contacts
     */
    public Task<Result<Void>> uploadContactsFile(@NonNull File file, BackupMeta info) {
        // Every file operation below applies the same two guards, online and signed in, before
        // reaching the file handler.
        if (isOffline()) {
            return Tasks.forResult(Result.fromError(Result.Code.ERR_OFFLINE));
        } else if (!isLoggedIn()) {
            return Tasks.forResult(Result.fromError(Result.Code.ERR_AUTH_NOT_LOGGED_IN));
        }

        return mFileHandler.uploadContactsFile(file, info);
    }

    /*
     * Download the file containing contacts
     */
    public Task<Result<Void>> downloadContactsFile(File file) {
        if (isOffline()) {
            return Tasks.forResult(Result.fromError(Result.Code.ERR_OFFLINE));
        } else if (!isLoggedIn()) {
            return Tasks.forResult(Result.fromError(Result.Code.ERR_AUTH_NOT_LOGGED_IN));
        }

        return mFileHandler.downloadContactsFile(file);
    }

    /*
     * Upload the file for backup containing call logs
     */
    public Task<Result<Void>> uploadCallLogsFile(File file) {
        if (isOffline()) {
            return Tasks.forResult(Result.fromError(Result.Code.ERR_OFFLINE));
        } else if (!isLoggedIn()) {
            return Tasks.forResult(Result.fromError(Result.Code.ERR_AUTH_NOT_LOGGED_IN));
        }

        return mFileHandler.uploadCallLogsFile(file);
    }

    /*
     * Download the file containing call logs
     */
    public Task<Result<Void>> downloadCallLogsFile(File file) {
        if (isOffline()) {
            return Tasks.forResult(Result.fromError(Result.Code.ERR_OFFLINE));
        } else if (!isLoggedIn()) {
            return Tasks.forResult(Result.fromError(Result.Code.ERR_AUTH_NOT_LOGGED_IN));
        }

        return mFileHandler.downloadCallLogsFile(file);
    }

    /*
     * Get the info for the contacts file uploaded on server
     */
    public Task<Result<BackupMeta>> getContactsMetadata() {
        if (isOffline()) {
            return Tasks.forResult(Result.fromError(Result.Code.ERR_OFFLINE));
        } else if (!isLoggedIn()) {
            return Tasks.forResult(Result.fromError(Result.Code.ERR_AUTH_NOT_LOGGED_IN));
        }

        return mFileHandler.getContactsMetadata();
    }

    /*
     * Store user feedback or report on server
     */
    public Task<Result<Void>> uploadFeedback(@NonNull String subject,
                                             @NonNull String message,
                                             @Nullable User user) {
        // No login guard, so feedback can be sent while signed out; the user argument may then be
        // null.
        if (isOffline()) {
            return Tasks.forResult(Result.fromError(Result.Code.ERR_OFFLINE));
        }
        return mFeedbackHandler.uploadFeedback(message, subject, user);
    }

    /**
     * The four config accessors delegate directly, with no connectivity or login checks, returning
     * whatever the config handler currently holds.
     */
    public int getLatestVersionCode() {
        return mConfigHandler.getLatestVersionCode();
    }

    public boolean isLatestVersion() {
        return mConfigHandler.isLatestVersion();
    }

    public int getLoginPromptPolicy() {
        return mConfigHandler.getLoginPromptPolicy();
    }

    public boolean shouldStoreLocalOnly() {
        return mConfigHandler.shouldStoreLocalOnly();
    }
}
