/*
 * Bridges Android platform services to the game side through static methods: callers query
 * permissions, memory, storage, battery, network, clipboard, codecs and launch data, and get
 * values either as return values or as messages sent through GameMainActivity.SendToUnity to the
 * object named by UnitySendMessageGameObjectName. Most methods use the static MainActivity as
 * their Context, so it must be assigned before they are called. Dialogs report button clicks by
 * sending the caller's identifier back under a method name per button. Battery and network changes
 * enter through the package-private updateBattery and updateNetwork and are forwarded only while
 * the matching toggle is on. Launch data is held in static fields and serialized to JSON with Gson
 * on request.
 */
package com.ep.dec;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.graphics.BitmapFactory;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.RequiresPermission;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.gson.Gson;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

/**
 * All members are static, so the state here is shared by every caller in the process, including
 * platform callbacks and the game side.
 */
public class GameAPI {

    private static final String LOG_TAG ="DEC";
    /**
     * Context for nearly every call below; any method that dereferences it throws
     * NullPointerException if it has not been assigned yet.
     */
    public static GameMainActivity MainActivity;
    /**
     * Receiver name passed as the first argument of every SendToUnity call in this class; while it
     * is null, replies have no named target.
     */
    public static String UnitySendMessageGameObjectName;
    /**
     * Overwritten by each updateBattery call from EXTRA_STATUS; until the first one it stays
     * unknown, so isBatteryCharging returns false.
     */
    public static int BatteryStatus=BatteryManager.BATTERY_STATUS_UNKNOWN;
    /**
     * -1 means no valid reading, either before any update or after an intent whose level or scale
     * was not positive.
     */
    public static float BatteryLevel=-1.0f;   // 0.0~1.0

    public static float WifiSignalLevel=-1.0f;
    /**
     * Maps a permission name to the name of the string resource holding its rationale text; a
     * permission missing here gets no rationale dialog at all.
     */
    private static final Hashtable<String, String> PermissionRationales = new Hashtable<>();
    public static String MetaDataGarenaAppId;

    /**
     * Used by getCodecsForMediaFormat_MimeType for its optional trace output.
     */
    public static void nativeLog(String msg){
        Log.i(LOG_TAG,msg);
    }


