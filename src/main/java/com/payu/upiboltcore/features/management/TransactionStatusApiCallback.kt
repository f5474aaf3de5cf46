/*
 * Delivers transaction status outcomes to the SDK callback through the management controller, and
 * on success passes the parsed result object itself along with its JSON string.
 */
package com.payu.upiboltcore.features.management

import com.payu.commonmodelssdk.listeners.ApiBaseCallback
import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.upiboltcore.models.CheckTransactionStatusResponse

/**
 * Reports transaction status results under code 133, tagging success and error alike with the
 * queried txnId.
 */
internal class TransactionStatusApiCallback(
    private val callback: PayUUPIBoltCallBack,
    private val upiManager: UpiManagementController,
    private val eventName: String,
    private val txnId: String
) : ApiBaseCallback {
    override fun onApiSuccess(response: Any) {
        // as? yields null for any other type, which leads to the generic error 102 instead of an
        // exception.
        val transactionStatusResponse = response as? CheckTransactionStatusResponse
        if (transactionStatusResponse != null) {
            val transactionStatus = transactionStatusResponse.result.getJSONObject().toString()
            upiManager.sendSuccessResponse(133, transactionStatus, eventName, callback, transactionStatusResponse.result, txnId)
        } else {
            upiManager.sendErrorResponse(133, 102, "Something went wrong, please try again", eventName, callback, txnId, null)
        }
    }

    override fun onApiError(errorCode: Int, errorMsg: String) {
        // Network and parse errors keep their own code and message.
        upiManager.sendErrorResponse(133, errorCode, errorMsg, eventName, callback, txnId, null)
    }
}
