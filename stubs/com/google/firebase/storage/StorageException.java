// Stand-in for Firebase Storage (not served here): error of the local file store.
package com.google.firebase.storage;

import com.google.firebase.FirebaseException;

public class StorageException extends FirebaseException {
    /**
     * Codes here run from 1 to 10, unlike the real class, whose codes are negative values near
     * -13000.
     */
    public static final int ERROR_UNKNOWN = 1;
    public static final int ERROR_OBJECT_NOT_FOUND = 2;
    public static final int ERROR_BUCKET_NOT_FOUND = 3;
    public static final int ERROR_PROJECT_NOT_FOUND = 4;
    public static final int ERROR_QUOTA_EXCEEDED = 5;
    public static final int ERROR_NOT_AUTHENTICATED = 6;
    public static final int ERROR_NOT_AUTHORIZED = 7;
    public static final int ERROR_RETRY_LIMIT_EXCEEDED = 8;
    public static final int ERROR_INVALID_CHECKSUM = 9;
    public static final int ERROR_CANCELED = 10;

    private final int mErrorCode;

    StorageException(int errorCode, String message) {
        super(message);
        mErrorCode = errorCode;
    }

    public static StorageException fromException(Throwable e) {
        if (e instanceof StorageException)
            return (StorageException) e;
        return new StorageException(ERROR_UNKNOWN, String.valueOf(e));
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
