// Stand-in for Firebase Auth (not served here): Google credential; the ID token names the local account.
package com.google.firebase.auth;

public class GoogleAuthProvider {
    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential("google.com", idToken != null ? idToken : accessToken, null, null);
    }
}
