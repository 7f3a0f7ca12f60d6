package com.unity3d.player;

import android.util.Log;

/**
 * Stand-in for Unity's player, not the real engine: a message is written to the log under tag
 * Unity instead of reaching a game object. A null game object or method is refused, as no game
 * object can have it.
 */
public class UnityPlayer {
    public static void UnitySendMessage(String gameObject, String methodName, String parameter) {
        if (gameObject == null || methodName == null) {
            throw new IllegalArgumentException("no game object or method");
        }
        Log.i("Unity", "UnitySendMessage(" + gameObject + ", " + methodName + ", " + parameter + ")");
    }
}
