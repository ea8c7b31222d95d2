/*
 * Runs sign-in and onboarding as a state machine over State. Each public action is accepted only
 * in certain waiting states; it moves to an in-progress state, starts a RemoteAPI task, and when
 * the task completes either moves forward through updateState or falls back through errorState.
 * updateState tells the weakly held listener about each change and chains automatic follow-up
 * states, so one call can pass through several states. The signup status and the basic-info flag
 * are saved through CloudManager's Prefs, and in local-only mode the user profile is kept in Prefs
 * under a per-user key instead of remotely. setListener needs to run before start or any action,
 * because the notify methods read mListenerRef without a null check.
 */
package mivovik.androidapps.callerinfo.cloud;

import android.support.annotation.NonNull;

import mivovik.androidapps.callerinfo.api.RemoteAPI;
import mivovik.androidapps.callerinfo.api.Result;
import mivovik.androidapps.callerinfo.model.User;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.lang.ref.WeakReference;
import java.util.Map;

public class LoginHelper {
    /**
     * onError carries the state that was current when the failure arrived, which is the
     * in-progress state before errorState falls back; onStateChange fires only when the state
     * value actually changes.
     */
    public interface Listener {
        void onError(Result.Code result, State currentState);
        void onStateChange(State currentState);
    }

    /**
     * NEED_* states wait for a public call, and -ING states last while a remote task runs.
     * SIGNED_UP, SENT_PASSWORD_RESET_EMAIL, CONFIRMED_PASSWORD_RESET, GOT_BASIC_INFO and
     * UPDATED_BASIC_INFO are passed through at once by updateState.
     */
    public enum State {
        INIT,
        CHECKING_LOGIN,
        NEED_LOGIN_OR_SIGNUP,
        SIGNING_UP,
        LOGGING_IN,
        SIGNED_UP,
        LOGGED_IN,
        SENDING_PASSWORD_RESET_EMAIL,
        SENT_PASSWORD_RESET_EMAIL,
        NEED_PASSWORD_RESET_CONFIRMATION,
        CONFIRMING_PASSWORD_RESET,
        CONFIRMED_PASSWORD_RESET,
        CHECKING_BASIC_INFO,
        NEED_BASIC_INFO,
        GOT_BASIC_INFO,
        UPDATING_BASIC_INFO,
        UPDATED_BASIC_INFO,
        COMPLETE,
    };

    private RemoteAPI mRemote;
    private WeakReference<Listener> mListenerRef;
    private State mState;

    /**
     * KEY_BASIC_INFO holds 1 or 0, KEY_LOGIN_STATUS holds a SignupStatus constant name, KEY_UIDS
     * holds a JSON map of user ids, and KEY_LOCAL_INFO is a prefix that gets the current user id
     * appended.
     */
    private static final String KEY_BASIC_INFO = "info_basic";
    private static final String KEY_LOGIN_STATUS = "login_status";
    private static final String KEY_UIDS = "info_uids";
    private static final String KEY_LOCAL_INFO = "info_local";
    
    private boolean mBasicInfoSet;
    private User mUserInfo;
    private CloudManager mCloudManager;
    private CloudManager.SignupStatus mSignupStatus = CloudManager.SignupStatus.INCOMPLETE;
    /**
     * -1 means not yet known, 1 means first login (new account, or an empty or missing profile), 0
     * means a returning user; isFirstLogin hands it out as is.
     */
    private int mFirstLogin = -1;
    /**
     * Stays true until initialize reads shouldStoreLocalOnly from the remote, so initialize has to
     * run before start for the remote path to be used.
     */
    private boolean mLocalSaveOnly = true;

    public LoginHelper(CloudManager manager) {
        mCloudManager = manager;
        mRemote = manager.getRemote();
        mState = State.INIT;
        mUserInfo = new User();
    }


    void initialize() {
        // A stored string that is not a SignupStatus constant name makes valueOf throw
        // IllegalArgumentException.
        mBasicInfoSet = mCloudManager.getPrefs().getInt(KEY_BASIC_INFO, 0) == 1;
        mSignupStatus = CloudManager.SignupStatus.valueOf(mCloudManager.getPrefs().getString(KEY_LOGIN_STATUS,
                CloudManager.SignupStatus.INCOMPLETE.toString()));
        // Without a logged-in account, a COMPLETE or SKIPPED status kept from an earlier session
        // is reset to INCOMPLETE.
        if (!mCloudManager.isLoggedIn())
            updateLoginStatus(CloudManager.SignupStatus.INCOMPLETE);
        mLocalSaveOnly = mRemote.shouldStoreLocalOnly();
    }

