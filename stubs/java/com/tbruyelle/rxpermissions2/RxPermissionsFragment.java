package com.tbruyelle.rxpermissions2;

import android.app.Fragment;
import android.content.pm.PackageManager;

import io.reactivex.ObservableEmitter;

/**
 * Stand-in for RxPermissions' headless fragment (not served here): asks the system for the
 * permissions and emits each answer to the waiting request.
 */
public class RxPermissionsFragment extends Fragment {
    private static final int REQUEST_CODE = 42;
    private ObservableEmitter<Permission> emitter;

    void request(String[] permissions, ObservableEmitter<Permission> emitter) {
        this.emitter = emitter;
        requestPermissions(permissions, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || emitter == null) {
            return;
        }
        for (int i = 0; i < permissions.length; i++) {
            boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            emitter.onNext(new Permission(permissions[i], granted, !granted && shouldShowRequestPermissionRationale(permissions[i])));
        }
        emitter.onComplete();
        emitter = null;
    }
}
