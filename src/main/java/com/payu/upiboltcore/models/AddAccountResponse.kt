/*
 * Parses an add-account response JSON string, handing the nested result object to
 * AddAccountResponseResult.
 */
package com.payu.upiboltcore.models

import org.json.JSONObject

data class AddAccountResponse(
    val guid: String,
    val message: String,
    val result: AddAccountResponseResult,
    val status: Int
) {
    companion object {
        fun getAddAccountResponseFromJSON(string: String): AddAccountResponse {
            val json = JSONObject(string)
            // getJSONObject throws if result is missing or is not an object, whereas the opt reads
            // below fall back to an empty string or 0.
            val result = AddAccountResponseResult.getAddAccountResponseResultFromJSON(json.getJSONObject("result"))
            val guid = json.optString("guid")
            val message = json.optString("message")
            val status = json.optInt("status")
            return AddAccountResponse(guid, message, result, status)
        }
    }
}
