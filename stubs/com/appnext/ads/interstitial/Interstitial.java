package com.appnext.ads.interstitial;

import android.content.Context;

import com.appnext.core.Ad;

/**
 * Stand-in for the Appnext SDK's Interstitial unit, not the real SDK.
 */
public class Interstitial extends Ad {
    private String creativeType;
    private String skipText;

    public Interstitial(Context context, String placementId) {
        super(context, placementId);
    }

    public void setCreativeType(String creative) {
        this.creativeType = creative;
    }

    public void setSkipText(String text) {
        this.skipText = text;
    }
}
