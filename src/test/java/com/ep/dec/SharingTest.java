/*
 * Tests of GameAPI's sharing helpers: saving a PNG to the album, sending content through the
 * system chooser, the clipboard, and turning a file path into a FileProvider URI.
 */
package com.ep.dec;

import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class SharingTest extends LaunchedGame {

    @Test
    public void saveImageToAlbumAnswersWithEmptyMessage() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 4 by 4 PNG is used, so the bytes decode as an image.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        GameAPI.saveImageToAlbum(png.toByteArray(), "shot", "a screenshot");
        assertEquals(singletonList("Game.onSaveImageToAlbumResult()"), sentToGame());
    }

    @Test
    public void sendIntentStartsTheChooserOnlyWhenSomeActivityTakesIt() {
        // With no activity able to take ACTION_CHOOSER, the call returns false and starts nothing.
        assertFalse(GameAPI.sendIntent("Share", "text/plain", Intent.EXTRA_TEXT, false, "hi"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        ComponentName chooser = new ComponentName("android", "com.android.internal.app.ChooserActivity");
        // A chooser activity with a default-category filter for ACTION_CHOOSER makes the chooser
        // intent resolvable.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(chooser);
        IntentFilter chooses = new IntentFilter(Intent.ACTION_CHOOSER);
        chooses.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(chooser, chooses);
        assertTrue(GameAPI.sendIntent("Share", "text/plain", Intent.EXTRA_TEXT, false, "hi"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        // The shared intent travels inside the chooser as EXTRA_INTENT, with the text under
        // EXTRA_TEXT.
        Intent share = started.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals("hi", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void clipboardRoundTrip() {
        // An empty clipboard reads as an empty string, not null.
        assertEquals("", GameAPI.copyStringFromClipboard());
        GameAPI.copyStringToClipboard("code", "ABC-123");
        assertEquals("ABC-123", GameAPI.copyStringFromClipboard());
    }

    @Test
    public void convertFilePathToUriThroughTheFileProvider() {
        File shot = new File(activity.getFilesDir(), "shots/shot.png");
        // The app's files folder maps to the "files" segment of the URI, and the path below that
        // folder follows it.
        assertEquals("content://com.ep.dec.fileprovider/files/shots/shot.png",
                GameAPI.convertFilePathToUri(shot.getPath(), "com.ep.dec.fileprovider"));
        try {
            // FileProvider refuses paths outside its configured roots with
            // IllegalArgumentException, and the call lets that exception through.
            GameAPI.convertFilePathToUri("/proc/version", "com.ep.dec.fileprovider");
            throw new AssertionError("a path outside the configured paths gave a URI");
        } catch (IllegalArgumentException expected) {
        }
    }
}
