// Stand-in for the web-view plug-in's messenger interface, which can't be had here: what the
// plug-in calls to send a message to the game.
package com.garena.unity.webview;

public interface IUnityMessenger {
    void Send(String gameObjectName, String message, String parameters);
}
