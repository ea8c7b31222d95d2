// Stand-in for Firebase Analytics (not served here): events and user properties are kept in
// memory on this machine; getLoggedEvents() and getUserProperties() read them.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseAnalytics {
    public static class Param {
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_NAME = "item_name";
        public static final String CONTENT_TYPE = "content_type";
    }

    public static class Event {
        public static final String SELECT_CONTENT = "select_content";
    }

    private static final FirebaseAnalytics sInstance = new FirebaseAnalytics();
    private static final List<Pair<String, Bundle>> sEvents = new ArrayList<>();
    private static final Map<String, String> sUserProperties = new HashMap<>();

    public static FirebaseAnalytics getInstance(Context context) {
        return sInstance;
    }

    public void setUserProperty(String name, String value) {
        synchronized (sEvents) {
            sUserProperties.put(name, value);
        }
    }

    public void logEvent(String name, Bundle params) {
        synchronized (sEvents) {
            sEvents.add(Pair.create(name, params == null ? null : new Bundle(params)));
        }
    }

    public static List<Pair<String, Bundle>> getLoggedEvents() {
        synchronized (sEvents) {
            return new ArrayList<>(sEvents);
        }
    }

    public static Map<String, String> getUserProperties() {
        synchronized (sEvents) {
            return new HashMap<>(sUserProperties);
        }
    }
}
