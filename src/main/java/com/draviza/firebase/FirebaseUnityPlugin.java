/*
 * Wraps Firebase Analytics for a host that reaches it through the shared instance that instance()
 * creates on first use. initialize must run first: it sets up the Firebase app from the activity's
 * resources and stores the analytics handle that every Log method reads. Each Log method packs its
 * arguments into a Bundle under fixed keys and sends one event with a fixed name. It then writes a
 * debug line if logging was enabled at initialization. Only LogEvent catches exceptions; the
 * others let any failure, such as a call before initialize, reach the caller.
 */
package com.draviza.firebase;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseUnityPlugin
{
    /**
     * Set only by initialize and never cleared, it gates every debug line written through
     * Log(String).
     */
    private Boolean logEnabled = false;
    /**
     * Stays null until initialize runs, and the event methods call it directly, so they need
     * initialize to have run.
     */
    private FirebaseAnalytics mFirebaseAnalytics = null;

    private void Log(String message)
    {
        if (logEnabled)
        {
            Log.d("CAFirebase", message);
        }
    }

    public Activity _activity;
    private static FirebaseUnityPlugin _instance;

    /**
     * Creates the instance on the first call and returns that same object afterward, so state set
     * by initialize is shared by every caller of instance().
     */
    public static FirebaseUnityPlugin instance() {
        if(_instance == null) {
            _instance = new FirebaseUnityPlugin();
        }
        return _instance;
    }

    /**
     * Sends eventName with two string parameters, "Action" and "SceneType". Any exception,
     * including one from a call before initialize, is swallowed and only shown when logging is on.
     */
    public void LogEvent(String eventName, String Action, String SceneType)
    {
        try
        {
            Bundle bundle = new Bundle();
            bundle.putString("Action", Action);
            bundle.putString("SceneType", SceneType);
            mFirebaseAnalytics.logEvent(eventName, bundle);
        }
        catch (Exception ex)
        {
            Log(ex.toString());
        }
    }

    public void LogJoinGroup(String group_id)
    {
        Bundle bundle = new Bundle();
        bundle.putString("group_id", group_id);
        mFirebaseAnalytics.logEvent("join_group", bundle);
        Log("join_group event logged");
    }

    public void LogLevelUp(String character, Long level)
    {
        Bundle bundle = new Bundle();
        bundle.putString("character", character);
        bundle.putLong("level", level);
        mFirebaseAnalytics.logEvent("level_up", bundle);
        Log("level_up event logged");
    }

    public void LogPostScore(Long score)
    {
        Bundle bundle = new Bundle();
        bundle.putLong("score", score);
        mFirebaseAnalytics.logEvent("post_score", bundle);
        Log("post_score event logged");
    }

    /**
     * Uses the same event name as the one-argument form; the extra arguments become further
     * parameters on that single "post_score" event.
     */
    public void LogPostScore(Long score, Long level)
    {
        Bundle bundle = new Bundle();
        bundle.putLong("level", level);
        bundle.putLong("score", score);
        mFirebaseAnalytics.logEvent("post_score", bundle);
        Log("post_score event logged");
    }

    public void LogPostScore(Long score, Long level, String character)
    {
        Bundle bundle = new Bundle();
        bundle.putLong("level", level);
        bundle.putString("character", character);
        bundle.putLong("score", score);
        mFirebaseAnalytics.logEvent("post_score", bundle);
        Log("post_score event logged");
    }

    public void LogSelectContent(String item_id, String content_type)
    {
        Bundle bundle = new Bundle();
        bundle.putString("item_id", item_id);
        bundle.putString("content_type", content_type);
        mFirebaseAnalytics.logEvent("select_content", bundle);
        Log("select_content event logged");
    }

    public void LogSpendVirtualCurrency(String item_name, String virtual_currency_name, Long value)
    {
        Bundle bundle = new Bundle();
        bundle.putString("item_name", item_name);
        bundle.putString("virtual_currency_name", virtual_currency_name);
        bundle.putLong("value", value);
        mFirebaseAnalytics.logEvent("spend_virtual_currency", bundle);
        Log("spend_virtual_currency event logged");
    }

    /**
     * Sends the event with no parameter bundle.
     */
    public void LogTutorialBegin()
    {
        mFirebaseAnalytics.logEvent("tutorial_begin", null);
        Log("tutorial_begin event logged");
    }

    public void LogTutorialComplete()
    {
        mFirebaseAnalytics.logEvent("tutorial_complete", null);
        Log("tutorial_complete event logged");
    }

    public void LogUnlockAchievement(String achievement_id)
    {
        Bundle bundle = new Bundle();
        bundle.putString("achievement_id", achievement_id);
        mFirebaseAnalytics.logEvent("unlock_achievement", bundle);
        Log("unlock_achievement event logged");
    }

    /**
     * Returns true only on the first call. Once the analytics handle is set, later calls return
     * false and ignore both the new activity and enableLogging.
     */
    public boolean initialize(Activity activity, Boolean enableLogging)
    {
        boolean retValue = false;

        if(mFirebaseAnalytics == null)
        {
            // The Firebase app is set up from options in the activity's resources before the
            // analytics instance is fetched for that same activity.
            FirebaseApp.initializeApp(activity, FirebaseOptions.fromResource(activity));
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
            _activity = activity;
            retValue = true;

            if (enableLogging)
            {
                logEnabled = true;
            }
        }
        return retValue;
    }


}
