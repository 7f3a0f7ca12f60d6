package com.google.firebase;

import android.content.Context;

/**
 * Stand-in for Firebase's FirebaseOptions, not the real SDK.
 */
public final class FirebaseOptions {
    private final String applicationId;

    private FirebaseOptions(String applicationId) {
        this.applicationId = applicationId;
    }

    /**
     * Reads the string resource google_app_id; null when the app has none.
     */
    public static FirebaseOptions fromResource(Context context) {
        int id = context.getResources().getIdentifier("google_app_id", "string",
                context.getPackageName());
        if (id == 0) {
            return null;
        }
        return new FirebaseOptions(context.getString(id));
    }
}
