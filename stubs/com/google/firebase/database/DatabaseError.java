// Stand-in for Firebase Realtime Database (not served here): error of the local tree.
package com.google.firebase.database;

public class DatabaseError {
    public static final int DISCONNECTED = 1;
    public static final int PERMISSION_DENIED = 2;
    public static final int UNAVAILABLE = 3;
    public static final int NETWORK_ERROR = 4;
    public static final int UNKNOWN_ERROR = 5;

    private final int mCode;

    private DatabaseError(int code) {
        mCode = code;
    }

    public static DatabaseError fromException(Throwable e) {
        return new DatabaseError(UNKNOWN_ERROR);
    }

    public int getCode() {
        return mCode;
    }
}
