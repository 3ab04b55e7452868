/*
 * Carries the errors and transaction parsed from a Square transaction reply and makes them
 * Parcelable. writeToParcel and CREATOR share one byte layout: a presence int (0 or 1) before each
 * field, with the error count written before the errors, so a change to one must be mirrored in
 * the other. errorType reduces the error list to an OrderingConfirmationFragment failure reason.
 */
package com.allevan.android.goevent.modules.ordering.provider.square.model

import android.os.Parcel
import android.os.Parcelable
import com.allevan.android.goevent.modules.ordering.OrderingConfirmationFragment
import com.allevan.android.goevent.modules.ordering.model.TransactionResponse

/**
 * Partial response model json
 */
data class SquareTransactionResponse(
        @Transient
        override val errors: List<SquareResponseError>?,
        val transaction: SquareResponseTransaction?
) : TransactionResponse(), Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SquareTransactionResponse> {
            override fun createFromParcel(parcel: Parcel): SquareTransactionResponse {
                // Reads in writeToParcel's order, for example flag 1, count 2, two errors, then
                // flag 0 for no transaction.
                return SquareTransactionResponse(
                        if(parcel.readInt() == 0)
                                null
                        else List(parcel.readInt()) {SquareResponseError.CREATOR.createFromParcel(parcel) },
                        if (parcel.readInt() == 0)
                                null
                        else SquareResponseTransaction.CREATOR.createFromParcel(parcel)
                )
            }

            override fun newArray(size: Int): Array<SquareTransactionResponse?> {
                return arrayOfNulls(size)
            }
        }
    }

    override val errorType: OrderingConfirmationFragment.FailureReason?
        get() {
            if (errors != null && errors.any()) {
                // One error whose category contains PAYMENT_METHOD_ERROR makes the whole response
                // a Payment failure; errors with only other categories give Order.
                return if (errors.firstOrNull { it.category?.contains("PAYMENT_METHOD_ERROR") == true } != null)
                    OrderingConfirmationFragment.FailureReason.Payment
                else
                    OrderingConfirmationFragment.FailureReason.Order
            }
            // A null or empty error list yields no failure reason.
            return null
        }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (errors == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(errors.size)
            errors.forEach { it.writeToParcel(parcel, flags) }
        }
        if (transaction == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            transaction.writeToParcel(parcel, flags)
        }
    }
}
