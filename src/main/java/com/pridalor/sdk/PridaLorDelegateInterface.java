package com.pridalor.sdk;

/**
 * Receives the plugin's interstitial events, always on the main thread.
 */
public interface PridaLorDelegateInterface {
    /**
     * json is the whole ad object as text, as it was loaded.
     */
    void didClickInterstitial(String json);

    void onError(String error);

    void didDisplayInterstitial(String adType);

    void didCloseInterstitial(String json);
}
