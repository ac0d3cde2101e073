/*
 * A lazily created singleton that lets the web view library send Unity messages through
 * GameMainActivity.SendToUnity and its checks.
 */
package com.ep.dec;

import com.garena.unity.webview.IUnityMessenger;

class UnityMessenger implements IUnityMessenger {

    private static UnityMessenger _I;
    public static UnityMessenger I() {
        if(_I == null) _I = new UnityMessenger();
        return _I;
    }

    @Override
    public void Send(String gameObjectName, String message, String parameters) {
        GameMainActivity.SendToUnity(gameObjectName, message, parameters);
    }
}
