/*
 * Asks for runtime permissions through PermissionHelper and turns its listener events into a
 * simpler PermissionCallback, showing a hint dialog when the user refuses. Grants are passed
 * straight through, and the helper's grantedComplete becomes complete. On a refusal one dialog is
 * created lazily with the given message and then reused. Cancelling it also ends with complete,
 * while its confirm action either opens the app settings page or asks again, depending on which
 * kind of refusal created it.
 */
package free.tube.music.player.cloud.downloader.permission;

import android.app.Activity;

import com.tbruyelle.rxpermissions2.Permission;

import free.tube.music.player.cloud.downloader.dialog.AlertDialog2;
import free.tube.music.player.cloud.downloader.helper.DialogFactory;
import free.tube.music.player.cloud.downloader.permissionutil.PermissionHelper;
import free.tube.music.player.cloud.downloader.remote.Logger;

public class PermissionRequester {
    public static void requestPermission(final Activity activity, final String message, final PermissionCallback callback, final String[] permissions) {
        // One-slot holder that the anonymous listeners can write to, so both refusal callbacks
        // share a single dialog for this request; the first refusal fixes the confirm action,
        // since later refusals reuse that dialog.
        final AlertDialog2[] dialogs = new AlertDialog2[1];
        PermissionHelper.requestPermissions(activity, new PermissionHelper.PermissionListener() {
            @Override
            public void alreadyGranted(String permission) {
                if (callback != null) {
                    callback.alreadyGranted(permission);
                }
            }

            @Override
            public void denied(Permission permission) {
                Logger.d("TAG_PERMISSION", "denied");
                AlertDialog2 dialog = dialogs[0];
                if (dialog == null) {
                    dialogs[0] = DialogFactory.getPermissionHint(activity, message, new DialogFactory.DialogActionListener() {
                        @Override
                        public void actionCancel() {
                            if (callback != null)
                                callback.complete();
                        }

                        @Override
                        public void actionHandler() {
                            // This branch comes from a refusal without rationale, where the system
                            // will not prompt again, so the settings page is opened with request
                            // code 1001 for the activity to see on return.
                            PermissionHelper.toPermissionsSettingPage(activity, 1001);
                        }
                    });
                    dialog = dialogs[0];
                }
                // Keeps the same dialog from being shown twice when several permissions are
                // refused in one request.
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }

            @Override
            public void deniedShowAgain() {
                Logger.d("TAG_PERMISSION", "deniedShowAgain");
                AlertDialog2 dialog = dialogs[0];
                if (dialog == null) {
                    dialogs[0] = DialogFactory.getPermissionHint(activity, message, new DialogFactory.DialogActionListener() {
                        @Override
                        public void actionCancel() {
                            if (callback != null)
                                callback.complete();
                        }

                        @Override
                        public void actionHandler() {
                            // Starts a fresh request with the same arguments and a new dialog
                            // holder; permissions granted meanwhile are reported again through
                            // alreadyGranted.
                            requestPermission(activity, message, callback, permissions);
                        }
                    });
                    dialog = dialogs[0];
                }
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }

            @Override
            public void granted(Permission permission) {
                if (callback != null) {
                    callback.permissionGranted(permission);

                }
            }

            @Override
            public void grantedComplete() {
                if (callback != null) {
                    callback.complete();
                }
            }
        }, permissions);
    }


    public interface PermissionCallback {

        /**
         * 之前已经获得授权了
         *
         * @param permission
         */
        void alreadyGranted(String permission);

        /**
         * 某个权限允许
         *
         * @param permission
         */
        void permissionGranted(Permission permission);

        /**
         * 所有请求全部完成
         */
        void complete();
    }
}
