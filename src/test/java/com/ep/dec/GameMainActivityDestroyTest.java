/*
 * Checks that destroying the game activity unregisters its broadcast receivers and that nothing
 * reaches the game afterwards.
 */
package com.ep.dec;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;

/** Its own class, so its own JVM: the destroying flag stays set for good. */
public class GameMainActivityDestroyTest extends LaunchedGame {

    @Test
    public void destroyDropsReceiversAndMessages() {
        // Battery reporting is turned on first, so a receiver that was still registered would send
        // a message.
        GameAPI.toggleBatteryReport(true);
        controller.pause().stop().destroy();
        assertEquals(0, shadowOf(activity.getApplication()).getRegisteredReceivers().size());

        activity.getApplication().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
        GameMainActivity.SendToUnity("Game", "onReady", "");
        assertEquals(0, sentToGame().size());
    }
}
