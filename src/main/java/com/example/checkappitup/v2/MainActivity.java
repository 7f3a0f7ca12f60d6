/*
 * A test screen for an interstitial ad plugin: buttons load or show ads by placement ID, and the
 * activity itself receives the plugin's callbacks and shows their text in one TextView. onCreate
 * asks for any storage permissions still missing, goes full screen and sets the layout, and only
 * then creates the plugin that the click, back and lifecycle handlers use. Back, stop and destroy
 * are forwarded to the plugin before the matching super call, and onStop first sends stats under a
 * fixed key.
 */
package com.example.checkappitup.v2;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pridalor.sdk.PridaLorAndroidPlugin;
import com.pridalor.sdk.PridaLorDelegateInterface;

import java.util.ArrayList;

public class MainActivity extends Activity implements PridaLorDelegateInterface {

    private final String TAG = MainActivity.class.getName();
    private ArrayList<String> permissionsToRequest;

    PridaLorDelegateInterface _delegate = null;

    private final String APP_KEY = "YOUR_APP_KEY";

    /**
     * Request code passed with the permission request.
     */
    int resultCode = 200;

    TextView textViewJSON;
    PridaLorAndroidPlugin pridaLor = null;

    /**
     * Clears the earlier callback text, then shows placement "1", with a debug line before and
     * after the call.
     */
    public void onClick1(View v) {
        textViewJSON.setText("");
        Log.d("ConsoliMy", TAG + " onClick1 1");
        pridaLor.showInterstitial("1");
        Log.d("ConsoliMy", TAG + " onClick1 2");
    }

    public void onClick2(View v) {
        textViewJSON.setText("");
        pridaLor.showInterstitial("2");
    }

    public void onClick3(View v) {
        textViewJSON.setText("");
        pridaLor.showInterstitial("3");
    }

    public void onClick4(View v) {
        textViewJSON.setText("");
        pridaLor.showInterstitial("8");
    }

    public void onClick5(View v) {
    }

    /**
     * Each cache button loads one placement, "1" to "4", through loadInterstitial.
     */
    public void cache1Click(View v) {
        pridaLor.loadInterstitial("1");
    }

    public void cache2Click(View v) {
        pridaLor.loadInterstitial("2");
    }

    public void cache3Click(View v) {
        pridaLor.loadInterstitial("3");
    }

    public void cache4Click(View v) {
        pridaLor.loadInterstitial("4");
    }


    @Override
    public void didClickInterstitial(String json) {
        textViewJSON.setText(json);
    }

    @Override
    public void onError(String error) {
        Log.d(TAG, "ERROR - " + error);
    }

    @Override
    public void didDisplayInterstitial(String adType) {
        textViewJSON.setText(adType);
    }

    @Override
    public void didCloseInterstitial(String json) {
        textViewJSON.setText("");
        textViewJSON.setText(json);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    public void onBackPressed() {
        pridaLor.onBackPressed();
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        Log.d("ConsoliMy", "MainActiviy onPause()");
        super.onPause();
    }

    @Override
    protected void onStop() {
        Log.d("ConsoliMy", "MainActiviy onStop()");
        sendStatesOnPause("YOUR_STATS_KEY");
        pridaLor.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        pridaLor.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> permissions = new ArrayList<String>();
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Only permissions not already granted are kept, and an empty list skips the request.
        permissionsToRequest = findUnAskedPermissions(permissions);


        if(permissionsToRequest.size() > 0)
        {
            requestPermissions(permissionsToRequest.toArray(new String[permissionsToRequest.size()]), resultCode);
        }

        // Hide the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_main);

        _delegate = this;
        // A failure here stops the start with its cause, since the click and lifecycle handlers
        // all call pridaLor without a check.
        try {
            // The activity passes itself as the delegate, so plugin callbacks land in the
            // overrides above.
            pridaLor = PridaLorAndroidPlugin.instance(this, APP_KEY, _delegate);
        }catch( Exception e){
            throw new RuntimeException(e);
        }
        // This lookup runs after setContentView, because before that the view does not exist yet.
        textViewJSON = findViewById(R.id.textViewJSON);
    }


    private boolean permissionsGrantedAtRuntime()
    {
        // LOLLIPOP_MR1 is API 22, so this is true only from API 23, where permissions are checked
        // at runtime.
        return(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1);
    }

    private ArrayList<String> findUnAskedPermissions(ArrayList<String> wanted) {
        ArrayList<String> result = new ArrayList<String>();

        for (String perm : wanted) {
            if (!hasPermission(perm)) {
                result.add(perm);
            }
        }

        return result;
    }

    private boolean hasPermission(String permission)
    {
        // Below API 23 every permission counts as held, so findUnAskedPermissions returns an empty
        // list and no request is made.
        if(permissionsGrantedAtRuntime())
        {
            return(checkSelfPermission(permission)== PackageManager.PERMISSION_GRANTED);
        }
        return true;
    }

    /**
     * Hands the key to the plugin; onStop calls this with a fixed key before stopping the plugin.
     */
    public void sendStatesOnPause(String stats){
        pridaLor.sendStatsOnPause(stats);
    }

}
