/*
 * Connects the HTTP executor to a payment callback: successful replies are parsed by
 * MakePaymentParseHandler, and failures pass on the executor's own code and message.
 */
package com.payu.upiboltcore.features.transaction

import com.payu.commonmodelssdk.listeners.ApiBaseCallback
import com.payu.commonmodelssdk.listeners.PayUAsyncTaskResponse

/**
 * Combines success-parse and failure reporting for `makePayment` calls
 * into a single task listener.
 */
internal class MakePaymentTaskListener(
    private val service: MakePaymentService,
    private val callback: ApiBaseCallback
) : PayUAsyncTaskResponse {
    override fun onSuccess(response: Any) {
        // The parse handler posts the parsed payment response, or code 1 with the exception
        // message if parsing throws.
        service.parseApiResponse(
            response = response,
            apiCallback = callback,
            successCallback = MakePaymentParseHandler(service, callback)
        )
    }

    override fun onFailure(code: Int, errorMessage: String) {
        service.postError(callback, code, errorMessage)
    }
}
