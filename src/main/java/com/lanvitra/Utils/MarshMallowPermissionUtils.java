/*
 * Thin wrappers over ContextCompat and ActivityCompat. The check methods only report the current
 * grant and never prompt. The request methods only open the system dialog, and its answer arrives
 * later in the activity's onRequestPermissionsResult under the matching code.
 */
package com.lanvitra.Utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permission checks and requests. The request codes are the ones the callers'
 * onRequestPermissionsResult handle: 3 for the camera, 4 for reading storage.
 */
public class MarshMallowPermissionUtils {

    public static boolean checkPermissionForCamera(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean checkPermissionToReadExternalStorage(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Write access can be checked, but there is no matching request method here.
     */
    public static boolean checkPermissionToWriteExternalStorage(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns at once: the grant is known only in the result callback, so callers must check again
     * there before using the camera.
     */
    public static void requestPermissionForCamera(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 3);
    }

    public static void requestPermissionToReadExternalStorage(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 4);
    }
}
