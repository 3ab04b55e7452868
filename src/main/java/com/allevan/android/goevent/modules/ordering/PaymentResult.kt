/*
 * Holds the outcome of a payment as a success flag and an optional nonce, with value equality over
 * both fields.
 */
package com.allevan.android.goevent.modules.ordering

class PaymentResult(
        val isSuccess: Boolean,
        val nonce: String?
) {

    override fun toString(): String {
        return "PaymentResult(isSuccess=$isSuccess, nonce=$nonce)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PaymentResult) return false

        if (isSuccess != other.isSuccess) return false
        if (nonce != other.nonce) return false

        return true
    }

    override fun hashCode(): Int {
        // The hash starts at 1 for success and 0 otherwise. For example, success with a null nonce
        // gives 31*1+0=31.
        var result = if (isSuccess) 1 else 0
        result = 31 * result + (nonce?.hashCode() ?: 0)
        return result
    }

}
