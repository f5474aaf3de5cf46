package com.payu.upiboltcore.features.management

import com.payu.commonmodelssdk.listeners.ApiBaseCallback
import com.payu.commonmodelssdk.listeners.PayUAsyncTaskResponse
import com.payu.upiboltcore.network.ApiResponseHelper

/**
 * Callback invoked after the raise-dispute HTTP request completes.
 *
 * Delegates to [ApiResponseHelper.parseApiResponse] to deserialize the response
 * and forward the result or error to [callback].
 */
internal class RaiseDisputeTaskResponse(
    private val service: ManagementService,
    private val callback: ApiBaseCallback
) : PayUAsyncTaskResponse {

    /**
     * Parsing is delegated to a handler that shares this callback, so success and parse errors
     * both reach the same listener.
     */
    override fun onSuccess(response: Any) {
        ApiResponseHelper.parseApiResponse(
            response, callback,
            RaiseDisputeResponseHandler(service, callback)
        )
    }

    /**
     * Transport failures pass their code and message through unchanged.
     */
    override fun onFailure(code: Int, message: String) {
        ApiResponseHelper.postError(callback, code, message)
    }
}
