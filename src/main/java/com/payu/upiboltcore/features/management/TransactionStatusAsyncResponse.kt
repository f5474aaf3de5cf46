/*
 * Hands a transaction status HTTP response to ApiResponseHelper with TransactionStatusParser as
 * parser, or forwards a request failure as an error, so both paths end in
 * TransactionStatusApiCallback.
 */
package com.payu.upiboltcore.features.management

import com.payu.commonmodelssdk.listeners.PayUAsyncTaskResponse
import com.payu.upiboltcore.network.ApiResponseHelper

internal class TransactionStatusAsyncResponse(
    private val service: ManagementService,
    private val callback: TransactionStatusApiCallback
) : PayUAsyncTaskResponse {
    override fun onSuccess(response: Any) {
        val responseHandler = TransactionStatusParser(service, callback)
        ApiResponseHelper.parseApiResponse(response, callback, responseHandler)
    }

    override fun onFailure(code: Int, errorMessage: String) {
        ApiResponseHelper.postError(callback, code, errorMessage)
    }
}
