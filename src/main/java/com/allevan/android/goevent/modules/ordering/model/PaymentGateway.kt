/*
 * Declares the contract a payment back end fulfils: an order and nonce are submitted with the
 * response delivered to a completion callback, and the Activity-based payment flow reports back
 * through onActivityResult.
 */
package com.allevan.android.goevent.modules.ordering.model

import android.app.Activity
import android.content.Intent
import com.allevan.android.goevent.modules.ordering.PaymentResult
import com.allevan.android.goevent.modules.ordering.ResultCallback

public interface PaymentGateway {

    public fun processOrder(order: Order?, nonce: String, completion: (TransactionResponse?) -> Unit)

    public fun getReceiptUrl(transactionResponse: TransactionResponse?): String?

    public fun startPayment(order: Order, activity: Activity?)

    public fun onActivityResult(result: Intent?, callback: ResultCallback<PaymentResult>)
}
