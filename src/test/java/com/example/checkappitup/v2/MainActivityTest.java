/*
 * Runs MainActivity in Robolectric against an ad server on the port of the app's server URL. It
 * checks what the plugin does through the activity's buttons, its text view and its error log. The
 * plugin is one instance per process and binds only while it has no activity, so each test ends
 * with its activity destroyed to let the next test's activity bind. awaitMain waits for the
 * network threads before any assertion. AppExample reuses the static helpers.
 */
package com.example.checkappitup.v2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.pridalor.sdk.PridaLorAndroidPlugin;
import com.pridalor.server.AdServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * This is the server's answer for scene 1. For scene n the tests expect the same text with
     * every '1' replaced by n, e.g. campaign2, com.example.game2 and Play game 2. The text view is
     * compared as a whole string, so key order matters.
     */
    static final String AD1 = "{\"campaignID\":\"campaign1\",\"packageID\":\"com.example.game1\","
            + "\"adType\":\"interstitial\",\"text\":\"Play game 1\"}";
    private static AdServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /** Starts the stand-in ad server on the port of the app's server setting, once. */
    static AdServer startServer(Activity activity) throws IOException {
        return new AdServer(Uri.parse(activity.getString(R.string.pridalor_server_url)).getPort());
    }

    /** Presses the layout's button that shows this text, through its android:onClick handler. */
    static void press(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<View>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Takes the first matching view; if none matches, get(0) throws IndexOutOfBoundsException.
        found.get(0).performClick();
    }

    /** Waits for the plugin's network threads, then runs what they handed to the main thread. */
    static void awaitMain() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("PridaLor")) {
                // Joining first makes sure each thread has posted its result before the idle below
                // runs it. Threads that have already ended are not listed, and they posted before
                // ending.
                thread.join(5000);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown ad's view: the ad's text, then its close button. */
    static ViewGroup shownAd() {
        return (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
    }

    private String text() {
        return activity.textViewJSON.getText().toString();
    }

    private static List<String> errors() {
        List<String> errors = new ArrayList<String>();
        // The expected messages logged under this tag begin with "ERROR - ".
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(MainActivity.class.getName())) {
            errors.add(item.msg);
        }
        return errors;
    }

    @Before
    public void start() throws IOException {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        if (server == null) {
            server = startServer(activity);
        }
    }

    @After
    public void finish() throws InterruptedException {
        // Tests that destroyed their activity themselves skip this. Stopping also sends the stats,
        // and awaitMain waits for that thread so it cannot outlive the test.
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
            awaitMain();
        }
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void startAsksForStoragePermissionsAndShowsTheLayoutFullScreen() {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, request.requestedPermissions);
        assertEquals(200, request.requestCode);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertNull(activity.getActionBar());
        assertEquals("", text());
        assertNotNull(activity.pridaLor);
    }

    /** A package that holds no pridalor_server_url, so the plugin can't be set up. */
    public static class MissingSetupActivity extends MainActivity {
        @Override
        public String getPackageName() {
            return "com.example.missing";
        }
    }

    @Test
    public void pluginSetupFailureStopsTheStartWithItsCause() throws InterruptedException {
        // Destroying the bound activity first makes the plugin look up its server setting again.
        // While an activity is bound, instance returns without reading any resource, so nothing
        // would fail.
        controller.pause().stop().destroy();
        awaitMain();
        try {
            // With the overridden package name, getIdentifier finds no pridalor_server_url and
            // returns 0. getString(0) then throws Resources.NotFoundException, which the assertion
            // expects as the cause of a RuntimeException.
            Robolectric.buildActivity(MissingSetupActivity.class).create();
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getCause() instanceof Resources.NotFoundException);
        }
    }

    @Test
    public void cachedAdIsShownTappedAndClosedIntoTheTextView() throws InterruptedException {
        press(activity, "Cache 1");
        // The ad is stored only after the network thread has finished and the main looper has run
        // its result, and awaitMain does both.
        awaitMain();
        press(activity, "Show 1");
        // The display event carries the ad's adType, which ends up in the text view. The tap then
        // puts the ad's JSON there and opens the store page for its packageID.
        assertEquals("interstitial", text());
        Dialog dialog = ShadowDialog.getLatestDialog();
        shownAd().getChildAt(0).performClick();
        assertEquals(AD1, text());
        assertEquals("market://details?id=com.example.game1",
                shadowOf(activity).getNextStartedActivity().getData().toString());
        shownAd().getChildAt(1).performClick();
        // The dismiss listener runs through the main looper, so the idle is needed before the
        // close can be seen. The close passes the same JSON, so the text stays AD1.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AD1, text());
        assertFalse(dialog.isShowing());
        assertTrue(errors().isEmpty());
    }

    @Test
    public void showingAnUncachedSceneReportsAnErrorAndShowsNothing() {
        press(activity, "Show 8");
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("", text());
        assertEquals("ERROR - No interstitial cached for scene 8", errors().get(0));
    }

    @Test
    public void backClosesTheShownAdWhichIsThenUsedUp() throws InterruptedException {
        press(activity, "Cache 2");
        awaitMain();
        press(activity, "Show 2");
        // This closes the ad through the plugin and also finishes the activity, as isFinishing
        // below shows.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(AD1.replace('1', '2'), text());
        assertTrue(activity.isFinishing());
        // Closing removed the cached ad, so showing the same scene again reports an error.
        press(activity, "Show 2");
        assertEquals("ERROR - No interstitial cached for scene 2", errors().get(0));
    }

    @Test
    public void stopSendsTheCountsOnceWithTheStatsKey() throws InterruptedException {
        press(activity, "Cache 3");
        awaitMain();
        press(activity, "Show 3");
        // Stopping closes the shown ad, which puts AD3's JSON in the text view, and sends the
        // counts with the key.
        controller.pause().stop();
        awaitMain();
        String sent = server.stats.get(server.stats.size() - 1);
        assertTrue(sent, sent.startsWith("YOUR_STATS_KEY ["));
        assertTrue(sent, sent.contains("{\"campaignID\":\"campaign3\",\"packageID\":\"com.example.game3\","
                + "\"sceneStats\":[{\"sceneID\":\"3\",\"eventStats\":\"1,1,0,0,0\"}]}"));
        assertEquals(AD1.replace('1', '3'), text());
        // The second stop sends again. Scene 3's counts were removed after the first send, so they
        // are not in it.
        controller.restart().stop();
        awaitMain();
        sent = server.stats.get(server.stats.size() - 1);
        assertFalse(sent, sent.contains("campaign3"));
    }

    @Test
    public void afterDestroyTheNextInstanceBindsAnewAndARefusedLoadReachesItsDelegate()
            throws InterruptedException {
        controller.pause().stop().destroy();
        awaitMain();
        final List<String> errors = new ArrayList<String>();
        PridaLorAndroidPlugin plugin = PridaLorAndroidPlugin.instance(
                Robolectric.buildActivity(Activity.class).setup().get(), "", new PridaLorDelegate() {
                    @Override
                    public void onError(String error) {
                        errors.add(error);
                    }
                });
        plugin.loadInterstitial("1");
        awaitMain();
        // This activity is not the controller's, so finish would not release it. Calling onDestroy
        // here lets the next test bind.
        plugin.onDestroy();
        assertEquals("loadInterstitial 1: java.io.IOException: server answered 400", errors.get(0));
    }

    @Test
    public void plainDelegateIgnoresEveryEvent() throws InterruptedException {
        controller.pause().stop().destroy();
        awaitMain();
        PridaLorAndroidPlugin plugin = PridaLorAndroidPlugin.instance(
                Robolectric.buildActivity(Activity.class).setup().get(), "KEY", new PridaLorDelegate());
        // The scene is not cached, so this goes to the plain delegate's onError.
        plugin.showInterstitial("8");
        plugin.loadInterstitial("4");
        awaitMain();
        plugin.showInterstitial("4");
        shownAd().getChildAt(0).performClick();
        // Unlike the activity's back handling, this only closes the shown ad.
        plugin.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        plugin.onDestroy();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
