// Stand-in for Firebase Auth (not served here): an account kept on this machine.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

import java.util.Collections;
import java.util.List;

public class FirebaseUser {
    final String uid;
    final String providerId;
    final String token;
    String email;
    String password;
    long signedInAt;

    FirebaseUser(String uid, String providerId, String token, String email, String password) {
        this.uid = uid;
        this.providerId = providerId;
        this.token = token;
        this.email = email;
        this.password = password;
    }

    public String getUid() {
        return uid;
    }

    public boolean isAnonymous() {
        return false;
    }

    public List<? extends UserInfo> getProviderData() {
        UserInfo info = () -> providerId;
        return Collections.singletonList(info);
    }

    public String getEmail() {
        return email;
    }

    /**
     * This always returns null here, while a real user carries any name set on the account or
     * given by its provider.
     */
    public String getDisplayName() {
        return null;
    }

    public Task<Void> delete() {
        return FirebaseAuth.getInstance().delete(this);
    }

    public Task<Void> reauthenticate(AuthCredential credential) {
        return FirebaseAuth.getInstance().reauthenticate(this, credential);
    }
}
