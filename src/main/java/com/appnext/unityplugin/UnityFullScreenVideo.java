/*
 * Adapts the full screen video ad unit so Unity code can drive it with plain strings. Each string
 * callback setter stores a game object and method in a UnityVideoAdMessageHandler and registers an
 * SDK listener that forwards the event through that handler. Each option setter calls the
 * superclass and sends any thrown exception to the Unity error target instead of letting it
 * propagate. Because of that, setOnAdErrorCallback should be called before the option setters if
 * their failures are to reach a real Unity method rather than empty names.
 */
package com.appnext.unityplugin;

import android.content.Context;

import com.appnext.ads.fullscreen.FullScreenVideo;
import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.appnext.core.callbacks.OnAdOpened;
import com.appnext.core.callbacks.OnVideoEnded;

/**
 * Wrapper class to use Appnext native Full Screen Video units with Unity.
 */
public class UnityFullScreenVideo extends FullScreenVideo {
    /**
     * Instance of utility class for sending messages back to Unity when video ad events occur.
     */
    private UnityVideoAdMessageHandler messageHandler = new UnityVideoAdMessageHandler();

    /**
     * Creates an instance of the UnityFullScreenVideo class.
     * @param context the context.
     * @param placementId your Full Screen Video placement ID.
     */
    public UnityFullScreenVideo(Context context, String placementId) {
        super(context, placementId);
    }

    /**
     * Reports an exception to the Unity error callback set through setOnAdErrorCallback.
     */
    private void handleException(Exception ex) {
        // getMessage() may be null; the handler sends it to Unity as an empty string.
        messageHandler.sendOnAdError(ex.getMessage());
    }

    @Override
    public String getTID() {
        // Replaces the superclass value with a fixed string. The interstitial and rewarded
        // wrappers return the same string.
        return "340";
    }

    @Override
    public void setButtonColor(String color) {
        // If the superclass throws, the exception is reported to Unity and the call returns
        // normally, so the caller never sees it.
        try {
            super.setButtonColor(color);
        } catch (Exception ex) {
            handleException(ex);
        }
    }

    @Override
    public void setButtonText(String text) {
        try {
            super.setButtonText(text);
        } catch (Exception ex) {
            handleException(ex);
        }
    }

    /**
     * Uses the same catch-and-report pattern as the overridden setters.
     */
    public void setCategories(String categories) {
        try {
            super.setCategories(categories);
        } catch (Exception ex) {
            handleException(ex);
        }
    }

    /**
     * Overloads the SDK setter by taking Unity names instead of a listener. The names are stored
     * first, and the listener reads them from the handler only when the event fires. Calling it
     * again replaces both the names and the listener.
     */
    public void setOnAdClickedCallback(String gameObject, String method) {
        messageHandler.setOnAdClickedCallback(gameObject, method);
        // This resolves to the inherited overload that takes an OnAdClicked, chosen by argument
        // type, so it does not recurse.
        setOnAdClickedCallback(new OnAdClicked() {
            @Override
            public void adClicked() {
                messageHandler.sendOnAdClicked();
            }
        });
    }

    public void setOnAdClosedCallback(String gameObject, String method) {
        messageHandler.setOnAdClosedCallback(gameObject, method);
        setOnAdClosedCallback(new OnAdClosed() {
            @Override
            public void onAdClosed() {
                messageHandler.sendOnAdClosed();
            }
        });
    }

    public void setOnAdErrorCallback(String gameObject, String method) {
        messageHandler.setOnAdErrorCallback(gameObject, method);
        // The SDK error text is passed through unchanged; a null value reaches Unity as an empty
        // string.
        setOnAdErrorCallback(new OnAdError() {
            @Override
            public void adError(String error) {
                messageHandler.sendOnAdError(error);
            }
        });
    }

    public void setOnAdLoadedCallback(String gameObject, String method) {
        messageHandler.setOnAdLoadedCallback(gameObject, method);
        setOnAdLoadedCallback(new OnAdLoaded() {
            @Override
            public void adLoaded() {
                messageHandler.sendOnAdLoaded();
            }
        });
    }

    public void setOnAdOpenedCallback(String gameObject, String method) {
        messageHandler.setOnAdOpenedCallback(gameObject, method);
        setOnAdOpenedCallback(new OnAdOpened() {
            @Override
            public void adOpened() {
                messageHandler.sendOnAdOpened();
            }
        });
    }

    /**
     * This event is the reason the field is a UnityVideoAdMessageHandler, which adds a target pair
     * for video end.
     */
    public void setOnVideoEndedCallback(String gameObject, String method) {
        messageHandler.setOnVideoEndedCallback(gameObject, method);
        // Registers the listener through the inherited OnVideoEnded overload, the same way the
        // other callback setters do.
        setOnVideoEndedCallback(new OnVideoEnded() {
            @Override
            public void videoEnded() {
                messageHandler.sendOnVideoEnded();
            }
        });
    }

    @Override
    public void setOrientation(String orientation) {
        try {
            super.setOrientation(orientation);
        } catch (Exception ex) {
            handleException(ex);
        }
    }

    @Override
    public void setPostback(String postback) {
        try {
            super.setPostback(postback);
        } catch (Exception ex) {
            handleException(ex);
        }
    }

    @Override
    public void setProgressColor(String color) {
        try {
            super.setProgressColor(color);
        } catch (Exception ex) {
            handleException(ex);
        }
    }

    @Override
    public void setProgressType(String type) {
        try {
            super.setProgressType(type);
        } catch (Exception ex) {
            handleException(ex);
        }
    }

    @Override
    public void setShowClose(boolean show, long displayDelayMillis) {
        // The show flag and delay in milliseconds go to the superclass unchanged; only exceptions
        // are intercepted.
        try {
            super.setShowClose(show, displayDelayMillis);
        } catch (Exception ex) {
            handleException(ex);
        }
    }

    @Override
    public void setVideoLength(String videoLength) {
        try {
            // The length string is passed through unchecked; the superclass decides what values
            // are valid, and a rejection is reported to Unity.
            super.setVideoLength(videoLength);
        } catch (Exception ex) {
            handleException(ex);
        }
    }
}
