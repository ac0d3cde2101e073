/*
 * Tests of GameMainActivity's lifecycle duties. At start it becomes GameAPI's activity and hands
 * itself and the UnityMessenger singleton to the web view plug-in. Launch links and their extras
 * are kept for GameAPI.getOpenedWith, messages reach the game through UnityPlayer, and pause and
 * resume are passed on to the web view.
 */
package com.ep.dec;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.garena.unity.webview.WebViewManager;
import com.google.gson.Gson;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

public class GameMainActivityTest extends LaunchedGame {

    @Test
    public void startSetsMainActivityHandsOnAndRegistersReceivers() {
        assertSame(activity, GameAPI.MainActivity);
        assertSame(activity, WebViewManager.activity);
        assertSame(UnityMessenger.I(), WebViewManager.messenger);
        // Battery and connectivity: ReportsTest sends them broadcasts.
        assertEquals(2, shadowOf(activity.getApplication()).getRegisteredReceivers().size());
    }

    @Test
    public void launchLinkKeepsUrlAndLatestExtras() {
        // The int extra 7 is expected back as the string "7", because extras are reported as
        // strings.
        Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/open?room=5"))
                .putExtra("from", "mail").putExtra("level", 7);
        ActivityController<GameMainActivity> launched = Robolectric.buildActivity(GameMainActivity.class, launch).setup();
        Map<String, String> params = new HashMap<>();
        params.put("from", "mail");
        params.put("level", "7");
        assertOpenedWith("https://example.com/open?room=5", params);

        // A new intent without data keeps the earlier URL but replaces the params with its own
        // extras.
        launched.newIntent(new Intent().putExtra("from", "push"));
        params.clear();
        params.put("from", "push");
        assertOpenedWith("https://example.com/open?room=5", params);

        // Clearing leaves an empty URL and an empty map, not nulls.
        GameAPI.clearOpenedWith();
        assertOpenedWith("", new HashMap<>());
    }

    private static void assertOpenedWith(String url, Map<String, String> params) {
        // getOpenedWith returns JSON with the fields Url and Params.
        OpenedWith openedWith = new Gson().fromJson(GameAPI.getOpenedWith(), OpenedWith.class);
        assertEquals(url, openedWith.Url);
        assertEquals(params, openedWith.Params);
    }

    @Test
    public void messagesReachTheGameUnlessNoActivity() {
        // Both routes, SendToUnity and the messenger handed to the web view, arrive in the order
        // they were called.
        GameMainActivity.SendToUnity(GameAPI.UnitySendMessageGameObjectName, "onReady", "1");
        WebViewManager.messenger.Send("WebView", "onPageLoaded", "done");
        assertEquals(asList("Game.onReady(1)", "WebView.onPageLoaded(done)"), sentToGame());

        // With no current Unity activity, messages are dropped. The count stays at the two already
        // logged, because sentToGame returns every line since the test began.
        UnityPlayer.currentActivity = null;
        GameMainActivity.SendToUnity("Game", "onLost", "");
        assertEquals(2, sentToGame().size());
    }

    @Test
    public void pauseAndResumeReachTheWebView() {
        controller.pause();
        assertTrue(WebViewManager.paused);
        controller.resume();
        assertFalse(WebViewManager.paused);
    }
}
