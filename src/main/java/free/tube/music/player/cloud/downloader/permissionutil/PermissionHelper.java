/*
 * Requests runtime permissions through RxPermissions and reports each outcome to a
 * PermissionListener. The list is first split: permissions already held are reported at once
 * through alreadyGranted, and the rest are asked for together with requestEach. Each answer is
 * reported as granted, deniedShowAgain or denied. grantedComplete fires when every permission was
 * already held, or when the last requested one is granted and no earlier answer was a refusal.
 * toPermissionsSettingPage opens the app's system settings screen for permissions that can no
 * longer be asked for.
 */
package free.tube.music.player.cloud.downloader.permissionutil;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import io.reactivex.functions.Consumer;

import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import free.tube.music.player.cloud.downloader.remote.Logger;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {
    /**
     * 请求权限
     *
     * @param activity Activity
     * @param listener 回调
     * @param permiss  需要判断的权限
     */
    @SuppressLint("CheckResult")
    public static void requestPermissions(final Activity activity, final PermissionListener listener, String... permiss) {
        // With no activity nothing is requested and the listener hears nothing, not even
        // grantedComplete.
        if (null == activity) {
            return;
        }
        /*检查是否已经获得权限，false 表示没有获得权限*/
        RxPermissions rxPermissions = new RxPermissions(activity);
        List<String> toRequests = new ArrayList<>();
        final int length = permiss.length;
        for (int index = 0; index < length; index++) {
            String perName = permiss[index];
            if (!rxPermissions.isGranted(perName)) {
                toRequests.add(perName);
            } else {
                // grantedComplete fires here only when every listed permission was already
                // granted; otherwise the answers to the request below complete it.
                boolean isLast = index == (length - 1);
                if (listener != null) {
                    listener.alreadyGranted(perName);
                    if (isLast && toRequests.isEmpty()) {
                        listener.grantedComplete();
                    }
                }
            }
        }
        // Copies the still-missing names into the array requestEach takes; when it is empty no
        // request is made, and an empty input list produces no callback at all.
        final String[] toRequest = new String[toRequests.size()];
        for (int i = 0; i < toRequests.size(); i++) {
            toRequest[i] = toRequests.get(i);
        }
        // One-element array so the anonymous consumer can change it. Any refusal sets it false,
        // which blocks grantedComplete for the rest of this request: for toRequest [A, B], A
        // refused and then B granted gives denied for A and granted for B, but no grantedComplete.
        final boolean[] allowComplete = new boolean[]{true};
        if (toRequest.length != 0) {
            try {
                rxPermissions.requestEach(toRequest).subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {

                        if (listener != null) {
                            if (permission.granted) {//已同意授权
                                Logger.d("TAG_PERMISSION_SUCC", permission.name);
                                listener.granted(permission);
                                // An answer counts as last when its name equals the final entry of
                                // toRequest; for [READ, WRITE] only WRITE's grant can trigger
                                // grantedComplete.
                                boolean isLast = toRequest.length > 0 ? toRequest[toRequest.length - 1].equals(permission.name) : true;
                                if (isLast && allowComplete[0]) {
                                    listener.grantedComplete();
                                }
                            } else if (permission.shouldShowRequestPermissionRationale) {//拒绝了授权，可再次请求
                                allowComplete[0] = false;
                                Logger.d("TAG_PERMISSION_FAIL", permission.name);
                                listener.deniedShowAgain();
                            } else {//拒绝了授权
                                allowComplete[0] = false;
                                // PermissionRequester answers this case by offering the settings
                                // page instead of asking again.
                                listener.denied(permission);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 跳转到权限设置界面
     */
    public static void toPermissionsSettingPage(Activity activity, int requestCode) {
        // Opens this app's details page in system settings, located by its package name; the
        // request code comes back to the activity's onActivityResult.
        Intent localIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        localIntent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(localIntent, requestCode);

    }

    /**
     * 权限回调
     */
    public interface PermissionListener {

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
        void granted(Permission permission);

        /**
         * 某个权限拒绝授权
         *
         * @param permission
         */
        void denied(Permission permission);

        /**
         * 拒绝授权，可再次请求
         */
        void deniedShowAgain();

        /**
         * 所有请求全部完成
         */
        void grantedComplete();
    }
}
