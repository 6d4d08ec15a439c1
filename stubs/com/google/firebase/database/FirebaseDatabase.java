package com.google.firebase.database;

/**
 * Stand-in for the Firebase database (not rebuilt here): it keeps nothing.
 */
public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    /**
     * Ignores the flag, while Firebase turns on offline disk caching.
     */
    public void setPersistenceEnabled(boolean enabled) {
    }
}
