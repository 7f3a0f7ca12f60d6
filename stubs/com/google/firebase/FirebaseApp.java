package com.google.firebase;

import android.content.Context;

/**
 * Stand-in for Firebase's FirebaseApp, not the real SDK: it only keeps the default app.
 */
public class FirebaseApp {
    private static FirebaseApp defaultApp;
    private final FirebaseOptions options;

    private FirebaseApp(FirebaseOptions options) {
        this.options = options;
    }

    public static FirebaseApp initializeApp(Context context, FirebaseOptions options) {
        // A second call replaces the default app here, unlike Firebase, which throws
        // IllegalStateException.
        defaultApp = new FirebaseApp(options);
        return defaultApp;
    }

    /**
     * Throws IllegalStateException before initializeApp.
     */
    public static FirebaseApp getInstance() {
        if (defaultApp == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized");
        }
        return defaultApp;
    }
}
