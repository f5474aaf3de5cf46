/*
 * Bridges the network result of VPA deregistration to its callback. A response is parsed by
 * DeRegisterVpaParser via ApiResponseHelper, while a network failure's code and message are
 * forwarded unchanged.
 */
package com.payu.upiboltcore.features.management

import com.payu.commonmodelssdk.listeners.PayUAsyncTaskResponse
import com.payu.upiboltcore.network.ApiResponseHelper

internal class DeRegisterVpaAsyncResponse(
    private val service: ManagementService,
    private val callback: DeRegisterVpaCallback
) : PayUAsyncTaskResponse {
    override fun onSuccess(response: Any) {
        val responseHandler = DeRegisterVpaParser(service, callback)
        ApiResponseHelper.parseApiResponse(response, callback, responseHandler)
    }

    override fun onFailure(code: Int, errorMessage: String) {
        ApiResponseHelper.postError(callback, code, errorMessage)
    }
}
