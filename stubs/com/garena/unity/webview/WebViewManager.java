// Stand-in for the web-view plug-in's WebViewManager, which can't be had here: it shows no web
// view and only keeps what it is handed (the activity, the messenger, paused or not).
package com.garena.unity.webview;

import android.app.Activity;

public class WebViewManager {

    public static Activity activity;
    public static IUnityMessenger messenger;
    public static boolean paused;

    public static void onActivityCreate(Activity created) {
        activity = created;
    }

    public static void setUnityMessenger(IUnityMessenger unityMessenger) {
        messenger = unityMessenger;
    }

    public static void onActivityPause(Activity pausing) {
        paused = true;
    }

    public static void onActivityResume(Activity resuming) {
        paused = false;
    }
}