    /**
     * Resets the signup status but leaves mState unchanged; start or cancel re-enters INIT to
     * re-check the login.
     */
    void logout() {
        mRemote.logout();
        updateLoginStatus(CloudManager.SignupStatus.INCOMPLETE);
    }

    private void notifyStateChange() {
        Listener listener = mListenerRef.get();
        if (listener != null)
            listener.onStateChange(mState);
    }

    void notifyError(Result.Code result) {
        Listener listener = mListenerRef.get();
        if (listener != null)
            listener.onError(result, mState);
    }


    /**
     * The follow-up switch runs even when the state did not change, which is why start and cancel
     * can re-enter INIT to run checkLogin again. For example, a successful signup calls this with
     * SIGNED_UP: the listener sees SIGNED_UP, mFirstLogin becomes 1, and the recursive call then
     * reports NEED_BASIC_INFO.
     */
    private void updateState(State state) {
        State oldState = mState;
        mState = state;

        if (oldState != state)
            notifyStateChange();

        switch (state) {
        case INIT:
            checkLogin();
            break;
        case SIGNED_UP:
            mFirstLogin = 1;
            updateState(State.NEED_BASIC_INFO);
            break;
        case LOGGED_IN:
            checkBasicInfo();
            break;
        case SENT_PASSWORD_RESET_EMAIL:
            updateState(State.NEED_PASSWORD_RESET_CONFIRMATION);
            break;
        case CONFIRMED_PASSWORD_RESET:
            updateState(State.NEED_LOGIN_OR_SIGNUP);
            break;
        case GOT_BASIC_INFO:
        case UPDATED_BASIC_INFO:
            updateState(State.COMPLETE);
            break;
        case COMPLETE:
            // The stored flag follows whether the profile has basic info; the status becomes
            // COMPLETE if it does and SKIPPED if it does not.
            if (!updateBasicInfoFlag(mUserInfo.hasBasicInfo()))
                updateLoginStatus(CloudManager.SignupStatus.SKIPPED);
            else
                updateLoginStatus(CloudManager.SignupStatus.COMPLETE);
            break;
        default:
            break;
        }
    }

    /**
     * The listener is told first, with the failing in-progress state, and then mState is set
     * directly without onStateChange. The fallback therefore shows only through getCurrentState or
     * as the old state of the next change.
     */
    private void errorState(Result.Code result) {
        notifyError(result);

        // Intermediate states fall back to a waiting state so that the user can still interact (and retry).
        switch (mState) {
        // For example, a failed login reports onError(code, LOGGING_IN) and returns to
        // NEED_LOGIN_OR_SIGNUP, the only state in which login is accepted again.
        // CHECKING_BASIC_INFO returns to LOGGED_IN, which checkBasicInfo needs, and that check is
        // reached again through start or cancel.
        case SIGNING_UP:
        case LOGGING_IN:
            mState = State.NEED_LOGIN_OR_SIGNUP;
            break;
        case SENDING_PASSWORD_RESET_EMAIL:
            mState = State.NEED_LOGIN_OR_SIGNUP;
            break;
        case CONFIRMING_PASSWORD_RESET:
            mState = State.NEED_PASSWORD_RESET_CONFIRMATION;
            break;
        case CHECKING_BASIC_INFO:
            mState = State.LOGGED_IN;
            break;
        case UPDATING_BASIC_INFO:
            mState = State.NEED_BASIC_INFO;
            break;
        default:
            break;
        }
    }

    /**
     * The in-memory value is always updated, but prefs are written only when the value changes.
     */
    private void updateLoginStatus(CloudManager.SignupStatus status) {
        CloudManager.SignupStatus oldStatus = mSignupStatus;
        mSignupStatus = status;
        if (oldStatus != mSignupStatus)
            mCloudManager.getPrefs().setString(KEY_LOGIN_STATUS, status.toString());
    }

    /**
     * Returns the new value so callers can branch on it; it is stored as 1 or 0 to match the == 1
     * test in initialize.
     */
    private boolean updateBasicInfoFlag(boolean set) {
        boolean oldSet = mBasicInfoSet;
        mBasicInfoSet = set;
        if (oldSet != mBasicInfoSet)
            mCloudManager.getPrefs().setInt(KEY_BASIC_INFO, set ? 1 : 0);
        return mBasicInfoSet;
    }

