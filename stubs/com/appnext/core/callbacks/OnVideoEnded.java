package com.appnext.core.callbacks;

/**
 * Stand-in for the Appnext SDK's callback, not the real SDK.
 */
public interface OnVideoEnded {
    void videoEnded();
}
