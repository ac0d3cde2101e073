/*
 * Robolectric tests for GameAPI's device queries: installed packages, memory, storage sizes,
 * removable volumes, native folders, media codecs and the native log. Each test first sets state
 * through a Robolectric shadow, such as StatFs figures, storage volumes, codec lists or an
 * installed package, and then reads it back through GameAPI's static methods. The memory readings
 * come from GameAPI.MainActivity, which LaunchedGame's launch sets before each test. The memory
 * test adds its own ActivityManager shadow for that test only, and clears MainActivity at its end
 * to show the -1 fallback.
 */
package com.ep.dec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Debug;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.util.Log;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;

public class DeviceTest extends LaunchedGame {

    @Test
    public void isPackageInstalled() {
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        shadowOf(activity.getPackageManager()).installPackage(other);
        assertTrue(GameAPI.isPackageInstalled("com.example.other"));
        assertFalse(GameAPI.isPackageInstalled("com.example.missing"));
        // A null package name gives false rather than throwing.
        assertFalse(GameAPI.isPackageInstalled(null));
    }

    /** Robolectric's activity manager gives no process memory figures: this one gives 256 MB. */
    @Implements(ActivityManager.class)
    public static class ShadowProcessMemory extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            // Only the app's own process is asked for, as the first pid, so any other call fails
            // the test.
            assertEquals(Process.myPid(), pids[0]);
            Debug.MemoryInfo info = new Debug.MemoryInfo();
            // dalvikPrivateDirty is in kilobytes: 262144 / 1024 = 256, the MB that getAppMemory is
            // expected to give.
            info.dalvikPrivateDirty = 262144;
            return new Debug.MemoryInfo[] {info};
        }
    }

    @Test
    @Config(shadows = ShadowProcessMemory.class)
    public void memoryFromTheActivityManagerAndMinusOneOnFailure() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // This is 2 GiB in bytes, and getAvailMemory is expected in kilobytes: 2147483648 / 1024 =
        // 2097152.
        memory.availMem = 2147483648L;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        assertEquals(2097152f, GameAPI.getAvailMemory(), 0f);
        assertEquals(256f, GameAPI.getAppMemory(), 0f);

        // With no activity, both readings fall back to -1 instead of failing.
        GameAPI.MainActivity = null;
        assertEquals(-1f, GameAPI.getAvailMemory(), 0f);
        assertEquals(-1f, GameAPI.getAppMemory(), 0f);
    }

    @Test
    public void storageSizes() {
        long block = ShadowStatFs.BLOCK_SIZE;
        // registerStats takes the block count, the free blocks and the available blocks. Totals
        // therefore use 1000 blocks, and available space uses the 200 available blocks rather than
        // the 300 free ones.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 300, 200);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertEquals(1000 * block, GameAPI.getSDCardTotalStorage());
        assertEquals(200 * block, GameAPI.getSDCardAvailStorage());
        // Once external storage is not mounted, both SD-card sizes are 0, even though its stats
        // are still registered.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertEquals(0, GameAPI.getSDCardTotalStorage());
        assertEquals(0, GameAPI.getSDCardAvailStorage());

        // The system figures come from the root directory's stats: 500 blocks in total and 50
        // available.
        ShadowStatFs.registerStats(Environment.getRootDirectory(), 500, 100, 50);
        assertEquals(500 * block, GameAPI.getSystemInnerTotalStorage());
        assertEquals(50 * block, GameAPI.getSystemInnerAvailStorage());

        // Any path can be measured once stats are registered for it, and a plain path string works
        // here.
        ShadowStatFs.registerStats("/data/games", 80, 40, 30);
        assertEquals(80 * block, GameAPI.getTotalStorageByPath("/data/games"));
        assertEquals(30 * block, GameAPI.getAvailbleStorageByPath("/data/games"));
    }

    @Test
    public void removableStorage() {
        // Before any volume is added there is no removable card: a null path, false, and an empty
        // array rather than null.
        assertNull(GameAPI.getExtendedSDCardPath());
        assertFalse(GameAPI.hasExtStorage());
        assertArrayEquals(new String[0], GameAPI.getStorageDirectories());

        File card = new File("/storage/1234-ABCD");
        StorageManager storage = (StorageManager) activity.getSystemService(Context.STORAGE_SERVICE);
        // The primary volume is passed over, and only the removable volume's path is reported.
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("primary", new File("/storage/emulated/0"),
                "Internal", Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsPrimary(true).build());
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("card", card, "SD card",
                Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsRemovable(true).build());
        assertEquals(card.getPath(), GameAPI.getExtendedSDCardPath());
        assertTrue(GameAPI.hasExtStorage());

        // The app's external files folder, <volume>/Android/data/com.ep.dec, is cut back to its volume.
        File appFiles = activity.getExternalFilesDirs(null)[0];
        // Marking the app's external files folder as removable is what makes its volume appear in
        // getStorageDirectories.
        ShadowEnvironment.setExternalStorageRemovable(appFiles, true);
        assertArrayEquals(new String[] {appFiles.getParentFile().getParentFile().getParent()},
                GameAPI.getStorageDirectories());
    }

    @Test
    public void nativeFolders() {
        // getNativeLibraryDir gives the application's nativeLibraryDir, while getNativeDir gives
        // the path of the package's APK, not a library folder.
        assertEquals(activity.getApplicationInfo().nativeLibraryDir, GameAPI.getNativeLibraryDir());
        assertEquals(activity.getPackageResourcePath(), GameAPI.getNativeDir());
    }

    @Test
    public void codecsForMimeType() {
        // Codecs come back in the order they were added, and an encoder and a decoder share the
        // opus type.
        ShadowMediaCodecList.addCodec(codec("c2.opus.decoder", false, MediaFormat.MIMETYPE_AUDIO_OPUS));
        ShadowMediaCodecList.addCodec(codec("c2.opus.encoder", true, MediaFormat.MIMETYPE_AUDIO_OPUS));
        ShadowMediaCodecList.addCodec(codec("c2.aac.decoder", false, MediaFormat.MIMETYPE_AUDIO_AAC));
        // The first boolean picks encoders when true and decoders when false.
        assertArrayEquals(new String[] {"c2.opus.encoder"},
                GameAPI.getCodecsForMediaFormat_MimeType(MediaFormat.MIMETYPE_AUDIO_OPUS, true, false));
        assertArrayEquals(new String[] {"c2.opus.decoder"},
                GameAPI.getCodecsForMediaFormat_MimeType(MediaFormat.MIMETYPE_AUDIO_OPUS, false, false));
        // An empty or null MIME type matches every type, so all decoders come back, with opus
        // before aac in the order they were added.
        assertArrayEquals(new String[] {"c2.opus.decoder", "c2.aac.decoder"},
                GameAPI.getCodecsForMediaFormat_MimeType("", false, false));
        assertArrayEquals(new String[] {"c2.opus.encoder"}, GameAPI.getCodecsForMediaFormat_MimeType(null, true, false));
    }

    /**
     * Builds a codec with one capability for the given MIME type. The encoder flag is set on both
     * the info and its capabilities so the two agree.
     */
    private static MediaCodecInfo codec(String name, boolean encoder, String mime) {
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, mime);
        return MediaCodecInfoBuilder.newBuilder().setName(name).setIsEncoder(encoder)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(format).setIsEncoder(encoder).build()).build();
    }

    @Test
    public void nativeLogUsesThePluginTag() {
        // The message is logged under the tag DEC at INFO level.
        GameAPI.nativeLog("hello");
        ShadowLog.LogItem item = ShadowLog.getLogsForTag("DEC").get(0);
        assertEquals(Log.INFO, item.type);
        assertEquals("hello", item.msg);
    }
}
