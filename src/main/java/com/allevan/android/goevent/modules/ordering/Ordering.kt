package com.allevan.android.goevent.modules.ordering

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.allevan.android.goevent.gcframework.sqlite.SqliteDateFormats
import com.allevan.android.goevent.goframework.manager.ConfigManager
import com.allevan.android.goevent.goframework.manager.FlushableManager
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager
import com.allevan.android.goevent.goframework.metrics.MetricsEvent.OrderingMetrics
import com.allevan.android.goevent.goframework.model.DetailItemModel
import com.allevan.android.goevent.goframework.security.EncryptedSharedPreferences
import com.allevan.android.goevent.goframework.sqlite.SqliteDatabaseManager
import com.allevan.android.goevent.goframework.util.PreferenceKeys
import com.allevan.android.goevent.goframework.util.SingletonHolder
import com.allevan.android.goevent.modules.ordering.model.Choice
import com.allevan.android.goevent.modules.ordering.model.Money
import com.allevan.android.goevent.modules.ordering.model.Order
import com.allevan.android.goevent.modules.ordering.model.OrderItem
import com.allevan.android.goevent.modules.ordering.model.PaymentGateway
import com.allevan.android.goevent.modules.ordering.model.Vendor
import com.allevan.android.goevent.modules.ordering.model.VendorLoader
import com.allevan.android.goevent.modules.ordering.model.sumMoney
import com.allevan.android.goevent.modules.ordering.provider.VendorListProvider
import com.allevan.android.goevent.modules.ordering.provider.square.SquareOrderingPaymentProvider
import com.allevan.android.goevent.modules.ordering.provider.square.SquareVendorsProvider
import java.util.Locale

/**
 * Entry point for Ordering module
 *
 * Entry point contains singletons to provide instances of [VendorLoader] and [PaymentGateway] and also
 * provides methods to load information from database related to ordering.
 */
object Ordering {

    /**
     * Enum of all available Payment Provider types for the ordering module
     */
    enum class PaymentProviderType(val stringValue: String) {
        Square("square")
    }

    // Used for tracking the current [VendorLoader]
    private var vendorsProvider: VendorLoader? = null

    // Used for tracking the current [PaymentGateway]
    private var paymentProvider: PaymentGateway? = null

    /**
     * Loads [DetailItemModel] from provided [vendor].
     */
    fun loadVenue(context: Context, vendor: Vendor): DetailItemModel? {
        var item: DetailItemModel? = null

        val venueId = vendor.venueId
        if (venueId != null) {
            val id = venueId.toInt()

            // The id is formatted with %d, so only an integer is placed into the SQL text.
            val query = String.format(Locale.US,
                    "SELECT " +
                            "Venues._id             AS Id, " +
                            "Venues.title            AS Title, " +
                            "Venues.subtitle        AS Subtitle, " +
                            "Venues.photo_credit    AS PhotoCredit, " +
                            "Venues.photo_credit2    AS PhotoCredit2, " +
                            "Venues.photo_suffix   AS PhotoSuffix, " +
                            "Venues.photo_suffix2  AS PhotoSuffix2, " +
                            "Venues.gps_latitude    AS Latitude, " +
                            "Venues.gps_longitude   AS Longitude, " +
                            "Venues.title            AS VenueTitle, " +
                            "Venues.subtitle        AS VenueSubtitle, " +
                            "Venues.description        AS Description, " +
                            "Venues.link1            AS Link1, " +
                            "Venues.link2            AS Link2, " +
                            "Venues.link3            AS Link3, " +
                            "Venues.link4            AS Link4, " +
                            "Venues.link5            AS Link5, " +
                            "Venues.link6            AS Link6, " +
                            "Venues.generic1       AS Generic1, " +
                            "Venues.generic2       AS Generic2, " +
                            "Venues.generic3       AS Generic3, " +
                            "Venues.generic4       AS Generic4, " +
                            "Venues.generic5       AS Generic5, " +
                            "Venues.generic6       AS Generic6, " +
                            "Venues.tags         AS Tags, " +
                            "Venues.pin_image     AS PinImage, " +
                            "Venues.pin_color     AS PinColor, " +
                            "Venues.is_rateable   AS Rateable, " +
                            "4                   AS TagType " +
                            "FROM Venues " +
                            "WHERE Venues._id = %1\$d", id)

            val cursor = SqliteDateFormats.rawQuery(SqliteDatabaseManager.getInstance(context).database, query)
            if (cursor.moveToFirst()) {
                item = DetailItemModel(cursor, context)
            }
            cursor.close()
        }

        // Null when the vendor has no venueId or when no Venues row has that id.
        return item
    }

