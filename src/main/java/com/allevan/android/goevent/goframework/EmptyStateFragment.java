/*
 * Shows a full-screen empty-state placeholder: a themed FrameLayout holding a StatefulView with
 * the design_general_empty image and a title from TextManager.
 */
package com.allevan.android.goevent.goframework;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.allevan.android.goevent.gcframework.widget.StatefulView;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.manager.ThemeDrawables;

public class EmptyStateFragment extends BaseFragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        FrameLayout mainView = new FrameLayout(getContext());
        mainView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mainView.setBackgroundColor(ThemeDrawables.getInstance(getActivity()).getColorValue("application_general_background"));

        StatefulView empty = new StatefulView(getActivity());
        empty.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // The default title is set first and replaced below only when the arguments carry
        // CUSTOM_TITLE; missing arguments or a missing key keep the default.
        empty.setEmptyTitle(TextManager.getInstance(empty.getContext()).getText(50700));

        empty.setImageResources("design_general_empty");
        empty.setState(667);

        if(getArguments() != null && getArguments().containsKey("com.allevan.android.goevent.extra.CUSTOM_TITLE"))
        {
            // The argument holds a TextManager text id read with getInt, not the title text
            // itself, and is resolved the same way as the default.
            int emptyTextId = getArguments().getInt("com.allevan.android.goevent.extra.CUSTOM_TITLE");
            empty.setEmptyTitle(TextManager.getInstance(empty.getContext()).getText(emptyTextId));
        }

        mainView.addView(empty);

        return mainView;
    }
}
