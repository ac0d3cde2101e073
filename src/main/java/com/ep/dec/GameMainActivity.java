/*
 * Hosts the Unity player and hands device and launch state to GameAPI and Unity. onCreate sets
 * GameAPI.MainActivity, registers battery and connectivity receivers that pass each broadcast
 * intent to GameAPI, and copies the launch intent's URL and extras into GameAPI fields;
 * onNewIntent repeats that copy for later intents. Permission results go to Unity as JSON, and
 * other messages go through SendToUnity, which the static destroying flag can block. onDestroy
 * sets that flag before unregistering the receivers.
 */
package com.ep.dec;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import com.garena.unity.webview.WebViewManager;
import com.google.gson.Gson;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class GameMainActivity extends UnityPlayerActivity {

    /**
     * Static so SendToUnity can read it without an instance; it is only set to true, in onDestroy.
     */
    private static boolean _Destroying = false;
    public static boolean Destroying() { return _Destroying; }


    private BroadcastReceiver watcherOfBattery;
    private void watchBattery() {
        // The null check keeps repeated calls from registering a second receiver.
        if (watcherOfBattery == null) {
            try {
                watcherOfBattery = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        GameAPI.updateBattery(intent);
                    }
                };
                // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the
                // current battery state at once.
                registerReceiver(watcherOfBattery, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            }
            catch(Exception x) {
                Log.i("AR", "@ARMainActivity.watchBattery(): "+x.getMessage(), x);
            }
        }
    }

    private BroadcastReceiver watcherOfNetwork;
    private void watchNetwork() {
        if (watcherOfNetwork == null) {
            try {
                watcherOfNetwork = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        GameAPI.updateNetwork(intent);
                    }
                };
                IntentFilter filter = new IntentFilter();
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                registerReceiver(watcherOfNetwork, filter);
            }
            catch(Exception x) {
                Log.i("AR", "@ARMainActivity.watchNetwork(): "+x.getMessage(), x);
            }
        }
    }


    // region Life Cycle


    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.mUnityPlayer.getView().setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        WebViewManager.onActivityCreate(this);
        WebViewManager.setUnityMessenger(UnityMessenger.I());

        // Set before the receivers and handleIntent run, so GameAPI already holds the activity
        // when they call into it.
        GameAPI.MainActivity = this;
        watchBattery();
        watchNetwork();

        handleIntent(getIntent());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        RequestPermissionResult result = new RequestPermissionResult();
        result.RequestCode = requestCode;
        // Android passes permissions and grantResults as parallel arrays; for example, one granted
        // camera permission gives Results {"android.permission.CAMERA": 0}, since
        // PERMISSION_GRANTED is 0 and DENIED is -1.
        for(int i=0;i<permissions.length;i++)
            result.Results.put(permissions[i], grantResults[i]);

        // Sent directly rather than through SendToUnity, so the destroying check does not apply
        // here.
        UnityPlayer.UnitySendMessage(GameAPI.UnitySendMessageGameObjectName, "onRequestPermissionsResult", new Gson().toJson(result));
    }


    /**
     * Drops the message with only a warning if no Unity activity exists or teardown has begun.
     */
    public static void SendToUnity(String gameObjectName, String method, String data) {

        if(UnityPlayer.currentActivity == null) {
            Log.w("FreeFire", method+": UnityPlayer.currentActivity == null!");
        }
        else if(GameMainActivity.Destroying()) {
            Log.w("FreeFire", method+": FFMainActivity.FFDestroying()!");
        }
        else {
            UnityPlayer.UnitySendMessage(gameObjectName, method, data);
        }
    }


    private void handleIntent(Intent intent) {

        if(intent == null) return;

        // The URL is only overwritten when the intent carries data, so a later intent without data
        // leaves the earlier URL in place.
        if(intent.getData()!= null) GameAPI.OpenedByUrl = intent.getData().toString();

        // Unlike the URL, the parameters are cleared on every intent.
        GameAPI.OpenedWithParams.clear();
        Bundle intentExtraBundle = intent.getExtras();
        if(intentExtraBundle != null && intentExtraBundle.keySet() != null) {

            Gson gson = new Gson();
            for (String key : intentExtraBundle.keySet()) {
                if(key == null) continue;

                Object value = intentExtraBundle.get(key);
                if(value == null) continue;

                // Strings are stored as they are; other values become their Gson JSON text, e.g.
                // an Integer 5 gives "5" and a String array gives ["a","b"].
                if (value instanceof String) { GameAPI.OpenedWithParams.put(key, (String) value); continue; }
                if (value.getClass() != null && value.getClass().isPrimitive()) GameAPI.OpenedWithParams.put(key, value.toString());
                else GameAPI.OpenedWithParams.put(key, gson.toJson(value));
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Refreshes GameAPI's URL and parameters when a running activity is launched again.
        handleIntent(intent);
    }


    @Override
    protected void onPause() {

        super.onPause();
        WebViewManager.onActivityPause(this);
    }

    @Override
    protected void onResume() {

        super.onResume();
        WebViewManager.onActivityResume(this);
    }


    @Override
    protected void onDestroy () {

        // Set first so SendToUnity stops forwarding messages before teardown begins.
        _Destroying = true;


        if (watcherOfBattery != null) {
            try {
                unregisterReceiver(watcherOfBattery);
                // The field is cleared only when unregistering succeeds.
                watcherOfBattery = null;
            }
            catch(Exception x) {
                Log.i("AR", "@ARMainActivity.onDestroy(): battery: "+x.getMessage(), x);
            }
        }

        if (watcherOfNetwork != null) {
            try {
                unregisterReceiver(watcherOfNetwork);
                watcherOfNetwork = null;
            }
            catch(Exception x) {
                Log.i("AR", "@ARMainActivity.onDestroy(): network: "+x.getMessage(), x);
            }
        }

        super.onDestroy();
    }

    // endregion Life Cycle
}
