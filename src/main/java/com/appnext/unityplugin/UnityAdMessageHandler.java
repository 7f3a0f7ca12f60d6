/*
 * Forwards five ad events (clicked, closed, error, loaded, opened) to Unity, each to its own game
 * object and method name. The set...Callback methods record the target pair for an event. The
 * send... methods then pass that pair to unitySendMessage, which finds
 * UnityPlayer.UnitySendMessage by reflection at call time and invokes it. Until a setter runs, its
 * pair is two empty strings, and a send still goes out with those empty names.
 */
package com.appnext.unityplugin;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class UnityAdMessageHandler {
    /**
     * Each event has a game object and method pair. Both start as empty strings rather than null,
     * so a send that comes before its setter passes empty names instead of nulls.
     */
    private String adClickedGameObject = "";
    private String adClickedMethod = "";
    private String adClosedGameObject = "";
    private String adClosedMethod = "";
    private String adErrorGameObject = "";
    private String adErrorMethod = "";
    private String adLoadedGameObject = "";
    private String adLoadedMethod = "";
    private String adOpenedGameObject = "";
    private String adOpenedMethod = "";

    public void sendOnAdClicked() {
        unitySendMessage(this.adClickedGameObject, this.adClickedMethod, "");
    }

    public void sendOnAdClosed() {
        unitySendMessage(this.adClosedGameObject, this.adClosedMethod, "");
    }

    /**
     * The message may be null, for example from an exception with no message; unitySendMessage
     * turns null into an empty string.
     */
    public void sendOnAdError(String errorMessage) {
        unitySendMessage(this.adErrorGameObject, this.adErrorMethod, errorMessage);
    }

    public void sendOnAdLoaded() {
        unitySendMessage(this.adLoadedGameObject, this.adLoadedMethod, "");
    }

    public void sendOnAdOpened() {
        unitySendMessage(this.adOpenedGameObject, this.adOpenedMethod, "");
    }

    public void setOnAdClickedCallback(String gameObject, String method) {
        this.adClickedGameObject = gameObject;
        this.adClickedMethod = method;
    }

    public void setOnAdClosedCallback(String gameObject, String method) {
        this.adClosedGameObject = gameObject;
        this.adClosedMethod = method;
    }

    public void setOnAdErrorCallback(String gameObject, String method) {
        this.adErrorGameObject = gameObject;
        this.adErrorMethod = method;
    }

    public void setOnAdLoadedCallback(String gameObject, String method) {
        this.adLoadedGameObject = gameObject;
        this.adLoadedMethod = method;
    }

    public void setOnAdOpenedCallback(String gameObject, String method) {
        this.adOpenedGameObject = gameObject;
        this.adOpenedMethod = method;
    }

    /**
     * Protected so the video subclass can send its extra event through the same path.
     */
    protected void unitySendMessage(String gameObject, String methodName, String methodParameter) {
        try {
            // Unity always gets a non-null string argument, even for events that carry no data.
            if (methodParameter == null) {
                methodParameter = "";
            }
            // The class and method are looked up again on every send. If either is missing, the
            // exception goes to the outer catch.
            Method unitySendMessageMethod = Class.forName("com.unity3d.player.UnityPlayer").getMethod("UnitySendMessage", String.class, String.class, String.class);
            if (unitySendMessageMethod != null) {
                try {
                    // UnitySendMessage is static, so the receiver passed to invoke is null.
                    unitySendMessageMethod.invoke(null, gameObject, methodName, methodParameter);
                } catch (IllegalArgumentException ex) {
                    Log.i("appnext", "could not find UnitySendMessage method: " + ex.getMessage());
                } catch (IllegalAccessException ex) {
                    Log.i("appnext", "could not find UnitySendMessage method: " + ex.getMessage());
                } catch (InvocationTargetException ex) {
                    Log.i("appnext", "could not find UnitySendMessage method: " + ex.getMessage());
                }
            }
        } catch (Exception e) {
        }
    }
}
