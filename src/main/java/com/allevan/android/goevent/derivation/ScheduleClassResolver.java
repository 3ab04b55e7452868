/*
 * Maps a numeric tab item type to the detail fragment class for that schedule item.
 */
package com.allevan.android.goevent.derivation;

import com.allevan.android.goevent.goframework.BaseFragment;
import com.allevan.android.goevent.modules.base.schedule.artist.ArtistDetailFragment;
import com.allevan.android.goevent.modules.base.schedule.event.EventDetailFragment;
import com.allevan.android.goevent.modules.base.schedule.venue.VenueDetailFragment;

public class ScheduleClassResolver {
    /**
     * Only 0, 2 and 4 are handled; any other value, including 1 or 3, returns null, so callers
     * must check the result before using it.
     */
    public static Class<? extends BaseFragment> getClassForType(int TAB_ITEM_TYPE) {
        switch (TAB_ITEM_TYPE) {
            case /* EVENT */ 0:
                return EventDetailFragment.class;
            case /* ARTIST */ 2:
                return ArtistDetailFragment.class;
            case /* VENUE */ 4:
                return VenueDetailFragment.class;
            default:
                return null;
        }
    }
}
