/*
 * Asks for a runtime permission chosen by request code: 2 maps to READ_PHONE_STATE and 7 to
 * READ_EXTERNAL_STORAGE. requestPermission calls back at once when the permission is already
 * granted; otherwise it keeps the callback under the code and asks the system.
 * requestPermissionsResult takes that callback out and runs it only on a grant.
 */
package com.welrebex.ajimiyou.uitls;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

/**
 * 运行时权限：按请求码申请对应权限，授权后回调 PermissionGrant
 */
public class PermissionUtils {
    private static final SparseArray<String> PERMISSIONS = new SparseArray<>();

    static {
        PERMISSIONS.put(2, Manifest.permission.READ_PHONE_STATE);
        PERMISSIONS.put(7, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Callbacks waiting for a result, one per request code; a second request with the same code
     * replaces the first callback.
     */
    private static final SparseArray<PermissionGrant> pending = new SparseArray<>();

    public interface PermissionGrant {
        void onPermissionGranted(int requestCode);
    }

    public static void requestPermission(Activity activity, int requestCode, PermissionGrant permissionGrant) {
        // Only codes 2 and 7 have an entry in the map.
        String permission = PERMISSIONS.get(requestCode);
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            permissionGrant.onPermissionGranted(requestCode);
        } else {
            pending.put(requestCode, permissionGrant);
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
    }

    /**
     * 由 BaseActivity.onRequestPermissionsResult 转交
     */
    public static void requestPermissionsResult(int requestCode, int[] grantResults) {
        PermissionGrant grant = pending.get(requestCode);
        // The callback is removed before the result is checked, so a denied request leaves no
        // callback behind.
        pending.remove(requestCode);
        // Only the first result is checked because each request asks for a single permission.
        if (grant != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            grant.onPermissionGranted(requestCode);
        }
    }
}
