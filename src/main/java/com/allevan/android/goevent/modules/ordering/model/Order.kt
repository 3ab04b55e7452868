/*
 * Models one order placed with a single vendor as a parcelable data class: its item lines, status
 * text, creation time, tip percentage, a generated code and an optional transaction result. Item
 * count, total price and the relative date are recomputed from the stored fields on every read.
 * Apart from the item list, only the tip and the transaction result can be reassigned. The CREATOR
 * reads the fields in exactly the order writeToParcel writes them, so the two must always change
 * together.
 */
package com.allevan.android.goevent.modules.ordering.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.allevan.android.goevent.goframework.manager.GOLocaleManager
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.manager.getLocalString2
import java.text.SimpleDateFormat
import java.util.concurrent.TimeUnit

data class Order(

    @get:JvmName("getOrderVendorId")
    val vendorId: String,
    val itemsList: MutableList<OrderItem>,
    @get:JvmName("getOrderStatus")
    val status: String? = null,
    @get:JvmName("getOrderDateCreated")
    val dateCreated: Long = System.currentTimeMillis(),
    @get:JvmName("getOrderTipPercentage")
    var tipPercentage: Float = 0f,

    @get:JvmName("getOrderId")
    val orderId: String = generateCode(),
    var transactionResponse: TransactionResponse? = null
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Order> = object : Parcelable.Creator<Order> {
            override fun createFromParcel(parcel: Parcel) = Order(
                vendorId = parcel.readString()!!,
                itemsList = (1..parcel.readInt()).map {
                    OrderItem.CREATOR.createFromParcel(parcel)
                }.toMutableList(),
                status = parcel.readString(),
                dateCreated = parcel.readLong(),
                tipPercentage = parcel.readFloat(),
                orderId = parcel.readString()!!,
                transactionResponse = parcel.readParcelable(Order::class.java.classLoader)
            )

            override fun newArray(size: Int) = arrayOfNulls<Order>(size)
        }

        /**
         * Builds one uppercase letter followed by three digits from 1 to 9, for example "K471";
         * the digit 0 never appears. Nothing here checks the code against the codes of other
         * orders.
         */
        fun generateCode(): String {
            val alphabet = 'A'..'Z'
            // generate code like: A111
            return (0..3).joinToString(separator = "") {
                if (it == 0) alphabet.random().toString() else (1..9).random().toString()
            }
        }
    }

    /**
     * A read-only view over the same list, so removeMatchingItems changes what it returns.
     */
    @get:JvmName("getOrderItems")
    val items: List<OrderItem>
        get() = itemsList

    val relativeDate: String
        get() {
            val timeSinceDateInMillis = System.currentTimeMillis() - dateCreated
            // An age under one day shows the creation time as HH:mm. An age between one and two
            // days shows a fixed localized string. Anything else shows the whole number of days,
            // so 3.5 days gives "3". An age of exactly one day fails both strict comparisons and
            // prints "1". A creation time in the future gives a negative age and takes the first
            // branch.
            return if (timeSinceDateInMillis < TimeUnit.DAYS.toMillis(1)) {
                SimpleDateFormat("HH:mm", GOLocaleManager.getSystemLocale()).format(dateCreated)
            } else if (timeSinceDateInMillis > TimeUnit.DAYS.toMillis(1) && timeSinceDateInMillis < TimeUnit.DAYS.toMillis(
                    2
                )
            ) {
                10008.getLocalString2()
            } else {
                String.format(
                    250067.getLocalString2(),
                    TimeUnit.MILLISECONDS.toDays(timeSinceDateInMillis).toString()
                )
            }
        }

    val totalQuantity: Int
        get() = itemsList.asSequence()
            .map { item -> item.quantity }
            .sum()

    /**
     * Adds up each line's price times quantity; the null case is whatever sumMoney returns.
     */
    val totalPrice: Money?
        get() = itemsList.asSequence()
            .map(OrderItem::linePrice)
            .sumMoney()

    /**
     * Deletes in place every item whose title equals the localized text for 250061. Removing
     * through the iterator avoids a ConcurrentModificationException while the list is being
     * walked.
     */
    fun removeMatchingItems(context: Context) {
        val iter = itemsList.iterator()
        while (iter.hasNext()) {
            val item = iter.next()
            if (item.title == TextManager.getInstance(context)
                    .getText(250061)
            ) {
                iter.remove()
            }
        }
    }

    override fun describeContents() = 0

    /**
     * Must stay in step with createFromParcel: the item count goes before the items, and each item
     * writes its own fields inline.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(vendorId)
        dest.writeInt(itemsList.size)
        itemsList.forEach {
            it.writeToParcel(dest, flags)
        }
        dest.writeString(status)
        dest.writeLong(dateCreated)
        dest.writeFloat(tipPercentage)
        dest.writeString(orderId)
        dest.writeParcelable(transactionResponse, flags)
    }

    enum class OrderStatus(val value: String) {

        ACTIVE("ACTIVE"),

        PASSED("PASSED"),

        ONGOING("ONGOING"),

        CANCELLED("CANCELLED")

    }

}
