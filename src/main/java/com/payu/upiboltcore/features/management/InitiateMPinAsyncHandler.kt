/*
 * Connects the network reply of the MPIN-initiation request to InitiateMPinCallback, parsing
 * successes with InitiateMPinResponseHandler through ApiResponseHelper and passing failures on
 * with their original code and message.
 */
package com.payu.upiboltcore.features.management

import com.payu.commonmodelssdk.listeners.PayUAsyncTaskResponse
import com.payu.upiboltcore.network.ApiResponseHelper

class InitiateMPinAsyncHandler(
    private val service: ManagementService,
    private val callback: InitiateMPinCallback
) : PayUAsyncTaskResponse {

    override fun onSuccess(response: Any) {
        val parser = InitiateMPinResponseHandler(service, callback)
        ApiResponseHelper.parseApiResponse(response, callback, parser)
    }

    override fun onFailure(errorCode: Int, errorMessage: String) {
        ApiResponseHelper.postError(callback, errorCode, errorMessage)
    }
}
