/*
 * Opens the receipt for an order's transaction. The payment provider for the context turns the
 * transaction response into a receipt URL, and LinkHandler launches it. Nothing happens if the
 * order, its transaction response, the context or the receipt URL is null.
 */
package com.allevan.android.goevent.modules.ordering.listener

import android.content.Context
import com.allevan.android.goevent.goframework.BaseFragment
import com.allevan.android.goevent.goframework.util.LinkHandler
import com.allevan.android.goevent.modules.ordering.Ordering
import com.allevan.android.goevent.modules.ordering.model.Order

class OrderShareHelper(originalFragment: BaseFragment) {
    fun shareOrder(context: Context?, order: Order?) {
        order?.let {
            if (it.transactionResponse != null) {
                context?.let { context ->
                    val paymentProvider = Ordering.getPaymentProvider(context)
                    val receipt = paymentProvider.getReceiptUrl(it.transactionResponse!!)
                    if (receipt != null) {
                        LinkHandler().launchUrl(context, receipt)
                    }
                }
            }
        }
    }
}
