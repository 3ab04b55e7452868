package com.allevan.android.goevent.goframework;

import android.os.Bundle;

import com.allevan.android.goevent.gcframework.GCOneFragmentActivity;
import com.allevan.android.goevent.goframework.util.PermissionManager;

/**
 * Framework one-fragment activity that forwards permission results to the {@link PermissionManager}.
 */

public class GOOneFragmentActivity extends GCOneFragmentActivity implements ServiceHost
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    /* ========================================
     * Listener methods
     * ======================================== */

    // Get the permission result
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.getInstance(this).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