    private User updateRegisteredInfo(User info) {
        return info.updateName(mRemote.getRegisteredName()).updateEmail(mRemote.getRegisteredEmail());
    }

    private void checkLogin() {
        // Only INIT passes this guard; every other state ignores the call.
        if (mState != State.INIT) // Already checked.
            return;

        if (mRemote.isLoggedIn())
            updateState(State.LOGGED_IN);
        else
            updateState(State.NEED_LOGIN_OR_SIGNUP);
    }


    private void checkBasicInfo() {
        if (mState != State.LOGGED_IN)
            return;

        // Moving to CHECKING_BASIC_INFO first also blocks re-entry, since the guard above needs
        // LOGGED_IN.
        updateState(State.CHECKING_BASIC_INFO);
        // The local path runs synchronously. getMap gives an empty map when nothing is stored, so
        // a user with no saved profile counts as a first login.
        if (mLocalSaveOnly) {
            saveUIDLocally();
            Map<String, Object> profile = mCloudManager.getPrefs().getMap(getLocalInfoKey());
            mUserInfo = new User(profile);
            mFirstLogin = mUserInfo.isEmprty() ? 1 : 0;
            updateRegisteredInfo(mUserInfo);
            if (updateBasicInfoFlag(mUserInfo.hasBasicInfo()))
                updateState(State.GOT_BASIC_INFO);
            else
                updateState(State.NEED_BASIC_INFO);
        } else {
            // Until the fetch completes, getPrefetchedUserInfo returns a User filled only with the
            // account's registered name and email.
            mUserInfo = updateRegisteredInfo(new User());
            mRemote.getUserInfo().addOnCompleteListener(new OnCompleteListener<Result<User>>() {
                @Override
                public void onComplete(@NonNull Task<Result<User>> task) {
                    // Failures are read from the Result's error code; Task.getResult() would throw
                    // if the task itself had failed.
                    Result<User> result = task.getResult();
                    if (result.isSuccessful()) {
                        mUserInfo = result.getValue();
                        mFirstLogin = mUserInfo.isEmprty() ? 1 : 0;
                        updateRegisteredInfo(mUserInfo);

                        if (updateBasicInfoFlag(mUserInfo.hasBasicInfo()))
                            updateState(State.GOT_BASIC_INFO);
                        else
                            updateState(State.NEED_BASIC_INFO);
                    } else if (result.getErrorCode() == Result.Code.ERR_DB_DOES_NOT_EXIST) {
                        mFirstLogin = 1;
                        updateState(State.NEED_BASIC_INFO);
                    } else {
                        errorState(result.getErrorCode());
                    }
                }
            });
        }
    }


    public void setListener(Listener listener) {
        // The listener is held only weakly, so notifications are dropped once it has been garbage
        // collected.
        mListenerRef = new WeakReference<Listener>(listener);
    }

    public void start() {
        // start and cancel both re-enter INIT, which runs checkLogin again even if the state was
        // already INIT.
        updateState(State.INIT);
    }

    public void cancel() {
        updateState(State.INIT);
    }

    public void signup(String email, String password) {
        // Calls made in any other state are ignored without notice.
        if (mState != State.NEED_LOGIN_OR_SIGNUP)
            return;

        updateState(State.SIGNING_UP);
        mRemote.signup(email, password).addOnCompleteListener(new OnCompleteListener<Result<String>>() {
            @Override
            public void onComplete(@NonNull Task<Result<String>> task) {
                Result<String> result = task.getResult();
                if (result.isSuccessful())
                    updateState(State.SIGNED_UP);
                else
                    errorState(result.getErrorCode());
            }
        });
    }

