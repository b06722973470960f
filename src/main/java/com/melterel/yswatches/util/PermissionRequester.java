/*
 * Each PermissionRequester keeps its own host, permissions and listener; request() asks only for
 * what is missing under a fresh request code and parks the requester in a static map under that
 * code. The static result handler looks the code up, removes the entry and reports to that
 * requester's listener. The map and the code counter are static fields without locking.
 */
package com.melterel.yswatches.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions from an Activity or a Fragment:
 * with(this).permissions(...).setListener(...).request(). The listener hears onGranted when every
 * permission is granted (at once when they already are) and onDenied otherwise. The screen must
 * forward its onRequestPermissionsResult to the static method here; codes this class did not issue
 * are ignored.
 */
public class PermissionRequester {

    public interface PermissionListener {
        void onGranted();

        void onDenied();
    }

    /** Request codes issued here, kept within the 16 bits FragmentActivity allows. */
    private static final int FIRST_REQUEST_CODE = 0x7F00;
    private static final int LAST_REQUEST_CODE = 0x7FFF;
    private static int nextRequestCode = FIRST_REQUEST_CODE;
    /**
     * Keyed by request code; an entry stays here until a result with its code is handled.
     */
    private static final SparseArray<PermissionRequester> pendingRequests = new SparseArray<>();

    private Activity activity;
    private Fragment fragment;
    private String[] permissions = new String[0];
    private PermissionListener listener;

    private PermissionRequester(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public static PermissionRequester with(Activity activity) {
        return new PermissionRequester(activity, null);
    }

    public static PermissionRequester with(Fragment fragment) {
        return new PermissionRequester(null, fragment);
    }

    public PermissionRequester permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public PermissionRequester setListener(PermissionListener listener) {
        this.listener = listener;
        return this;
    }

    public void request() {
        Context context = activity != null ? activity : fragment.getActivity();
        // A fragment not attached to an activity gives null, and the request ends quietly without
        // calling the listener.
        if (context == null) {
            return;
        }
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            // Storage permissions are no longer granted from Android 13 on, where the app writes
            // without them.
            if (Build.VERSION.SDK_INT >= 33 && (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)
                    || Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission))) {
                // Example: on Android 13, asking only for WRITE_EXTERNAL_STORAGE leaves nothing
                // missing, so onGranted is called at once.
                continue;
            }
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            if (listener != null) {
                listener.onGranted();
            }
            return;
        }
        int requestCode = nextRequestCode;
        // Codes cycle through 256 values: 0x7F00, 0x7F01, ..., 0x7FFF, then back to 0x7F00.
        nextRequestCode = nextRequestCode == LAST_REQUEST_CODE ? FIRST_REQUEST_CODE : nextRequestCode + 1;
        // Registered before asking, so the entry is in place whenever the result comes back.
        pendingRequests.put(requestCode, this);
        String[] asked = missing.toArray(new String[missing.size()]);
        if (fragment != null) {
            // A fragment's request reports to the fragment's onRequestPermissionsResult, which
            // must forward to the static method here.
            fragment.requestPermissions(asked, requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, asked, requestCode);
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionRequester requester = pendingRequests.get(requestCode);
        if (requester == null) {
            return;
        }
        // Removing first means a second result with the same code finds nothing and is ignored.
        pendingRequests.remove(requestCode);
        // An empty result array, as given for an interrupted request, counts as denied.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        // Without a listener the result is dropped, after the entry was already removed.
        if (requester.listener == null) {
            return;
        }
        if (granted) {
            requester.listener.onGranted();
        } else {
            requester.listener.onDenied();
        }
    }
}
