/*
 * Connects the HTTP executor to a profile callback: successful replies are parsed by
 * GetProfileParseHandler, and failures pass on the executor's own code and message.
 */
package com.payu.upiboltcore.features.transaction

import com.payu.commonmodelssdk.listeners.ApiBaseCallback
import com.payu.commonmodelssdk.listeners.PayUAsyncTaskResponse

/**
 * Combines success-parse and failure reporting for `getProfile` calls
 * into a single task listener.
 */
internal class GetProfileTaskListener(
    private val service: MakePaymentService,
    private val callback: ApiBaseCallback
) : PayUAsyncTaskResponse {
    override fun onSuccess(response: Any) {
        // The parse handler posts the parsed profile, or code 1 with the exception message if
        // parsing throws.
        service.parseApiResponse(
            response = response,
            apiCallback = callback,
            successCallback = GetProfileParseHandler(service, callback)
        )
    }

    override fun onFailure(code: Int, errorMessage: String) {
        service.postError(callback, code, errorMessage)
    }
}
