/*
 * Stand-in for the Firebase Realtime Database (not served by any registry here). It holds one
 * in-memory JSON tree, read at first use from the file named by the system property
 * firebase.database.file (default stubs/database.json). Writes change the tree and reach the
 * listeners of the changed path, of the paths above it and below it, on the main thread.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseDatabase {
    private static FirebaseDatabase instance;

    private final Map<String, List<ValueEventListener>> listeners = new LinkedHashMap<>();
    private JsonObject root = new JsonObject();
    private String loadError;
    private boolean persistenceEnabled;

    private FirebaseDatabase(String file) {
        try (Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
            root = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (Exception e) {
            loadError = "Cannot read the database file " + file + ": " + e.getMessage();
        }
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase(System.getProperty("firebase.database.file", "stubs/database.json"));
        }
        return instance;
    }

    /**
     * Only keeps the flag in this stub; the real FirebaseDatabase turns on disk caching and throws
     * if this is called after the instance has already been used, a check this stub does not make.
     */
    public void setPersistenceEnabled(boolean enabled) {
        persistenceEnabled = enabled;
    }

    public boolean isPersistenceEnabled() {
        return persistenceEnabled;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    synchronized void listen(String path, ValueEventListener listener) {
        List<ValueEventListener> list = listeners.get(path);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(path, list);
        }
        list.add(listener);
        deliver(path, listener);
    }

    synchronized void write(String path, Object value) {
        String[] keys = path.split("/");
        JsonObject node = root;
        for (int i = 0; i < keys.length - 1; i++) {
            JsonElement next = node.get(keys[i]);
            if (!(next instanceof JsonObject)) {
                next = new JsonObject();
                node.add(keys[i], next);
            }
            node = (JsonObject) next;
        }
        if (value == null) {
            node.remove(keys[keys.length - 1]);
        } else {
            node.add(keys[keys.length - 1], new Gson().toJsonTree(value));
        }
        for (Map.Entry<String, List<ValueEventListener>> entry : listeners.entrySet()) {
            String listened = entry.getKey() + "/";
            if ((path + "/").startsWith(listened) || listened.startsWith(path + "/")) {
                for (ValueEventListener listener : entry.getValue()) {
                    deliver(entry.getKey(), listener);
                }
            }
        }
    }

    private void deliver(String path, final ValueEventListener listener) {
        final DatabaseError error = loadError == null ? null : new DatabaseError(loadError);
        final DataSnapshot snapshot = new DataSnapshot(read(path).deepCopy());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.onCancelled(error);
                } else {
                    listener.onDataChange(snapshot);
                }
            }
        });
    }

    private JsonElement read(String path) {
        JsonElement node = root;
        for (String key : path.split("/")) {
            node = node instanceof JsonObject ? ((JsonObject) node).get(key) : null;
        }
        return node == null ? JsonNull.INSTANCE : node;
    }
}
