package com.appnext.ads.fullscreen;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Appnext SDK's Rewarded Video unit, not the real SDK: when the video ends it
 * logs the server-side postback it would have sent instead of sending it.
 */
public class RewardedVideo extends FullScreenVideo {
    private String rewardedPostback = "";

    public RewardedVideo(Context context, String placementId) {
        super(context, placementId);
    }

    public void setRewardedServerSidePostback(String postbackUrl, String verifier, String data,
                                              String userId, String transactionId) {
        this.rewardedPostback = postbackUrl + " " + verifier + " " + data + " " + userId + " "
                + transactionId;
    }

    @Override
    protected void adClosed() {
        Log.i("appnext", "rewarded postback: " + rewardedPostback);
        super.adClosed();
    }
}
