/*
 * Packs a set of tabs, given as an ordered map of titles to fragment classes plus per-tab argument
 * bundles, into one fragment argument Bundle, and later rebuilds a SegmentedBar from that Bundle.
 * createTabsConfig produces the first destination, and isTabEnabled reads the enabled flag back.
 * createSegmentedControl builds the bar, whose listener swaps fragments in the hosting activity by
 * rebuilding the same Bundle for the chosen index. Tab order everywhere is the map's insertion
 * order, and the name, class and bundle arrays are indexed in parallel.
 */
package com.allevan.android.goevent.goframework.util;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.allevan.android.goevent.derivation.DeepLinkRouter;
import com.allevan.android.goevent.gcframework.GCOneFragmentActivity;
import com.allevan.android.goevent.gcframework.widget.segmented.SegmentedBar;
import com.allevan.android.goevent.gcframework.widget.segmented.SegmentedItem;
import com.allevan.android.goevent.goframework.GOOneFragmentActivity;
import com.allevan.android.goevent.goframework.ServiceHost;
import com.allevan.android.goevent.root.mobile.MainMobileActivity;

import java.util.LinkedHashMap;

public class TabFragmentUtils {

    /**
     * Names and classes come from the same LinkedHashMap, so index i of both arrays is the same
     * tab. The bundle at index 0 of tabsArguments is also merged into the top level, whatever
     * tabId is, so the first fragment can read its own keys directly.
     */
    private static Bundle buildTabArguments(LinkedHashMap<String, Class> mTabs,
                                            int tabId,
                                            Bundle[] tabsArguments) {
        final Bundle arguments = new Bundle();
        arguments.putBoolean("com.allevan.android.goevent.activity.fragment.TAB_ENABLED", true);
        arguments.putInt("com.allevan.android.goevent.activity.fragment.CURRENT_ID", tabId);
        arguments.putStringArray("com.allevan.android.goevent.goframework.util.TAB_NAMES", mTabs.keySet().toArray(new String[mTabs.keySet().size()]));
        arguments.putSerializable("com.allevan.android.goevent.goframework.util.TAB_CLASSES", mTabs.values().toArray(new Class[mTabs.keySet().size()]));
        arguments.putParcelableArray("com.allevan.android.goevent.goframework.util.TAB_BUNDLES", tabsArguments);

        if (tabsArguments != null) {
            arguments.putAll(tabsArguments[0]);
        }

        return arguments;
    }

    /**
     * Create the tabs config.
     *
     * @param mTabs           The map with the different tabs and their fragments.
     * @param tabId           The ID of the first tab you wants to open.
     * @param tabsArguments   The arguments for all tabs.
     * @return the tabs config.
     */
    public static DeepLinkRouter.LinkDestination createTabsConfig(LinkedHashMap<String, Class> mTabs,
                                                   int tabId,
                                                   Bundle[] tabsArguments) {
        // The destination always opens the map's first fragment class, and an empty map makes
        // iterator().next() throw NoSuchElementException. For example, News to A and Agenda to B
        // gives destination A with names [News, Agenda].
        Class fragClass = mTabs.entrySet().iterator().next().getValue();

        final DeepLinkRouter.LinkDestination tabsDestination = new DeepLinkRouter.LinkDestination(fragClass);
        tabsDestination.arguments = buildTabArguments(mTabs, tabId, tabsArguments);

        return tabsDestination;
    }

