/*
 * Holds a transaction's response code, result and id, read from and written to JSON under the same
 * companion key names, so the two conversions round-trip.
 */
package com.payu.upiboltcore.models

import org.json.JSONObject

data class TxnStatusDetails(
    val respCode: String,
    val result: String,
    val txnId: String
) {
    companion object {
        const val RESP_CODE = "respCode"
        const val RESULT = "result"
        const val TXN_ID = "txnId"
        fun getTxnStatusDetailsFromJSON(jsonObject: JSONObject): TxnStatusDetails {
            return TxnStatusDetails(
                respCode = jsonObject.optString(RESP_CODE),
                result = jsonObject.optString(RESULT),
                txnId = jsonObject.optString(TXN_ID)
            )
        }
    }
    fun getJSONObject(): JSONObject =
        JSONObject().apply {
            put(RESP_CODE, respCode)
            put(RESULT, result)
            put(TXN_ID, txnId)
        }
}
