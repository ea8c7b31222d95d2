// Stand-in for Firebase Auth (not served here): accounts kept on this machine, in memory and in a
// file under the running app's files dir.
package com.google.firebase.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {

    public interface AuthStateListener {
        void onAuthStateChanged(@NonNull FirebaseAuth auth);
    }

    private static final FirebaseAuth sInstance = new FirebaseAuth();

    private static class Saved {
        Map<String, FirebaseUser> users = new HashMap<>();
        String currentUid;
    }

    private Saved mState = new Saved();
    private Context mLoadedFor;
    private final Map<String, String> mResetCodes = new HashMap<>();
    private final List<AuthStateListener> mListeners = new ArrayList<>();

    public static FirebaseAuth getInstance() {
        return sInstance;
    }

    public synchronized FirebaseUser getCurrentUser() {
        load();
        return mState.currentUid == null ? null : mState.users.get(mState.currentUid);
    }

    public void addAuthStateListener(AuthStateListener listener) {
        synchronized (this) {
            mListeners.add(listener);
        }
        post(listener);
    }

    public synchronized void removeAuthStateListener(AuthStateListener listener) {
        mListeners.remove(listener);
    }

    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        load();
        if (email == null || !email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_EMAIL", "The email address is badly formatted."));
        if (isWeak(password))
            return Tasks.forException(weak());
        if (findByEmail(email) != null)
            return Tasks.forException(new FirebaseAuthUserCollisionException("ERROR_EMAIL_ALREADY_IN_USE", "The email address is already in use by another account."));
        FirebaseUser user = new FirebaseUser(newId(), "password", null, email.trim().toLowerCase(), password);
        mState.users.put(user.uid, user);
        return signedIn(user);
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        load();
        FirebaseUser user = findByEmail(email);
        if (user == null)
            return Tasks.forException(noUser());
        if (user.password == null || !user.password.equals(password))
            return Tasks.forException(wrongPassword());
        return signedIn(user);
    }

    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        load();
        if ("password".equals(credential.provider))
            return signInWithEmailAndPassword(credential.email, credential.password);
        if (credential.token == null || credential.token.isEmpty())
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_CREDENTIAL", "The supplied auth credential is malformed."));
        // Any non-empty token is accepted here and names a local account, created on first use,
        // while the real service checks the token with its provider before signing in.
        FirebaseUser user = null;
        for (FirebaseUser u : mState.users.values())
            if (credential.provider.equals(u.providerId) && credential.token.equals(u.token))
                user = u;
        if (user == null) {
            user = new FirebaseUser(newId(), credential.provider, credential.token, null, null);
            mState.users.put(user.uid, user);
        }
        return signedIn(user);
    }

    public synchronized void signOut() {
        load();
        mState.currentUid = null;
        save();
        notifyListeners();
    }

    public synchronized Task<Void> sendPasswordResetEmail(String email) {
        load();
        FirebaseUser user = findByEmail(email);
        if (user == null)
            return Tasks.forException(noUser());
        String code = newId();
        mResetCodes.put(code, user.uid);
        // Here the reset code is only written to the log and must be passed to
        // confirmPasswordReset by hand, while the real service mails a reset link to the address.
        Log.i("FirebaseAuth", "Password reset code for " + user.email + ": " + code);
        return Tasks.forResult(null);
    }

    public synchronized Task<Void> confirmPasswordReset(String code, String newPassword) {
        load();
        String uid = mResetCodes.get(code);
        FirebaseUser user = uid == null ? null : mState.users.get(uid);
        if (user == null)
            return Tasks.forException(new FirebaseAuthActionCodeException("ERROR_INVALID_ACTION_CODE", "The action code is invalid."));
        if (isWeak(newPassword))
            return Tasks.forException(weak());
        user.password = newPassword;
        mResetCodes.remove(code);
        save();
        return Tasks.forResult(null);
    }

    synchronized Task<Void> delete(FirebaseUser user) {
        load();
        // As the service does, deletion asks for a sign-in made in the last five minutes.
        if (SystemClock.elapsedRealtime() - user.signedInAt > 5 * 60 * 1000)
            return Tasks.forException(new FirebaseAuthRecentLoginRequiredException("ERROR_REQUIRES_RECENT_LOGIN", "This operation is sensitive and requires recent authentication."));
        mState.users.remove(user.uid);
        boolean current = user.uid.equals(mState.currentUid);
        if (current)
            mState.currentUid = null;
        save();
        if (current)
            notifyListeners();
        return Tasks.forResult(null);
    }

    synchronized Task<Void> reauthenticate(FirebaseUser user, AuthCredential credential) {
        load();
        if (!mState.users.containsKey(user.uid))
            return Tasks.forException(noUser());
        if ("password".equals(credential.provider)) {
            if (credential.email == null || !credential.email.trim().equalsIgnoreCase(user.email))
                return Tasks.forException(mismatch());
            if (user.password == null || !user.password.equals(credential.password))
                return Tasks.forException(wrongPassword());
        } else {
            if (credential.token == null || credential.token.isEmpty())
                return Tasks.forException(new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_CREDENTIAL", "The supplied auth credential is malformed."));
            if (!credential.provider.equals(user.providerId) || !credential.token.equals(user.token))
                return Tasks.forException(mismatch());
        }
        user.signedInAt = SystemClock.elapsedRealtime();
        save();
        return Tasks.forResult(null);
    }

    private Task<AuthResult> signedIn(FirebaseUser user) {
        user.signedInAt = SystemClock.elapsedRealtime();
        mState.currentUid = user.uid;
        save();
        notifyListeners();
        AuthResult result = () -> user;
        // The task is already complete when returned here, while the real service's task completes
        // only after its servers answer.
        return Tasks.forResult(result);
    }

    private FirebaseUser findByEmail(String email) {
        if (email == null)
            return null;
        for (FirebaseUser u : mState.users.values())
            if (u.email != null && u.email.equalsIgnoreCase(email.trim()))
                return u;
        return null;
    }

    private static boolean isWeak(String password) {
        return password == null || password.length() < 6;
    }

    private static FirebaseAuthException weak() {
        return new FirebaseAuthWeakPasswordException("ERROR_WEAK_PASSWORD", "The given password is invalid.", "Password should be at least 6 characters");
    }

    private static FirebaseAuthException noUser() {
        return new FirebaseAuthInvalidUserException("ERROR_USER_NOT_FOUND", "There is no user record corresponding to this identifier.");
    }

    private static FirebaseAuthException wrongPassword() {
        return new FirebaseAuthInvalidCredentialsException("ERROR_WRONG_PASSWORD", "The password is invalid.");
    }

    private static FirebaseAuthException mismatch() {
        return new FirebaseAuthInvalidUserException("ERROR_USER_MISMATCH", "The credential does not belong to the signed-in user.");
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 28);
    }

    private void notifyListeners() {
        for (AuthStateListener l : new ArrayList<>(mListeners))
            post(l);
    }

    private void post(final AuthStateListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAuthStateChanged(this));
    }

    // The running app, found without a Context argument; each new app instance reads its own file.
    private static Context application() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    private void load() {
        Context app = application();
        if (app == mLoadedFor)
            return;
        mLoadedFor = app;
        mState = new Saved();
        mResetCodes.clear();
        File file = file();
        if (file == null || !file.exists())
            return;
        try (Reader in = new FileReader(file)) {
            Saved saved = new Gson().fromJson(in, Saved.class);
            if (saved != null && saved.users != null)
                mState = saved;
        } catch (Exception e) {
            Log.w("FirebaseAuth", "Cannot read " + file, e);
        }
    }

    private void save() {
        File file = file();
        if (file == null)
            return;
        try (Writer out = new FileWriter(file)) {
            new Gson().toJson(mState, out);
        } catch (Exception e) {
            Log.w("FirebaseAuth", "Cannot write " + file, e);
        }
    }

    private File file() {
        return mLoadedFor == null ? null : new File(mLoadedFor.getFilesDir(), "firebase-auth-stub.json");
    }
}
