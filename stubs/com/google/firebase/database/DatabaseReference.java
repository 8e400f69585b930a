/*
 * Stand-in for the Firebase Realtime Database (not served by any registry here): a path into the
 * tree that FirebaseDatabase holds.
 */
package com.google.firebase.database;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, path + "/" + pathString);
    }

    public void setValue(Object value) {
        database.write(path, value);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(path, listener);
        return listener;
    }
}
