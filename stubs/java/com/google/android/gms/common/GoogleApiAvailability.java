package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import com.google.android.gms.common.internal.ConnectionErrorMessages;

/**
 * Stand-in for Play services' GoogleApiAvailability (served, but its check verifies Google's
 * signature on the Play services app, which a Robolectric device can't hold): Play services count
 * as present when the package com.google.android.gms is installed.
 */
public class GoogleApiAvailability extends GoogleApiAvailabilityLight {
    private static final GoogleApiAvailability instance = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return instance;
    }

    @Override
    public int isGooglePlayServicesAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo(GOOGLE_PLAY_SERVICES_PACKAGE, 0);
            return ConnectionResult.SUCCESS;
        } catch (PackageManager.NameNotFoundException e) {
            return ConnectionResult.SERVICE_MISSING;
        }
    }

    public Dialog getErrorDialog(final Activity activity, final int errorCode, final int requestCode) {
        return new AlertDialog.Builder(activity)
                .setTitle(ConnectionErrorMessages.getErrorTitle(activity, errorCode))
                .setMessage(ConnectionErrorMessages.getErrorMessage(activity, errorCode))
                .setPositiveButton(ConnectionErrorMessages.getErrorDialogButtonMessage(activity, errorCode), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivityForResult(getErrorResolutionIntent(activity, errorCode, "d"), requestCode);
                    }
                })
                .create();
    }
}
