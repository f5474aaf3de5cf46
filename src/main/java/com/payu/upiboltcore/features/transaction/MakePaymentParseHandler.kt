package com.payu.upiboltcore.features.transaction

import com.payu.commonmodelssdk.listeners.ApiBaseCallback
import com.payu.upiboltcore.models.MakePaymentResponse

/**
 * Parses the raw `makePayment` response JSON into a [MakePaymentResponse]
 * and dispatches success or error via the post-call helpers.
 */
internal class MakePaymentParseHandler(
    private val service: MakePaymentService,
    private val callback: ApiBaseCallback
) : (String) -> Unit {
    override fun invoke(responseStr: String) {
        try {
            // Any exception from parsing or from postSuccess lands in the catch and is reported
            // with code 1.
            val parsed = MakePaymentResponse.getMakePaymentResponseFromJSON(responseStr)
            service.postSuccess(callback, parsed)
        } catch (e: Exception) {
            // A null exception message becomes the literal text "null".
            service.postError(callback, 1, e.message.toString())
        }
    }
}