    /**
     * Provides [PaymentGateway] instance depending on the "ordering_provider" config value.
     * Throws if the value could not be converted to a [PaymentProviderType].
     */
    fun getPaymentProvider(context: Context): PaymentGateway {
        if (paymentProvider == null) {
            val configManager = ConfigManager.getInstance(context)
            val paymentProviderType = configManager.getString("ordering_provider")

            paymentProvider = when (paymentProviderType) {
                PaymentProviderType.Square.stringValue -> SquareOrderingPaymentProvider.from(context)
                else -> null
            }

            // This event is sent each time a provider is built. It fires again after
            // resetProviders, and on every call while the config value stays unmatched.
            GOAnalyticsManager.AnalyticsProvider.from(context).trackMetrics(
                    OrderingMetrics.createCheckoutProgressEvent(paymentProviderType)
            )
        }
        // An unmatched "ordering_provider" value leaves paymentProvider null, so this cast throws.
        // Nothing is cached in that case, and the next call tries again.
        return paymentProvider as PaymentGateway
    }

    /**
     * Provides [VendorLoader] instance depending on the "ordering_provider" config value.
     * Will return default [VendorListProvider] if could not convert the value to
     * [PaymentProviderType]
     */
    fun getVendorsProvider(context: Context): VendorLoader {
        // Providers are built once and kept until resetProviders. A changed "ordering_provider"
        // value takes effect only after that reset.
        if (vendorsProvider == null) {
            val configManager = ConfigManager.getInstance(context)
            val paymentProviderType = configManager.getString("ordering_provider")

            // Unlike getPaymentProvider, any value other than "square", including a missing one,
            // falls back to VendorListProvider, so this does not fail on config.
            vendorsProvider = when (paymentProviderType) {
                PaymentProviderType.Square.stringValue -> SquareVendorsProvider.from(context)
                else -> VendorListProvider()
            }
        }
        return vendorsProvider as VendorLoader
    }

    /**
     * Clears up the instances for currently tracked [vendorsProvider] and [paymentProvider].
     */
    fun resetProviders() {
        vendorsProvider = null
        paymentProvider = null
    }

    /**
     * Handles caching of [Vendor] list.
     */
    object VendorCache {
        private var vendorsLiveData: MutableLiveData<HashMap<String, Vendor>>? = null

        /**
         * Every lookup returns null until vendors are set, and for an unknown id at any level.
         */
        fun getVendor(vendorId: String?) = vendorsLiveData?.value?.get(vendorId)

        fun getVendorItem(vendorId: String?, vendorItemId: String) = getVendor(vendorId)?.getItem(vendorItemId)

        fun getVariation(vendorId: String?, vendorItemId: String, variationId: String) = getVendorItem(vendorId, vendorItemId)?.variations?.get(variationId)

        fun getChoice(vendorId: String?, vendorItemId: String, variationId: String, choiceId: String) = getVariation(vendorId, vendorItemId, variationId)?.choices?.get(choiceId)

        fun setVendors(vendors: HashMap<String, Vendor>?) {
            // A null map is ignored and the previous vendors stay cached. Only
            // setVendorsLiveData(null) clears them.
            if (vendors != null)
                setVendorsLiveData(MutableLiveData<HashMap<String, Vendor>>().apply {
                    value = vendors
                })
        }

        fun setVendorsLiveData(liveData: MutableLiveData<HashMap<String, Vendor>>?) {
            vendorsLiveData = liveData
        }
    }

    /**
     * Persists current orders basket in shared preference and restores it from there on creation.
     * Clears the basket when an order is appended to the history.
     * Also stores all past order in the same shared preference.
     */
    class BasketPersistence private constructor(private val context: Context) : FlushableManager {

        init {
            try {
                // This runs only on the first getInstance. A missing stored string makes Gson
                // return null, which sets the in-memory basket to null. A parse failure keeps
                // whatever basket was already there.
                OrderBasket.mutableBasket.value = Gson().fromJson(
                        EncryptedSharedPreferences("goevent", context).getString(PreferenceKeys.orderingCurrentBasketKey(), null),
                        Order::class.java)
            } catch (exception: Exception) {
                // An unreadable stored basket is ignored
            }
        }

        fun appendToHistory(order: Order) {
            val preferences = EncryptedSharedPreferences("goevent", context)
            // With no stored history Gson returns null, so the first order starts a new list.
            val history = Gson().fromJson<MutableList<Order>>(
                    preferences.getString(
                            PreferenceKeys.orderingHistoryKey(),
                            null
                    ),
                    object : TypeToken<MutableList<Order>>() {}.type
            ) ?: mutableListOf()
            // Only the in-memory basket is cleared here. The stored current basket is not touched
            // by this method.
            OrderBasket.mutableBasket.value = null
            history.add(order)

            preferences.putString(PreferenceKeys.orderingHistoryKey(), Gson().toJson(history))
        }

        fun saveCurrentBasket() {
            EncryptedSharedPreferences("goevent", context).putString(
                    PreferenceKeys.orderingCurrentBasketKey(),
                    Gson().toJson(OrderBasket.getBasketLiveData().value)
            )
        }

        override fun flush(context: Context) {
        }

