/*
 * Shows one vendor item's detail screen. The user picks variation choices and a quantity and sees
 * the running price. Opened from the item list, it adds a new order item to the basket; opened
 * with a basket item, it saves changes to that item or removes it. onCreate fills the lateinit
 * vendor, item and order fields that onCreateView and getViewMetric read. Every VariationView and
 * the counter call updatePrice, which caches the unit price in currentPrice, and the add and save
 * paths do nothing while that is null; each completed path saves the basket and goes back.
 */
package com.allevan.android.goevent.modules.ordering

import android.app.AlertDialog
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.databinding.DataBindingUtil

import com.allevan.android.goevent.databinding.OrderingItemDetailBinding
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.manager.ThemeDrawables
import com.allevan.android.goevent.goframework.metrics.MetricsEvent
import com.allevan.android.goevent.modules.ordering.model.Choice
import com.allevan.android.goevent.modules.ordering.model.ItemVariation
import com.allevan.android.goevent.modules.ordering.model.Money
import com.allevan.android.goevent.modules.ordering.model.Order
import com.allevan.android.goevent.modules.ordering.model.OrderItem
import com.allevan.android.goevent.modules.ordering.model.Vendor
import com.allevan.android.goevent.modules.ordering.model.VendorItem
import com.allevan.android.goevent.modules.ordering.model.plus
import com.allevan.android.goevent.modules.ordering.model.times
import com.allevan.android.goevent.modules.ordering.model.viewdata.OrderingItemViewData
import com.allevan.android.goevent.modules.ordering.view.CounterView
import com.allevan.android.goevent.modules.ordering.view.MoneyChoiceView
import com.allevan.android.goevent.modules.ordering.view.VariationView

import fm.golive.copenhellf6afdf3d.R

