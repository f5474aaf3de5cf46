package com.payu.upiboltcore.features.management

import com.payu.commonmodelssdk.listeners.ApiBaseCallback
import com.payu.commonmodelssdk.listeners.PayUAsyncTaskResponse
import com.payu.upiboltcore.network.ApiResponseHelper

/**
 * Callback invoked after the set-M-PIN HTTP request completes.
 *
 * Delegates to [ApiResponseHelper.parseApiResponse] to deserialize the response
 * and forward the result or error to [callback].
 */
internal class SetMPinTaskResponse(
    private val service: ManagementService,
    private val callback: ApiBaseCallback
) : PayUAsyncTaskResponse {

    /**
     * Parsing is delegated to a set-M-PIN handler that posts to the same callback.
     */
    override fun onSuccess(response: Any) {
        ApiResponseHelper.parseApiResponse(
            response, callback,
            SetMPinResponseHandler(service, callback)
        )
    }

    /**
     * Transport failures reach the callback with their original code and message.
     */
    override fun onFailure(code: Int, message: String) {
        ApiResponseHelper.postError(callback, code, message)
    }
}
