/*
 * Parses the transaction-history JSON into a list response and posts it as a success to the
 * callback.
 */
package com.payu.upiboltcore.features.management

import com.payu.commonmodelssdk.listeners.ApiBaseCallback
import com.payu.upiboltcore.models.TransactionHistoryListResponse
import com.payu.upiboltcore.network.ApiResponseHelper

class TransactionHistoryResponseHandler(
    private val service: ManagementService,
    private val callback: ApiBaseCallback
) : (String) -> Unit {

    override fun invoke(json: String) {
        try {
            val historyList =
                TransactionHistoryListResponse.getTransactionHistoryListResponseFromJSON(json)
            ApiResponseHelper.postSuccess(callback, historyList)
        } catch (e: Exception) {
            // Parsing exceptions become error code 1 with the exception's message, or "null" if it
            // has none.
            ApiResponseHelper.postError(callback, 1, e.message.toString())
        }
    }
}
