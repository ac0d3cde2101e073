/*
 * Prints what GameAPI gives after a link launch and shows how a dialog click reaches the game. It
 * is meant to be read, not checked, since it asserts nothing.
 */
package com.ep.dec;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start: launches GameMainActivity as Android would and does the Unity game's part. Left out
 * of the plain test run; run it with `mvn -q test -Dtest=StartExample`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() {
        // getOpenedWith prints this URL and these extras below.
        Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/invite?code=42"))
                .putExtra("from", "invite").putExtra("level", 7);
        Robolectric.buildActivity(GameMainActivity.class, launch).setup();

        // From here on, messages are logged as "GameManager.method(data)".
        GameAPI.setUnitySendMessageGameObjectName("GameManager");
        System.out.println("getOpenedWith: " + GameAPI.getOpenedWith());
        System.out.println("checkPermission(RECORD_AUDIO): " + GameAPI.checkPermission(android.Manifest.permission.RECORD_AUDIO));
        System.out.println("isPackageInstalled(com.ep.dec): " + GameAPI.isPackageInstalled("com.ep.dec"));
        System.out.println("getNativeDir: " + GameAPI.getNativeDir());

        GameAPI.showAlertDialog("Hello", "Start the match?", "Yes", "No", null, "match");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The click's message is posted, so it shows up only once sentToGame idles the main
        // looper.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        for (String sent : LaunchedGame.sentToGame()) {
            System.out.println("to the game: " + sent);
        }
    }
}