    /**
     * Method to set the segmented control.
     *
     * @param context   The context of the activity.
     * @param arguments The arguments of the fragment.
     * @return the segmented control.
     */
    public static SegmentedBar createSegmentedControl(final FragmentActivity context, final Bundle arguments) {
        // We need the service Host here
        if (!(context instanceof ServiceHost)) {
            // Hosts that do not implement ServiceHost get no bar at all, so callers must handle
            // null.
            return null;
        }
        // This is read before the null check inside the listener, so arguments must be non-null
        // here; a missing id selects the first tab.
        final int currentId = arguments.getInt("com.allevan.android.goevent.activity.fragment.CURRENT_ID", 0);
        return new SegmentedBar(context, new SegmentedBar.OnItemSelectedListener() {
            @Override
            public void onSegmentAttached(SegmentedBar bar) {
                if (arguments != null) {
                    SegmentedItem segmentedItem;
                    int position = 0;
                    String[] tabsNames = arguments.getStringArray("com.allevan.android.goevent.goframework.util.TAB_NAMES");
                    if (tabsNames != null) {
                        SegmentedItem currentItem = null;
                        for (String title : tabsNames) {
                            segmentedItem = (SegmentedItem) bar.addSegment(title, position++,
                                    title);
                            // position was post-incremented in the addSegment call, so position -
                            // 1 is the index of the segment just added.
                            if(position - 1 == currentId) {
                                currentItem = segmentedItem;
                            }
                        }
                        // currentId must be a valid tab index, or currentItem is still null here.
                        // After marking that item selected, showTab loads its fragment as soon as
                        // the bar is attached.
                        currentItem.setSelected(true);
                        showTab(currentId);
                    }
                }

            }

            @Override
            public void onSegmentClicked(View view, int position) {
                // Compares with the id captured when the bar was created, not with the tab most
                // recently shown.
                if (currentId != position) {
                    showTab(position);
                }
            }

            // Rebuilds the full tab Bundle for the chosen index so the new fragment can build its
            // own bar again. It then merges that tab's own bundle when one exists: index 1 merges
            // tabsArguments[1].
            public void showTab(int tabsPosition) {
                final Object[] tabsClasses = (Object[]) arguments.getSerializable("com.allevan.android.goevent.goframework.util.TAB_CLASSES");
                final Parcelable[] tabsArguments = arguments.getParcelableArray("com.allevan.android.goevent.goframework.util.TAB_BUNDLES");
                final String[] tabsNames = arguments.getStringArray("com.allevan.android.goevent.goframework.util.TAB_NAMES");
                final Bundle tabArguments = new Bundle();

                tabArguments.putBoolean("com.allevan.android.goevent.activity.fragment.TAB_ENABLED", true);
                tabArguments.putInt("com.allevan.android.goevent.activity.fragment.CURRENT_ID", tabsPosition);
                tabArguments.putStringArray("com.allevan.android.goevent.goframework.util.TAB_NAMES", tabsNames);
                tabArguments.putSerializable("com.allevan.android.goevent.goframework.util.TAB_CLASSES", tabsClasses);
                tabArguments.putParcelableArray("com.allevan.android.goevent.goframework.util.TAB_BUNDLES", tabsArguments);
                if (tabsArguments != null && tabsArguments[tabsPosition] != null) {
                    tabArguments.putAll((Bundle) tabsArguments[tabsPosition]);
                }

                // The check uses the exact class, so a subclass of GOOneFragmentActivity takes the
                // MainMobileActivity branch; a host that is neither fails the cast with
                // ClassCastException.
                if(context.getClass().equals(GOOneFragmentActivity.class)) {
                    ((GCOneFragmentActivity) context).replaceSegmentedFragment((Class) tabsClasses[tabsPosition], tabArguments);
                } else {
                    ((MainMobileActivity) context).replaceSegmentedFragment((Class) tabsClasses[tabsPosition], tabArguments);
                }

            }
        });
    }

    /**
     * Method to check if the tab view should be shown.
     *
     * @param arguments The arguments associated with the fragment.
     * @return true if the view should be shown.
     */
    public static boolean isTabEnabled(final Bundle arguments) {
        // getBoolean defaults to false, so a Bundle without the flag, or a null Bundle, hides the
        // tabs.
        return arguments != null && arguments.getBoolean("com.allevan.android.goevent.activity.fragment.TAB_ENABLED");
    }
}
