// Stand-in for Firebase Storage (not served here): a transfer of the local store, done at once;
// every Task call goes to the completed task holding its outcome.
package com.google.firebase.storage;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executor;

/**
 * Unlike Firebase's StorageTask, this stub wraps a Task it is handed and has no pause, resume,
 * cancel, snapshot or progress-listener methods.
 */
public abstract class StorageTask<T> extends Task<T> {
    private final Task<T> mTask;

    StorageTask(Task<T> task) {
        mTask = task;
    }

    @Override public boolean isComplete() { return mTask.isComplete(); }
    @Override public boolean isSuccessful() { return mTask.isSuccessful(); }
    @Override public boolean isCanceled() { return mTask.isCanceled(); }
    @Override public T getResult() { return mTask.getResult(); }
    @Override public <X extends Throwable> T getResult(@NonNull Class<X> type) throws X { return mTask.getResult(type); }
    @Override public Exception getException() { return mTask.getException(); }

    /**
     * Firebase's StorageTask declares these listener methods to return StorageTask, but here they
     * return Task. Callers that chain them lose the StorageTask type, even though each still
     * returns this.
     */
    @NonNull @Override public Task<T> addOnSuccessListener(@NonNull OnSuccessListener<? super T> l) { mTask.addOnSuccessListener(l); return this; }
    @NonNull @Override public Task<T> addOnSuccessListener(@NonNull Executor e, @NonNull OnSuccessListener<? super T> l) { mTask.addOnSuccessListener(e, l); return this; }
    @NonNull @Override public Task<T> addOnSuccessListener(@NonNull Activity a, @NonNull OnSuccessListener<? super T> l) { mTask.addOnSuccessListener(a, l); return this; }
    @NonNull @Override public Task<T> addOnFailureListener(@NonNull OnFailureListener l) { mTask.addOnFailureListener(l); return this; }
    @NonNull @Override public Task<T> addOnFailureListener(@NonNull Executor e, @NonNull OnFailureListener l) { mTask.addOnFailureListener(e, l); return this; }
    @NonNull @Override public Task<T> addOnFailureListener(@NonNull Activity a, @NonNull OnFailureListener l) { mTask.addOnFailureListener(a, l); return this; }
    @NonNull @Override public Task<T> addOnCompleteListener(@NonNull OnCompleteListener<T> l) { mTask.addOnCompleteListener(l); return this; }
    @NonNull @Override public Task<T> addOnCompleteListener(@NonNull Executor e, @NonNull OnCompleteListener<T> l) { mTask.addOnCompleteListener(e, l); return this; }
    @NonNull @Override public Task<T> addOnCompleteListener(@NonNull Activity a, @NonNull OnCompleteListener<T> l) { mTask.addOnCompleteListener(a, l); return this; }
    @NonNull @Override public Task<T> addOnCanceledListener(@NonNull OnCanceledListener l) { mTask.addOnCanceledListener(l); return this; }
    @NonNull @Override public Task<T> addOnCanceledListener(@NonNull Executor e, @NonNull OnCanceledListener l) { mTask.addOnCanceledListener(e, l); return this; }
    @NonNull @Override public Task<T> addOnCanceledListener(@NonNull Activity a, @NonNull OnCanceledListener l) { mTask.addOnCanceledListener(a, l); return this; }

    @NonNull @Override public <R> Task<R> continueWith(@NonNull Continuation<T, R> c) { return mTask.continueWith(c); }
    @NonNull @Override public <R> Task<R> continueWith(@NonNull Executor e, @NonNull Continuation<T, R> c) { return mTask.continueWith(e, c); }
    @NonNull @Override public <R> Task<R> continueWithTask(@NonNull Continuation<T, Task<R>> c) { return mTask.continueWithTask(c); }
    @NonNull @Override public <R> Task<R> continueWithTask(@NonNull Executor e, @NonNull Continuation<T, Task<R>> c) { return mTask.continueWithTask(e, c); }
    @NonNull @Override public <R> Task<R> onSuccessTask(@NonNull SuccessContinuation<T, R> c) { return mTask.onSuccessTask(c); }
    @NonNull @Override public <R> Task<R> onSuccessTask(@NonNull Executor e, @NonNull SuccessContinuation<T, R> c) { return mTask.onSuccessTask(e, c); }
}
