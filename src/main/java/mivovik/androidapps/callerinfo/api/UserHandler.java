/*
 * Wraps Firebase Authentication and the Realtime Database behind methods that return Tasks of
 * Result, turning Firebase exceptions into Result.Code values so callers never handle them
 * directly. After construction, initialize registers an auth state listener that forwards sign-in
 * and sign-out events to a weakly held LoginStateListener, and shutdown removes that listener
 * again. Sign-up, login, credential sign-in, password reset, account deletion and reauthentication
 * each chain a Continuation that catches specific exception subclasses and falls back to
 * ERR_AUTH_UNKNOWN. Profile reads and writes go to users/<uid> under the database reference. Most
 * methods read the shared FirebaseAuth current user, so their outcome depends on the sign-in state
 * at the moment of the call.
 */
package mivovik.androidapps.callerinfo.api;

import android.support.annotation.NonNull;

import mivovik.androidapps.callerinfo.model.User;
import mivovik.androidapps.callerinfo.utils.Utils;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthActionCodeException;
import com.google.firebase.auth.FirebaseAuthException;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseAuthInvalidUserException;
import com.google.firebase.auth.FirebaseAuthRecentLoginRequiredException;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;
import com.google.firebase.auth.FirebaseAuthWeakPasswordException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.auth.UserInfo;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Holds no user data of its own; every query asks FirebaseAuth for the current user at call time,
 * so results follow sign-in and sign-out without any caching here.
 */
class UserHandler {
    // module references //
    private FirebaseAuth mAuth;
    /**
     * Parent reference under which the PATH_USERS subtree is read and written; it is stored as
     * given and never replaced.
     */
    private DatabaseReference mDatabase;

    // helpers //
    private WeakReference<RemoteAPI.LoginStateListener> mLoginStateListenerRef;
    /**
     * Kept in a field so shutdown can pass the exact same instance to removeAuthStateListener; a
     * fresh anonymous instance would not match the registered one. The listener above is held
     * through a WeakReference, so this class never keeps the caller alive.
     */
    private FirebaseAuth.AuthStateListener mAuthListener;

    // constants //
    static final String PATH_USERS = "users";

    /**
     * Only stores the modules; no listener is registered until initialize is called.
     */
    public UserHandler(FirebaseAuth auth, DatabaseReference db) {
        mAuth = auth;
        mDatabase = db;
    }

