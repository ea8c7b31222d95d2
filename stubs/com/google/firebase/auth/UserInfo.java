// Stand-in for Firebase Auth (not served here): one sign-in provider of a local account.
package com.google.firebase.auth;

public interface UserInfo {
    String getProviderId();
}
