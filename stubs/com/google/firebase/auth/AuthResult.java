// Stand-in for Firebase Auth (not served here): outcome of a local sign-in.
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
