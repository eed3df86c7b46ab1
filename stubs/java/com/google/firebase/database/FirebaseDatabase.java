// Stand-in for the Firebase Realtime Database client and its server: the database tree is a JSON
// file that the system property "firebase.database.file" names.
package com.google.firebase.database;

public class FirebaseDatabase {

    /**
     * A new object each call, unlike Firebase, which returns one shared default instance.
     */
    public static FirebaseDatabase getInstance() {
        return new FirebaseDatabase();
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(path);
    }
}
