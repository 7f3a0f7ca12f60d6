package com.example.checkappitup.v2;

import static com.example.checkappitup.v2.MainActivityTest.awaitMain;
import static com.example.checkappitup.v2.MainActivityTest.press;
import static com.example.checkappitup.v2.MainActivityTest.shownAd;

import com.pridalor.server.AdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The sample app's start, played in Robolectric with the stand-in ad server up: it launches
 * MainActivity and presses its buttons. Not run by the plain test command; run it with
 * mvn test -Dtest=AppExample. It prints the text view after each step, the log and what the
 * server received.
 */
@RunWith(RobolectricTestRunner.class)
public class AppExample {
    private MainActivity activity;

    private void step(String name) {
        System.out.println("== " + name + " -> textViewJSON: " + activity.textViewJSON.getText());
    }

    @Test
    public void run() throws Exception {
        // Prints the log, including the plugin's errors, to stdout.
        ShadowLog.stream = System.out;
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Listens on the port named in the app's pridalor_server_url.
        AdServer server = MainActivityTest.startServer(activity);
        press(activity, "Cache 1");
        // Waits for the load and applies its result before the text is printed.
        awaitMain();
        step("cache 1");
        press(activity, "Show 1");
        step("show 1");
        shownAd().getChildAt(0).performClick();
        step("tap the ad");
        shownAd().getChildAt(1).performClick();
        awaitMain();
        step("close it");
        // Takes the error path, because scene 2 isn't cached yet.
        press(activity, "Show 2");
        step("show 2 before caching it");
        press(activity, "Cache 2");
        awaitMain();
        press(activity, "Show 2");
        step("cache 2, show 2");
        activity.onBackPressed();
        awaitMain();
        step("back");
        // The stop closes any ad and sends the counts. The wait lets the send finish before the
        // server stops.
        controller.pause().stop();
        awaitMain();
        controller.destroy();
        server.stop();
    }
}
