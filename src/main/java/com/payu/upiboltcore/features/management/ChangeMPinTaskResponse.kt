/*
 * Receives the raw HTTP outcome of a change-MPIN call. A success body goes to ApiResponseHelper
 * with a ChangeMPinResponseHandler as parser, and a transport failure goes straight to the
 * callback as an error.
 */
package com.payu.upiboltcore.features.management

import com.payu.commonmodelssdk.listeners.PayUAsyncTaskResponse
import com.payu.upiboltcore.network.ApiResponseHelper

internal class ChangeMPinTaskResponse(
    private val service: ManagementService,
    private val callback: ChangeMPinCallback
) : PayUAsyncTaskResponse {
    override fun onSuccess(response: Any) {
        val responseHandler = ChangeMPinResponseHandler(service, callback)
        ApiResponseHelper.parseApiResponse(response, callback, responseHandler)
    }

    override fun onFailure(code: Int, errorMessage: String) {
        ApiResponseHelper.postError(callback, code, errorMessage)
    }
}
