package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * Replacement for the Firebase Realtime Database (the library is not served): one tree kept in
 * memory for the life of the process and shared by every reference. A node is a map of its
 * children by key; a write puts new maps on its path and leaves the old ones as they were, so a
 * snapshot keeps what it read. Listeners are told on the main thread, as the library does.
 */
public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    private final List<Object[]> listeners = new ArrayList<>();
    private Object root;
    private long lastPushTime;
    private int pushCount;

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, new ArrayList<>(Arrays.asList(path.split("/"))));
    }

    /**
     * Keys here are a dash, 13 digits of milliseconds and a 4-digit count, unlike the library's
     * 20-character keys; both sort in creation order.
     */
    String pushKey() {
        long now = System.currentTimeMillis();
        pushCount = now == lastPushTime ? pushCount + 1 : 0;
        lastPushTime = now;
        return String.format("-%013d%04d", now, pushCount);
    }

    /** Value and child listeners are told at once of what is there; only lasting ones stay. */
    void listen(List<String> path, Object listener, boolean lasting) {
        if (lasting) {
            listeners.add(new Object[]{path, listener});
        }
        tell(listener, null, valueAt(root, path), true);
    }

    void write(List<String> path, Object value) {
        Object before = root;
        root = replaced(root, path, 0, normalized(value));
        for (Object[] entry : new ArrayList<>(listeners)) {
            List<?> at = (List<?>) entry[0];
            tell(entry[1], valueAt(before, at), valueAt(root, at), false);
        }
    }

    private void tell(Object listener, Object before, Object after, boolean first) {
        if (listener instanceof ValueEventListener) {
            if (first || !Objects.equals(before, after)) {
                post(() -> ((ValueEventListener) listener).onDataChange(new DataSnapshot(after)));
            }
            return;
        }
        ChildEventListener children = (ChildEventListener) listener;
        Map<?, ?> old = before instanceof Map ? (Map<?, ?>) before : new TreeMap<>();
        Map<?, ?> now = after instanceof Map ? (Map<?, ?>) after : new TreeMap<>();
        for (Map.Entry<?, ?> child : old.entrySet()) {
            if (!now.containsKey(child.getKey())) {
                post(() -> children.onChildRemoved(new DataSnapshot(child.getValue())));
            }
        }
        String previous = null;
        for (Map.Entry<?, ?> child : now.entrySet()) {
            String previousKey = previous;
            DataSnapshot snapshot = new DataSnapshot(child.getValue());
            if (!old.containsKey(child.getKey())) {
                post(() -> children.onChildAdded(snapshot, previousKey));
            } else if (!old.get(child.getKey()).equals(child.getValue())) {
                post(() -> children.onChildChanged(snapshot, previousKey));
            }
            previous = (String) child.getKey();
        }
    }

    private static void post(Runnable call) {
        new Handler(Looper.getMainLooper()).post(call);
    }

    private static Object valueAt(Object node, List<?> path) {
        for (Object key : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    /** A copy of node with value at path; empty nodes go. */
    private static Object replaced(Object node, List<String> path, int depth, Object value) {
        if (depth == path.size()) {
            return value;
        }
        // Children sort in plain string order, so "10" comes before "9"; the library puts keys
        // that parse as integers first, in numeric order.
        TreeMap<String, Object> copy = new TreeMap<>();
        if (node instanceof Map) {
            copy.putAll((Map<String, ?>) node);
        }
        Object child = replaced(copy.get(path.get(depth)), path, depth + 1, value);
        if (child == null) {
            copy.remove(path.get(depth));
        } else {
            copy.put(path.get(depth), child);
        }
        return copy.isEmpty() ? null : copy;
    }

    /** Maps are copied into nodes, leaving out null entries, so later changes to them stay out. */
    private static Object normalized(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        TreeMap<String, Object> node = new TreeMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            Object child = normalized(entry.getValue());
            if (child != null) {
                node.put(String.valueOf(entry.getKey()), child);
            }
        }
        return node.isEmpty() ? null : node;
    }
}
