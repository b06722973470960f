/*
 * Holds one screen's permission request: the chained setters fill in the activity, permissions and
 * callback, and all three must be set before requestPermissions, which reads them without null
 * checks. The same activity later hosts the settings dialog and starts the settings screen. Its
 * request code must differ from any other the screen uses, since results are matched on that code
 * alone.
 */
package com.melterel.yswatches.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.melterel.yswatches.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions under one request code. requestPermissions calls onAllGranted when
 * every permission is already granted; otherwise onRequesting, then the system asks the user. The
 * screen forwards its onRequestPermissionsResult here; for this checker's code it calls onGranted
 * when everything was granted and onDenied otherwise (after a dialog pointing to the app settings
 * when setShowDialogOnDenied(true)). Other codes are ignored.
 */
public class PermissionChecker {

    public interface PermissionCheckListener {
        void onRequesting();

        void onGranted();

        void onAllGranted();

        void onDenied();
    }

    private final int requestCode;
    private Activity activity;
    private boolean showDialogOnDenied;
    /**
     * An empty default means requestPermissions without setPermissions finds nothing missing and
     * calls onAllGranted.
     */
    private String[] permissions = new String[0];
    private PermissionCheckListener callback;

    public PermissionChecker(int requestCode) {
        this.requestCode = requestCode;
    }

    public PermissionChecker setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public PermissionChecker setShowDialogOnDenied(boolean showDialogOnDenied) {
        this.showDialogOnDenied = showDialogOnDenied;
        return this;
    }

    public PermissionChecker setPermissions(String[] permissions) {
        this.permissions = permissions;
        return this;
    }

    public PermissionChecker setCallback(PermissionCheckListener callback) {
        this.callback = callback;
        return this;
    }

    public void requestPermissions() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                // Only the permissions still missing are asked for, so the system dialog never
                // repeats an already granted one.
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            // onAllGranted differs from onGranted: it means no system dialog was needed at all.
            callback.onAllGranted();
            return;
        }
        callback.onRequesting();
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), requestCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != this.requestCode) {
            return;
        }
        // An empty result array, which the system gives when the request is interrupted, counts as
        // denied.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            callback.onGranted();
            return;
        }
        // The dialog does not wait: onDenied below is called right away, while the dialog is still
        // showing.
        if (showDialogOnDenied) {
            new AlertDialog.Builder(activity)
                    .setMessage(R.string.permission_checker_denied)
                    .setNegativeButton(R.string.permission_checker_cancel, null)
                    .setPositiveButton(R.string.permission_checker_settings, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens this app's details page in system settings, where the user can
                            // switch the permissions on by hand.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.parse("package:" + activity.getPackageName()));
                            activity.startActivity(intent);
                        }
                    }).show();
        }
        callback.onDenied();
    }
}
