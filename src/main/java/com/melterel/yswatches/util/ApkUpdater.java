/*
 * Fetches the latest release record from the server and compares its version code with this
 * build's version code. A newer release opens a dialog whose update button opens the release's
 * download address. If the record is missing or not newer, nothing happens, unless userInitiated
 * is true, in which case a toast reports it.
 */
package com.melterel.yswatches.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.melterel.network.OperationCallback;
import com.melterel.network.api.provide.UserProvide;
import com.melterel.network.entity.AppUpgradeLog;
import com.melterel.network.net.requestmodel.GetLastAppUpgradeReqModel;
import com.melterel.network.util.L;
import com.melterel.yswatches.R;

/**
 * Checks the server's latest app release against this build's version code. A newer release is
 * shown in a dialog whose update button opens its download address. When the user asked for the
 * check (checkUpdate(true)), "up to date" and failures are shown as toasts too; the automatic
 * check at start stays silent then. useProgressDialog shows a progress HUD during the request.
 */
public class ApkUpdater {

    /**
     * This flag is read when checkUpdate builds the request, so it must be set before calling
     * checkUpdate.
     */
    public boolean useProgressDialog;

    private Activity activity;

    public ApkUpdater(Activity activity) {
        this.activity = activity;
    }

    public void checkUpdate(final boolean userInitiated) {
        UserProvide.getInstance().getLastAppUpgradeLog(activity, new GetLastAppUpgradeReqModel(), new OperationCallback() {
            @Override
            public void onSuccess(Object object) {
                AppUpgradeLog upgradeLog = (AppUpgradeLog) object;
                // A null record or a null version code counts as "no update".
                Integer latestVersionCode = upgradeLog == null ? null : upgradeLog.getVersionCode();
                int currentVersionCode = DeviceUtils.getVersionCode(activity);
                L.i("latest version " + latestVersionCode + ", current " + currentVersionCode);
                // For example, latest 12 and current 11 shows the dialog. Latest 11 and current 11
                // shows the "latest" toast, but only for a check the user asked for.
                if (latestVersionCode != null && latestVersionCode > currentVersionCode) {
                    showUpgradeDialog(upgradeLog);
                } else if (userInitiated) {
                    showToast(activity.getString(R.string.apk_updater_latest));
                }
            }

            @Override
            public void onFailure(Object errType, Object code) {
                if (userInitiated) {
                    // A String error type is shown as the server's own message; any other type
                    // falls back to the generic failure text.
                    showToast(errType instanceof String ? (String) errType : activity.getString(R.string.apk_updater_fail));
                }
            }

            @Override
            public void onNetWorkError() {
                if (userInitiated) {
                    showToast(activity.getString(R.string.apk_updater_fail));
                }
            }
        }, useProgressDialog, activity.getString(R.string.apk_updater_checking));
    }

    private void showUpgradeDialog(final AppUpgradeLog upgradeLog) {
        // The response can arrive after the activity has started finishing; in that case no dialog
        // is shown.
        if (activity.isFinishing()) {
            return;
        }
        // A missing content field becomes an empty message.
        String message = TextUtils.isEmpty(upgradeLog.getContent()) ? "" : upgradeLog.getContent();
        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.apk_updater_new_version, upgradeLog.getVersionName()))
                .setMessage(message)
                .setNegativeButton(R.string.apk_updater_later, null)
                .setPositiveButton(R.string.apk_updater_update, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An empty address makes the update button simply close the dialog.
                        if (!TextUtils.isEmpty(upgradeLog.getUrl())) {
                            // The address passes through ImageUtils.resolveImageUrl and is then
                            // opened with ACTION_VIEW, so the system picks an app to handle it.
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ImageUtils.resolveImageUrl(upgradeLog.getUrl()))));
                        }
                    }
                }).show();
    }

    private void showToast(String message) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }
}
