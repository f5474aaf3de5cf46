/*
 * Parses a JSON response string into a message, a status and a nested token result.
 */
package com.payu.upiboltcore.models

import org.json.JSONObject

data class UPITokenResponse(
    val message: String,
    val result: UPITokenResult,
    val status: Int
) {
    companion object {
        const val TOKEN = "token"
        const val TXN_ID = "txnId"
        fun getUPITokenResponseFromJSON(response: String): UPITokenResponse {
            // Malformed input makes the JSONObject constructor throw JSONException, which reaches
            // the caller.
            val json = JSONObject(response)
            val resultJson = json.optJSONObject("result")
            // If "result" is missing, both fields stay null; if present but lacking a key, that
            // field becomes an empty string.
            val result = UPITokenResult(
            token = resultJson?.optString(TOKEN),
            txnId = resultJson?.optString(TXN_ID))
            return UPITokenResponse(
                message = json.optString("message"),
                status = json.optInt("status"),
                result = result
            )
        }
    }
}
