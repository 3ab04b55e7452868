/*
 * Runs card payments through Square's In-App Payments SDK. startPayment opens card entry, and
 * onActivityResult turns its result into a PaymentResult that carries the card nonce. processOrder
 * then uses that nonce in a coroutine: it maps the Order to a Square order, creates it remotely,
 * and sends a transaction for the order total, with the outcome passed to completion.
 * getReceiptUrl later builds a receipt address from the first tender of that transaction response.
 */
package com.allevan.android.goevent.modules.ordering.provider.square

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.allevan.android.goevent.gcframework.util.ErrorReporter
import com.allevan.android.goevent.gcframework.util.NetworkUtils
import com.allevan.android.goevent.goframework.manager.ConfigManager
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.util.SingletonHolder
import com.allevan.android.goevent.modules.ordering.PaymentResult
import com.allevan.android.goevent.modules.ordering.ResultCallback
import com.allevan.android.goevent.modules.ordering.model.Order
import com.allevan.android.goevent.modules.ordering.model.PaymentGateway
import com.allevan.android.goevent.modules.ordering.model.TransactionResponse
import com.allevan.android.goevent.modules.ordering.provider.square.model.AmountMoney
import com.allevan.android.goevent.modules.ordering.provider.square.model.SquareTransaction
import com.allevan.android.goevent.modules.ordering.provider.square.model.SquareTransactionResponse
import java.util.UUID
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import sqip.Callback
import sqip.CardEntry
import sqip.CardEntryActivityResult
import sqip.InAppPaymentsSdk

/**
 * The constructor is private, so instances come only through the companion object.
 */
class SquareOrderingPaymentProvider private constructor(val context: Context?) : PaymentGateway, CoroutineScope {
    /**
     * Parent of every coroutine that processOrder launches; coroutineContext runs them on the IO
     * dispatcher.
     */
    private val job = Job()
    /**
     * Comma-separated config value, for example "a,b" becomes ["a","b"]; processOrder uses only
     * the first entry.
     */
    private val keyNames: List<String>
    private val applicationKey: String = "SQUARE_APPLICATION_KEY_PLACEHOLDER"

    private val client: SquareOrderMapper

    companion object: SingletonHolder<SquareOrderingPaymentProvider, Context>(::SquareOrderingPaymentProvider)

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + job

    init {
        // Read even when context is null; only the SDK setup below depends on context.
        keyNames = ConfigManager.getInstance(context).getString("ordering_square_key_names").split(",")
        if (context != null) {
            InAppPaymentsSdk.setSquareApplicationId(TextManager.getInstance(context).getText(800300))
        }
        client = SquareOrderMapper(context)
    }

    override fun onActivityResult(
        intent: Intent?,
        paymentCallback: ResultCallback<PaymentResult>
    ) {
        // Only success and cancellation reach paymentCallback; any other result is dropped without
        // a callback.
        CardEntry.handleActivityResult(intent, Callback<CardEntryActivityResult> { result ->
            if (result.isSuccess) {
                // The nonce is what processOrder later sends as card_nonce.
                paymentCallback.onResult(PaymentResult(true, result.successValue.nonce))
            }
            else if (result.isCanceled) {
                paymentCallback.onResult(PaymentResult(false, null))
            }
        })
    }

    override fun getReceiptUrl(transactionResponse: TransactionResponse?): String? {
        // Null is returned when the response is not a Square response, has no tenders, or context
        // is null.
        val transactionSquareResponse = transactionResponse as? SquareTransactionResponse
        val transactionId = transactionSquareResponse?.transaction?.tenders?.firstOrNull()?.id ?: return null
        val receptionProvider = context?.let { SquareOrderingProvider(it, applicationKey) } ?: return null
        return receptionProvider.getReceiptUrl(transactionId)
    }

    override fun processOrder(order: Order?, nonce: String, completion: (TransactionResponse?) -> Unit) {
        // When offline, an error is shown and completion is never called.
        if (NetworkUtils.isOnline(context)) {
            if (order == null) {
                completion(null)
            } else {
                launch {
                    // Null without a context, which makes the order step yield null and end in
                    // completion(null).
                    val receptionProvider = context?.let { SquareOrderingProvider(it, applicationKey) }
                    val keyName = keyNames.first()
                    val createOrderResponse = async(Dispatchers.IO) {
                        val orderRequestBody = client.toSquareOrder(order)
                        val createOrderResponse =
                            orderRequestBody?.let {
                                // Any exception from order creation becomes null, so failures
                                // reach completion as null rather than escaping the coroutine.
                                runCatching { receptionProvider?.createOrder(
                                    it,
                                    order,
                                    keyName
                                ) }.getOrNull()
                            }
                        createOrderResponse?.order?.id
                    }
                    val squareOrderId = createOrderResponse.await()
                    // The transaction is only attempted once Square has returned an order id.
                    if (squareOrderId == null) {
                        completion(null)
                        return@launch
                    }
                    // A fresh key is made on every call.
                    val idempotencyKey = UUID.randomUUID().toString()
                    val queryMoney = order.totalPrice
                    // Uses the rounded total and its currency code; a null total leaves both
                    // fields null.
                    val amountMoney = AmountMoney(queryMoney?.roundedCopy()?.amount, queryMoney?.currency?.currencyCode)
                    val transaction = SquareTransaction(
                        idempotency_key = idempotencyKey,
                        order_id = squareOrderId,
                        card_nonce = nonce,
                        amount_money = amountMoney
                    )

                    val transactionResponse = async (Dispatchers.IO) {
                        // Exceptions become null here too, so completion receives null on failure.
                        runCatching { receptionProvider?.createTransaction(keyName, order.vendorId, transaction) }.getOrNull()
                    }

                    // completion runs on the IO dispatcher, not the main thread.
                    completion(transactionResponse.await())
                }
            }
        } else {
            ErrorReporter.showError(
                context,
                TextManager.getInstance(context).getText(250075),
                "DEFAULT_BACKGROUND"
            )
        }
    }

    override fun startPayment(order: Order, activity: Activity?) {
        // Without an activity, nothing starts; when it does start, the card entry result comes
        // back through onActivityResult.
        activity?.let {
            CardEntry.startCardEntryActivity(it, true, 51789)
        }
    }
}
