/*
 * Shows the cart for an order passed in as an argument, lets the user pick a tip percentage and
 * swipe items away, and then runs payment. The order comes from the "ORDER_KEY" argument in
 * onCreate and is replaced by each basket update from orderingSettings, which also rebinds the
 * view data. Checking a tip option sets tipAmount and the order's tipPercentage. The submit button
 * adds a tip line priced at that share of the item total and starts the payment provider. The
 * provider's activity result yields a nonce, which goes to processOrder, and the outcome is passed
 * to the confirmation screen through the navigator.
 */
package com.allevan.android.goevent.modules.ordering

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.allevan.android.goevent.databinding.OrderOptionsBindingBase
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.manager.ThemeDrawables
import com.allevan.android.goevent.goframework.metrics.MetricsEvent.OrderingMetrics
import com.allevan.android.goevent.goframework.widget.recycler.CellDividerDecoration
import com.allevan.android.goevent.modules.ordering.adapter.CartAdapter
import com.allevan.android.goevent.modules.ordering.helper.OrderSwipeCallback
import com.allevan.android.goevent.modules.ordering.listener.OrderItemListener
import com.allevan.android.goevent.modules.ordering.model.Money
import com.allevan.android.goevent.modules.ordering.model.Order
import com.allevan.android.goevent.modules.ordering.model.OrderItem
import com.allevan.android.goevent.modules.ordering.model.TransactionResponse
import com.allevan.android.goevent.modules.ordering.model.times
import com.allevan.android.goevent.modules.ordering.model.sum
import com.allevan.android.goevent.modules.ordering.model.viewdata.OrderingCartViewData
import com.allevan.android.goevent.modules.ordering.navigation.OrderItemNavigator
import fm.golive.copenhellf6afdf3d.R

