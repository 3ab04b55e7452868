/*
 * Serves as a base transaction result with no state of its own. errors and errorType are null here
 * and open for subclasses to override. Its parcel form is one marker int, written by writeToParcel
 * and consumed by this CREATOR, which always returns a new base instance.
 */
package com.allevan.android.goevent.modules.ordering.model

import android.os.Parcel
import android.os.Parcelable
import com.allevan.android.goevent.modules.ordering.OrderingConfirmationFragment

open class TransactionResponse : Parcelable {

    /**
     * Marked transient, so serializers that skip transient fields leave it out; it is never
     * written to the parcel.
     */
    @Transient
    open val errors: List<Any?>? = null

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TransactionResponse> {
            override fun createFromParcel(parcel: Parcel): TransactionResponse {
                // marker value written by writeToParcel; the class has no parcelled state
                parcel.readInt()
                return TransactionResponse()
            }

            override fun newArray(size: Int) = arrayOfNulls<TransactionResponse>(size)
        }
    }

    open val errorType: OrderingConfirmationFragment.FailureReason?
        get() = null

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Only the marker is written; createFromParcel must read exactly one int to keep the parcel
     * aligned.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }
}
