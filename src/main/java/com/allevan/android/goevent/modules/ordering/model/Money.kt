/*
 * Holds a sum as an Int in the currency's smallest unit and does arithmetic that keeps the
 * currency. format converts to major units only for display.
 */
package com.allevan.android.goevent.modules.ordering.model

import android.os.Parcel
import android.os.Parcelable
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale
import kotlin.math.pow
import kotlin.math.roundToInt

data class Money(val amount: Int, val currency: Currency) : Parcelable {

    constructor(amount: Int, currencyCode: String) : this(amount, Currency.getInstance(currencyCode))

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(amount)
        // Currency is written as a Serializable, so the reader casts readSerializable back to
        // Currency after reading the amount.
        dest.writeSerializable(currency)
    }

    fun format(): String {
        val numberFormat = NumberFormat.getCurrencyInstance(Locale.getDefault()) as DecimalFormat
        numberFormat.currency = currency
        // Shifts by the currency's default fraction digits: 1999 in USD becomes 19.99, while JPY
        // has zero digits and stays 1999.
        val dAmount = amount / 10.0.pow(currency.defaultFractionDigits)
        return numberFormat.format(dAmount)
    }

    fun add(money: Money): Money {
        if(currency!=money.currency) //throw Exception currency not matching
            throw Exception("Not the same currency")
        return Money(amount + money.amount,currency)
    }

    fun scale(factor:Float): Money {
        // roundToInt rounds halves up: 1999 scaled by 0.5f gives 999.5, which becomes 1000.
        val scaledAmount = (amount * factor).roundToInt()
        return Money(scaledAmount,currency)
    }

    fun multiply(factor:Int): Money {
        // Multiplies the minor units exactly with no rounding; because this is Int arithmetic, a
        // product beyond the Int range wraps around.
        return Money(amount * factor,currency)
    }

    // Same amount rounded through a float scale of 1
    fun roundedCopy(): Money {
        return Money((amount * 1.0f).roundToInt(),currency)
    }

    companion object CREATOR : Parcelable.Creator<Money> {
        override fun createFromParcel(parcel: Parcel): Money {
            return Money(parcel.readInt(),parcel.readSerializable() as Currency)
        }

        override fun newArray(size: Int): Array<Money?> {
            return arrayOfNulls(size)
        }
    }
}
