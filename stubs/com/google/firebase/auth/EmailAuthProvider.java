// Stand-in for Firebase Auth (not served here): e-mail and password credential for a local account.
package com.google.firebase.auth;

public class EmailAuthProvider {
    public static AuthCredential getCredential(String email, String password) {
        return new AuthCredential("password", null, email, password);
    }
}