internal class OrderingCartFragment : OrderingBaseFragment(),
    OrderSwipeCallback.SwipeListener {

    /**
     * A fraction of the item total, not a currency amount: the option "0.15" is stored as 0.15f
     * and labelled "15%".
     */
    private var tipAmount: Float = 0f
    private lateinit var order: Order
    private val textManager = TextManager.getInstance(context)
    private lateinit var cartData: OrderOptionsBindingBase
    /**
     * The tip line currently in order.itemsList. It is kept so a later submit can remove it by
     * identity before adding a new one.
     */
    private lateinit var tipItem: OrderItem
    private lateinit var coordinator: OrderItemNavigator

    /**
     * Tapping a cart row opens that item through the navigator.
     */
    private val itemListener = object : OrderItemListener() {
        override fun onItemSelected(orderItem: OrderItem) {
            coordinator.openOrderItem(this@OrderingCartFragment, orderItem)
        }
    }

    private val adapter by lazy {
        CartAdapter(listener = itemListener)
    }

    /**
     * Line total is unit price times quantity, so a price of 4.00 with quantity 3 gives 12.00. A
     * null result is dropped by calculateTotal.
     */
    private object ItemTotalMapper : (OrderItem) -> Money? {
        override fun invoke(it: OrderItem) = it.price * it.quantity
    }

    // Adds the tip as an extra order item, then hands the order to the payment provider
    private fun addTipItem() {
        // Removing the earlier tip first stops repeated submits from stacking tips, and keeps the
        // old tip out of the total the new one is computed from.
        if (::tipItem.isInitialized) order.itemsList.removeAll { it === tipItem }
        // When no line yields a total, no tip is added and payment is not started.
        val total: Money = calculateTotal() ?: return

        val itemTitle = textManager.getText(250061)
        val modifiers: HashMap<String, ArrayList<String>> = HashMap()
        // Scales total.copy() rather than total itself. For example, a total of 20.00 with
        // tipAmount 0.15 gives a tip price of 3.00.
        val price = total.copy().scale(tipAmount)

        tipItem = OrderItem(
            vendorItemId = "",
            title = itemTitle,
            itemVariations = modifiers,
            quantity = 1,
            price = price
        )

        order.itemsList.add(tipItem)
        // Payment starts only while the fragment has a context. The provider reports back through
        // onActivityResult.
        context?.let { Ordering.getPaymentProvider(it) }?.startPayment(order, activity)
    }

    private fun calculateTotal(): Money? {
        // Maps each line to price times quantity and skips lines whose total is null. addTipItem
        // returns early when the result is null.
        return order.itemsList
            .asSequence()
            .map(ItemTotalMapper)
            .filterNotNull()
            .sum()
    }

    /**
     * Basket observer. A non-null order replaces the stored one and is bound with a zero tip, then
     * updateCart rebinds it with the current tipAmount. A null order changes nothing.
     */
    private val onOrderChanged = { order: Order? ->
        if (order != null) {
            this.order = order
            cartData.setViewData(OrderingCartViewData(order.itemsList, 0f))
        }
        updateCart(order)
    }


    private val onAddTipClick = { button: View ->
        addTipItem()
    }

    /**
     * Colours the checked button "white" and unchecked ones "text", skipping null buttons. The
     * button whose id equals checkedId selects tipOptions at the same index, so the radio list
     * order must match the option order.
     */
    private val onTipOptionChecked =
        { radioButtonList: List<RadioButton?>, tipOptions: List<String>, group: RadioGroup, checkedId: Int ->
            radioButtonList.forEachIndexed { index, radioButton ->
                if (radioButton?.isChecked == true) {
                    radioButton.setTextColor(ThemeDrawables.getInstance(context).getColorValue("white"))
                } else if (radioButton?.isChecked == false) {
                    radioButton.setTextColor(ThemeDrawables.getInstance(context).getColorValue("text"))
                }
                if (radioButton?.id == checkedId) {
                    setTipAmount(tipOptions[index])
                    orderingSettings.setTipPercentage(tipOptions[index].toFloat())
                }
            }
        }



    /**
     * A response without errorType carries the order and the response. An error carries only its
     * string, and a null response gives empty extras. In every case the matching items are removed
     * from the basket and the confirmation screen is opened.
     */
    private fun onPaymentProcessed(context: Context, response: TransactionResponse?) {
        val error = response?.errorType
        val extras = Bundle()

        if (response != null && error == null) {
            extras.putParcelable("ORDER_KEY", order)
            extras.putParcelable("TRANSACTION_PAYLOAD_KEY", response)
        } else if (error != null) {
            extras.putString("ERROR_KEY", error.toString())
        }

        order.removeMatchingItems(context)
        coordinator.openConfirmation(this@OrderingCartFragment, extras)
    }

    /**
     * Sends the order with the nonce from the payment UI. The callback reuses the context captured
     * here, and nothing is sent if the fragment has no context.
     */
    private fun submitPayment(nonce: String) {
        context?.let { context ->
            Ordering.getPaymentProvider(context).processOrder(order, nonce = nonce) { response ->
                onPaymentProcessed(context, response)
            }
        }

    }

    /**
     * Rebinds with the current tip and refreshes every row, since the change may touch any item.
     */
    private fun updateCart(order: Order?) {
        if (order != null) {
            cartData.setViewData(OrderingCartViewData(order.itemsList, tipAmount))
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Hides the right menu button and sets a styled title. Below API 23, setTextAppearance needs
     * the context argument.
     */
    private fun showTitle() {
        menuBar?.getRightButtonView()?.visibility = View.INVISIBLE
        menuBar?.setCenterView(
            TextView(context).apply {
                text = TextManager.getInstance(context).getText(250039)
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    setTextAppearance(context, R.style.FontTextReading_Bold)
                } else {
                    setTextAppearance(R.style.FontTextReading_Bold);
                }
                setTextColor(ThemeDrawables.getInstance(context).getColorValue("button_text"))
            }
        )
    }

    /**
     * Parses an option such as "0.1" to 0.1f and stores it in the field, the settings and the
     * order. Non-numeric text throws NumberFormatException.
     */
    private fun setTipAmount(tipAmount: String) {
        this.tipAmount = tipAmount.toFloat()
        orderingSettings.setTipPercentage(this.tipAmount)
        order.tipPercentage = this.tipAmount
    }

    /**
     * Only cart rows react to a swipe. The item is removed from the order and the settings,
     * tracked, and saved, and the row is animated out. If the cart becomes empty, the screen goes
     * back.
     */
    override fun onItemSwiped(viewHolder: RecyclerView.ViewHolder?, swipeDirection: Int, position: Int) {
        if (viewHolder is CartAdapter.CartViewHolder) {
            // The row's adapter position is used as the list index, so adapter rows and
            // order.itemsList must stay in the same order.
            val item: OrderItem = order.itemsList[viewHolder.adapterPosition]
            order.itemsList.removeAt(viewHolder.adapterPosition)
            orderingSettings.removeItem(item)
            (GOAnalyticsManager.from(viewHolder.itemView.context) as GOAnalyticsManager).trackMetrics(
                OrderingMetrics.createRemoveFromCartEvent(
                    item.vendorItemId,
                    item.title,
                    category = null,
                    quantity = item.quantity.toString(),
                    vendorId = order.vendorId
                )
            )

            basketPersistence?.saveCurrentBasket()
            adapter.notifyItemRemoved(viewHolder.adapterPosition)
            if (order.itemsList.isEmpty())
                activity?.onBackPressed()
        }
    }

    /**
     * Handles the result of the payment UI started by startPayment. Without a context the result
     * is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val paymentProvider = context?.let { Ordering.getPaymentProvider(it) } ?: return

        val paymentResultCallback = object : ResultCallback<PaymentResult> {
            override fun onResult(result: PaymentResult) {
                // On success, the cart views give way to the loading view and the nonce is
                // submitted only if present. On failure, matching items are cleared and the
                // confirmation screen opens with the Payment failure reason.
                if (result.isSuccess) {
                    cartData.statefulView.state = 669
                    cartData.statefulView.setLoadingText(TextManager.getInstance(context).getText(250069))

                    with(cartData) {
                        statefulView.visibility = View.VISIBLE
                        optionsRecycler.visibility = View.GONE
                        rootLayout.visibility = View.GONE
                        submitButton.visibility = View.GONE
                    }
                    result.nonce?.let { submitPayment(it) }
                } else {
                    context?.let { order.removeMatchingItems(it) }
                    coordinator.openConfirmation(
                        this@OrderingCartFragment, bundleOf(
                            "ERROR_KEY" to OrderingConfirmationFragment.FailureReason.Payment.toString()
                        )
                    )
                }
            }
        }

        paymentProvider.onActivityResult(data, paymentResultCallback)
    }

    /**
     * The "ORDER_KEY" argument is required. Without it, order stays uninitialised and onCreateView
     * fails when it reads order.itemsList.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        coordinator = OrderItemNavigator(navigator)
        arguments?.getParcelable<Order>("ORDER_KEY")?.let {
            order = it
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        cartData = DataBindingUtil.inflate(inflater, R.layout.ordering_cart_layout, container, false)
        cartData.optionsRecycler?.run {
            adapter = this@OrderingCartFragment.adapter
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            setHasFixedSize(false)
            addItemDecoration(CellDividerDecoration(context))
        }

        // First binding uses a zero tip. setTipAmount below then applies the first option.
        cartData.setViewData(OrderingCartViewData(order.itemsList, 0f))

        ItemTouchHelper(OrderSwipeCallback(dragDirs = 0, swipeDirs = ItemTouchHelper.LEFT, listener = this)).apply {
            attachToRecyclerView(cartData.optionsRecycler)
        }

        val tipsString = textManager.getText(250060)
        // The tip options come from a comma-separated text, and only the first four are used,
        // matching the four radio buttons. A text with fewer than four entries makes subList
        // throw.
        val tipOptionsList = tipsString.split(",").subList(0, 4)

        cartData.submitButton?.setOnClickListener(onAddTipClick)

        // Each option labels the radio at the same index in optionGroup. A value of 0 gets a text
        // label, while 0.15 becomes "15%".
        tipOptionsList.forEachIndexed { index, s ->
            val tipValue = s.toFloat()
            val radio = cartData.optionGroup?.getChildAt(index)
            radio?.let {
                it.visibility = View.VISIBLE
                if (tipValue == 0f) {
                    (it as RadioButton).text = textManager.getText(250062)
                } else (it as RadioButton).text = "${(tipValue.times(100)).toInt()}%"
            }
        }

        val radioButtonList = listOf(
            cartData.radioOne,
            cartData.radioTwo,
            cartData.radioThree,
            cartData.radioFour
        )

        cartData.optionGroup?.setOnCheckedChangeListener { group, checkedId ->
            onTipOptionChecked.invoke(radioButtonList, tipOptionsList, group, checkedId)
        }

        // Defaults to the first option and checks the first radio, which also runs
        // onTipOptionChecked to set the colours.
        setTipAmount(tipOptionsList.first())
        radioButtonList.first()?.id?.let { cartData.optionGroup?.check(it) }


        showTitle()
        // The stateful view stays hidden until a successful payment result shows it as a loading
        // screen.
        cartData.statefulView?.state = 666
        cartData.statefulView?.visibility = View.GONE
        // The observer is tied to this fragment's lifecycle, so updates stop when it is destroyed.
        orderingSettings.getBasketLiveData().observe(this, onOrderChanged)
        return cartData.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // The payment providers are reset when the cart goes away.
        Ordering.resetProviders()
    }

    /**
     * The title is reapplied each time the fragment becomes active or resumes.
     */
    override fun onFragmentActive() {
        super.onFragmentActive()
        showTitle()
    }

    override fun onResume() {
        super.onResume()
        showTitle()
    }
}
