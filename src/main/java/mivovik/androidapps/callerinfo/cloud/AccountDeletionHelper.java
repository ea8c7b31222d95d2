/*
 * Drives account deletion as a state machine. start() enters INIT, which checks login
 * synchronously and settles on CAN_DELETE or NOT_LOGGED_IN. deleteAccount() then calls the remote
 * API and either logs out and ends at COMPLETE, or moves to NEED_REAUTHENTICATION so a
 * reauthenticate method can run, after which deletion is retried automatically. Transitions go
 * through updateState, which notifies the weakly held listener and runs follow-up steps; failures
 * go through errorState, which reports and rolls back. setListener must be called before start,
 * because both notify methods read the listener reference.
 */
package mivovik.androidapps.callerinfo.cloud;

import android.support.annotation.NonNull;

import mivovik.androidapps.callerinfo.api.RemoteAPI;
import mivovik.androidapps.callerinfo.api.Result;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.lang.ref.WeakReference;

/**
 * Used for handling the process of deleting an account, which might require reauthentication.
 *
 * Use {@link #getLoginType()} to find out if {@link #reauthenticate(String)} or
 * {@link #reauthenticateWithGoogle(String)} should be used to reauthenticate the user.
 */
public class AccountDeletionHelper {
    /**
     * NOT_LOGGED_IN, CAN_DELETE, NEED_REAUTHENTICATION and COMPLETE are where the flow waits for a
     * caller; DELETING_ACCOUNT and REAUTHENTICATING wait on a remote task, and the rest advance at
     * once.
     */
    public enum State {
        INIT,
        NOT_LOGGED_IN,
        CHECKING_LOGIN,
        LOGGED_IN,
        NEED_REAUTHENTICATION,
        REAUTHENTICATING,
        REAUTHENTICATED,
        CAN_DELETE,
        DELETING_ACCOUNT,
        DELETED_ACCOUNT,
        COMPLETE,
    }

    public interface Listener {
        void onStateChange(State state);
        /**
         * state is the one in which the failure happened, since errorState notifies before rolling
         * the state back.
         */
        void onError(Result.Code errorCode, State state);
    }

    private CloudManager mCloud;
    private RemoteAPI mRemote;
    private State mState;
    /**
     * Held weakly so this helper does not keep the listener alive; once it is collected,
     * notifications are dropped.
     */
    private WeakReference<Listener> mListenerRef;

    /**
     * Package-private; CloudManager builds it after its remote API exists, which getRemote() here
     * depends on.
     */
    AccountDeletionHelper(CloudManager cloudManager) {
        mCloud = cloudManager;
        mRemote = mCloud.getRemote();
    }

    /**
     * The listener hears only real changes, but the follow-up below runs on every call, and some
     * follow-ups recurse: LOGGED_IN calls updateState(CAN_DELETE), so one step can emit two
     * notifications in a row.
     */
    private void updateState(State newState) {
        State oldState = mState;
        mState = newState;
        if (oldState != newState) {
            notifyStateChange(newState);
        }

        switch (newState) {
            case INIT:
                checkLogin();
                break;
            case NOT_LOGGED_IN:
                break;
            case CHECKING_LOGIN:
                break;
            case LOGGED_IN:
                updateState(State.CAN_DELETE);
                break;
            case NEED_REAUTHENTICATION:
                break;
            case REAUTHENTICATING:
                break;
            case REAUTHENTICATED:
                deleteAccount();
                break;
            case CAN_DELETE:
                break;
            case DELETING_ACCOUNT:
                break;
            case DELETED_ACCOUNT:
                updateState(State.COMPLETE);
                break;
            case COMPLETE:
                break;
        }
    }

    /**
     * Rolls an in-progress state back to the state the step can be retried from, e.g. a failed
     * reauthentication returns to NEED_REAUTHENTICATION and a failed deletion to CAN_DELETE. The
     * rollback assigns mState directly, so no onStateChange is sent for it.
     */
    private void errorState(Result.Code errCode) {
        notifyError(errCode);
        switch (mState) {
            case INIT:
                break;
            case CHECKING_LOGIN:
                mState = State.NOT_LOGGED_IN;
                break;
            case REAUTHENTICATING:
                mState = State.NEED_REAUTHENTICATION;
                break;
            case DELETING_ACCOUNT:
                mState = State.CAN_DELETE;
                break;
            default:
                break;
        }
    }

