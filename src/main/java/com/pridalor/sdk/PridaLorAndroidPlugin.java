package com.pridalor.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridalor.sdk.model.InstallCountMapping;
import com.pridalor.sdk.model.InstallCountSceneStats;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide ad plugin. It loads interstitials per scene from the ad server that the app's string
 * resource pridalor_server_url names, shows them over the bound activity and sends the counts it
 * gathers as install statistics. Its state is touched on the main thread only; network calls run
 * on their own threads, named PridaLor, and hand their results back to the main thread.
 */
public class PridaLorAndroidPlugin {
    /**
     * One instance per process. onDestroy drops only the activity and delegate, so kept ads and
     * unsent counts outlive an activity and carry over to the next one bound.
     */
    private static PridaLorAndroidPlugin _instance;

    private final Map<String, JSONObject> ads = new HashMap<String, JSONObject>();
    private final List<InstallCountMapping> mappings = new ArrayList<InstallCountMapping>();
    private Activity activity;
    private String appKey;
    private String serverUrl;
    private PridaLorDelegateInterface delegate;
    private Dialog shownAd;

    /**
     * Lazily creates the shared instance on first call. It binds to the activity, key and delegate
     * given while it has no activity, that is on first call and after onDestroy.
     */
    public static PridaLorAndroidPlugin instance(Activity activity, String appKey,
                                                 PridaLorDelegateInterface delegate) {
        // Binding depends on the activity being null, not on the instance being new. A second call
        // with another activity or key is ignored while one is bound.
        if (_instance == null) {
            _instance = new PridaLorAndroidPlugin();
        }
        if (_instance.activity == null) {
            // getIdentifier returns 0 when the package has no such string. getString then throws
            // Resources.NotFoundException, which stops the caller's start.
            int serverUrlId = activity.getResources().getIdentifier("pridalor_server_url", "string",
                    activity.getPackageName());
            _instance.serverUrl = activity.getString(serverUrlId);
            _instance.activity = activity;
            _instance.appKey = appKey;
            _instance.delegate = delegate;
        }
        return _instance;
    }

