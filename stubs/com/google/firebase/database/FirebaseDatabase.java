// Stand-in for Firebase Realtime Database (not served here): one tree of values kept in memory on
// this machine. Nodes are maps, leaves String, Long, Double or Boolean; empty nodes vanish.
package com.google.firebase.database;

import com.google.gson.Gson;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class FirebaseDatabase {
    private static final FirebaseDatabase sInstance = new FirebaseDatabase();
    private static Map<String, Object> sRoot = new HashMap<>();
    private static long sLastKeyTime;
    private static int sKeyCounter;
    private static final Random sRandom = new Random();

    public static FirebaseDatabase getInstance() {
        return sInstance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference("");
    }

    static String join(String path, String child) {
        StringBuilder sb = new StringBuilder();
        for (String part : (path + "/" + child).split("/"))
            if (!part.isEmpty())
                sb.append(sb.length() == 0 ? "" : "/").append(part);
        return sb.toString();
    }

    // Time-ordered unique keys.
    static synchronized String newKey() {
        long now = System.currentTimeMillis();
        sKeyCounter = now == sLastKeyTime ? sKeyCounter + 1 : 0;
        sLastKeyTime = now;
        // Keys here are 20 hex digits that sort by time, unlike the service's 20-character push
        // IDs drawn from a wider alphabet.
        return String.format("%011x%04x%05x", now, sKeyCounter & 0xffff, sRandom.nextInt(0x100000));
    }

    static synchronized Object read(String path) {
        Object node = sRoot;
        for (String part : path.isEmpty() ? new String[0] : path.split("/")) {
            if (!(node instanceof Map))
                return null;
            node = ((Map<?, ?>) node).get(part);
        }
        return normalize(node);
    }

    @SuppressWarnings("unchecked")
    static synchronized void write(String path, Object value) {
        Object v = normalize(value);
        if (path.isEmpty()) {
            sRoot = v instanceof Map ? (Map<String, Object>) v : new HashMap<String, Object>();
            return;
        }
        String[] parts = path.split("/");
        Map<String, Object>[] chain = new Map[parts.length];
        Map<String, Object> node = sRoot;
        for (int i = 0; i < parts.length - 1; i++) {
            chain[i] = node;
            Object next = node.get(parts[i]);
            if (!(next instanceof Map)) {
                if (v == null)
                    return;
                next = new HashMap<String, Object>();
                node.put(parts[i], next);
            }
            node = (Map<String, Object>) next;
        }
        chain[parts.length - 1] = node;
        if (v == null)
            node.remove(parts[parts.length - 1]);
        else
            node.put(parts[parts.length - 1], v);
        for (int i = parts.length - 1; i > 0 && chain[i].isEmpty(); i--)
            chain[i - 1].remove(parts[i - 1]);
    }

    // Deep copy into the tree's own types; other objects go through gson.
    private static Object normalize(Object v) {
        if (v == null || v instanceof String || v instanceof Boolean || v instanceof Long || v instanceof Double)
            return v;
        if (v instanceof Integer || v instanceof Short || v instanceof Byte)
            return ((Number) v).longValue();
        if (v instanceof Number)
            return ((Number) v).doubleValue();
        if (v instanceof Character || v instanceof Enum)
            return v.toString();
        Map<String, Object> map = new HashMap<>();
        if (v instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                Object child = normalize(e.getValue());
                if (child != null)
                    map.put(String.valueOf(e.getKey()), child);
            }
        } else if (v instanceof Collection) {
            int i = 0;
            for (Object item : (Collection<?>) v) {
                Object child = normalize(item);
                if (child != null)
                    map.put(String.valueOf(i), child);
                i++;
            }
        } else {
            Gson gson = new Gson();
            // Gson reads every number back as Double, so an int field becomes 3.0 here, while the
            // real client keeps whole numbers as Long.
            return normalize(gson.fromJson(gson.toJson(v), Object.class));
        }
        // Lists are kept as maps keyed by index and read back as maps, while the real getValue
        // gives a List for mostly consecutive integer keys.
        return map.isEmpty() ? null : map;
    }
}
