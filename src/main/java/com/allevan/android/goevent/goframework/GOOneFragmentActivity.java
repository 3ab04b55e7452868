package com.allevan.android.goevent.goframework;

import android.os.Bundle;

import com.allevan.android.goevent.gcframework.GCOneFragmentActivity;
import com.allevan.android.goevent.goframework.util.PermissionManager;
import com.allevan.android.goevent.root.mobile.menubar.MenuBar;
import com.allevan.android.goevent.root.mobile.menubar.MenuBarProvider;

import fm.golive.copenhellf6afdf3d.R;

/**
 * Framework one-fragment activity that forwards permission results to the {@link PermissionManager}.
 */

public class GOOneFragmentActivity extends GCOneFragmentActivity implements ServiceHost, MenuBarProvider
{
    private MenuBar menuBar;

    @Override
    protected int getLayoutResId()
    {
        return R.layout.one_fragment_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The superclass must have set the content view by now, or the toolbar lookup below finds
        // nothing.
        super.onCreate(savedInstanceState);
        // the modal's menu bar, which its fragment may customise (the blurred modal's layout has no toolbar)
        if (findViewById(R.id.toolbar) != null) {
            menuBar = new MenuBar(this, null, null, false);
        }
    }

    @Override
    public MenuBar getMenuBar()
    {
        // Null when the layout has no toolbar, so callers must handle null.
        return menuBar;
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