    /**
     * Copies the email into info first. In NEED_LOGIN_OR_SIGNUP it chains account creation and the
     * profile save into one task. In NEED_BASIC_INFO it only saves the profile, and in other
     * states nothing more happens.
     */
    public void signup(final String email, String password, @NonNull final User info) {
        info.updateEmail(email);
        if (mState == State.NEED_LOGIN_OR_SIGNUP) {
            updateState(State.SIGNING_UP);
            // A signup failure becomes a completed task that carries the error, so the final
            // listener reports it while the state is SIGNING_UP and falls back to
            // NEED_LOGIN_OR_SIGNUP. A profile save failure arrives during UPDATING_BASIC_INFO and
            // falls back to NEED_BASIC_INFO.
            mRemote.signup(email, password).continueWithTask(new Continuation<Result<String>, Task<Result<Void>>>() {
                @Override
                public Task<Result<Void>> then(@NonNull Task<Result<String>> task) throws Exception {
                    Result<String> result = task.getResult();
                    if (result.isSuccessful()) {
                        mFirstLogin = 1;
                        mUserInfo = info;
                        // On this path SIGNED_UP is never entered, so the listener goes from
                        // SIGNING_UP straight to UPDATING_BASIC_INFO.
                        updateState(State.UPDATING_BASIC_INFO);
                        if (mLocalSaveOnly) {
                            mCloudManager.getPrefs().setMap(getLocalInfoKey(), info.getProfile());
                            // In local-only mode the profile is written to prefs, and an already
                            // successful task stands in for the remote update.
                            return Tasks.forResult(Result.<Void>fromValue(null));
                        }
                        return mRemote.updateUserInfo(info);
                    } else {
                        return Tasks.forResult(Result.<Void>fromError(result.getErrorCode()));
                    }
                }
            }).addOnCompleteListener(new OnCompleteListener<Result<Void>>() {
                @Override
                public void onComplete(@NonNull Task<Result<Void>> task) {
                    Result<Void> result = task.getResult();
                    if (result.isSuccessful())
                        updateState(State.UPDATED_BASIC_INFO);
                    else
                        errorState(result.getErrorCode());
                }
            });


        } else if (mState == State.NEED_BASIC_INFO) {
            updateBasicInfo(info);
        }
    }

    public void login(String email, String password) {
        if (mState != State.NEED_LOGIN_OR_SIGNUP)
            return;
        updateState(State.LOGGING_IN);
        mRemote.login(email, password).addOnCompleteListener(new OnCompleteListener<Result<String>>() {
            @Override
            public void onComplete(@NonNull Task<Result<String>> task) {
                Result<String> result = task.getResult();
                if (result.isSuccessful()) {
                    // This is set to 0 here, but checkBasicInfo, reached through LOGGED_IN, sets
                    // it again from the profile it loads.
                    mFirstLogin = 0;
                    updateState(State.LOGGED_IN);
                } else {
                    errorState(result.getErrorCode());
                }
            }
        });

    }
    
    /**
     * Unlike login, this leaves mFirstLogin alone; checkBasicInfo sets it after the state reaches
     * LOGGED_IN.
     */
    public void loginWithGoogle(String token) {
        if (mState != State.NEED_LOGIN_OR_SIGNUP)
            return;
        updateState(State.LOGGING_IN);
        mRemote.loginWithGoogle(token).addOnCompleteListener(new OnCompleteListener<Result<String>>() {
            @Override
            public void onComplete(@NonNull Task<Result<String>> task) {
                Result<String> result = task.getResult();
                if (result.isSuccessful()) 
                    updateState(State.LOGGED_IN);
                else
                    errorState(result.getErrorCode());
            }
        });
    }

    public void loginWithFacebook(String token) {
        if (mState != State.NEED_LOGIN_OR_SIGNUP)
            return;
        updateState(State.LOGGING_IN);
        mRemote.loginWithFacebook(token).addOnCompleteListener(new OnCompleteListener<Result<String>>() {
            @Override
            public void onComplete(@NonNull Task<Result<String>> task) {
                Result<String> result = task.getResult();
                if (result.isSuccessful())
                    updateState(State.LOGGED_IN);
                else
                    errorState(result.getErrorCode());
            }
        });
    }

    public void sendPasswordResetEmail(String email) {
        // Accepting NEED_PASSWORD_RESET_CONFIRMATION allows the email to be sent again. A failure
        // still falls back to NEED_LOGIN_OR_SIGNUP, even when the call started from the
        // confirmation state.
        if (mState != State.NEED_LOGIN_OR_SIGNUP && mState != State.NEED_PASSWORD_RESET_CONFIRMATION)
            return;
        updateState(State.SENDING_PASSWORD_RESET_EMAIL);
        mRemote.sendPasswordResetEmail(email).addOnCompleteListener(new OnCompleteListener<Result<Void>>() {
            @Override
            public void onComplete(@NonNull Task<Result<Void>> task) {
                Result<Void> result = task.getResult();
                if (result.isSuccessful())
                    updateState(State.SENT_PASSWORD_RESET_EMAIL);
                else
                    errorState(result.getErrorCode());
            }
        });
    }

