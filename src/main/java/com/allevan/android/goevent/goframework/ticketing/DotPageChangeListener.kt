/*
 * Forwards each ViewPager2 page selection to a DotPageIndicatorView, so the highlighted dot
 * follows the selected page once this is registered on the pager.
 */
package com.allevan.android.goevent.goframework.ticketing

import androidx.viewpager2.widget.ViewPager2
import com.allevan.android.goevent.gcframework.widget.DotPageIndicatorView

class DotPageChangeListener(private val pageIndicator: DotPageIndicatorView) :
    ViewPager2.OnPageChangeCallback() {

    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        pageIndicator.setCurrentDotIndex(position)
    }

}