        companion object : SingletonHolder<BasketPersistence, Context>(::BasketPersistence)

    }

    /**
     * Handles multiple operations on order basket.
     */
    object OrderBasket {
        /**
         * This is the single holder of the basket. getBasketLiveData exposes it as read-only
         * LiveData, while mutableBasket lets BasketPersistence write to it directly.
         */
        private val basketLiveData = MutableLiveData<Order>()

        fun getBasketLiveData(): LiveData<Order> {
            return basketLiveData
        }

        val mutableBasket: MutableLiveData<Order>
            get() = basketLiveData

        fun setOrder(order: Order?) {
            basketLiveData.value = order
        }

        fun addItem(vendorId: String, item: OrderItem) {
            // With no basket, or one from another vendor, the basket is replaced by a new order
            // holding only this item.
            getBasketLiveData().value?.also {
                if (it.vendorId == vendorId) {
                    // Items count as the same when isSameVariant matches. The quantities are then
                    // added instead of a second entry being appended.
                    val existingItem = getBasketLiveData().value?.itemsList?.find {
                        item.isSameVariant(it)
                    }
                    val itemIsMissing = existingItem == null
                    if (itemIsMissing) {
                        getBasketLiveData().value?.itemsList?.add(item)
                    } else {
                        if (!itemIsMissing) {
                            existingItem!!.quantity = item.quantity + existingItem.quantity
                        }
                    }
                    // The order is set again as a copy after the in-place list change, so
                    // observers are notified.
                    setOrder(getBasketLiveData().value?.copy())
                } else {
                    setOrder(Order(vendorId, mutableListOf(item)))
                }
            } ?: run {
                setOrder(Order(vendorId, mutableListOf(item)))
            }
        }

        fun removeItem(order: OrderItem?) {
            getBasketLiveData().value?.itemsList?.remove(order)
            // Removing the last item sets the basket to null, and the copy below then stays null.
            if(getBasketLiveData().value?.itemsList?.size == 0) {
                setOrder(null)
            }
            setOrder(getBasketLiveData().value?.copy())
        }

        fun setTipPercentage(tipPercentage: Float) {
            // The tip is written into the current order at once, but postValue notifies observers
            // later on the main thread. With no basket nothing is changed and null is posted
            // again.
            basketLiveData.value?.tipPercentage = tipPercentage
            basketLiveData.postValue(basketLiveData.value)
        }

    }

    /**
     * Price calculations for choices, order items and whole orders.
     */
    object PriceCalculator {

        /**
         * Returns is the value of the sums of all [Choice] prices.
         */
        fun sumChoicePrices(choices: Sequence<Choice?>): Money? = choices.mapNotNull { it?.price }.sumMoney()

        /**
         * Calculates the different price types on an order given the baseTotal, the total taxRate and
         * the tip percentage
         */
        fun calculateFinalPrice(basePrice: Money, taxRate: Float, tipPercentage: Float): FinalPrice {
            val tax = basePrice.scale(taxRate)
            val taxedTotal = tax.add(basePrice)
            // The tip is taken on the taxed total, not on the base. If scale multiplies by its
            // factor, then base 10.00, taxRate 0.08 and tipPercentage 0.15 give tax 0.80, taxed
            // total 10.80, tip 1.62 and total 12.42, so both rates are fractions, not percents.
            val tip = taxedTotal.scale(tipPercentage)
            val total = tip.add(taxedTotal)

            return FinalPrice(total, basePrice, tax, tip, tipPercentage)
        }

        /**
         * Returns is the value of the sums of all [OrderItem] prices including quantity.
         */
        fun sumOrderItemPrices(orderItems: Sequence<OrderItem>): Money? = orderItems.map { it.price.multiply(it.quantity) }.filterNotNull().sumMoney()
    }

    /**
     * Class to hold all price types for an order
     *
     * @param total the total price of the order after tax and tip have been added
     * @param base the base price of the order, before tax and tip
     * @param tax the amount of tax applied to the order
     * @param tip the tip amount
     * @param tipPercentage the tip percentage
     */
    class FinalPrice(
        val total: Money,
        val base: Money,
        val tax: Money,
        val tip: Money,
        val tipPercentage: Float
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is FinalPrice) return false

            if (total != other.total) return false
            if (base != other.base) return false
            if (tax != other.tax) return false
            if (tip != other.tip) return false
            if (!tipPercentage.equals(other.tipPercentage)) return false

            return true
        }

        /**
         * This is built from the same five fields as equals, so equal prices share a hash code.
         */
        override fun hashCode(): Int {
            var result = total.hashCode()
            result = 31 * result + base.hashCode()
            result = 31 * result + tax.hashCode()
            result = 31 * result + tip.hashCode()
            result = 31 * result + tipPercentage.hashCode()
            return result
        }

        override fun toString(): String {
            return "OrderingFinalPrice(total=$total, base=$base, tax=$tax, tip=$tip, tipPercentage=$tipPercentage)"
        }
    }
}
