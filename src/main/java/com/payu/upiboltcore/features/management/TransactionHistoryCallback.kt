/*
 * Reports the parsed transaction history to the app through the controller under code 109, with
 * the entry count in the message, and forwards errors under the same code.
 */
package com.payu.upiboltcore.features.management

import com.payu.commonmodelssdk.listeners.ApiBaseCallback
import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.upiboltcore.models.TransactionHistoryListResponse

class TransactionHistoryCallback(
    private val callback: PayUUPIBoltCallBack,
    private val controller: UpiManagementController,
    private val eventName: String
) : ApiBaseCallback {
    override fun onApiSuccess(response: Any) {
        // Unchecked cast, so a response of any other type throws ClassCastException.
        val historyResponse = response as TransactionHistoryListResponse
        val result = historyResponse.result
        // For four entries the message reads "Txn history count - 4".
        controller.sendSuccessResponse(109, "Txn history count - ${result.size}", eventName, callback, result, null)
    }

    override fun onApiError(errorCode: Int, errorMessage: String) {
        controller.sendErrorResponse(109, errorCode, errorMessage, eventName, callback, null, null)
    }
}
