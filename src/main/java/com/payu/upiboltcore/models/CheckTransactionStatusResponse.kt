/*
 * Parses a status check response string into a data class and hands the nested result object to
 * that class's own parser.
 */
package com.payu.upiboltcore.models

import org.json.JSONObject

data class CheckTransactionStatusResponse(
    val guid: String,
    val message: String,
    val result: CheckTransactionStatusResponseResult,
    val status: Int
) {

    companion object {
        /**
         * A missing guid or message becomes an empty string and a missing status becomes 0, but a
         * malformed string or an absent or non-object result throws JSONException.
         */
        fun getTransactionStatusResponseFromJSON(string: String): CheckTransactionStatusResponse {
            JSONObject(string).apply {
                return CheckTransactionStatusResponse(
                    guid = optString("guid"),
                    message = optString("message"),
                    result = CheckTransactionStatusResponseResult.getTransactionStatusResponseResultFromJSON(
                        getJSONObject("result")
                    ),
                    status = optInt("status")
                )
            }
        }
    }
}
