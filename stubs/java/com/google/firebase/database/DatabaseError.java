// Stand-in for Firebase's DatabaseError: handed to onCancelled when the database file can't be read.
package com.google.firebase.database;

/**
 * Unlike Firebase's error, this has no code or message.
 */
public class DatabaseError {
}
