package mivovik.androidapps.callerinfo.api;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

/**
 * Reads one value from a query and reports it as a Result. Failures complete the task with an
 * error code instead of failing the task.
 */
class DatabaseReader<T> implements ValueEventListener {

    /**
     * Database reference that is read when this reader is started.
     */
    private Query mDatabase;

    /**
     * Task source that is completed when the database read is completed.
     */
    private TaskCompletionSource<Result<T>> mSource;

    /**
     * Constructs a new Database reader for the given query under the
     * reference node.
     *
     * @param database Reference query used to fetch a single value.
     */
    public DatabaseReader(Query database) {
        mDatabase = database;
        mSource = new TaskCompletionSource<>();
    }

    /**
     * Begins the asynchronous retrieval of a single value from the database
     * query specified during the construction time. This does not block the
     * current thread; the returned task completes once reading is done or
     * fails.
     *
     * @return Continuation that is completed once the single value is retrieved.
     */
    public Task<Result<T>> read() {
        // Call this once per reader. The completion source accepts only one result, and a second
        // one would throw.
        mDatabase.addListenerForSingleValueEvent(this);
        return mSource.getTask();
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        if (snapshot.exists()) {
            // The snapshot value is cast to T without a check, so a wrong T only shows up where
            // the value is used.
            mSource.setResult(Result.<T>fromValue((T) snapshot.getValue()));
        } else {
            // A missing node is reported as an error, not as a null value.
            mSource.setResult(Result.<T>fromError(Result.Code.ERR_DB_DOES_NOT_EXIST));
        }

        // Remove the listener once the value is received.
        mDatabase.removeEventListener(this);
    }

    @Override
    public void onCancelled(DatabaseError error) {
        Result.Code code;
        // Network and disconnect errors map to a network failure and permission errors to
        // permission denied. Everything else becomes a read failure.
        switch (error.getCode()) {
            case DatabaseError.NETWORK_ERROR:
            case DatabaseError.DISCONNECTED:
                code = Result.Code.ERR_DB_NETWORK_FAILURE;
                break;

            case DatabaseError.PERMISSION_DENIED:
                code = Result.Code.ERR_DB_PERMISSION_DENIED;
                break;

            case DatabaseError.UNAVAILABLE:
            case DatabaseError.UNKNOWN_ERROR:
            default:
                code = Result.Code.ERR_DB_READ_FAILED;
        }

        mSource.setResult(Result.<T>fromError(code));
        mDatabase.removeEventListener(this);
    }
}