    public void confirmPasswordReset(String code, String password) {
        if (mState != State.NEED_PASSWORD_RESET_CONFIRMATION)
            return;
        updateState(State.CONFIRMING_PASSWORD_RESET);
        mRemote.confirmPasswordReset(code, password).addOnCompleteListener(new OnCompleteListener<Result<Void>>() {
            @Override
            public void onComplete(@NonNull Task<Result<Void>> task) {
                Result<Void> result = task.getResult();
                // On success the state passes through CONFIRMED_PASSWORD_RESET to
                // NEED_LOGIN_OR_SIGNUP, ready for a login with the new password.
                if (result.isSuccessful())
                    updateState(State.CONFIRMED_PASSWORD_RESET);
                else
                    errorState(result.getErrorCode());
            }
        });
    }

    public void confirmPasswordResetDummy(String code, String password) {
        if (mState != State.NEED_PASSWORD_RESET_CONFIRMATION)
            return;
        // No remote call is made; the state moves straight to CONFIRMED_PASSWORD_RESET and then on
        // to NEED_LOGIN_OR_SIGNUP.
        updateState(State.CONFIRMED_PASSWORD_RESET);
    }
    

    public void updateBasicInfo(@NonNull final User info) {
        if (mState != State.NEED_BASIC_INFO)
            return;
        updateState(State.UPDATING_BASIC_INFO);
        // mUserInfo becomes the result of adding the registered name and email to info. The local
        // path saves that result, while the remote call is passed info.
        mUserInfo = updateRegisteredInfo(info);
        if (mLocalSaveOnly) {
            mCloudManager.getPrefs().setMap(getLocalInfoKey(), mUserInfo.getProfile());
            // The local path finishes synchronously, passing through UPDATED_BASIC_INFO to
            // COMPLETE within this call.
            updateState(State.UPDATED_BASIC_INFO);
        } else {
            mRemote.updateUserInfo(info).addOnCompleteListener(new OnCompleteListener<Result<Void>>() {
                @Override
                public void onComplete(@NonNull Task<Result<Void>> task) {
                    Result<Void> result = task.getResult();
                    if (result.isSuccessful())
                        updateState(State.UPDATED_BASIC_INFO);
                    else
                        errorState(result.getErrorCode());
                }
            });
        }
    }

    public void skip() {
        // SKIPPED is saved in every state. In NEED_BASIC_INFO with a registered name or email,
        // updateBasicInfo then reaches COMPLETE, which resets the status from hasBasicInfo. From
        // NEED_LOGIN_OR_SIGNUP the state goes straight to COMPLETE, and other states see only the
        // status change.
        updateLoginStatus(CloudManager.SignupStatus.SKIPPED);
        if (mState == State.NEED_BASIC_INFO) {
            // Still store basic info if the authentication provider supplied a name or email.
            if (mRemote.getRegisteredName() != null || mRemote.getRegisteredEmail() != null)
                updateBasicInfo(new User());
        } else if (mState == State.NEED_LOGIN_OR_SIGNUP) {
            updateState(State.COMPLETE);
        }
    }

    // Status getters.
    public int isFirstLogin() {
        // Returns -1 until some path has determined it, then 1 for a first login and 0 otherwise.
        return mFirstLogin;
    }

    public User getPrefetchedUserInfo() {
        return mUserInfo;
    }

    public State getCurrentState() {
        return mState;
    }

    public CloudManager.SignupStatus getSignupStatus() {
        return mSignupStatus;
    }

    public boolean isLocalEnabled() {
        return mLocalSaveOnly;
    }

    /**
     * This is a read-modify-write of the JSON map: ids build up over time and each maps to true,
     * so saving the same id again only overwrites its entry.
     */
    private void saveUIDLocally() {
        Map<String, Object> uids = mCloudManager.getPrefs().getMap(KEY_UIDS);
        uids.put(mCloudManager.getCurrentUserId(), true);
        mCloudManager.getPrefs().setMap(KEY_UIDS, uids);
    }

    public String getLocalInfoKey() {
        // For example, user id "abc" gives "info_local_abc", so profiles of different accounts on
        // the device are stored apart.
        return KEY_LOCAL_INFO + "_" + mCloudManager.getCurrentUserId();
    }
    
    public User getLocalData() {
        String key = getLocalInfoKey();
        // Returns null when no profile is stored under the key, unlike getMap, which returns an
        // empty map.
        return mCloudManager.getPrefs().getLocalUserProfile(key);
    }

    public void updateLocalUserData(User user) {
        // Writes the profile without touching mState, mUserInfo or the basic-info flag.
        mCloudManager.getPrefs().setMap(getLocalInfoKey(), user.getProfile());
    }
}
