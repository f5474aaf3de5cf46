/*
 * Turns a transaction status JSON string into a CheckTransactionStatusResponse and posts it to the
 * callback as success.
 */
package com.payu.upiboltcore.features.management

import com.payu.commonmodelssdk.listeners.ApiBaseCallback
import com.payu.upiboltcore.models.CheckTransactionStatusResponse
import com.payu.upiboltcore.network.ApiResponseHelper

internal class TransactionStatusParser(
    private val service: ManagementService,
    private val callback: ApiBaseCallback
) : (String) -> Unit {

    override fun invoke(jsonString: String) {
        try {
            val transactionStatusResponse = CheckTransactionStatusResponse.getTransactionStatusResponseFromJSON(jsonString)
            ApiResponseHelper.postSuccess(callback, transactionStatusResponse)
        } catch (e: Exception) {
            // Failures during parsing or posting become error code 1 carrying the exception
            // message.
            ApiResponseHelper.postError(callback, 1, e.message.toString())
        }
    }
}
