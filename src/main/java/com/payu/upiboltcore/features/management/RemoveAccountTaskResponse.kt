package com.payu.upiboltcore.features.management

import com.payu.commonmodelssdk.listeners.ApiBaseCallback
import com.payu.commonmodelssdk.listeners.PayUAsyncTaskResponse
import com.payu.upiboltcore.network.ApiResponseHelper

/**
 * Callback invoked after the remove-account HTTP request completes.
 *
 * Delegates to [ApiResponseHelper.parseApiResponse] to deserialize the response
 * and forward the result or error to [callback].
 */
internal class RemoveAccountTaskResponse(
    private val service: ManagementService,
    private val callback: ApiBaseCallback
) : PayUAsyncTaskResponse {

    /**
     * Parsing is delegated to a remove-account handler that posts to the same callback.
     */
    override fun onSuccess(response: Any) {
        ApiResponseHelper.parseApiResponse(
            response, callback,
            RemoveAccountResponseHandler(service, callback)
        )
    }

    /**
     * HTTP failure codes are passed through unchanged.
     */
    override fun onFailure(code: Int, message: String) {
        ApiResponseHelper.postError(callback, code, message)
    }
}