    /**
     * Asks the server for an interstitial for the scene and keeps it, replacing one kept before.
     */
    public void loadInterstitial(final String sceneID) {
        // The request runs off the main thread, since Android refuses network calls on it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Key and scene are URL-encoded so that a '&' or '=' in them can't split the
                    // query. An answer that isn't a JSON object throws here and is reported below.
                    final JSONObject ad = new JSONObject(request(serverUrl + "/interstitial?appKey="
                            + URLEncoder.encode(appKey, "UTF-8") + "&sceneID="
                            + URLEncoder.encode(sceneID, "UTF-8"), null));
                    // The maps are only ever touched on the main thread, so the result is posted
                    // there instead of being stored from this thread.
                    onMain(new Runnable() {
                        @Override
                        public void run() {
                            ads.put(sceneID, ad);
                            // Only a load that succeeded counts as a request.
                            InstallCountSceneStats stats = sceneStats(ad, sceneID);
                            stats.setRequestCount(stats.getRequestCount() + 1);
                        }
                    });
                } catch (Exception e) {
                    // Any failure, whether network, encoding or parsing, goes to the delegate and
                    // leaves the earlier ad for the scene in place.
                    error("loadInterstitial " + sceneID + ": " + e);
                }
            }
        }, "PridaLor").start();
    }

    /**
     * Shows the ad kept for the scene full screen; with none kept, reports an error instead.
     */
    public void showInterstitial(final String sceneID) {
        final JSONObject ad = ads.get(sceneID);
        if (ad == null) {
            delegate.onError("No interstitial cached for scene " + sceneID);
            return;
        }
        // The click and close events get this same text of the ad.
        final String json = ad.toString();
        final InstallCountSceneStats stats = sceneStats(ad, sceneID);
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView text = new TextView(activity);
        text.setText(ad.optString("text"));
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(Color.rgb(0x2E, 0x7D, 0x32));
        text.setGravity(Gravity.CENTER);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is counted before the store is opened, so it counts even when no store
                // app answers.
                stats.setClickCount(stats.getClickCount() + 1);
                delegate.didClickInterstitial(json);
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + ad.optString("packageID"))));
                } catch (ActivityNotFoundException e) {
                    delegate.onError("No store to open " + ad.optString("packageID"));
                }
            }
        });
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        // A height of 0 with weight 1 makes the text take all the height the close button leaves.
        layout.addView(text, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        layout.addView(close);
        dialog.setContentView(layout);
        // Back closes the dialog too, through the same listener.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Every way of closing ends here, including the close button, back and onStop. The
                // ad is then used up, and showing the scene again needs a new load.
                shownAd = null;
                ads.remove(sceneID);
                delegate.didCloseInterstitial(json);
            }
        });
        // Kept so that onBackPressed and onStop can dismiss it.
        shownAd = dialog;
        dialog.show();
        // An impression is counted once the dialog is shown, after the dismiss listener is set.
        stats.setImpressionCount(stats.getImpressionCount() + 1);
        delegate.didDisplayInterstitial(ad.optString("adType"));
    }

    /**
     * Only closes a shown ad and does nothing when none is shown. Finishing the activity is left
     * to the caller.
     */
    public void onBackPressed() {
        closeShownAd();
    }

    /**
     * Closes the ad so that it doesn't stay up over an activity that is no longer visible.
     */
    public void onStop() {
        closeShownAd();
    }

    /**
     * Lets go of the activity and delegate; the next instance(...) binds anew.
     */
    public void onDestroy() {
        // Results that arrive after this reach no delegate, because error() checks for null.
        activity = null;
        delegate = null;
    }

    /**
     * Sends the counts gathered so far, per campaign and package and per scene as
     * "request,impression,click,install,accidental click". Counts that were sent start again from
     * zero.
     */
    public void sendStatsOnPause(final String statsKey) {
        // The copy fixes which mappings this body holds; only those are removed once the server
        // accepts it. For example, one load and one show give eventStats "1,1,0,0,0".
        final List<InstallCountMapping> sent = new ArrayList<InstallCountMapping>(mappings);
        final JSONArray body = new JSONArray();
        try {
            for (InstallCountMapping mapping : sent) {
                JSONArray scenes = new JSONArray();
                for (InstallCountSceneStats stats : mapping.getSceneStats()) {
                    scenes.put(new JSONObject().put("sceneID", stats.getSceneID()).put("eventStats",
                            stats.getRequestCount() + "," + stats.getImpressionCount() + ","
                                    + stats.getClickCount() + "," + stats.getInstallCount() + ","
                                    + stats.getAccidentalClickCount()));
                }
                body.put(new JSONObject().put("campaignID", mapping.getCampaignID())
                        .put("packageID", mapping.getPackageID()).put("sceneStats", scenes));
            }
        } catch (JSONException e) {
            // Nothing is sent, and the counts stay for the next call.
            delegate.onError("sendStatsOnPause: " + e);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    request(serverUrl + "/stats?statsKey=" + URLEncoder.encode(statsKey, "UTF-8"),
                            body.toString());
                    onMain(new Runnable() {
                        @Override
                        public void run() {
                            // Removed only after a 200 answer. On failure the counts stay and are
                            // sent again next time, and mappings made after the copy are kept.
                            mappings.removeAll(sent);
                        }
                    });
                } catch (IOException e) {
                    error("sendStatsOnPause: " + e);
                }
            }
        }, "PridaLor").start();
    }

    private void closeShownAd() {
        if (shownAd != null) {
            shownAd.dismiss();
        }
    }

    /**
     * The counters of the ad's campaign and package for the scene, made on first use.
     */
    private InstallCountSceneStats sceneStats(JSONObject ad, String sceneID) {
        // optString gives "" for a missing field, so ads without campaignID or packageID share one
        // mapping.
        String campaignID = ad.optString("campaignID");
        String packageID = ad.optString("packageID");
        InstallCountMapping mapping = null;
        // At most one mapping matches, since a new one is only added when none matched.
        for (InstallCountMapping each : mappings) {
            if (each.getCampaignID().equals(campaignID) && each.getPackageID().equals(packageID)) {
                mapping = each;
            }
        }
        if (mapping == null) {
            mapping = new InstallCountMapping();
            mapping.setCampaignID(campaignID);
            mapping.setPackageID(packageID);
            // An empty array, never null, so the loops over the scene stats need no null check.
            mapping.setSceneStats(new InstallCountSceneStats[0]);
            mappings.add(mapping);
        }
        for (InstallCountSceneStats stats : mapping.getSceneStats()) {
            if (stats.getSceneID().equals(sceneID)) {
                return stats;
            }
        }
        InstallCountSceneStats stats = new InstallCountSceneStats();
        stats.setSceneID(sceneID);
        // The array grows by one for each new scene and keeps the order of the existing ones.
        InstallCountSceneStats[] sceneStats = Arrays.copyOf(mapping.getSceneStats(),
                mapping.getSceneStats().length + 1);
        sceneStats[sceneStats.length - 1] = stats;
        mapping.setSceneStats(sceneStats);
        return stats;
    }

    /**
     * Reports an error from a network thread to the delegate on the main thread, if one is bound.
     */
    private void error(final String message) {
        onMain(new Runnable() {
            @Override
            public void run() {
                // The delegate is read when this runs on the main thread, so an onDestroy between
                // post and run is seen.
                if (delegate != null) {
                    delegate.onError(message);
                }
            }
        });
    }

    private static void onMain(Runnable runnable) {
        // Posts to the main looper run in the order they were posted.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * GETs the url, or POSTs the body to it when there is one, and returns the answer's text.
     */
    private static String request(String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (body != null) {
                // Setting doOutput makes HttpURLConnection send a POST instead of a GET.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            // Any status other than 200, even another 2xx, becomes an IOException that carries the
            // code.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("server answered " + connection.getResponseCode());
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder answer = new StringBuilder();
            // readLine drops the line breaks, so a multi-line answer is joined into one line.
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                answer.append(line);
            }
            reader.close();
            return answer.toString();
        } finally {
            // Runs on every path, including when an exception is thrown.
            connection.disconnect();
        }
    }
}
