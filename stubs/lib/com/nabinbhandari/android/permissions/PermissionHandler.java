// Stand-in for com.nabinbhandari.android.permissions.PermissionHandler: the callbacks of Permissions.check
// (the permissions library is not served by any registry reachable here).
package com.nabinbhandari.android.permissions;

import android.content.Context;

import java.util.ArrayList;

public abstract class PermissionHandler {

    /** All the asked permissions are granted. */
    public abstract void onGranted();

    /** Some of the asked permissions were refused; they are listed. */
    public void onDenied(Context context, ArrayList<String> deniedPermissions) {
    }
}
