/*
 * Connects the network reply of the transaction-history request to TransactionHistoryCallback,
 * parsing successes with TransactionHistoryResponseHandler through ApiResponseHelper and passing
 * failures on with their original code and message.
 */
package com.payu.upiboltcore.features.management

import com.payu.commonmodelssdk.listeners.PayUAsyncTaskResponse
import com.payu.upiboltcore.network.ApiResponseHelper

class TransactionHistoryAsyncHandler(
    private val service: ManagementService,
    private val callback: TransactionHistoryCallback
) : PayUAsyncTaskResponse {

    override fun onSuccess(response: Any) {
        val parser = TransactionHistoryResponseHandler(service, callback)
        ApiResponseHelper.parseApiResponse(response, callback, parser)
    }

    override fun onFailure(errorCode: Int, errorMessage: String) {
        ApiResponseHelper.postError(callback, errorCode, errorMessage)
    }
}
