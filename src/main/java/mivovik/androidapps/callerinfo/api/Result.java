/*
 * Holds the outcome of a remote call: a Code that is SUCCESS or a specific error, a value present
 * only on success, and optional error details. Instances come only from the static factories,
 * because the constructors are private. Callers test isSuccessful and then read either getValue or
 * getErrorCode and getMetaInfo.
 */
package mivovik.androidapps.callerinfo.api;

public class Result<T> {
    /**
     * Errors are grouped by prefix: ERR_AUTH for sign-in, ERR_DB for the database, ERR_STG for
     * file storage.
     */
    public enum Code {
        SUCCESS,

        ERR_OFFLINE,

        ERR_AUTH_DUPLICATE_USER,
        ERR_AUTH_INVALID_EMAIL,
        ERR_AUTH_WEAK_PASSWORD,
        ERR_AUTH_NO_USER,
        ERR_AUTH_WRONG_PASSWORD,
        ERR_AUTH_DISABLED,
        ERR_AUTH_INVALID_TOKEN,
        ERR_AUTH_NOT_LOGGED_IN,
        ERR_AUTH_ALREADY_LOGGED_IN,
        ERR_AUTH_INVALID_CODE,
        ERR_AUTH_REAUTHENTICATE,
        ERR_AUTH_UNKNOWN,

        ERR_DB_PERMISSION_DENIED,
        ERR_DB_DOES_NOT_EXIST,
        ERR_DB_NETWORK_FAILURE,
        ERR_DB_READ_FAILED,
        ERR_DB_WRITE_FAILED,
        ERR_DB_DELETE_FAILED,

        ERR_STG_LOCAL_NOT_FOUND,
        ERR_STG_REMOTE_NOT_FOUND,
        ERR_STG_NOT_AUTHENTICATED,
        ERR_STG_PERMISSION_DENIED,
        ERR_STG_QUOTA_EXCEEDED,
        ERR_STG_UNKNOWN
    };

    /* Result code, SUCCESS or an error */
    private Code mCode;

    /* Result value on success or null if error */
    private T mValue;

    /* Details about errors */
    private String mMetaInfo;

    /**
     * Leaves mMetaInfo null; use the two-argument form to attach details.
     */
    public static <T> Result<T> fromError(Code code) {
        return new Result<>(code);
    }

    public static <T> Result<T> fromError(Code code, String info) {
        return new Result<>(code, info);
    }

    /**
     * The only factory that sets SUCCESS; the value may be null, as it must be for Result<Void>.
     */
    public static <T> Result<T> fromValue(T value) {
        return new Result<>(value);
    }

    private Result(Code code) {
        this.mCode = code;
        this.mValue = null;
    }

    private Result(Code code, String info) {
        this.mCode = code;
        this.mValue = null;
        this.mMetaInfo = info;
    }

    private Result(T value) {
        this.mCode = Code.SUCCESS;
        this.mValue = value;
    }

    /**
     * Decided by the code alone, so a successful Result holding null still returns true.
     */
    public boolean isSuccessful() {
        return this.mCode == Code.SUCCESS;
    }

    public Code getErrorCode() {
        return this.mCode;
    }

    /**
     * Null unless the Result was built with fromError(code, info).
     */
    public String getMetaInfo() {
        return this.mMetaInfo;
    }

    public T getValue() {
        return this.mValue;
    }
}
