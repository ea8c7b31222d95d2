// Stand-in for Firebase Auth (not served here): password refused by the local account store.
package com.google.firebase.auth;

public class FirebaseAuthWeakPasswordException extends FirebaseAuthInvalidCredentialsException {
    private final String mReason;

    public FirebaseAuthWeakPasswordException(String errorCode, String message, String reason) {
        super(errorCode, message);
        mReason = reason;
    }

    public String getReason() {
        return mReason;
    }
}
