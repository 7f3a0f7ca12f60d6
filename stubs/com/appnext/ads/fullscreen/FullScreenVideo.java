package com.appnext.ads.fullscreen;

import android.content.Context;
import android.graphics.Color;

import com.appnext.core.Ad;
import com.appnext.core.callbacks.OnVideoEnded;

/**
 * Stand-in for the Appnext SDK's Full Screen Video unit, not the real SDK: the placeholder's
 * dismissal ends the video.
 */
public class FullScreenVideo extends Ad {
    private int progressColor = Color.WHITE;
    private String progressType;
    private boolean showClose;
    private long showCloseDelayMillis;
    private String videoLength;
    private OnVideoEnded onVideoEnded;

    public FullScreenVideo(Context context, String placementId) {
        super(context, placementId);
    }

    /**
     * Throws IllegalArgumentException for a colour that Color.parseColor does not know.
     */
    public void setProgressColor(String color) {
        this.progressColor = Color.parseColor(color);
    }

    public void setProgressType(String type) {
        this.progressType = type;
    }

    public void setShowClose(boolean show, long displayDelayMillis) {
        this.showClose = show;
        this.showCloseDelayMillis = displayDelayMillis;
    }

    public void setVideoLength(String videoLength) {
        this.videoLength = videoLength;
    }

    public void setOnVideoEndedCallback(OnVideoEnded onVideoEnded) {
        this.onVideoEnded = onVideoEnded;
    }

    @Override
    protected void adClosed() {
        if (onVideoEnded != null) {
            onVideoEnded.videoEnded();
        }
        super.adClosed();
    }
}
