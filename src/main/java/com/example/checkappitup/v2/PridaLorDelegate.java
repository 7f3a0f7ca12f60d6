/*
 * Implements the plugin's delegate interface with all four callbacks empty, so any events reported
 * to it are ignored.
 */
package com.example.checkappitup.v2;

import com.pridalor.sdk.PridaLorDelegateInterface;

public class PridaLorDelegate implements PridaLorDelegateInterface{
    @Override
    public void didClickInterstitial(String json) {

    }

    @Override
    public void onError(String error) {

    }

    @Override
    public void didDisplayInterstitial(String adType) {

    }

    @Override
    public void didCloseInterstitial(String json) {

    }
}
