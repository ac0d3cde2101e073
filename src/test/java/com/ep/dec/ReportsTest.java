/*
 * Tests of GameAPI's battery and network reports. Broadcasts sent to the activity reach the game
 * as messages only while the matching report is turned on. The network type is derived from the
 * active network and the telephony network type.
 */
package com.ep.dec;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

public class ReportsTest extends LaunchedGame {

    /**
     * The level is over a scale of 100, so 45 becomes 0.45.
     */
    private void battery(int status, int level) {
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    @Test
    public void batteryReportsOnlyWhileOn() {
        // One broadcast gives two messages, the charging state before the level.
        GameAPI.toggleBatteryReport(true);
        battery(BatteryManager.BATTERY_STATUS_CHARGING, 45);
        assertEquals(asList("Game.OnBatteryChargingChanged(true)", "Game.OnBatteryLevelChanged(0.45)"), sentToGame());
        assertTrue(GameAPI.isBatteryCharging());
        assertEquals(0.45f, GameAPI.getBatteryLevel(), 1e-6f);

        // Once reporting is off, later broadcasts send nothing. The getters then give false and
        // -1, the level being -1 rather than the 0 from the last broadcast.
        GameAPI.toggleBatteryReport(false);
        battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        assertEquals(2, sentToGame().size());
        assertFalse(GameAPI.isBatteryCharging());
        assertEquals(-1f, GameAPI.getBatteryLevel(), 0f);
    }

    /**
     * Sets both the active network and the telephony network type, then reads GameAPI's label for
     * them.
     */
    private String networkType(int type, String typeName, int mobileType) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(info, "mTypeName", typeName); // the shadow leaves the name out
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkType(mobileType);
        return GameAPI.getNetworkType();
    }

    @Test
    public void networkTypeAndOperator() {
        // Wi-Fi reports its type name. On mobile, LTE maps to 4G, HSPAP to 3G and EDGE to 2G,
        // while NR gives "Unknown", as does having no active network.
        assertEquals("WIFI", networkType(ConnectivityManager.TYPE_WIFI, "WIFI", TelephonyManager.NETWORK_TYPE_LTE));
        assertEquals("4G", networkType(ConnectivityManager.TYPE_MOBILE, "MOBILE", TelephonyManager.NETWORK_TYPE_LTE));
        assertEquals("3G", networkType(ConnectivityManager.TYPE_MOBILE, "MOBILE", TelephonyManager.NETWORK_TYPE_HSPAP));
        assertEquals("2G", networkType(ConnectivityManager.TYPE_MOBILE, "MOBILE", TelephonyManager.NETWORK_TYPE_EDGE));
        assertEquals("Unknown", networkType(ConnectivityManager.TYPE_MOBILE, "MOBILE", TelephonyManager.NETWORK_TYPE_NR));
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("Unknown", GameAPI.getNetworkType());

        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName("Carrier");
        assertEquals("Carrier", GameAPI.getNetworkOperatorName());
    }

    @Test
    public void networkChangesReportedOnlyWhileOn() {
        Intent changed = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        // The connectivity receiver is registered from start, yet nothing is sent until the
        // network report is turned on.
        activity.sendBroadcast(changed);
        assertEquals(0, sentToGame().size());
        GameAPI.toggleNetworkReport(true);
        activity.sendBroadcast(changed);
        assertEquals(asList("Game.OnNetworkChanged()"), sentToGame());
    }
}
