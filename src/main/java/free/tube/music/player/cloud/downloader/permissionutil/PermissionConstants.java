/*
 * Fixed groups of Android permission names to pass as the permissions array of
 * PermissionRequester.requestPermission or PermissionHelper.requestPermissions; the order of each
 * array sets the order of the requests and which entry counts as last for grantedComplete.
 */
package free.tube.music.player.cloud.downloader.permissionutil;

import android.Manifest;

public class PermissionConstants {
    public static String[] storagePhonePermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };

    public static String[] storagePermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    public static String[] accountPermissions = new String[]{
            Manifest.permission.GET_ACCOUNTS
    };

    public static String[] phonePermissions = new String[]{
            Manifest.permission.READ_PHONE_STATE
    };
}
