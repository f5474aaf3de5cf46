/*
 * Turns a Get Token result into a token string for NpciTokenCallback. parseApiResponse first
 * checks the body for an error. A body that passes is parsed as UPITokenResponse, and its token is
 * posted on the main thread. Parse exceptions and HTTP failures are posted as errors.
 */
package com.payu.upiboltcore.network

import com.payu.commonmodelssdk.listeners.PayUAsyncTaskResponse
import com.payu.upiboltcore.models.UPITokenResponse
import com.payu.upiboltcore.npci.NpciTokenCallback

/**
 * Response handler for Get Token API calls.
 * Uses ApiResponseHelper for parsing and callback dispatching.
 */
class UpiTokenTaskResponse(
    private val service: UpiTokenApiClient,
    private val callback: NpciTokenCallback
) : PayUAsyncTaskResponse {

    override fun onSuccess(response: Any) {
        service.parseApiResponse(response, callback) { responseBody ->
            try {
                val upiTokenResponse = UPITokenResponse.getUPITokenResponseFromJSON(responseBody)
                // A missing token is posted as an empty string, and it still goes to the success
                // callback.
                val token = upiTokenResponse.result.token ?: ""
                service.postSuccess(callback, token)
            } catch (e: Exception) {
                service.postError(callback, 1, e.message.toString())
            }
        }

    }

    override fun onFailure(errorCode: Int, errorMessage: String) {
        service.postError(callback, errorCode, errorMessage)
    }
}
