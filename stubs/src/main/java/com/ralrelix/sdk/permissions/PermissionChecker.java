// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: whether the user granted the app
// a permission.
package com.ralrelix.sdk.permissions;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class PermissionChecker {

    private final Context context;

    public PermissionChecker(Context context) {
        this.context = context;
    }

    public boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