    static {
        // Both storage permissions share one rationale text, so the game side sees the same
        // wording for either.
        PermissionRationales.put(Manifest.permission.READ_EXTERNAL_STORAGE, "permission_rationale_external_storage");
        PermissionRationales.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "permission_rationale_external_storage");
        PermissionRationales.put(Manifest.permission.RECORD_AUDIO, "permission_rationale_record_audio");
        PermissionRationales.put(Manifest.permission.GET_ACCOUNTS, "permission_rationale_get_accounts");
    }
    public static void setUnitySendMessageGameObjectName(String name){
        UnitySendMessageGameObjectName=name;
    }
    /**
     * Before API 23, permissions are granted at install time, so GRANTED is returned without
     * asking the system.
     */
    public static int checkPermission(String name){
        int permission= PackageManager.PERMISSION_GRANTED;
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.M){
            permission= ContextCompat.checkSelfPermission(GameAPI.MainActivity,name);
        }
        return permission;
    }
    /**
     * Before API 23 there is no runtime prompt, so no rationale is ever needed and the answer is
     * false.
     */
    public static boolean shouldShowRequestPermissionRationale(String permission){
        boolean ret=false;
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.M){
            ret=ActivityCompat.shouldShowRequestPermissionRationale(GameAPI.MainActivity,permission);
        }
        return ret;
    }

    /**
     * On API 23 and up the answer arrives later through the activity's permission callback, not
     * from this method; below that, the reply is sent right away in the same JSON form.
     */
    public static void requestPermissions(String [] permissions,int request_code){
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.M){
            ActivityCompat.requestPermissions(GameAPI.MainActivity, permissions, request_code);
        }else{
            // Runtime permissions don't exist here: report everything as granted
            RequestPermissionResult result=new RequestPermissionResult();
            // The request code is echoed back so the game side can match this reply to its
            // request.
            result.RequestCode=request_code;
            for(int i=0;i<permissions.length;i++){
                result.Results.put(permissions[i],PackageManager.PERMISSION_GRANTED);
            }
            // The same method name as the real permission callback is used, so the game side
            // handles both paths alike.
            GameMainActivity.SendToUnity(GameAPI.UnitySendMessageGameObjectName,
                    "onRequestPermissionsResult",
                    new Gson().toJson(result)
            );
        }
    }

    /**
     * A null or empty title, message or button label is left out of the dialog. Each button
     * present sends identifier under its own method name, and identifier+"" turns a null
     * identifier into the text "null".
     */
    public static void showAlertDialog(String title,String msg,String btnYes,String btnNo,String btnNeutral,final String identifier){
        AlertDialog.Builder adb=new AlertDialog.Builder(GameAPI.MainActivity);
        if(title!=null&&title.length()>0)adb.setTitle(title);
        if(msg!=null&&msg.length()>0)adb.setMessage(msg);
        adb.setIcon(android.R.drawable.ic_dialog_alert);
        if(btnYes!=null&&btnYes.length()>0){
            adb.setPositiveButton(btnYes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    GameMainActivity.SendToUnity(GameAPI.UnitySendMessageGameObjectName,
                            "onAlertDialogPositiveButtonClick",
                            identifier+""
                    );
                }
            });
        }
        if(btnNo!=null&&btnNo.length()>0) {
            adb.setNegativeButton(btnNo, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    GameMainActivity.SendToUnity(GameAPI.UnitySendMessageGameObjectName,
                            "onAlertDialogNegativeButtonClick",
                            identifier+""
                    );
                }
            });
        }
        if(btnNeutral!=null&&btnNeutral.length()>0) {
            adb.setNeutralButton(btnNeutral, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    GameMainActivity.SendToUnity(GameAPI.UnitySendMessageGameObjectName,
                            "onAlertDialogNeutralButtonClick",
                            identifier+""
                    );
                }
            });
        }
        // Non-cancelable also blocks the back key, so a dialog with buttons replies only through
        // one of its button clicks.
        adb.setCancelable(false); // off-touch cancel
        adb.show();
    }
    /**
     * Looks up a resource ID by name at run time in the com.ep.dec package; getIdentifier returns
     * 0 when the name does not exist.
     */
    static int R(Context context,String type,String name){
        return context.getResources().getIdentifier(name,type,"com.ep.dec");
    }
    static int R_drawable(Context context,String name){
        return R(context,"drawable",name);
    }
    static int R_string(Context context,String name){
        return R(context,"string",name);
    }
    /**
     * A missing resource name yields ID 0, which makes getString throw Resources.NotFoundException
     * rather than return a default.
     */
    static String R_string_toString(Context context,String name){
        return context.getResources().getString(GameAPI.R_string(context,name));
    }
    /**
     * The single button comes from permission_rationale_neutral, but because it is passed as
     * btnYes its click is reported as onAlertDialogPositiveButtonClick.
     */
    public static void showRequestPermissionRationalesAlertDialog(final String identifier){
        showAlertDialog(
                R_string_toString(GameAPI.MainActivity,"permission_rationale_title"),
                R_string_toString(GameAPI.MainActivity,"permission_rationales"),
                R_string_toString(GameAPI.MainActivity,"permission_rationale_neutral"),
                null,
                null,
                identifier
        );
    }

    /**
     * For a permission with no entry in PermissionRationales, no dialog is shown and a negative
     * click is reported at once, so the caller goes down its decline path.
     */
    public static void showRequestPermissionRationaleAlertDialog(String permission, boolean is_critical_permission, final String identifier, boolean is_optional_permission){
        if(!PermissionRationales.containsKey(permission)){
            GameMainActivity.SendToUnity(GameAPI.UnitySendMessageGameObjectName,
                    "onAlertDialogNegativeButtonClick",
                    identifier+""
            );
            return;
        }
        // Optional permissions get two buttons whose wording is chosen by is_critical_permission;
        // the positive or negative click tells the caller the choice.
        if(is_optional_permission){
            showAlertDialog(
                    R_string_toString(GameAPI.MainActivity,"permission_rationale_title"),
                    R_string_toString(GameAPI.MainActivity,PermissionRationales.get(permission)),
                    R_string_toString(GameAPI.MainActivity,is_critical_permission?"permission_rationale_critical_yes":"permission_rationale_trivial_yes"),
                    R_string_toString(GameAPI.MainActivity,is_critical_permission?"permission_rationale_critical_no":"permission_rationale_trivial_no"),
                    null,
                    identifier
            );

        }else{
            // Required permissions get only an acknowledge button, reported as a positive click
            // like the button in showRequestPermissionRationalesAlertDialog.
            showAlertDialog(
                    R_string_toString(GameAPI.MainActivity,"permission_rationale_title"),
                    R_string_toString(GameAPI.MainActivity,PermissionRationales.get(permission)),
                    R_string_toString(GameAPI.MainActivity,"permission_rationale_neutral"),
                    null,
                    null,
                    identifier
            );
        }
    }

    public static void showGotoApplicationDetailsSettingsAlertDialog(String permission, final String identifier){
        // Stays "?" when the permission or its group cannot be found, so the message still
        // formats.
        String group_name="?";
        try {
            PermissionInfo info = GameAPI.MainActivity.getPackageManager().getPermissionInfo(permission, 0);
            String group = info.group;
            // The group label is shown rather than the permission name, since system settings list
            // permissions by group.
            group_name=GameAPI.MainActivity.getPackageManager().getPermissionGroupInfo(
                    group,
                    0
            ).loadLabel(GameAPI.MainActivity.getPackageManager()).toString();
        } catch (PackageManager.NameNotFoundException e) {

        }

        String format_str=R_string_toString(GameAPI.MainActivity,"permission_goto_application_details_settings");
        // The format resource is given exactly one argument, the group label, so it should hold a
        // single placeholder such as %s.
        String msg=String.format(
                format_str,
                group_name
        );
        showAlertDialog(
                R_string_toString(GameAPI.MainActivity,"permission_goto_application_details_settings_title"),
                msg,
                R_string_toString(GameAPI.MainActivity,"permission_goto_application_details_settings_yes"),
                R_string_toString(GameAPI.MainActivity,"permission_goto_application_details_settings_no"),
                null,
                identifier
        );

    }
    public static void gotoApplicationDetailsSettings(){
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // NEW_TASK lets the settings screen start as its own task; the game learns nothing of the
        // result here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A "package:" URI for this app selects its own details page in system settings.
        Uri uri = Uri.fromParts("package", GameAPI.MainActivity.getPackageName(), null);
        intent.setData(uri);
        GameAPI.MainActivity.startActivity(intent);
    }

    public static boolean isPackageInstalled(String packagename) {
        if (packagename==null)
            return false;
        PackageManager pm = GameAPI.MainActivity.getPackageManager();
        try {
            // Only whether the lookup succeeds matters; the returned PackageInfo is discarded.
            pm.getPackageInfo(packagename, PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    /**
     * getTotalPrivateDirty reports kB, so the result is in MB. For example, 262144 kB gives 256.0.
     * Any failure returns -1.
     */
    public static float getAppMemory(){
        float ret=-1;
        try{
            int pid = android.os.Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) GameAPI.MainActivity.getSystemService(Context.ACTIVITY_SERVICE);
            // Exactly one pid is passed, so the result array has one element and index 0 is this
            // process.
            Debug.MemoryInfo[] memInfo = mActivityManager.getProcessMemoryInfo(new int[]{pid});
            ret=memInfo[0].getTotalPrivateDirty()/1024f;
        }catch(Exception e){
            return -1.0f;
        }
        return ret;
    }

    @RequiresPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public static void saveImageToAlbum(final byte[] data, final String title, final String description){
        // The work is posted to the class Handler instead of run inline, and the result always
        // comes back as an onSaveImageToAlbumResult message.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // decodeByteArray reads the whole array; the byte data must be an image format
                    // BitmapFactory can decode.
                    String fileUrl = MediaStore.Images.Media.insertImage(MainActivity.getContentResolver(), BitmapFactory.decodeByteArray(data, 0, data.length), title, description);

                    // An empty string signals success; "save failed" means insertImage returned no
                    // URL, and an exception sends its message, which may be null.
                    String errormsg="";
                    if (fileUrl == null) {
                        errormsg="save failed";
                    }
                    GameMainActivity.SendToUnity(UnitySendMessageGameObjectName,  "onSaveImageToAlbumResult",errormsg);

                } catch (Exception e) {
                    GameMainActivity.SendToUnity(UnitySendMessageGameObjectName,  "onSaveImageToAlbumResult",e.getMessage());
                }
            }
        });
    }

    public static boolean sendIntent(String intent_title,String mime,String extra_key,boolean extra_is_uri,String extra_content){
        // Same as the full overload with no target app, so the system chooser lists every app that
        // accepts the intent.
        return sendIntent(intent_title,mime,extra_key,extra_is_uri,extra_content,null,null);
    }

    public static boolean sendIntent(String intent_title,String mime,String extra_key,boolean extra_is_uri,String extra_content,String lock_pkgname,String lock_activity_name){
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType(mime);
        // With extra_is_uri the content is parsed and stored as a Uri extra, which receivers read
        // as a stream or file reference; otherwise it is stored as plain text.
        if(extra_is_uri){
            Uri uri=Uri.parse(extra_content);
            share.putExtra(extra_key, uri);
        }else{
            share.putExtra(extra_key,extra_content);
        }
        // A package alone limits the chooser to that app; a package plus activity name pins one
        // exact component, and an empty activity name falls back to the package.
        if(lock_pkgname!=null&&lock_pkgname.length()>0) {
            if (lock_activity_name != null && lock_activity_name.length() > 0) {
                share.setComponent(new ComponentName(lock_pkgname, lock_activity_name));
            }else{
                share.setPackage(lock_pkgname);
            }
        }
        Intent chooserIntent= Intent.createChooser(share,intent_title);
        boolean resolveSuccess=false;
        // The chooser is started only when some activity resolves, so false means nothing was
        // launched and no exception was raised.
        if (chooserIntent != null && chooserIntent.resolveActivity(GameAPI.MainActivity.getPackageManager()) != null) {
            GameAPI.MainActivity.startActivity(chooserIntent);
            resolveSuccess=true;
        }
        return resolveSuccess;
    }
    public static void copyStringToClipboard(String title,String data) {
        ClipboardManager clipboard = (ClipboardManager) MainActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(title, data);
        clipboard.setPrimaryClip(clip);
    }
    /**
     * Returns the text of the first clip item with non-empty text, skipping the rest; it returns
     * "" when the clipboard is empty or holds only non-text items.
     */
    public static String copyStringFromClipboard(){
        String content="";
        ClipboardManager clipboard = (ClipboardManager) MainActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        if(clipboard.hasPrimaryClip()){
            ClipData clipData=clipboard.getPrimaryClip();
            if(clipData!=null&&clipData.getItemCount()>0){
                for(int i=0;i<clipData.getItemCount();i++){
                    ClipData.Item item=clipData.getItemAt(i);
                    if(item!=null){
                        CharSequence charSeq=item.getText();
                        if(charSeq!=null&&charSeq.length()>0){
                            content=charSeq.toString();
                            break;
                        }
                    }
                }
            }
        }
        return content;
    }

    /**
     * The authority must match a FileProvider declared by the app, and getUriForFile throws
     * IllegalArgumentException for a file outside that provider's configured paths; the result is
     * a content URI as text.
     */
    public static String convertFilePathToUri(String path,String authority){
        String ret="";
        File file=new File(path);
        if(file!=null){
            Uri _uri=FileProvider.getUriForFile(GameAPI.MainActivity,authority,file);
            if(_uri!=null){
                ret=_uri.toString();
            }
        }
        return ret;
    }

    /**
     * availMem is in bytes and is divided as a long before the float conversion, so the result is
     * whole kB; for example 2147483648 bytes gives 2097152.0. Any failure returns -1.
     */
    public static float getAvailMemory() {

        float _ret=-1;
        try
        {
            ActivityManager am = (ActivityManager)GameAPI.MainActivity.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);
            _ret=mi.availMem/1024;
        }catch(Exception e){
            _ret=-1f;
        }
        return _ret;
    }


    /**
     * Returns the primary external storage size in bytes, or 0 when it is not mounted; for example
     * 15000000 blocks of 4096 bytes give 61440000000.
     */
    public static long getSDCardTotalStorage(){
        long _ret=0;

        String sDir = Environment.getExternalStorageState();
        if(Environment.MEDIA_MOUNTED.equals(sDir)){
            File pathFile = Environment.getExternalStorageDirectory();
            StatFs statfs = new StatFs(pathFile.getPath());

            // 获取SDCard上BLOCK总数
            long nTotalBlocks = 0;
            // 获取SDCard上每个block的SIZE
            long nBlockSize = 0;
            // The Long getters exist from API 18; before that the int getters are used and widened
            // to long.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR2){
                nBlockSize = statfs.getBlockSizeLong();
                nTotalBlocks = statfs.getBlockCountLong();
            }else{
                nBlockSize = statfs.getBlockSize();
                nTotalBlocks = statfs.getBlockCount();
            }
            // Both factors are long, so the product does not overflow for sizes past 2 GB.
            _ret = nBlockSize * nTotalBlocks;
            return _ret;
        }

        return 0;
    }

    /**
     * Same as getSDCardTotalStorage but counts only the blocks available to apps; 0 when not
     * mounted.
     */
    public static long getSDCardAvailStorage(){
        long blockSize=0;
        long availableBlocks=0;
        String sDir = Environment.getExternalStorageState();
        if(Environment.MEDIA_MOUNTED.equals(sDir)){
            File pathFile = Environment.getExternalStorageDirectory();
            StatFs statfs = new StatFs(pathFile.getPath());

            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR2){

                blockSize= statfs.getBlockSizeLong();
                availableBlocks = statfs.getAvailableBlocksLong();
            }else{
                blockSize=statfs.getBlockSize();
                availableBlocks=statfs.getAvailableBlocks();
            }
            return blockSize*availableBlocks;
        }
        return 0;
    }

    /**
     * Measures the system root partition, not user data storage; any exception leaves the result
     * at 0.
     */
    public static long getSystemInnerTotalStorage(){
        long _ret=0;
        try {
            final File root = Environment.getRootDirectory();
            StatFs statfs = new StatFs(root.getPath());

            long nTotalBlocks = 0;
            long nBlockSize = 0;
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR2){
                nBlockSize = statfs.getBlockSizeLong();
                nTotalBlocks = statfs.getBlockCountLong();
            }else{
                nBlockSize = statfs.getBlockSize();
                nTotalBlocks = statfs.getBlockCount();
            }
            _ret = nBlockSize * nTotalBlocks;
        } catch (Exception e) {
        }
        return _ret;
    }

    /**
     * Free bytes on the system root partition; any exception yields 0, the same value as a full
     * partition.
     */
    public static long getSystemInnerAvailStorage(){
        long _ret=0;
        try {
            final File root = Environment.getRootDirectory();
            StatFs statfs = new StatFs(root.getPath());

            long nAvailableBlocks = 0;
            long nBlockSize = 0;
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR2){
                nBlockSize = statfs.getBlockSizeLong();
                nAvailableBlocks = statfs.getAvailableBlocksLong();
            }else{
                nBlockSize = statfs.getBlockSize();
                nAvailableBlocks = statfs.getAvailableBlocks();
            }
            _ret = nBlockSize * nAvailableBlocks;
        } catch (Exception e) {
        }
        return _ret;
    }

    /**
     * Unlike the root and SD card variants there is no try block, so an exception from StatFs on a
     * bad path reaches the caller.
     */
    public static long getAvailbleStorageByPath(String _path){
        long _ret=0;
        StatFs _stat = new StatFs(_path);
        if(_stat!=null) {
            long _sectorSize, _availSector;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {


                _sectorSize = _stat.getBlockSizeLong();
                _availSector = _stat.getAvailableBlocksLong();
            } else {
                _sectorSize = _stat.getBlockSize();
                _availSector = _stat.getAvailableBlocks();
            }
            return _availSector * _sectorSize;
        }
        return _ret;
    }
    /**
     * Total bytes of the file system holding _path, computed as block count times block size like
     * the other storage methods.
     */
    public static long getTotalStorageByPath(String _path){
        long _ret=0;
        StatFs _stat = new StatFs(_path);
        if(_stat!=null) {
            long _sectorSize, _totalSector;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {


                _sectorSize = _stat.getBlockSizeLong();
                _totalSector = _stat.getBlockCountLong();
            } else {
                _sectorSize = _stat.getBlockSize();
                _totalSector = _stat.getBlockCount();
            }
            return _totalSector * _sectorSize;
        }
        return _ret;
    }


    /**
     * Uses the application context of MainActivity and returns null when no removable volume is
     * found.
     */
    public static String getExtendedSDCardPath(){
        return getExtendedSDCardPath(GameAPI.MainActivity.getApplicationContext());
    }
    /**
     * Runs the reflective volume lookup twice, once per check.
     */
    public static boolean hasExtStorage(){
        return getExtendedSDCardPath(GameAPI.MainActivity.getApplicationContext())!=null && getExtendedSDCardPath(GameAPI.MainActivity.getApplicationContext())!="";
    }
    // Returns the path of the first removable storage volume, found through the hidden StorageVolume API
    public static String getExtendedSDCardPath(Context mContext) {
        StorageManager mStorageManager;
        try {
            mStorageManager = (StorageManager) mContext.getSystemService(Context.STORAGE_SERVICE);
            // StorageVolume and getVolumeList are reached by reflection, so a platform without
            // them lands in one of the catch blocks and null is returned.
            Class<?> storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
            Method getVolumeList = mStorageManager.getClass().getMethod("getVolumeList");
            Method getPath = storageVolumeClazz.getMethod("getPath");
            Method isRemovable = storageVolumeClazz.getMethod("isRemovable");
            Object result = getVolumeList.invoke(mStorageManager);
            // Volumes are scanned in the order the storage service lists them, and the path of the
            // first removable one is returned.
            for (int i = 0; i < Array.getLength(result); i++) {
                Object storageVolumeElement = Array.get(result, i);
                String s = (String) getPath.invoke(storageVolumeElement);
                // The Boolean result is unboxed; only the four caught exception types fall back to
                // null, and any other exception reaches the caller.
                boolean removable = (Boolean) isRemovable.invoke(storageVolumeElement);
                if (removable) {
                    return s;
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Returns paths of secondary storage roots, an empty array when none are found, or null in the
     * cases noted below.
     */
    public static String[] getStorageDirectories() {
        String[] rv=null;
        // All Secondary SD-CARDs (all exclude primary) separated by ":"
        final String rawSecondaryStoragesStr = System.getenv("SECONDARY_STORAGE");

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            List<String> results = new ArrayList<String>();
            // One entry per mounted storage volume, each pointing at this app's files directory on
            // that volume.
            File[] externalDirs = GameAPI.MainActivity.getApplicationContext().getExternalFilesDirs(null);

            if (externalDirs!=null) {
                for (File file : externalDirs) {

                    // A null entry marks a volume that is not currently available, and it makes
                    // the whole method return null rather than skip that volume.
                    if(file==null)return null;
                    // Cuts the app-specific suffix, e.g.
                    // "/storage/sdcard1/Android/data/com.ep.dec/files" becomes "/storage/sdcard1".
                    String path = file.getPath().split("/Android")[0];
                    // keep removable storages and those listed in SECONDARY_STORAGE
                    boolean addPath=false;
                    // The removable check per file needs API 21; before that only membership in
                    // SECONDARY_STORAGE can add a path.
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP && Environment.isExternalStorageRemovable(file)) {
                        addPath = true;
                    } else if((rawSecondaryStoragesStr != null && rawSecondaryStoragesStr.contains(path))) {
                        addPath = true;
                    }
                    if (addPath) {
                        results.add(path);
                    }
                }
                // If getExternalFilesDirs returned null, rv stays null and null is returned.
                rv = results.toArray(new String[0]);
            }
        }else{
            // Add all secondary storages
            Set<String> rv2 =new HashSet<String> ();
            // The variable may be unset or empty; the result is then an empty array, not null.
            if (!TextUtils.isEmpty(rawSecondaryStoragesStr)) {
                //多个SD卡路径被英文的冒号分隔
                final String[] rawSecondaryStorages = rawSecondaryStoragesStr.split(File.pathSeparator);

                // The set drops duplicate entries, and the returned order is not guaranteed.
                Collections.addAll(rv2, rawSecondaryStorages);
            }
            rv = rv2.toArray(new String[rv2.size()]);
        }
        return rv;
    }

    /**
     * Controls whether updateNetwork forwards OnNetworkChanged; it starts off.
     */
    public static void toggleNetworkReport(boolean report){
	    shouldReportNetwork=report;
    }
    /**
     * Controls whether updateBattery forwards its two messages; the battery fields are updated
     * either way.
     */
    public static void toggleBatteryReport(boolean report){
	    shouldReportBattery=report;
    }
    public static float getBatteryLevel(){
        return BatteryLevel;
    }
    public static boolean isBatteryCharging(){
        return BatteryStatus==BatteryManager.BATTERY_STATUS_CHARGING;
    }
    /**
     * new Handler() binds to the Looper of the thread that initializes this class, so work posted
     * by saveImageToAlbum runs on that thread.
     */
    private static Handler handler = new Handler();
    private static boolean shouldReportNetwork=false;
    private static boolean shouldReportBattery=false;
    /**
     * Derives BatteryLevel as level/scale, e.g. level 45 with scale 100 gives 0.45; a level or
     * scale of 0 or less, including a level of exactly 0, gives -1.
     */
    static void updateBattery(Intent _intent){
        BatteryStatus=_intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        int level=_intent.getIntExtra(BatteryManager.EXTRA_LEVEL,-1);
        int scale=_intent.getIntExtra(BatteryManager.EXTRA_SCALE,-1);
        if(level>0&&scale>0){
            BatteryLevel=(float)level/scale;
        }else{
            BatteryLevel=-1;
        }
        // When reporting is on, charging state is sent first as "true" or "false", then the level
        // as text such as "0.45".
        if(shouldReportBattery) {
            GameMainActivity.SendToUnity(UnitySendMessageGameObjectName, "OnBatteryChargingChanged", isBatteryCharging() + "");
            GameMainActivity.SendToUnity(UnitySendMessageGameObjectName, "OnBatteryLevelChanged", getBatteryLevel() + "");
        }
    }

    /**
     * Returns "" when no telephony service exists.
     */
    public static String getNetworkOperatorName(){
        String ret="";
        TelephonyManager telMan = (TelephonyManager) GameAPI.MainActivity.getSystemService(Context.TELEPHONY_SERVICE);
        if (telMan != null) {
            ret=telMan.getNetworkOperatorName();
        }
        return ret;
    }


    /**
     * Returns "" and logs a warning if the application info cannot be read.
     */
    public static String getNativeLibraryDir(){
        String ret="";
        try{
            ret=GameAPI.MainActivity.getApplicationInfo().nativeLibraryDir;
        }catch(Exception e){
            Log.w("CLG","@ARAPI.getNativeLibraryDir(): "+e.getMessage());
        }
        return ret;
    }


    /**
     * Returns the path of the app's package file, or "" with a logged warning on failure.
     */
    public static String getNativeDir(){
        String nativeDir="";
        try{
            nativeDir=GameAPI.MainActivity.getApplicationContext().getPackageResourcePath();
        }catch(Exception e){
            Log.w("CLG","@ARAPI.getNativeDir(): "+e.getMessage());
        }

        return nativeDir;
    }

    /**
     * Launch parameters and URL, read by getOpenedWith and reset by clearOpenedWith; they hold the
     * last values stored until cleared.
     */
    public static HashMap<String,String> OpenedWithParams=new HashMap<>();
    public static String OpenedByUrl="";
    /**
     * Created on first use and then reused for every later call.
     */
    private static Gson GsonForOpenedWith;
    public static String getOpenedWith(){
        if(GsonForOpenedWith==null)GsonForOpenedWith=new Gson();

        OpenedWith item=new OpenedWith();
        // The live map is placed in the result, so the JSON reflects its contents at the time of
        // the call.
        item.Params=OpenedWithParams;
        item.Url=OpenedByUrl;
        return GsonForOpenedWith.toJson(item);
    }

    public static void clearOpenedWith(){
        // The map is cleared in place, so any holder of the same map object also sees it empty.
        OpenedWithParams.clear();
        OpenedByUrl="";
    }
    public static String getOpenedByUrl(){
	    return OpenedByUrl;
    }
    public static void setOpenedByUrl(String url){
	    OpenedByUrl=url;
    }

    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    public static String getNetworkType(){
        // Stays "Unknown" when there is no connected network, for connection types other than
        // Wi-Fi or mobile, and for mobile subtypes missing from the switch, such as NR.
        String result="Unknown";
        Context context = GameAPI.MainActivity.getApplicationContext();
        ConnectivityManager cnmgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cnmgr.getActiveNetworkInfo();
        if(info!=null&&info.isConnected()) {
            String typeName = info.getTypeName();
            // The type name is compared without regard to case, so "wifi" and "WIFI" both give
            // "WIFI".
            if (typeName.equalsIgnoreCase("WIFI")) {
                result="WIFI";
            } else if (typeName.equalsIgnoreCase("MOBILE")) {
                TelephonyManager tlpmgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                switch (tlpmgr.getNetworkType()) {
                    // Only LTE is reported as 4G; newer subtypes fall through and keep "Unknown".
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        result="4G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                        result="3G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        result="2G";
                        break;
                }
            }
        }
        return result;
    }

    /**
     * The intent is not read; the message carries an empty payload, so the receiver must call
     * getNetworkType to learn the new state.
     */
    static void updateNetwork(Intent _intent){
        if(shouldReportNetwork) {
            GameMainActivity.SendToUnity(UnitySendMessageGameObjectName, "OnNetworkChanged", "");
        }
    }
    /**
     * Returns names of encoders or decoders, chosen by is_encoder, that support mime_type. A null
     * or empty mime_type matches every type, and a name is added once per matching type, so with
     * an empty mime_type a codec supporting 3 types appears 3 times.
     */
    public static String[] getCodecsForMediaFormat_MimeType(String mime_type,boolean is_encoder,boolean log){
        if(mime_type==null)mime_type="";
        ArrayList<String> ret=new ArrayList<String>();
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
            // ALL_CODECS needs API 21; older devices use the static index-based list in the next
            // branch.
            MediaCodecList codecList=new MediaCodecList(MediaCodecList.ALL_CODECS);
            MediaCodecInfo[] codecInfos=codecList.getCodecInfos();

            if(log)GameAPI.nativeLog(String.format("@ARAPI.supportMediaFormat_MimeType: infos: %s",codecInfos!=null?codecInfos.length:"null"));
            for(MediaCodecInfo codecInfo:codecInfos){
                // Codecs of the other direction are skipped before their types are read.
                if(is_encoder==codecInfo.isEncoder()){
                    String[] types = codecInfo.getSupportedTypes();
                    if(log)GameAPI.nativeLog(String.format("@ARAPI.supportMediaFormat_MimeType: info: %s supports %s types",codecInfo.getName(),types.length));
                    for (String type : types) {
                        if(log)GameAPI.nativeLog(String.format("@ARAPI.supportMediaFormat_MimeType: type: %s",type));
                        // an empty mime type matches every codec
                        if (!mime_type.equals("") && !type.equals(mime_type)) {
                            continue;
                        }
                        ret.add(codecInfo.getName());
                    }

                }
            }
        }else if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
            // Below API 16 neither branch runs and an empty array is returned.
            int mediaCodecListCount=MediaCodecList.getCodecCount();
            if(log)GameAPI.nativeLog(String.format("@ARAPI.supportMediaFormat_MimeType: infos: %s",mediaCodecListCount));
            for(int i=0;i<mediaCodecListCount;i++){
                MediaCodecInfo codecInfo=MediaCodecList.getCodecInfoAt(i);
                if(is_encoder==codecInfo.isEncoder()){
                    String[] types = codecInfo.getSupportedTypes();
                    if(log)GameAPI.nativeLog(String.format("@ARAPI.supportMediaFormat_MimeType: info: %s supports %s types",codecInfo.getName(),types.length));
                    for (String type : types) {
                        if(log)GameAPI.nativeLog(String.format("@ARAPI.supportMediaFormat_MimeType: type: %s",type));
                        if (!mime_type.equals("") && !type.equals(mime_type)) {
                            continue;
                        }
                        ret.add(codecInfo.getName());
                    }

                }
            }
        }

        // The array is sized to the list and keeps insertion order, which follows the system's
        // codec order.
        return ret.toArray(new String[ret.size()]);
    }
}
