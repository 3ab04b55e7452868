/*
 * Carries shared behaviour for a FragmentActivity that calls into it from its own lifecycle and
 * menu handlers. getService maps a short name to a manager singleton. onResume uses it to start
 * the update sync, location refresh and favorites sync, and onPause uses it to stop the favorites
 * sync. The remaining methods handle navigation home, slide-from-bottom modal transitions and
 * background capture, driven by boolean extras on the activity's intent. Most methods read the
 * activity field, so clearActivityIfFinishing belongs after them.
 */
package com.allevan.android.goevent.goframework;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentActivity;

import com.allevan.android.goevent.gcframework.util.BackgroundBlur;
import com.allevan.android.goevent.goframework.manager.AudioPlaybackManager;
import com.allevan.android.goevent.goframework.manager.FavoritesManager;
import com.allevan.android.goevent.goframework.manager.GOFavoriteManager;
import com.allevan.android.goevent.goframework.manager.LocationTracker;
import com.allevan.android.goevent.goframework.manager.ReminderManager;
import com.allevan.android.goevent.goframework.manager.UpdateManager;
import com.allevan.android.goevent.goframework.manager.map.MapManager;
import com.allevan.android.goevent.goframework.manager.rate.RatingManager;
import com.allevan.android.goevent.goframework.util.AppInfo;
import com.allevan.android.goevent.root.GoeventApplication;

import fm.golive.copenhellf6afdf3d.R;

import java.util.Objects;

public class ActivityDelegate
{
    private FragmentActivity activity;

    public ActivityDelegate (FragmentActivity activity)
    {
        Objects.requireNonNull(activity, "activity cannot be null");
        this.activity = activity;
    }

    /**
     * Unknown names, including null, fall through to null; callers cast the result to the manager
     * type registered for that name, as onResume does for update, location and account.
     */
    public Object getService(String name)
    {
        if("audio".equals(name))
        {
            return AudioPlaybackManager.getInstance(activity);
        }
        else if("alert".equals(name))
        {
            return ReminderManager.getInstance(activity);
        }
        else if("favorite".equals(name))
        {
            return GOFavoriteManager.obtain(activity);
        }
        else if("update".equals(name))
        {
            return UpdateManager.getInstance(activity);
        }
        else if("map".equals(name))
        {
            return MapManager.getInstance(activity);
        }
        else if ("account".equals(name))
        {
            return FavoritesManager.getInstance(activity);
        }
        else if ("location".equals(name))
        {
            return LocationTracker.getInstance(activity);
        }

        return null;
    }

    public void onStart()
    {
    }

    public void setupBackground(Bundle savedInstanceState)
    {
        ServiceHost serviceHost = activity instanceof ServiceHost ? (ServiceHost) activity : null;

        // The window background is set only when the activity implements ServiceHost and asks for
        // it; otherwise nothing changes here.
        boolean isFastBackgroundDrawingRequested = serviceHost != null && serviceHost.onFastBackgroundDrawingRequested();

        if (isFastBackgroundDrawingRequested)
        {
            BackgroundHelper.applyWindowBackground(activity);
        }
    }

    public void clearActivityIfFinishing()
    {
        // Once the activity is finishing the reference is dropped, after which the methods that
        // dereference activity throw, so this must be the last call.
        if (activity.isFinishing()) activity = null;
    }

    public boolean onHomeOptionSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            Class mainActivityClass = ((GoeventApplication) activity.getApplication()).getMainActivityClass();

            // No intent is started when the main activity class is unknown or is this activity,
            // yet the home item still counts as handled and true is returned.
            if (mainActivityClass != null && !mainActivityClass.equals(activity.getClass()))
            {
                Intent intent = new Intent(activity, mainActivityClass);
                // CLEAR_TOP returns to an existing main activity in the back stack by finishing
                // the activities above it instead of stacking a new copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
            }

            return true;
        }

        return false;

    }

    public void applyModalExit()
    {
        if ((activity.getIntent() != null) && activity.getIntent().getBooleanExtra("com.allevan.android.goevent.gcframework.extra.PRESENT_AS_MODAL", false))
        {
            // The page slides out to the bottom while the one beneath stays still, mirroring the
            // modal entry animation; the platform expects this override right after finish.
            activity.overridePendingTransition(R.anim.stay_fixed, R.anim.push_out_to_bottom);
        }
    }

    public void onResume ()
    {
        UpdateManager updateManager = (UpdateManager) getService("update");

        if(updateManager != null)
        {
            updateManager.requestSync();
        }

        // Location is refreshed only when the feature check passes, so no location service is
        // touched otherwise.
        if(AppInfo.features.isLocationAvailable(activity))
        {
            LocationTracker locationTracker = (LocationTracker) getService("location");

            if(locationTracker != null)
            {
                locationTracker.refresh();
            }
        }

        FavoritesManager favoritesManager = (FavoritesManager) getService("account");

        if(favoritesManager != null)
        {
            favoritesManager.syncNow(false);
        }

        RatingManager.getInstance(activity).refreshIfStale();
    }

    public void onPause()
    {
        FavoritesManager favoritesManager = (FavoritesManager) getService("account");

        if(favoritesManager != null)
        {
            // Stops the favorites sync that onResume started, keeping the two calls paired across
            // each resume and pause.
            favoritesManager.stopSync();
        }
    }

    public void onStop()
    {
    }

    // ====================================
    // Fragment / activity transitions
    // ====================================

    /**
     * Use this intent to apply entry transitions if necessary (e.g. for modals)
     * @param intent the intent used to start the activity
     */

    public void applyEntryTransition(Intent intent)
    {
        if (intent == null) return;

        if (intent.getBooleanExtra("com.allevan.android.goevent.gcframework.extra.PRESENT_AS_MODAL", false))
        {
            activity.overridePendingTransition(R.anim.push_in_from_bottom, R.anim.stay_fixed);
        }

        if (intent.getBooleanExtra("com.allevan.android.goevent.gcframework.extra.BLUR_BACKGROUND", false))
        {
            BackgroundBlur.captureBackground(activity);
        }
    }

    /**
     * Use this intent to apply entry transitions if necessary (e.g. for modals)
     * @param intent the intent used to start the activity
     */

    public void applyEntryTransitionForResult(Intent intent, int bundleContentId)
    {
        // Applies the same modal animation and blur checks as applyEntryTransition.
        if (intent == null) return;

        if (intent.getBooleanExtra("com.allevan.android.goevent.gcframework.extra.PRESENT_AS_MODAL", false))
        {
            activity.overridePendingTransition(R.anim.push_in_from_bottom, R.anim.stay_fixed);
        }

        if (intent.getBooleanExtra("com.allevan.android.goevent.gcframework.extra.BLUR_BACKGROUND", false))
        {
            BackgroundBlur.captureBackground(activity);
        }
    }

    public boolean allowsBack()
    {
        return true;
    }
}
