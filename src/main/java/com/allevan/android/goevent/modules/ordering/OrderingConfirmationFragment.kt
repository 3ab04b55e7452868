/*
 * Shows the outcome of an order attempt, chosen by the fragment arguments. When "ORDER_KEY" is
 * present, onCreate loads the Order, attaches the transaction payload, removes matching items and
 * appends the order to basket history. Otherwise the string under "ERROR_KEY" picks a
 * FailureReason. onCreateView inflates the success layout, which tracks a purchase metric and
 * links to the vendor and the order detail, or the failure layout, which offers retry and support.
 * A temporary left back button is installed when the view is built and whenever the fragment
 * becomes active, and the original is restored when it goes inactive. onDestroy resets the
 * Ordering providers.
 */
package com.allevan.android.goevent.modules.ordering

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import com.allevan.android.goevent.databinding.OrderItemBaseBinding
import com.allevan.android.goevent.databinding.OrderStatusBaseBinding
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.manager.ThemeDrawables
import com.allevan.android.goevent.goframework.metrics.MetricsEvent
import com.allevan.android.goevent.modules.ordering.listener.OrderShareHelper
import com.allevan.android.goevent.modules.ordering.model.Order
import com.allevan.android.goevent.modules.ordering.model.TransactionResponse
import com.allevan.android.goevent.modules.ordering.model.viewdata.OrderConfirmationViewData
import com.allevan.android.goevent.modules.ordering.model.viewdata.OrderItemsViewData
import com.allevan.android.goevent.modules.ordering.navigation.OrderingRouter
import fm.golive.copenhellf6afdf3d.R

@SuppressLint("SetTextI18n")
class OrderingConfirmationFragment : OrderingBaseFragment() {
	private lateinit var order: Order
	private lateinit var backButton: TextView
	/**
	 * True only when the arguments contain "ORDER_KEY", whatever its value; onCreateView uses it
	 * to choose the success or failure layout.
	 */
	private var hasOrder: Boolean = false
	/**
	 * Stays null when there is no "ERROR_KEY" or its value is null; the failure view then shows
	 * status false.
	 */
	private var failureReason: FailureReason? = null
	private lateinit var coordinator: OrderingRouter

	/**
	 * These names must match the "ERROR_KEY" strings exactly, because valueOf is used: "Payment"
	 * maps to Payment, and an unknown name throws IllegalArgumentException.
	 */
	enum class FailureReason {
		Payment, Order
	}

	/**
	 * Restores the original left button first, then resets navigation to the start, but only when
	 * a menu bar exists.
	 */
	private fun navigateToOrderHistory() {
		(menuBar?.restoreLeftButton())
		val bar = menuBar
		if (bar != null) {
			coordinator.resetToStart(this)
		}
	}

	/**
	 * Unlike navigateToOrderHistory, this pops back to the start even when there is no menu bar.
	 */
	private fun exitToOrdering() {
		(menuBar?.restoreLeftButton())
		coordinator.popToStart(this)
	}

	/**
	 * Bound to the support layout on the failure screen; opens the contact email through the
	 * router.
	 */
	private fun onFailureDismissed(@Suppress("UNUSED_PARAMETER") view: View) {
		coordinator.openContactEmail()
	}

	private fun onRetryClicked(@Suppress("UNUSED_PARAMETER") view: View) {
		this.exitToOrdering()
	}

	/**
	 * Looks up the vendor when the tap happens; does nothing if the cart has no vendor for the
	 * order's vendorId.
	 */
	private fun onVendorClicked(@Suppress("UNUSED_PARAMETER") view: View) {
		orderingCart.getVendor(order.vendorId)?.apply { coordinator.openVendorLocation(this) }
	}

	private fun onDetailsClicked(@Suppress("UNUSED_PARAMETER") view: View) {
		coordinator.openOrderDetail(this, order)
	}

