/*
 * Receives the network reply for the dispute-type list and passes it to DisputeTypeListCallback,
 * parsing successes with DisputeTypeListResponseHandler.
 */
package com.payu.upiboltcore.features.management

import com.payu.commonmodelssdk.listeners.PayUAsyncTaskResponse
import com.payu.upiboltcore.network.ApiResponseHelper

class DisputeTypeListAsyncHandler(
    private val service: ManagementService,
    private val callback: DisputeTypeListCallback
) : PayUAsyncTaskResponse {

    override fun onSuccess(response: Any) {
        try {
            val parser = DisputeTypeListResponseHandler(service, callback)
            ApiResponseHelper.parseApiResponse(response, callback, parser)
        } catch (e: Exception) {
            ApiResponseHelper.postError(callback, 1, "Invalid Api Response")
        }
    }

    override fun onFailure(errorCode: Int, errorMessage: String) {
        ApiResponseHelper.postError(callback, errorCode, errorMessage)
    }
}
