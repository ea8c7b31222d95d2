// Stand-in for Firebase Remote Config (not served here): no server, so it serves the defaults set
// by the app.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig sInstance = new FirebaseRemoteConfig();
    private final Map<String, Object> mDefaults = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return sInstance;
    }

    public synchronized void setDefaults(Map<String, Object> defaults) {
        mDefaults.clear();
        mDefaults.putAll(defaults);
    }

    // Nothing to fetch: completes at once with no new values.
    public Task<Void> fetch(long cacheExpirationSeconds) {
        return Tasks.forResult(null);
    }

    public boolean activateFetched() {
        return false;
    }

    public synchronized long getLong(String key) {
        Object v = mDefaults.get(key);
        if (v instanceof Number)
            return ((Number) v).longValue();
        try {
            return v == null ? 0L : Long.parseLong(v.toString().trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public synchronized boolean getBoolean(String key) {
        Object v = mDefaults.get(key);
        if (v instanceof Boolean)
            return (Boolean) v;
        return v != null && (v.toString().trim().equalsIgnoreCase("true") || v.toString().trim().equals("1"));
    }
}
