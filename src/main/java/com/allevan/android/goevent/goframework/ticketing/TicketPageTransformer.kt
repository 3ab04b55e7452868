package com.allevan.android.goevent.goframework.ticketing

import android.view.View
import androidx.core.view.ViewCompat
import androidx.viewpager2.widget.ViewPager2

/**
 * Carousel effect of the tickets pager: neighbouring tickets are pulled in so that a strip of them
 * ([pageOffset] wide, [pageMargin] apart) shows on each side of the current one.
 */
class TicketPageTransformer(private val pageMargin: Float, private val pageOffset: Float) : ViewPager2.PageTransformer {

	override fun transformPage(page: View, position: Float) {
		val offset = position * -(2 * pageOffset + pageMargin)
		val pager = page.parent?.parent as? ViewPager2
		if (pager == null || pager.orientation == ViewPager2.ORIENTATION_HORIZONTAL) {
			page.translationX = if (pager != null && ViewCompat.getLayoutDirection(pager) == ViewCompat.LAYOUT_DIRECTION_RTL) -offset else offset
		} else {
			page.translationY = offset
		}
	}
}
