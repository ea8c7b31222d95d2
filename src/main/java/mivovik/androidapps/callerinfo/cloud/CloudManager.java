/*
 * Single shared owner of the remote API, the login, deletion and policy helpers, and preferences,
 * all built in the constructor and handed out through getters. Most account queries delegate to
 * the remote API or the login helper. getInstance returns null until createInstance has run.
 * initialize prepares prefs, remote and login helper in that order, moving the state from NULL
 * through INIT to READY, and shutdown acts only from READY.
 */
package mivovik.androidapps.callerinfo.cloud;

import android.content.Context;

import mivovik.androidapps.callerinfo.api.RemoteAPI;

/**
 * An object that keeps track of all the functionality for logging into or signing up an account
 * in the cloud.
 */
public class CloudManager {
    /**
     * State of the user signing up.
     */
    public enum SignupStatus {
        INCOMPLETE, SKIPPED, COMPLETE
    }

    enum State {
        NULL, INIT, READY, SHUTDOWN
    }

    /**
     * Singleton class.
     */
    private static CloudManager sInstance;
    /**
     * Only the first call's context is used; later calls return the existing instance and ignore
     * their argument.
     */
    public static CloudManager createInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CloudManager(context);
        }
        return sInstance;
    }

    public static CloudManager getInstance() {
        return sInstance;
    }


    private Context mContext;
    private State mState = State.NULL;
    private RemoteAPI mRemote;
    private LoginHelper mLoginHelper;
    private AccountDeletionHelper mDeletionHelper;
    private PolicyHelper mPolicyHelper;
    private Prefs mPrefs;

    CloudManager(Context context) {
        mContext = context;
        // The remote API is created before the helpers because AccountDeletionHelper's constructor
        // reads it through getRemote().
        mRemote = new RemoteAPI(context);
        mLoginHelper = new LoginHelper(this);
        mDeletionHelper = new AccountDeletionHelper(this);
        mPolicyHelper = new PolicyHelper(this);
        mPrefs = new Prefs(context);
    }

    /**
     * Runs at most once: any state other than NULL returns early, including SHUTDOWN, so a
     * shut-down manager cannot be initialized again.
     */
    public void initialize() {
        if (mState != State.NULL) {
            return;
        }

        mState = State.INIT;
        mPrefs.initialize();
        mRemote.initialize();
        mLoginHelper.initialize();
        mState = State.READY;
    }

    /**
     * Only the remote API is shut down; the helpers and prefs are left as they are.
     */
    public void shutdown() {
        if (mState != State.READY) {
            return;
        }

        mState = State.SHUTDOWN;
        mRemote.shutdown();
    }

    public SignupStatus getSignupStatus() {
        return mLoginHelper.getSignupStatus();
    }

    public LoginHelper getLoginHelper() {
        return mLoginHelper;
    }

    public AccountDeletionHelper getAccountDeletionHelper() {
        return mDeletionHelper;
    }

    public PolicyHelper getPolicyHelper() {
        return mPolicyHelper;
    }

    public boolean isLoggedIn() {
        return mRemote.isLoggedIn();
    }

    public boolean isOffline() {
        return mRemote.isOffline();
    }

    public void logout() {
        mLoginHelper.logout();
    }

    public String getCurrentUserId() { return mRemote.getCurrentUid(); }

    public int getLatestVersionCode() {
        return mRemote.getLatestVersionCode();
    }

    public boolean isLatestVersion() {
        return mRemote.isLatestVersion();
    }

    public RemoteAPI getRemote() {
        return mRemote;
    }

    Prefs getPrefs() {
        return mPrefs;
    }
}