    private void notifyStateChange(State newState) {
        Listener listener = mListenerRef.get();
        if (listener != null) {
            listener.onStateChange(newState);
        }
    }

    private void notifyError(Result.Code errCode) {
        Listener listener = mListenerRef.get();
        if (listener != null) {
            listener.onError(errCode, mState);
        }
    }

    /**
     * Nothing here waits on a task, so start() returns with the state already at CAN_DELETE or,
     * through errorState, NOT_LOGGED_IN.
     */
    private void checkLogin() {
        if (mState != State.INIT) return;
        updateState(State.CHECKING_LOGIN);

        if (mRemote.isLoggedIn()) {
            updateState(State.LOGGED_IN);
        } else {
            errorState(Result.Code.ERR_AUTH_NOT_LOGGED_IN);
        }
    }

    public void setListener(Listener listener) {
        mListenerRef = new WeakReference<>(listener);
    }

    /**
     * Restarts the flow from INIT whatever the current state is.
     */
    public void start() {
        updateState(State.INIT);
    }

    /**
     * REAUTHENTICATED is accepted so that updateState can retry deletion right after a successful
     * reauthentication.
     */
    public void deleteAccount() {
        if (mState != State.CAN_DELETE && mState != State.REAUTHENTICATED) {
            return;
        }
        updateState(State.DELETING_ACCOUNT);

        mRemote.deleteAccount().addOnCompleteListener(new OnCompleteListener<Result<Void>>() {
            @Override
            public void onComplete(@NonNull Task<Result<Void>> task) {
                // The outcome is read from the Result's success flag and error code, not from the
                // task's own status.
                Result<Void> result = task.getResult();
                if (result.isSuccessful()) {
                    // Logging out before DELETED_ACCOUNT means the session is already cleared when
                    // the listener sees the deleted and complete states.
                    mCloud.logout();
                    updateState(State.DELETED_ACCOUNT);
                } else if (result.getErrorCode() == Result.Code.ERR_AUTH_REAUTHENTICATE) {
                    updateState(State.NEED_REAUTHENTICATION);
                } else {
                    errorState(result.getErrorCode());
                }
            }
        });
    }

    /**
     * Like the Google and Facebook variants, this does nothing outside NEED_REAUTHENTICATION;
     * success leads to REAUTHENTICATED, which restarts deletion.
     */
    public void reauthenticate(String password) {
        if (mState != State.NEED_REAUTHENTICATION) {
            return;
        }
        updateState(State.REAUTHENTICATING);

        mRemote.reauthenticate(password).addOnCompleteListener(new OnCompleteListener<Result<Void>>() {
            @Override
            public void onComplete(@NonNull Task<Result<Void>> task) {
                Result<Void> result = task.getResult();
                if (result.isSuccessful()) {
                    updateState(State.REAUTHENTICATED);
                } else {
                    errorState(result.getErrorCode());
                }
            }
        });
    }

    public void reauthenticateWithGoogle(String idToken) {
        if (mState != State.NEED_REAUTHENTICATION) {
            return;
        }
        updateState(State.REAUTHENTICATING);

        mRemote.reauthenticateWithGoogle(idToken).addOnCompleteListener(new OnCompleteListener<Result<Void>>() {
            @Override
            public void onComplete(@NonNull Task<Result<Void>> task) {
                Result<Void> result = task.getResult();
                if (result.isSuccessful()) {
                    updateState(State.REAUTHENTICATED);
                } else {
                    errorState(result.getErrorCode());
                }
            }
        });
    }

    public void reauthenticateWithFacebook(String accessToken) {
        if (mState != State.NEED_REAUTHENTICATION) {
            return;
        }
        updateState(State.REAUTHENTICATING);

        mRemote.reauthenticateWithFacebook(accessToken).addOnCompleteListener(new OnCompleteListener<Result<Void>>() {
            @Override
            public void onComplete(@NonNull Task<Result<Void>> task) {
                Result<Void> result = task.getResult();
                if (result.isSuccessful()) {
                    updateState(State.REAUTHENTICATED);
                } else {
                    errorState(result.getErrorCode());
                }
            }
        });
    }

    /**
     * Asks the remote API at call time, so the answer follows the current session.
     */
    public RemoteAPI.LoginType getLoginType() {
        return mRemote.getLoginType();
    }
}
