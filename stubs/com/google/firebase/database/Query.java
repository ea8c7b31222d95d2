// Stand-in for Firebase Realtime Database (not served here): reads one path of the local tree.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class Query {
    final String path;
    private final Set<ValueEventListener> mPending = new HashSet<>();

    Query(String path) {
        this.path = path;
    }

    // Delivered on the main thread with the value current at delivery, unless removed first.
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        synchronized (mPending) {
            mPending.add(listener);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            boolean pending;
            synchronized (mPending) {
                pending = mPending.remove(listener);
            }
            if (pending)
                listener.onDataChange(new DataSnapshot(FirebaseDatabase.read(path)));
        });
    }

    public void removeEventListener(ValueEventListener listener) {
        synchronized (mPending) {
            mPending.remove(listener);
        }
    }
}