class OrderingItemDetailFragment :
    OrderingBaseFragment() {

    /**
     * Comes from the fragment arguments, or in edit mode from orderingCart by the basket's vendor
     * id; its id is what addItem receives and what is compared with the basket's vendor id.
     */
    private lateinit var vendor: Vendor
    private lateinit var vendorItem: VendorItem

    /**
     * Assigned only when the basket LiveData holds a value at onCreate time; the edit lookup in
     * onCreate and saveEditedItem both read it.
     */
    private lateinit var order: Order

    private lateinit var counterView: CounterView
    private lateinit var currentPriceTextView: TextView

    /**
     * The basket's own instance that matches the passed item, not the argument copy; it is what
     * removeItem and itemsList.remove receive. Null when not editing or when nothing matches.
     */
    private var editingItem: OrderItem? = null
    /**
     * Unit price: base price plus the checked choices' extras, not multiplied by the count. It
     * stays null until updatePrice finds a base price.
     */
    private var currentPrice: Money? = null
    private var isEditing = false

    /**
     * Holds views in the order they were added to the layout; the price sum and both choice
     * mappers walk it in that order.
     */
    private val variationViews = mutableListOf<VariationView>()

    /**
     * Turns one variation view into the Choice of each checked MoneyChoiceView, keeping nulls, so
     * it can be passed straight to map.
     */
    private object CheckedChoicesMapper : (VariationView) -> Sequence<Choice?> {
        override fun invoke(view: VariationView): Sequence<Choice?> {
            return view.checkedSequence.map(ChoiceExtractor)
        }

        private object ChoiceExtractor : (MoneyChoiceView) -> Choice? {
            override fun invoke(view: MoneyChoiceView): Choice? {
                return view.choice
            }
        }
    }

    private fun addVariationViews(
        variationList: List<ItemVariation>,
        insertInto: LinearLayout
    ) {
        variationList.forEach { variation ->
            val variationView = VariationView(variation, insertInto.context)
            variationViews += variationView
            // Any choice change recomputes the price shown.
            variationView.onChange = { updatePrice() }
            insertInto.addView(variationView)
        }
    }

    override fun onFragmentActive() {
        super.onFragmentActive()
        showVendorTitle()
    }

    override fun getViewMetric(): MetricsEvent {
        return MetricsEvent.OrderingMetrics.run {
            createItemDetailScreenView(
                vendor.id,
                vendorItem.id
            )
        }
    }

    /**
     * Hands back navigation to the menu bar's left button, which edit mode replaces, and always
     * returns true.
     */
    override fun onBackPressed(): Boolean {
        menuBar?.getLeftButtonView()?.callOnClick()
        return true
    }

    override fun onResume() {
        super.onResume()
        showVendorTitle()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        arguments?.getParcelable<Vendor>("com.allevan.android.goevent.modules.ordering.OrderingVendorItemsFragment.VENDOR")
            ?.let { vendor ->
                this.vendor = vendor
            }

        arguments?.getParcelable<VendorItem>("com.allevan.android.goevent.modules.ordering.OrderingVendorItemsFragment.VENDOR_ITEM")
            ?.let { vendorItem ->
                this.vendorItem = vendorItem
            }

        // Snapshot of the basket at creation time; later basket changes are not reflected here.
        orderingSettings.getBasketLiveData().value?.let { order = it }

        // A passed ORDER_ITEM switches the screen into edit mode, and vendor and vendorItem are
        // then re-resolved from the basket.
        arguments?.getParcelable<OrderItem>("com.allevan.android.goevent.modules.ordering.OrderingCartFragment.ORDER_ITEM")
            ?.let { item ->
                editingItem = order.itemsList.firstOrNull {
                    it.isSameVariant(item)
                }

                orderingCart.getVendor(
                    orderingSettings.getBasketLiveData().value?.vendorId
                )?.let { vendor ->
                    this.vendor = vendor
                }

                // Null when editingItem is null or has no vendorItemId, leaving the argument's
                // vendorItem in place.
                findVendorItem(editingItem)?.let { v ->
                    vendorItem = v
                }

                isEditing = true
            }

        super.onCreate(savedInstanceState)
    }

    @Suppress("ComplexMethod")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val layoutView = DataBindingUtil.inflate<OrderingItemDetailBinding>(
            inflater,
            R.layout.ordering_item_detail_view,
            null,
            false
        )
        layoutView.setItemViewData(OrderingItemViewData(vendorItem))
        currentPriceTextView = layoutView.currentPriceText

        // Single-quantity variations are added before the others in the same layout; for
        // variations [A multi, B single] the order shown is B then A.
        vendorItem
            .variations.values
            .asSequence()
            .partition {
                it.isSingleQuantity()
            }.run {
                addVariationViews(
                    variationList = first,
                    insertInto = layoutView.variationLayout
                )
                addVariationViews(
                    variationList = second,
                    insertInto = layoutView.variationLayout
                )
            }

        counterView = layoutView.counterView.apply {
            reset()
            onChange = { updatePrice() }
        }

        layoutView.addToOrderButton.text = TextManager.getInstance(context).getText(250015)
        layoutView.descriptionText.text = vendorItem.subtitle
        layoutView.addToOrderLayout.setOnClickListener(::addToBasketClick)

        // Edit mode shows the trash icon, restores the saved count and choices, and swaps the
        // button's action and text and the menu's left button.
        if (isEditing) {
            layoutView.trashIcon.apply {
                visibility = View.VISIBLE
                setColorFilter(
                    ThemeDrawables.getInstance(this@OrderingItemDetailFragment.context)
                        .getColorValue("application_general_background"),
                    PorterDuff.Mode.SRC_ATOP
                )
                setOnClickListener(::removeFromBasket)
            }

            editingItem?.quantity?.let {
                counterView.setCount(it)
            }

            editingItem?.itemVariations?.let {
                setSelectedChoices(it)
            }

            // Replaces the add listener set above, so the button saves instead of adding.
            layoutView.addToOrderLayout.setOnClickListener(::saveChangesClick)
            layoutView.addToOrderButton.text = TextManager.getInstance(context).getText(250033)

            menuBar?.run {
                overrideLeftButtonForClick(
                    TextView(this@OrderingItemDetailFragment.context).apply {
                        text = TextManager.getInstance(context).getText(250024)
                        setTextColor(ThemeDrawables.getInstance(context).getColorValue("button_text"))
                        gravity = Gravity.CENTER
                        setPadding(16, 16, 16, 16)
                    }
                )
            }
        }

        // Runs after the count and choices are restored, so the first price shown reflects them
        // whether or not the setters notify.
        updatePrice()
        showVendorTitle()
        return layoutView.root
    }

    override fun onDestroy() {
        super.onDestroy()

        clearState()
    }

    /**
     * Removes the item, saves the basket, tracks the count currently on the counter as a string,
     * then goes back.
     */
    private fun removeFromBasket(view: View) {
        orderingSettings.removeItem(editingItem)
        basketPersistence?.saveCurrentBasket()

        // Tracking ordering to cart removed
        GOAnalyticsManager.from(view.context).trackMetrics(
            MetricsEvent.OrderingMetrics.run {
                createRemoveFromCartEvent(
                    vendorItem.id,
                    vendorItem.title,
                    null,
                    counterView.getCurrentCount().toString(),
                    vendor.id
                )
            }
        )

        activity?.onBackPressed()
    }

    @Suppress("LongMethod")
    private fun addToBasket() {
        val currentPrice = currentPrice ?: return

        val newOrderItem = OrderItem(
            vendorItemId = vendorItem.id,
            title = vendorItem.title,
            itemVariations = getSelectedChoices(),
            quantity = counterView.getCurrentCount(),
            price = currentPrice
        )

        // The dialog is shown only when a basket exists and its vendor id differs from this
        // vendor's. For basket vendor "A" and vendor "B" the dialog appears; with no basket the
        // item is added directly.
        val currentBasketVendorId = orderingSettings.getBasketLiveData().value?.vendorId

        if (currentBasketVendorId != vendor.id && orderingSettings.getBasketLiveData().value != null) {
            val textManager = TextManager.getInstance(context)

            // The basket holds another vendor's order: ask before adding
            val alertDialog = AlertDialog.Builder(context).apply {
                setTitle(textManager.getText(250021))
                setMessage(textManager.getText(250022))
                // Confirming adds the item under this vendor, then saves and goes back; no
                // add-to-cart metric is sent on this path.
                setPositiveButton(textManager.getText(250023)) { _, _ ->
                    orderingSettings.addItem(vendor.id, newOrderItem)
                    basketPersistence?.saveCurrentBasket()

                    activity?.onBackPressed()
                }
                setNegativeButton(textManager.getText(250024)) { _, _ ->
                    dismiss()
                }
            }
            val dialog = alertDialog.create()
            dialog.show()
        } else {
            orderingSettings.addItem(vendor.id, newOrderItem)
            basketPersistence?.saveCurrentBasket()

            // Tracking ordering to cart added
            context?.let { context ->
                GOAnalyticsManager.from(context).trackMetrics(
                    MetricsEvent.OrderingMetrics.run {
                        createAddToCartEvent(
                            vendorItem.id,
                            vendorItem.title,
                            null,
                            counterView.getCurrentCount().toString(),
                            vendor.id
                        )
                    }
                )
            }

            activity?.onBackPressed()
        }
    }

    /**
     * The old item is removed from order before copy(), so the copy lacks it. The new item is then
     * appended and handed to setOrder.
     */
    private fun saveEditedItem() {
        val currentPrice = currentPrice ?: return

        order.itemsList.remove(editingItem)
        val updatedItem = order.copy()

        val newOrderItem = OrderItem(
            vendorItemId = vendorItem.id,
            title = vendorItem.title,
            itemVariations = getSelectedChoices(),
            quantity = counterView.getCurrentCount(),
            price = currentPrice
        )

        updatedItem.itemsList.add(newOrderItem)
        orderingSettings.setOrder(updatedItem)

        basketPersistence?.saveCurrentBasket()

        activity?.onBackPressed()
    }

    private fun saveChangesClick(view: View) {
        saveEditedItem()
    }

    private fun addToBasketClick(view: View) {
        addToBasket()
    }

    /**
     * Flattens the checked choices of all variations into one sequence for sumChoicePrices; a null
     * result makes updatePrice use the base price alone.
     */
    private fun getVariationsExtraPrice(): Money? = variationViews
        .asSequence()
        .map(CheckedChoicesMapper)
        .flatten()
        .let { Ordering.PriceCalculator.sumChoicePrices(it) }

    /**
     * Maps each variation id to the ids of its checked choices. Every variation gets an entry,
     * empty if nothing is checked, and choices with a null id are skipped; e.g. {"size":
     * ["large"], "extras": []}.
     */
    private fun getSelectedChoices(): HashMap<String, ArrayList<String>> {
        val selectedChoices = HashMap<String, ArrayList<String>>()
        variationViews.forEach { variationView ->
            selectedChoices[variationView.variation.id] = ArrayList(
                variationView.checkedSequence.mapNotNull {
                    it.choice?.id
                }.toList()
            )
        }

        return selectedChoices
    }

    private fun findVendorItem(orderItem: OrderItem?): VendorItem? = orderItem?.vendorItemId
        ?.let { vendorItemId ->
            orderingCart.getVendorItem(
                orderingSettings.getBasketLiveData().value?.vendorId,
                vendorItemId
            )
        }

    /**
     * Variations missing from the map are set to an empty selection.
     */
    private fun setSelectedChoices(selectedChoices: HashMap<String, ArrayList<String>>) {
        variationViews.forEach { variationView ->
            variationView.setSelected(selectedChoices.get(variationView.variation.id) ?: emptyList())
        }
    }

    /**
     * Returns early if the item has no price, leaving currentPrice as it was. Example: base 5.00
     * plus extras 1.50 gives currentPrice 6.50, and with a count of 2 the text shows 13.00.
     */
    private fun updatePrice() {
        val currentCount = counterView.getCurrentCount()
        val vendorItemPrice = vendorItem.price ?: return
        val variationsExtraPrice = getVariationsExtraPrice()
        val currentPrice = variationsExtraPrice?.let {
            vendorItemPrice + it
        } ?: vendorItemPrice
        this.currentPrice = currentPrice

        currentPriceTextView.text = (currentPrice * currentCount).format()
    }

    /**
     * Builds a fresh title TextView on every call (onFragmentActive, onResume, onCreateView) and
     * hides the right menu button.
     */
    private fun showVendorTitle() {
        menuBar?.getRightButtonView()?.visibility = View.INVISIBLE

        menuBar?.run {
            val vendorTitleTextView = TextView(this@OrderingItemDetailFragment.context).apply {
                text = vendor.title
                // setTextAppearance(int) exists only from API 23; older versions need the overload
                // taking a Context.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    setTextAppearance(R.style.FontTextReading_Bold)
                } else {
                    setTextAppearance(context, R.style.FontTextReading_Bold)
                }
                setTextColor(ThemeDrawables.getInstance(context).getColorValue("button_text"))
            }

            setCenterView(vendorTitleTextView)
        }
    }

    private fun clearState() {
    }
}
