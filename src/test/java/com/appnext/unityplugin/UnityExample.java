/*
 * Drives the three ad units and then the analytics plug-in through the calls a game script would
 * make, all on one Robolectric activity, so the log reads as a transcript. Each unit first gets
 * its callback targets and options. UnityWrappersTest.playThrough then loads, shows, taps and
 * closes it. The analytics calls come last, after a single initialize.
 */
package com.appnext.unityplugin;

import android.app.Activity;

import com.draviza.firebase.FirebaseUnityPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Unity's part, played in Robolectric with an Activity standing for Unity's: the calls that a Unity
 * C# script makes on the plug-ins. Not run by the plain test command; run it with
 * mvn test -Dtest=UnityExample. The log, on stdout, shows each UnitySendMessage and each event.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {
    @Test
    public void play() {
        // Copies every log line to stdout, which is where the sent messages and events are meant
        // to be read.
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        UnityInterstitial interstitial = new UnityInterstitial(activity, "interstitial-placement");
        interstitial.setOnAdLoadedCallback("AdsManager", "OnInterstitialLoaded");
        interstitial.setOnAdOpenedCallback("AdsManager", "OnInterstitialOpened");
        interstitial.setOnAdClickedCallback("AdsManager", "OnInterstitialClicked");
        interstitial.setOnAdClosedCallback("AdsManager", "OnInterstitialClosed");
        interstitial.setOnAdErrorCallback("ErrorHandler", "OnInterstitialError");
        interstitial.setButtonText("Play now");
        // This value can't be parsed. For such a colour UnityWrappersTest expects "Unknown color"
        // to go to the error target, which is why that target is set before this line.
        interstitial.setButtonColor("not-a-colour");
        interstitial.setSkipText("Later");
        // The same helper the unit tests use, so the unit is loaded before it is shown and is
        // closed before the next unit starts.
        UnityWrappersTest.playThrough(interstitial);

        UnityFullScreenVideo video = new UnityFullScreenVideo(activity, "video-placement");
        video.setOnAdLoadedCallback("AdsManager", "OnVideoLoaded");
        video.setOnAdOpenedCallback("AdsManager", "OnVideoOpened");
        video.setOnAdClickedCallback("AdsManager", "OnVideoClicked");
        video.setOnAdClosedCallback("AdsManager", "OnVideoClosed");
        video.setOnAdErrorCallback("ErrorHandler", "OnVideoError");
        video.setOnVideoEndedCallback("AdsManager", "OnVideoEnded");
        video.setProgressColor("#FFC107");
        video.setShowClose(true, 2000);
        UnityWrappersTest.playThrough(video);

        UnityRewardedVideo rewarded = new UnityRewardedVideo(activity, "rewarded-placement");
        rewarded.setOnAdLoadedCallback("RewardManager", "OnRewardedLoaded");
        rewarded.setOnAdOpenedCallback("RewardManager", "OnRewardedOpened");
        rewarded.setOnAdClickedCallback("RewardManager", "OnRewardedClicked");
        rewarded.setOnAdClosedCallback("RewardManager", "OnRewardedClosed");
        rewarded.setOnAdErrorCallback("ErrorHandler", "OnRewardedError");
        rewarded.setOnVideoEndedCallback("RewardManager", "OnRewardedEnded");
        // The rewarded test in UnityWrappersTest expects these five values to be logged unchanged,
        // in this order, as one line.
        rewarded.setRewardedServerSidePostback("https://game.example/reward", "v1", "100coins", "player1", "t1");
        UnityWrappersTest.playThrough(rewarded);

        // This uses the shared instance, whereas the unit tests each make their own
        // FirebaseUnityPlugin.
        FirebaseUnityPlugin analytics = FirebaseUnityPlugin.instance();
        // The flag is true here; in FirebaseUnityPluginTest that adds a line tagged CAFirebase for
        // a logged event.
        analytics.initialize(activity, true);
        analytics.LogTutorialBegin();
        analytics.LogLevelUp("knight", 2L);
        // The arguments are score, level and character, so this logs post_score with
        // character=knight, level=2 and score=1200.
        analytics.LogPostScore(1200L, 2L, "knight");
        // Logs an event named shop with Action=open and SceneType=menu.
        analytics.LogEvent("shop", "open", "menu");
    }
}
