// Stand-in for Firebase Realtime Database (not served here): a path in the tree kept on this machine.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;

public class DatabaseReference extends Query {

    DatabaseReference(String path) {
        super(path);
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(FirebaseDatabase.join(path, pathString));
    }

    public DatabaseReference push() {
        return child(FirebaseDatabase.newKey());
    }

    /**
     * This writes at once and returns a finished task, while the real client finishes it after the
     * server commits.
     */
    public Task<Void> setValue(Object value) {
        FirebaseDatabase.write(path, value);
        return Tasks.forResult(null);
    }

    public Task<Void> updateChildren(Map<String, Object> update) {
        synchronized (FirebaseDatabase.class) {
            for (Map.Entry<String, Object> e : update.entrySet())
                FirebaseDatabase.write(FirebaseDatabase.join(path, e.getKey()), e.getValue());
        }
        return Tasks.forResult(null);
    }
}
