/*
 * Shows the user's tickets in a swipeable carousel with a dot indicator and an optional buy-ticket
 * button. onCreateView gets the provider, inflates the binding, sets up the button and starts
 * loading. The load callback stores the list and switches to the UI thread, where bindTicketViews
 * reveals the layout, hides the progress bar and attaches the adapter, indicator and page
 * transformer. onResume sends the user to the home destination when Showclix isn't connected.
 */
package com.allevan.android.goevent.goframework.ticketing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import com.allevan.android.goevent.databinding.TicketsBaseBinding
import com.allevan.android.goevent.gcframework.widget.DotPageIndicatorView
import com.allevan.android.goevent.goframework.BaseFragment
import com.allevan.android.goevent.goframework.manager.FavoritesManager
import com.allevan.android.goevent.goframework.manager.HomeScreenUrlManager
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.manager.ThemeDrawables
import com.allevan.android.goevent.goframework.provider.TicketDataSource
import com.allevan.android.goevent.goframework.util.LinkHandler
import com.allevan.android.goevent.derivation.DeepLinkRouter
import fm.golive.copenhellf6afdf3d.R
import java.util.Date

class TicketsFragment : BaseFragment() {
	private var ticketProvider: TicketDataSource? = null
	private lateinit var ticketsLayout: ConstraintLayout
	private lateinit var loadingProgressBar: ProgressBar
	private lateinit var noTicketsText: TextView
	/**
	 * Set only in the load callback; reading it earlier throws, so setupDotIndicator and
	 * bindTicketViews must run after it.
	 */
	private lateinit var tickets: List<Ticket>

	private fun loadTickets(binding: TicketsBaseBinding) {
		// With no provider the callback never runs and the progress bar stays visible.
		ticketProvider?.loadTickets { _tickets ->
			tickets = _tickets
			showTicketsOnUiThread(binding)
		}
	}

	private fun setupUrlButton(binding: TicketsBaseBinding) {
		val buyTicket = binding.button
		// This first lookup supplies the URL and decides whether the button appears; the label
		// comes from a second key.
		val buttonTextUrl = TextManager.getInstance(buyTicket.context).getText(800104)

		if (!buttonTextUrl.isNullOrEmpty()) {
			buyTicket.visibility = View.VISIBLE
			buyTicket.text = TextManager.getInstance(buyTicket.context).getText(800103)
			buyTicket.setTextColor(ThemeDrawables.getInstance(buyTicket.context).createButtonTextColorList())
			buyTicket.background = ThemeDrawables.getInstance(buyTicket.context).createButtonDrawableForRadius(R.dimen.button_radius_size)
			buyTicket.setOnClickListener {
				openUrl(buyTicket, buttonTextUrl, it)
			}
		} else {
			buyTicket.visibility = View.GONE
		}
	}

	private fun openUrl(button: Button, url: String, view: View) {
		val linkHandler = LinkHandler()
		linkHandler.launchUrl(button.context, url)
	}

	private fun setupDotIndicator(dotPageIndicator: DotPageIndicatorView?) {
		dotPageIndicator?.apply {
			setCurrentDotIndex(0)
			setCurrentDotColor(ThemeDrawables.getInstance(context).getColorValue("text"))
			setDotsColor(ThemeDrawables.getInstance(context).getColorValue("text_hint"))
			setDotsCount(tickets.size)
		}
	}

	private fun showTicketsOnUiThread(binding: TicketsBaseBinding) {
		// With no activity attached, the loaded list is dropped and the views stay as they are.
		activity?.runOnUiThread {
			bindTicketViews(binding)
		}
	}

	private fun bindTicketViews(binding: TicketsBaseBinding) {
		ticketsLayout.visibility = View.VISIBLE
		loadingProgressBar.visibility = View.GONE
		// An empty list still shows the layout, with the no-tickets text, no pages and zero dots.
		noTicketsText.visibility = if (tickets.isEmpty()) View.VISIBLE else View.GONE

		// Without a fragment manager the pager gets a null adapter and shows no pages.
		val pagerAdapter: TicketPagerAdapter? = if (fragmentManager != null) {
			TicketPagerAdapter(tickets)
		} else {
			null
		}

		val dotPageIndicator = binding.pageIndicator
		setupDotIndicator(dotPageIndicator)
		val dotPageChangeListener = DotPageChangeListener(dotPageIndicator)
		val carouselPageTransformer = TicketPageTransformer(
			resources.getDimensionPixelOffset(R.dimen.ticketsMargin).toFloat(),
			resources.getDimensionPixelOffset(R.dimen.ticketsOffset).toFloat()
		)
		binding.ticketsPager.apply {
			// Keeps up to three pages on each side of the current one created and laid out.
			offscreenPageLimit = 3
			registerOnPageChangeCallback(dotPageChangeListener)
			adapter = pagerAdapter
			setPageTransformer(carouselPageTransformer)
		}
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		// Null while the fragment has no context, which turns both loading and the refresh in
		// onResume into no-ops.
		ticketProvider = context?.let {
			TicketProviders.getProvider(it)
		}

		val binding: TicketsBaseBinding = DataBindingUtil.inflate(inflater, R.layout.tickets_viewpager, container, false)
		ticketsLayout = binding.ticketsLayout
		loadingProgressBar = binding.progressBar
		noTicketsText = binding.titleText

		setupUrlButton(binding)
		// Loading starts after the button setup, and the progress bar shows until the callback
		// binds the views.
		loadTickets(binding)

		return binding.root
	}

	override fun onResume() {
		super.onResume()

		// When not connected, the provider is refreshed, then this fragment is replaced by the
		// destination resolved from today's home-screen URL.
		if (!FavoritesManager.getInstance(context).isShowclixConnected()) {
			ticketProvider?.refresh()
			// Redirect the User to the Home Screen
			val uri = HomeScreenUrlManager.getInstance(context).getUrlForDate(Date())
			val targetFragment = DeepLinkRouter.resolveDestination(context, uri).targetClass
			replaceFragment(targetFragment, Bundle.EMPTY)
		}
	}
}
