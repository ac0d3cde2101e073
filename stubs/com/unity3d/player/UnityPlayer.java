// Stand-in for the Unity engine's UnityPlayer, which can't be had here: an empty view, and
// UnitySendMessage writes each message to the log under the tag "Unity" as
// "GameObject.method(data)", so that a run or a test can read what reached the game.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    public static Activity currentActivity;

    public UnityPlayer(Activity activity) {
        super(activity);
        currentActivity = activity;
    }

    public View getView() {
        return this;
    }

    /**
     * Unlike Unity, which calls the named GameObject's method, this only logs.
     */
    public static void UnitySendMessage(String gameObject, String method, String data) {
        Log.i("Unity", gameObject + "." + method + "(" + data + ")");
    }
}