	private fun setupMenuTitle() {
		menuBar?.apply {
			this.getRightButtonView()?.visibility = View.INVISIBLE
			this.setCenterView(TextView(this@OrderingConfirmationFragment.context).apply {
				text = TextManager.getInstance(context).getText(250056)
				if (Build.VERSION.SDK_INT >= 23) {
					setTextAppearance(R.style.FontTextReading_Bold)
				} else {
					setTextAppearance(context, R.style.FontTextReading_Bold)
				}
				setTextColor(ThemeDrawables.getInstance(context).getColorValue("button_text"))
			})
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		coordinator = OrderingRouter(navigator)

		// Built once, so every call to setTemporaryLeftButton gets this same view; setPadding
		// values are in raw pixels.
		backButton = TextView(context).apply {
			text = TextManager.getInstance(context).getText(250040)
			contentDescription = TextManager.getInstance(context).getText(100101)
			setTextColor(ThemeDrawables.getInstance(context).getColorValue("button_text"))
			gravity = Gravity.CENTER
			setPadding(16, 16, 16, 16)
		}

		arguments?.apply {
			hasOrder = this.containsKey("ORDER_KEY")
			if (hasOrder) {
				getParcelable<Order>("ORDER_KEY")?.apply { order = this }
				// The payload stays null when "TRANSACTION_PAYLOAD_KEY" is absent.
				order.transactionResponse = getParcelable<TransactionResponse>("TRANSACTION_PAYLOAD_KEY")
				// Skipped when the fragment has no context.
				context?.apply { order.removeMatchingItems(this) }
				basketPersistence?.appendToHistory(order)
			} else if (this.containsKey("ERROR_KEY")) {
				getString("ERROR_KEY")?.let { failureReason = FailureReason.valueOf(it) }
			}
		}
	}

	@SuppressLint("ClickableViewAccessibility", "DefaultLocale")
	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		setupMenuTitle()
		// Tapping back leads to navigateToOrderHistory rather than the default left-button action.
		menuBar?.setTemporaryLeftButton(backButton, this::navigateToOrderHistory)
		return if (hasOrder) {
			val binding =
				DataBindingUtil.inflate<OrderItemBaseBinding>(inflater, R.layout.ordering_confirmation_success_view, null, false)
			(GOAnalyticsManager.from(binding.root.context)).trackMetrics(MetricsEvent.OrderingMetrics.createPurchaseEvent(order.totalPrice?.format(),
				order.orderId,
				null,
				order.vendorId))

			// Tints the success icon with the theme color "ordering_order_placed".
			binding.iconImage.setColorFilter(ThemeDrawables.getInstance(context)
				.getColorValue("ordering_order_placed"))
			binding.setOrder(OrderConfirmationViewData(order))
			binding.orderDetail.apply {
				this.setOrderItemData(OrderItemsViewData(order))
			}

			binding.orderDetail.apply {
				this.setOrderListener(OrderShareHelper(this@OrderingConfirmationFragment))
			}


			// If pickup_layout is missing from the layout, the vendor link is not wired.
			binding.root.findViewById<View>(R.id.pickup_layout)?.setOnClickListener { onVendorClicked(it) }
			binding.totalText.setOnClickListener { onDetailsClicked(it) }
			binding.root
		} else {
			val binding =
				DataBindingUtil.inflate<OrderStatusBaseBinding>(inflater, R.layout.ordering_confirmation_failure_view, null, false)
			// True only for an Order failure; a Payment failure or a null reason gives false.
			// Because status is always assigned a non-null value here, exactly one branch of the
			// when below runs.
			binding.status = failureReason == FailureReason.Order
			when {
				binding.status == true -> binding.statusIcon.setColorFilter((ThemeDrawables.getInstance(context).getColorValue("ordering_order_error")))
				binding.status == false -> binding.statusIcon.setColorFilter((ThemeDrawables.getInstance(context).getColorValue("ordering_order_failed")))
			}
			binding.footerText.setOnClickListener { onRetryClicked(it) }
			binding.supportLayout.setOnClickListener { onFailureDismissed(it) }
			binding.root
		}
	}

    override fun onDestroy() {
        super.onDestroy()
        // Runs on every destroy of this fragment, for success and failure alike.
        Ordering.resetProviders()
    }

    override fun onFragmentActive() {
		super.onFragmentActive()
		this.setupMenuTitle()
		// Installed again here because onFragmentInactive restores the original left button.
		menuBar?.setTemporaryLeftButton(backButton, this::navigateToOrderHistory)
	}

	override fun onFragmentInactive() {
		super.onFragmentInactive()
		menuBar?.restoreLeftButton()
	}

	override fun onResume() {
		super.onResume()
		this.setupMenuTitle()
	}
}
