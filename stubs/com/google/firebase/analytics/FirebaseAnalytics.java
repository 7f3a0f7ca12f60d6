package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.FirebaseApp;

import java.util.TreeSet;

/**
 * Stand-in for Firebase Analytics, not the real SDK: each event is written to the log under tag
 * FirebaseAnalytics, its parameters in key order, and sent nowhere.
 */
public final class FirebaseAnalytics {
    private FirebaseAnalytics() {
    }

    /**
     * Throws IllegalStateException before the default FirebaseApp exists.
     */
    public static FirebaseAnalytics getInstance(Context context) {
        FirebaseApp.getInstance();
        return new FirebaseAnalytics();
    }

    /**
     * Logs any name; Firebase drops invalid event names.
     */
    public void logEvent(String name, Bundle params) {
        StringBuilder text = new StringBuilder(name);
        if (params != null) {
            for (String key : new TreeSet<String>(params.keySet())) {
                text.append(' ').append(key).append('=').append(params.get(key));
            }
        }
        Log.i("FirebaseAnalytics", text.toString());
    }
}
