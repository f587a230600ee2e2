// Stand-in for Firebase's FirebaseApp: only the default app, a singleton with nothing in it.
package com.google.firebase;

public final class FirebaseApp {
    private static final FirebaseApp DEFAULT = new FirebaseApp();

    private FirebaseApp() {
    }

    /** The default app. */
    public static FirebaseApp getInstance() {
        return DEFAULT;
    }
}
