/*
 * Checks the analytics plug-in through the log. Each event goes out as one line tagged
 * FirebaseAnalytics, and initializing with the flag set adds a line tagged CAFirebase. The tests
 * show three things: only the first initialize counts, each log method maps its arguments to named
 * parameters, and the methods behave differently when called before initialize.
 */
package com.draviza.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FirebaseUnityPluginTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Returns the messages logged under the tag, in the order they were logged.
     */
    private static List<String> logged(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void firstInitializeSetsUpAndLaterOnesReturnFalse() {
        FirebaseUnityPlugin plugin = new FirebaseUnityPlugin();
        assertTrue(plugin.initialize(activity, true));
        // A later call with false neither returns true nor clears the flag from the first call,
        // since the CAFirebase line still appears below.
        assertFalse(plugin.initialize(activity, false));
        plugin.LogUnlockAchievement("first_win");
        assertEquals(Arrays.asList("unlock_achievement event logged"), logged("CAFirebase"));
        assertEquals(Arrays.asList("unlock_achievement achievement_id=first_win"), logged("FirebaseAnalytics"));
    }

    @Test
    public void eachLogMethodSendsItsEventWithItsParameters() {
        FirebaseUnityPlugin plugin = new FirebaseUnityPlugin();
        plugin.initialize(activity, false);
        plugin.LogEvent("menu", "open", "title");
        plugin.LogJoinGroup("clan7");
        plugin.LogLevelUp("knight", 4L);
        plugin.LogPostScore(100L);
        plugin.LogPostScore(200L, 5L);
        plugin.LogPostScore(300L, 6L, "mage");
        plugin.LogSelectContent("sword", "item");
        plugin.LogSpendVirtualCurrency("shield", "gold", 50L);
        plugin.LogTutorialBegin();
        plugin.LogTutorialComplete();
        plugin.LogUnlockAchievement("boss");
        // Parameters appear sorted by key, not in call order. For example,
        // LogSelectContent("sword", "item") gives content_type=item before item_id=sword.
        // LogEvent's three arguments become the event name, Action and SceneType.
        assertEquals(Arrays.asList(
                "menu Action=open SceneType=title",
                "join_group group_id=clan7",
                "level_up character=knight level=4",
                "post_score score=100",
                "post_score level=5 score=200",
                "post_score character=mage level=6 score=300",
                "select_content content_type=item item_id=sword",
                "spend_virtual_currency item_name=shield value=50 virtual_currency_name=gold",
                "tutorial_begin",
                "tutorial_complete",
                "unlock_achievement achievement_id=boss"), logged("FirebaseAnalytics"));
        // The plug-in was initialized with false, so nothing is logged under this tag.
        assertTrue(logged("CAFirebase").isEmpty());
    }

    @Test
    public void beforeInitializeLogEventIsSwallowedAndTheOthersThrow() {
        FirebaseUnityPlugin plugin = new FirebaseUnityPlugin();
        // Before initialize, LogEvent neither throws nor logs, while LogLevelUp throws
        // NullPointerException. The final check shows that neither reached the log.
        plugin.LogEvent("menu", "open", "title");
        try {
            plugin.LogLevelUp("knight", 4L);
            fail("LogLevelUp before initialize");
        } catch (NullPointerException expected) {
        }
        assertTrue(logged("FirebaseAnalytics").isEmpty());
    }
}
