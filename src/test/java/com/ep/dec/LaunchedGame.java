/*
 * Base class for the activity tests. Before each test it starts a fresh GameMainActivity through
 * Robolectric and names the receiving game object "Game", so expected messages read
 * "Game.method(data)".
 */
package com.ep.dec;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Launches GameMainActivity as Android does and names the game object, as the game does first. */
@RunWith(RobolectricTestRunner.class)
public abstract class LaunchedGame {

    protected ActivityController<GameMainActivity> controller;
    protected GameMainActivity activity;

    @Before
    public void launch() {
        // setup() runs create, start and resume and makes the activity visible, as a real launch
        // would.
        controller = Robolectric.buildActivity(GameMainActivity.class).setup();
        activity = controller.get();
        GameAPI.setUnitySendMessageGameObjectName("Game");
    }

    /** What reached the game: the Unity stand-in's log lines, "GameObject.method(data)". */
    protected static List<String> sentToGame() {
        // Idling the main looper first runs the messages posted to it, so they are logged before
        // they are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> sent = new ArrayList<>();
        // Each call returns every Unity line so far, so counts add up within a test.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) sent.add(item.msg);
        return sent;
    }
}
