/*
 * Tests of GameAPI's permission and dialog calls: checking and requesting permissions, and passing
 * the activity's permission result to the game as JSON. They also cover plain alert dialogs,
 * rationale dialogs chosen by permission, and the dialog and intent that lead to the app's
 * settings page. Dialogs are read through ShadowAlertDialog's latest dialog. Every button click is
 * expected as a message to the game object that carries the tag string given when the dialog was
 * shown.
 */
package com.ep.dec;

import static java.util.Arrays.asList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.Map;

public class PermissionsTest extends LaunchedGame {

    private static final String AUDIO = Manifest.permission.RECORD_AUDIO;

    @Test
    public void checkAskAndAnswerTheGame() {
        // Permissions start out denied under Robolectric until the shadow application grants them.
        assertEquals(PackageManager.PERMISSION_DENIED, GameAPI.checkPermission(AUDIO));
        shadowOf(activity.getApplication()).grantPermissions(AUDIO);
        assertEquals(PackageManager.PERMISSION_GRANTED, GameAPI.checkPermission(AUDIO));

        // The rationale flag is read from the shadow package manager and stays false until it is
        // set.
        assertFalse(GameAPI.shouldShowRequestPermissionRationale(AUDIO));
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(AUDIO, true);
        assertTrue(GameAPI.shouldShowRequestPermissionRationale(AUDIO));

        String[] asked = {AUDIO, Manifest.permission.GET_ACCOUNTS};
        // The request reaches the activity unchanged: the same code, and the permissions in the
        // same order.
        GameAPI.requestPermissions(asked, 7);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(7, request.requestCode);
        assertArrayEquals(asked, request.requestedPermissions);

        // Answering as Android would sends one message whose data is a JSON
        // RequestPermissionResult.
        activity.onRequestPermissionsResult(7, asked,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        String sent = sentToGame().get(0);
        String prefix = "Game.onRequestPermissionsResult(";
        assertTrue(sent, sent.startsWith(prefix));
        // The JSON is the text between the prefix and the closing parenthesis, so
        // "Game.onRequestPermissionsResult({...})" gives "{...}".
        RequestPermissionResult result = new Gson().fromJson(sent.substring(prefix.length(), sent.length() - 1),
                RequestPermissionResult.class);
        assertEquals(7, result.RequestCode);
        // Results map each permission to its grant code, so their order is not compared.
        Map<String, Integer> results = new HashMap<>();
        results.put(AUDIO, PackageManager.PERMISSION_GRANTED);
        results.put(Manifest.permission.GET_ACCOUNTS, PackageManager.PERMISSION_DENIED);
        assertEquals(results, result.Results);
    }

    @Test
    public void alertDialogShowsLabelledButtonsAndReportsEachClick() {
        // An empty label and a null label both hide their button. The dialog is not cancelable, so
        // Back or a touch outside won't dismiss it.
        GameAPI.showAlertDialog("Title", "Message", "Yes", "", null, "a");
        AlertDialog dialog = latestDialog();
        assertEquals(View.VISIBLE, dialog.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
        assertFalse(shadowOf(dialog).isCancelable());

        // A null title and a null message are accepted, and each click sends its own method with
        // the tag "b".
        GameAPI.showAlertDialog(null, null, "Yes", "No", "Later", "b");
        dialog = latestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        assertEquals(asList("Game.onAlertDialogPositiveButtonClick(b)", "Game.onAlertDialogNegativeButtonClick(b)",
                "Game.onAlertDialogNeutralButtonClick(b)"), sentToGame());
    }

    @Test
    public void rationaleDialogsByPermission() {
        // With the second argument true the buttons use the critical texts, and with it false they
        // use the trivial ones. With the fourth argument false, only the neutral text is shown and
        // the negative button is hidden. The message is picked by permission.
        GameAPI.showRequestPermissionRationaleAlertDialog(AUDIO, true, "r", true);
        assertDialog(R.string.permission_rationale_title, activity.getString(R.string.permission_rationale_record_audio),
                R.string.permission_rationale_critical_yes, R.string.permission_rationale_critical_no);

        GameAPI.showRequestPermissionRationaleAlertDialog(Manifest.permission.WRITE_EXTERNAL_STORAGE, false, "r", true);
        assertDialog(R.string.permission_rationale_title, activity.getString(R.string.permission_rationale_external_storage),
                R.string.permission_rationale_trivial_yes, R.string.permission_rationale_trivial_no);

        GameAPI.showRequestPermissionRationaleAlertDialog(Manifest.permission.GET_ACCOUNTS, true, "r", false);
        assertDialog(R.string.permission_rationale_title, activity.getString(R.string.permission_rationale_get_accounts),
                R.string.permission_rationale_neutral, 0);

        // The plural form has one message for all permissions and only the neutral button.
        GameAPI.showRequestPermissionRationalesAlertDialog("all");
        assertDialog(R.string.permission_rationale_title, activity.getString(R.string.permission_rationales),
                R.string.permission_rationale_neutral, 0);
    }

    @Test
    public void unknownPermissionGivesNegativeAtOnceAndNoDialog() {
        // A permission with no rationale text here sends the negative click at once, so the game
        // gets a refusal rather than no answer.
        GameAPI.showRequestPermissionRationaleAlertDialog(Manifest.permission.CAMERA, true, "cam", true);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(singletonList("Game.onAlertDialogNegativeButtonClick(cam)"), sentToGame());
    }

    @Test
    public void gotoSettingsDialogNamesTheGroupAndSettingsOpenForThisPackage() {
        // The settings dialog names the permission's group by its label, so the group and the
        // permission's link to it are registered first.
        PermissionGroupInfo group = new PermissionGroupInfo();
        group.name = "android.permission-group.MICROPHONE";
        group.nonLocalizedLabel = "Microphone";
        shadowOf(activity.getPackageManager()).addPermissionGroupInfo(group);
        PermissionInfo permission = new PermissionInfo();
        permission.name = AUDIO;
        permission.group = group.name;
        shadowOf(activity.getPackageManager()).addPermissionInfo(permission);

        GameAPI.showGotoApplicationDetailsSettingsAlertDialog(AUDIO, "s");
        assertDialog(R.string.permission_goto_application_details_settings_title,
                activity.getString(R.string.permission_goto_application_details_settings, "Microphone"),
                R.string.permission_goto_application_details_settings_yes,
                R.string.permission_goto_application_details_settings_no);
        // CAMERA has no registered permission info, so "?" stands in its message where a group
        // label would go.
        GameAPI.showGotoApplicationDetailsSettingsAlertDialog(Manifest.permission.CAMERA, "s");
        assertEquals(activity.getString(R.string.permission_goto_application_details_settings, "?"),
                shadowOf(latestDialog()).getMessage().toString());

        // The intent points at this package's details page through a package: URI and carries
        // FLAG_ACTIVITY_NEW_TASK.
        GameAPI.gotoApplicationDetailsSettings();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
        assertEquals("package:com.ep.dec", started.getDataString());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    private static AlertDialog latestDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // An AlertDialog's buttons exist only once it is shown, so this check also guards the
        // getButton calls that follow.
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** A missing button is 0; the negative one is then hidden. */
    private void assertDialog(int title, String message, int positive, int negative) {
        AlertDialog dialog = latestDialog();
        assertEquals(activity.getString(title), shadowOf(dialog).getTitle().toString());
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        assertEquals(activity.getString(positive), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        Button no = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        // An absent button still exists but is GONE.
        if (negative == 0) assertEquals(View.GONE, no.getVisibility());
        else assertEquals(activity.getString(negative), no.getText().toString());
    }
}
