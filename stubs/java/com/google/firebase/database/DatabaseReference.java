// Stand-in for Firebase's DatabaseReference: each addValueEventListener reads the JSON file that
// "firebase.database.file" names and hands the snapshot at this path to the listener on the main thread,
// unless removeEventListener has removed it by then.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonParser;

import java.io.FileReader;
import java.io.Reader;
import java.util.HashSet;
import java.util.Set;

public class DatabaseReference {

    private final String path;
    private final Set<ValueEventListener> listeners = new HashSet<>();

    DatabaseReference(String path) {
        this.path = path;
    }

    /**
     * Does nothing; in Firebase it keeps this path synced locally.
     */
    public void keepSynced(boolean keepSynced) {
    }

    /**
     * Delivers once; Firebase calls again on every change.
     */
    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        DataSnapshot snapshot;
        try (Reader reader = new FileReader(System.getProperty("firebase.database.file"))) {
            snapshot = new DataSnapshot(null, JsonParser.parseReader(reader)).child(path);
        } catch (Exception e) {
            snapshot = null;
        }
        final DataSnapshot result = snapshot;
        listeners.add(listener);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!listeners.contains(listener)) {
                    return;
                }
                if (result != null) {
                    listener.onDataChange(result);
                } else {
                    listener.onCancelled(new DatabaseError());
                }
            }
        });
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        listeners.remove(listener);
    }
}
