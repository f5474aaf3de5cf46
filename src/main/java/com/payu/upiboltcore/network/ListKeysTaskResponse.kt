/*
 * Handles the List Keys result for UpiTokenApiClient. parseApiResponse first checks the body for
 * an error. A body that passes is parsed into ListKeysResponse and posted to the ListKeysCallback
 * on the main thread. Parse exceptions are posted as errors with code 1, and HTTP failures are
 * posted as errors with their own code.
 */
package com.payu.upiboltcore.network

import com.payu.commonmodelssdk.listeners.PayUAsyncTaskResponse
import com.payu.upiboltcore.models.ListKeysResponse
import com.payu.upiboltcore.npci.ListKeysCallback

class ListKeysTaskResponse(
    private val service: UpiTokenApiClient,
    private val callback: ListKeysCallback
) : PayUAsyncTaskResponse {

    override fun onSuccess(response: Any) {
        service.parseApiResponse(response, callback) { responseBody ->
            try {
                val listKeysResponse = ListKeysResponse.getListKeysResponseFromJSON(responseBody)
                service.postSuccess(callback, listKeysResponse)
            } catch (e: Exception) {
                service.postError(callback, 1, e.message.toString())
            }
        }
    }

    override fun onFailure(errorCode: Int, errorMessage: String) {
        service.postError(callback, errorCode, errorMessage)
    }
}
