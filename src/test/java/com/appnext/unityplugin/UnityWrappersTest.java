/*
 * Checks that the interstitial, full-screen video and rewarded units pass their settings on and
 * turn ad events into log lines tagged Unity. sentToUnity reads those lines back in order. Each
 * unit test builds a unit on a fresh activity, sets targets and options, and drives it through
 * playThrough. It then compares the whole list of messages, so an extra or missing message fails
 * as surely as a wrong one. The handler test calls the message handler directly, without a unit.
 */
package com.appnext.unityplugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.appnext.core.Ad;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnityWrappersTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** What reached UnityPlayer.UnitySendMessage, in order. */
    private static List<String> sentToUnity() {
        List<String> messages = new ArrayList<String>();
        // Each item's msg is taken as is, in the form UnitySendMessage(target, method, message).
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** Loads and shows the unit, taps its placeholder and closes it; returns the placeholder. */
    static TextView playThrough(Ad ad) {
        ad.loadAd();
        ad.showAd();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's content root holds the unit's own view as its first child, and the cast
        // expects that view to be the TextView placeholder.
        TextView placeholder = (TextView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        placeholder.performClick();
        dialog.dismiss();
        // Runs what was posted to the main looper, so events delivered there, such as a dismiss
        // listener's, are logged before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return placeholder;
    }

    @Test
    public void interstitialSettersReachTheUnitAndEventsReachTheirTargets() {
        UnityInterstitial ad = new UnityInterstitial(activity, "placement");
        ad.setOnAdLoadedCallback("Ads", "OnLoaded");
        ad.setOnAdOpenedCallback("Ads", "OnOpened");
        ad.setOnAdClickedCallback("Ads", "OnClicked");
        ad.setOnAdClosedCallback("Ads", "OnClosed");
        ad.setOnAdErrorCallback("Errors", "OnError");
        ad.setButtonText("Play");
        ad.setButtonColor("#FF0000");
        // This value is refused, so the red from the line above stays, as the 0xFFFF0000 check
        // below shows. The refusal reaches Errors.OnError before any ad event because it happens
        // before loadAd.
        ad.setButtonColor("reddish");
        ad.setCategories("Action");
        ad.setCreativeType("static");
        ad.setOrientation("landscape");
        ad.setPostback("level=3");
        ad.setSkipText("Later");
        TextView placeholder = playThrough(ad);
        assertEquals("Play", placeholder.getText().toString());
        assertEquals(0xFFFF0000, ((ColorDrawable) placeholder.getBackground()).getColor());
        // The same value is expected from all three unit types.
        assertEquals("340", ad.getTID());
        assertEquals(Arrays.asList(
                "UnitySendMessage(Errors, OnError, Unknown color)",
                "UnitySendMessage(Ads, OnLoaded, )",
                "UnitySendMessage(Ads, OnOpened, )",
                "UnitySendMessage(Ads, OnClicked, )",
                "UnitySendMessage(Ads, OnClosed, )"), sentToUnity());
    }

    @Test
    public void fullScreenVideoReportsAVideoEndAndARefusedProgressColour() {
        UnityFullScreenVideo ad = new UnityFullScreenVideo(activity, "placement");
        ad.setOnAdErrorCallback("Errors", "OnError");
        ad.setOnVideoEndedCallback("Video", "OnEnded");
        ad.setOnAdClosedCallback("Video", "OnClosed");
        ad.setProgressColor("#00FF00");
        // The unparsable value is reported as Unknown color, as with the button colour. The valid
        // green before it sends nothing.
        ad.setProgressColor("greenish");
        ad.setProgressType("clock");
        ad.setShowClose(true, 3000);
        ad.setVideoLength("15");
        playThrough(ad);
        assertEquals("340", ad.getTID());
        // Loaded, opened and clicked have no targets here, and the list shows they send nothing.
        // Only the error, the video end and the close appear.
        assertEquals(Arrays.asList(
                "UnitySendMessage(Errors, OnError, Unknown color)",
                "UnitySendMessage(Video, OnEnded, )",
                "UnitySendMessage(Video, OnClosed, )"), sentToUnity());
    }

    @Test
    public void rewardedVideoPassesItsPostbackOnUnchangedAndReportsItsEvents() {
        UnityRewardedVideo ad = new UnityRewardedVideo(activity, "placement");
        ad.setOnAdOpenedCallback("Reward", "OnOpened");
        ad.setOnVideoEndedCallback("Reward", "OnEnded");
        ad.setRewardedServerSidePostback("https://game.example/reward", "v1", "coins", "user9", "tx42");
        playThrough(ad);
        assertEquals("340", ad.getTID());
        // The postback is the first entry under its own tag, with the five values in the order
        // given.
        assertEquals("rewarded postback: https://game.example/reward v1 coins user9 tx42",
                ShadowLog.getLogsForTag("appnext").get(0).msg);
        assertEquals(Arrays.asList("UnitySendMessage(Reward, OnOpened, )", "UnitySendMessage(Reward, OnEnded, )"),
                sentToUnity());
    }

    @Test
    public void showingBeforeLoadingGoesToTheErrorTarget() {
        UnityInterstitial ad = new UnityInterstitial(activity, "placement");
        ad.setOnAdErrorCallback("Errors", "OnError");
        ad.showAd();
        // Without a load the unit refuses to show and sends only the error, with no opened or
        // closed message.
        assertEquals(Arrays.asList("UnitySendMessage(Errors, OnError, Ad not ready)"), sentToUnity());
    }

    @Test
    public void handlerSendsUnsetTargetsEmptyAndNeverThrows() {
        UnityVideoAdMessageHandler handler = new UnityVideoAdMessageHandler();
        handler.sendOnAdLoaded();
        handler.sendOnVideoEnded();
        handler.setOnAdErrorCallback("Errors", "OnError");
        // A null message arrives as an empty string.
        handler.sendOnAdError(null);
        handler.setOnAdClickedCallback(null, null);
        // After a null target and a null method the click sends nothing, so the list ends at the
        // error. Targets that were never set, as in the first two calls, still send empty strings.
        handler.sendOnAdClicked();
        assertEquals(Arrays.asList("UnitySendMessage(, , )", "UnitySendMessage(, , )",
                "UnitySendMessage(Errors, OnError, )"), sentToUnity());
    }
}
