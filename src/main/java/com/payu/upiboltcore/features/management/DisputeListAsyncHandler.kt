/*
 * Connects the raw network reply of the dispute-list request to DisputeListCallback: successes are
 * parsed by DisputeListParser through ApiResponseHelper, and transport failures pass their code
 * and message on unchanged.
 */
package com.payu.upiboltcore.features.management

import com.payu.commonmodelssdk.listeners.PayUAsyncTaskResponse
import com.payu.upiboltcore.network.ApiResponseHelper

class DisputeListAsyncHandler(
    private val service: ManagementService,
    private val callback: DisputeListCallback
) : PayUAsyncTaskResponse {

    override fun onSuccess(response: Any) {
        val parser = DisputeListParser(service, callback)
        ApiResponseHelper.parseApiResponse(response, callback, parser)
    }

    override fun onFailure(errorCode: Int, errorMessage: String) {
        ApiResponseHelper.postError(callback, errorCode, errorMessage)
    }
}
