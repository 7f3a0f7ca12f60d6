/*
 * Keeps a loaded flag that loadAd sets and showAd clears, so each load allows one show. A second
 * show reports "Ad not ready" through the error callback, and a null or empty placement id reports
 * an error instead of loading. With no error callback set, the error is silently dropped.
 * Dismissing the dialog runs adClosed, which subclasses extend.
 */
package com.appnext.core;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.appnext.core.callbacks.OnAdOpened;

/**
 * Stand-in for an Appnext SDK ad unit, not the real SDK: it keeps the settings it is given, loads
 * at once without a network and shows a plain placeholder (the button text on a solid shape in the
 * button colour) instead of an ad.
 */
public abstract class Ad {
    protected final Context context;
    private final String placementId;
    private int buttonColor = Color.parseColor("#1565C0");
    private String buttonText = "Install";
    private String categories;
    private String orientation;
    private String postback;
    private boolean loaded;
    private OnAdClicked onAdClicked;
    private OnAdClosed onAdClosed;
    private OnAdError onAdError;
    private OnAdLoaded onAdLoaded;
    private OnAdOpened onAdOpened;

    public Ad(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public String getTID() {
        return "301";
    }

    /**
     * Throws IllegalArgumentException for a colour that Color.parseColor does not know.
     */
    public void setButtonColor(String color) {
        this.buttonColor = Color.parseColor(color);
    }

    public void setButtonText(String text) {
        this.buttonText = text;
    }

    public void setCategories(String categories) {
        this.categories = categories;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public void setPostback(String postback) {
        this.postback = postback;
    }

    public void setOnAdClickedCallback(OnAdClicked onAdClicked) {
        this.onAdClicked = onAdClicked;
    }

    public void setOnAdClosedCallback(OnAdClosed onAdClosed) {
        this.onAdClosed = onAdClosed;
    }

    public void setOnAdErrorCallback(OnAdError onAdError) {
        this.onAdError = onAdError;
    }

    public void setOnAdLoadedCallback(OnAdLoaded onAdLoaded) {
        this.onAdLoaded = onAdLoaded;
    }

    public void setOnAdOpenedCallback(OnAdOpened onAdOpened) {
        this.onAdOpened = onAdOpened;
    }

    public void loadAd() {
        if (placementId == null || placementId.isEmpty()) {
            adError("No placement id");
            return;
        }
        loaded = true;
        if (onAdLoaded != null) {
            onAdLoaded.adLoaded();
        }
    }

    /**
     * Shows the placeholder once per load; a tap on it reports a click and its dismissal a close.
     */
    public void showAd() {
        if (!loaded) {
            adError("Ad not ready");
            return;
        }
        loaded = false;
        TextView view = new TextView(context);
        view.setText(buttonText);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(buttonColor);
        view.setGravity(Gravity.CENTER);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onAdClicked != null) {
                    onAdClicked.adClicked();
                }
            }
        });
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(view);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                adClosed();
            }
        });
        dialog.show();
        if (onAdOpened != null) {
            onAdOpened.adOpened();
        }
    }

    protected void adClosed() {
        if (onAdClosed != null) {
            onAdClosed.onAdClosed();
        }
    }

    private void adError(String error) {
        if (onAdError != null) {
            onAdError.adError(error);
        }
    }
}
