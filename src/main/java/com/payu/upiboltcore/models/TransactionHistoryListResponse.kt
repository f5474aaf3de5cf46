/*
 * Parses a raw JSON string into the envelope of a transaction-history list call, passing the
 * result array on to TransactionHistoryListResponseResult.
 */
package com.payu.upiboltcore.models

import com.payu.upiboltcore.constants.URLConstants
import org.json.JSONObject

data class TransactionHistoryListResponse(val guid: String, val message: String, val result: List<TransactionHistoryListResponseResult>, val status: Int) {

    companion object {
        fun getTransactionHistoryListResponseFromJSON(string: String): TransactionHistoryListResponse {
            val json = JSONObject(string)
            // Unlike the opt calls below, getJSONArray throws a JSONException when the result key
            // is missing or not an array, as the constructor above does for malformed text.
            val historyListResponseResult = TransactionHistoryListResponseResult.getTransactionHistoryListResponseResultFromJSON(json.getJSONArray(URLConstants.RES_PARAM_RESULT))
            // status uses a literal key with optInt, so an absent status reads as 0.
            return TransactionHistoryListResponse(guid = json.optString(URLConstants.RES_PARAM_GUID),
                    result = historyListResponseResult,
                    message = json.optString(URLConstants.RES_PARAM_MESSAGE),
                    status = json.optInt("status"))
        }
    }
}
