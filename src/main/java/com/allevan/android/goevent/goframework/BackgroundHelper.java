/*
 * Paints a view, a fragment's root view or an activity window with a theme colour looked up by
 * name. The name defaults to application_general_background, and a fragment argument or intent
 * extra under BACKGROUND_CUSTOM_NAME can choose another.
 */
package com.allevan.android.goevent.goframework;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.allevan.android.goevent.goframework.manager.ThemeDrawables;

public class BackgroundHelper
{
    public static void applyBackground(View background, Context context)
    {
        background.setBackgroundColor(ThemeDrawables.getInstance(context).getColorValue("application_general_background"));
    }

    public static void applyFragmentBackground(Fragment bassFragment)
    {
        // A fragment with no activity or no view yet, such as one not attached or before
        // onCreateView, is left unchanged.
        if(bassFragment.getActivity() == null || bassFragment.getView() == null)
        {
            return;
        }

        String bgName = "application_general_background";

        // use a custom background name when one is passed in the arguments
        if(bassFragment.getArguments() != null && bassFragment.getArguments().containsKey("com.allevan.android.goevent.activity.BACKGROUND_CUSTOM_NAME"))
        {
            bgName = bassFragment.getArguments().getString("com.allevan.android.goevent.activity.BACKGROUND_CUSTOM_NAME");
        }

        bassFragment.getView().setBackgroundColor(ThemeDrawables.getInstance(bassFragment.getActivity()).getColorValue(bgName));
    }

    public static void applyWindowBackground(FragmentActivity activity)
    {
        String bgName = "application_general_background";

        if(activity.getIntent() != null && activity.getIntent().hasExtra("com.allevan.android.goevent.activity.BACKGROUND_CUSTOM_NAME"))
        {
            bgName = activity.getIntent().getStringExtra("com.allevan.android.goevent.activity.BACKGROUND_CUSTOM_NAME");
        }

        // The colour is set on the window rather than a view, so it shows behind the content as
        // soon as the window draws; ActivityDelegate.setupBackground calls this when fast drawing
        // is requested.
        ColorDrawable backgroundColor = new ColorDrawable(ThemeDrawables.getInstance(activity).getColorValue(bgName));
        activity.getWindow().setBackgroundDrawable(backgroundColor);
    }
}