    public void initialize() {
        // Starts with an empty reference so the auth callback can fire before
        // setLoginStateListener is called without dereferencing null. A listener set earlier stays.
        if (mLoginStateListenerRef == null)
            mLoginStateListenerRef = new WeakReference<>(null);
        // The callback reads mLoginStateListenerRef on every auth change rather than capturing it,
        // so a listener set later through setLoginStateListener receives events without
        // re-registering.
        mAuthListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth auth) {
                // Get current user and update login state accordingly
                RemoteAPI.LoginStateListener callbackListener = mLoginStateListenerRef.get();
                // A cleared or empty reference drops the event silently, and nothing replays it
                // when a listener is set afterwards.
                if (callbackListener != null) {
                    FirebaseUser firebaseUser = auth.getCurrentUser();
                    if (firebaseUser != null) {
                        // user has signed in
                        callbackListener.onLoggedIn(firebaseUser.getUid());
                    } else {
                        // user has signed out
                        callbackListener.onLoggedOut();
                    }
                }
            }
        };
        mAuth.addAuthStateListener(mAuthListener);
    }

    public void shutdown() {
        // Removes the instance stored by initialize, so after this the login state listener gets
        // no further callbacks.
        mAuth.removeAuthStateListener(mAuthListener);
    }

    /**
     * On success the Result carries the new account's uid; every failure becomes a Result error
     * instead of a failed Task.
     */
    public Task<Result<String>> signup(String email, String password) {
        return mAuth.createUserWithEmailAndPassword(email, password).continueWith(
                new Continuation<AuthResult, Result<String>>() {
                    @Override
                    public Result<String> then(@NonNull Task<AuthResult> task) throws Exception {
                        try {
                            // getResult(Class) rethrows the task's failure as a
                            // FirebaseAuthException when it is one; any other failure arrives as a
                            // different exception and lands in the final catch.
                            AuthResult result = task.getResult(FirebaseAuthException.class);
                            String uid = result.getUser().getUid();

                            return Result.fromValue(uid);
                        } catch (FirebaseAuthWeakPasswordException e) {
                            // getReason passes Firebase's explanation of why the password was
                            // rejected along with the code.
                            return Result.fromError(Result.Code.ERR_AUTH_WEAK_PASSWORD, e.getReason());
                        } catch (FirebaseAuthInvalidCredentialsException e) {
                            return Result.fromError(Result.Code.ERR_AUTH_INVALID_EMAIL);
                        } catch (FirebaseAuthUserCollisionException e) {
                            return Result.fromError(Result.Code.ERR_AUTH_DUPLICATE_USER);
                        } catch (Exception e) {
                            return Result.fromError(Result.Code.ERR_AUTH_UNKNOWN);
                        }
                    }
                });
    }

    /**
     * Maps an unknown or disabled account to ERR_AUTH_NO_USER and a rejected password to
     * ERR_AUTH_WRONG_PASSWORD; the uid is returned on success.
     */
    public Task<Result<String>> login(String email, String password) {
        return mAuth.signInWithEmailAndPassword(email, password).continueWith(
                new Continuation<AuthResult, Result<String>>() {
                    @Override
                    public Result<String> then(@NonNull Task<AuthResult> task) throws Exception {
                        try {
                            AuthResult result = task.getResult(FirebaseAuthException.class);
                            String uid = result.getUser().getUid();

                            return Result.fromValue(uid);
                        } catch (FirebaseAuthInvalidUserException e) {
                            return Result.fromError(Result.Code.ERR_AUTH_NO_USER);
                        } catch (FirebaseAuthInvalidCredentialsException e) {
                            return Result.fromError(Result.Code.ERR_AUTH_WRONG_PASSWORD);
                        } catch (Exception e) {
                            return Result.fromError(Result.Code.ERR_AUTH_UNKNOWN);
                        }
                    }
                });
    }

    public Task<Result<String>> loginWithGoogle(String token) {
        // The token is used as the Google ID token, with no access token supplied.
        AuthCredential credential = GoogleAuthProvider.getCredential(token, null);
        return signinWithCredential(credential);
    }

    public Task<Result<String>> loginWithFacebook(String token) {
        // The token here is the Facebook access token.
        AuthCredential credential = FacebookAuthProvider.getCredential(token);
        return signinWithCredential(credential);
    }

    /**
     * Shared by the Google and Facebook logins. Here an invalid user means the account is
     * disabled, invalid credentials mean the provider token was rejected, and a collision means
     * the email already belongs to an account with another sign-in method.
     */
    Task<Result<String>> signinWithCredential(AuthCredential credential) {
        return mAuth.signInWithCredential(credential).continueWith(
                new Continuation<AuthResult, Result<String>>() {
                    @Override
                    public Result<String> then(@NonNull Task<AuthResult> task) throws Exception {
                        try {
                            AuthResult result = task.getResult(FirebaseAuthException.class);
                            String uid = result.getUser().getUid();

                            return Result.fromValue(uid);
                        } catch (FirebaseAuthInvalidUserException e) {
                            return Result.fromError(Result.Code.ERR_AUTH_DISABLED);
                        } catch (FirebaseAuthInvalidCredentialsException e) {
                            return Result.fromError(Result.Code.ERR_AUTH_INVALID_TOKEN);
                        } catch (FirebaseAuthUserCollisionException e) {
                            return Result.fromError(Result.Code.ERR_AUTH_DUPLICATE_USER);
                        } catch (Exception e) {
                            return Result.fromError(Result.Code.ERR_AUTH_UNKNOWN);
                        }
                    }
                });
    }

    /**
     * Replaces any earlier listener. Because only a weak reference is kept, the caller must hold
     * the listener strongly, or it may be collected and events stop.
     */
    public void setLoginStateListener(RemoteAPI.LoginStateListener loginStateListener) {
        mLoginStateListenerRef = new WeakReference<>(loginStateListener);
    }

    public boolean isLoggedIn() {
        return mAuth.getCurrentUser() != null;
    }

    /**
     * Returns null while signed out; the current user is read twice, once for the check and once
     * for the uid.
     */
    public String getCurrentUid() {
        return mAuth.getCurrentUser() == null? null : mAuth.getCurrentUser().getUid();
    }

    /**
     * Returns UNDEFINED when signed out, and also for a signed-in account whose providers match
     * none of the three ids checked below.
     */
    public RemoteAPI.LoginType getLoginType() {
        RemoteAPI.LoginType loginType = RemoteAPI.LoginType.UNDEFINED;
        FirebaseUser user = mAuth.getCurrentUser();
        if (user != null) {
            if (user.isAnonymous())
                loginType = RemoteAPI.LoginType.ANONYMOUS;
            else {
                // The loop does not stop at the first match, so the last recognised provider wins;
                // for provider data [password, google.com] the result is GOOGLE. Unrecognised ids
                // such as firebase leave the previous value untouched.
                for (UserInfo userInfo : user.getProviderData()) {
                    String providerId = userInfo.getProviderId();
                    if (providerId.equals("password"))
                        loginType = RemoteAPI.LoginType.EMAIL_PASSWORD;
                    else if (providerId.equals("facebook.com"))
                        loginType = RemoteAPI.LoginType.FACEBOOK;
                    else if (providerId.equals("google.com"))
                        loginType = RemoteAPI.LoginType.GOOGLE;
                }
            }
        }
        return loginType;
    }

    /**
     * Null while signed out; a signed-in account may also have no email, for example with some
     * social logins.
     */
    public String getRegisteredEmail() {
        return mAuth.getCurrentUser() != null? mAuth.getCurrentUser().getEmail() : null;
    }

    /**
     * Null while signed out, or when the account has no display name.
     */
    public String getRegisteredName() {
        return mAuth.getCurrentUser() != null? mAuth.getCurrentUser().getDisplayName() : null;
    }

    /**
     * Reads the whole users/<uid> node as a map through DatabaseReader and builds a User from it;
     * read errors pass through with their original code.
     */
    public Task<Result<User>> getUserInfo() {
        String uid = getCurrentUid();
        DatabaseReference userRef = mDatabase.child(PATH_USERS);
        userRef = userRef.child(uid);
        return new DatabaseReader<Map<String, Object>>(userRef).read().continueWith(
                new Continuation<Result<Map<String, Object>>, Result<User>>() {
                    @Override
                    public Result<User> then(@NonNull Task<Result<Map<String, Object>>> task) throws Exception {
                        // The read task's own Result carries the success flag, so the outer Task
                        // is not checked for failure here.
                        Result<Map<String, Object>> result = task.getResult();
                        User user;
                        if (result.isSuccessful())
                            user = new User(task.getResult().getValue());
                        else
                            return Result.fromError(result.getErrorCode());
                        return Result.fromValue(user);
                    }
                });
    }

    /**
     * updateChildren only writes the keys in getProfile, so other children under users/<uid> stay
     * as they are. A signed-in user is required, since getCurrentUser is dereferenced directly.
     */
    public Task<Result<Void>> updateUserInfo(User modifiedUser) {
        // Get user authentication
        String uid = mAuth.getCurrentUser().getUid();

        // Raw write to database
        return mDatabase.child(PATH_USERS).child(uid).updateChildren(modifiedUser.getProfile()).continueWith(
                new Continuation<Void, Result<Void>>() {
                    @Override
                    public Result<Void> then(@NonNull Task<Void> task) throws Exception {
                        try {
                            // getResult rethrows the write failure, which sends control to the
                            // catch below.
                            task.getResult();
                            return Result.fromValue(null);
                        } catch (Exception e) {
                            Result.Code dbError = Result.Code.ERR_DB_WRITE_FAILED;
                            // fromException recovers the database error code. Network and
                            // disconnect errors become ERR_DB_NETWORK_FAILURE, permission denied
                            // becomes ERR_DB_PERMISSION_DENIED, and any other code keeps
                            // ERR_DB_WRITE_FAILED.
                            switch (DatabaseError.fromException(task.getException()).getCode()) {
                                case DatabaseError.NETWORK_ERROR:
                                case DatabaseError.DISCONNECTED:
                                    dbError = Result.Code.ERR_DB_NETWORK_FAILURE;
                                    break;
                                case DatabaseError.PERMISSION_DENIED:
                                    dbError = Result.Code.ERR_DB_PERMISSION_DENIED;
                            }
                            return Result.fromError(dbError);
                        }
                    }
                });
    }

    /**
     * Succeeds with a null value once Firebase accepts the request; an address with no account
     * gives ERR_AUTH_NO_USER.
     */
    public Task<Result<Void>> sendPasswordResetEmail(String email) {
        return mAuth.sendPasswordResetEmail(email).continueWith(
                new Continuation<Void, Result<Void>>() {
                    @Override
                    public Result<Void> then(@NonNull Task<Void> task) throws Exception {
                        try {
                            task.getResult(FirebaseAuthException.class);
                            return Result.fromValue(null);
                        } catch (FirebaseAuthInvalidUserException e) {
                            return Result.fromError(Result.Code.ERR_AUTH_NO_USER);
                        } catch (Exception e) {
                            return Result.fromError(Result.Code.ERR_AUTH_UNKNOWN);
                        }
                    }
                });
    }

    /**
     * The code is the action code from the reset email. An expired or already used code gives
     * ERR_AUTH_INVALID_CODE, and a rejected new password gives ERR_AUTH_WEAK_PASSWORD without the
     * reason that signup forwards.
     */
    public Task<Result<Void>> confirmPasswordReset(String code, String newPassword) {
        return mAuth.confirmPasswordReset(code, newPassword).continueWith(
                new Continuation<Void, Result<Void>>() {
                    @Override
                    public Result<Void> then(@NonNull Task<Void> task) throws Exception {
                        try {
                            task.getResult(FirebaseAuthException.class);
                            return Result.fromValue(null);
                        } catch (FirebaseAuthActionCodeException e) {
                            return Result.fromError(Result.Code.ERR_AUTH_INVALID_CODE);
                        } catch (FirebaseAuthWeakPasswordException e) {
                            return Result.fromError(Result.Code.ERR_AUTH_WEAK_PASSWORD);
                        } catch (Exception e) {
                            return Result.fromError(Result.Code.ERR_AUTH_UNKNOWN);
                        }
                    }
                });
    }

    /**
     * Deletes the signed-in account itself. If the last sign-in is too old, the caller gets
     * ERR_AUTH_REAUTHENTICATE and should call one of the reauthenticate methods before trying
     * again.
     */
    public Task<Result<Void>> deleteAccount() {
        return mAuth.getCurrentUser().delete().continueWith(
                new Continuation<Void, Result<Void>>() {
                    @Override
                    public Result<Void> then(@NonNull Task<Void> task) throws Exception {
                        try {
                            task.getResult(FirebaseAuthException.class);
                            return Result.fromValue(null);
                        } catch (FirebaseAuthRecentLoginRequiredException e) {
                            return Result.fromError(Result.Code.ERR_AUTH_REAUTHENTICATE);
                        } catch (Exception e) {
                            // The stack trace is printed only in debug builds; the caller sees
                            // just the generic code.
                            if (Utils.DEBUG) e.printStackTrace();
                            return Result.fromError(Result.Code.ERR_AUTH_UNKNOWN);
                        }
                    }
                });
    }

    /**
     * Common path for the three public reauthenticate variants; it maps a disabled account and a
     * rejected credential the same way signinWithCredential does, but does not check for
     * collisions.
     */
    private Task<Result<Void>> reauthenticate(AuthCredential credential) {
        return mAuth.getCurrentUser().reauthenticate(credential).continueWith(
                new Continuation<Void, Result<Void>>() {
                    @Override
                    public Result<Void> then(@NonNull Task<Void> task) throws Exception {
                        try {
                            task.getResult(FirebaseAuthException.class);
                            return Result.fromValue(null);
                        } catch (FirebaseAuthInvalidUserException e) {
                            return Result.fromError(Result.Code.ERR_AUTH_DISABLED);
                        } catch (FirebaseAuthInvalidCredentialsException e) {
                            return Result.fromError(Result.Code.ERR_AUTH_INVALID_TOKEN);
                        } catch (Exception e) {
                            if (Utils.DEBUG) e.printStackTrace();
                            return Result.fromError(Result.Code.ERR_AUTH_UNKNOWN);
                        }
                    }
                });
    }

    public Task<Result<Void>> reauthenticate(String password) {
        // The credential is built from the current user's stored email, so this only works for
        // accounts that have an email and use email and password login.
        String email = mAuth.getCurrentUser().getEmail();
        AuthCredential credential = EmailAuthProvider.getCredential(email, password);
        return reauthenticate(credential);
    }

    public Task<Result<Void>> reauthenticateWithGoogle(String token) {
        // Same token handling as loginWithGoogle, applied to the current user instead of starting
        // a new sign-in.
        AuthCredential credential = GoogleAuthProvider.getCredential(token, null);
        return reauthenticate(credential);
    }

    public Task<Result<Void>> reauthenticateWithFacebook(String token) {
        // Same token handling as loginWithFacebook, applied to the current user.
        AuthCredential credential = FacebookAuthProvider.getCredential(token);
        return reauthenticate(credential);
    }
}
