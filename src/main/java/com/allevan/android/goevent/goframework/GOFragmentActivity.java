package com.allevan.android.goevent.goframework;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.allevan.android.goevent.gcframework.GCFragmentActivity;
import com.allevan.android.goevent.goframework.util.PermissionManager;

/**
 * Framework fragment activity that forwards permission results to the {@link PermissionManager}.
 */

public abstract class GOFragmentActivity extends GCFragmentActivity implements ServiceHost
{
    /* ========================================
     * Public lifecycle methods
     * ======================================== */
	
	/**
	 * Fragment replacement is not performed here.
     * @return always null.
	 */
	public Fragment replaceFragment(Class<? extends BaseFragment> fragmentClass, Bundle arguments)
	{
		return null;
	}

    /* ========================================
     * Listener methods
     * ======================================== */

    // Get the permission result
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Superclass handling runs first, and then PermissionManager receives the same result.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.getInstance(this).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
