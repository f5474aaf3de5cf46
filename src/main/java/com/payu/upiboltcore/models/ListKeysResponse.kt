/*
 * Parses a response JSON string into guid, message, status and a nested result built by
 * ListKeysResponseResult.
 */
package com.payu.upiboltcore.models

import org.json.JSONObject

data class ListKeysResponse(
    val guid: String,
    val message: String,
    val result: ListKeysResponseResult,
    val status: Int
) {
    companion object {
        fun getListKeysResponseFromJSON(string: String): ListKeysResponse {
            with(JSONObject(string)) {
                // Unlike the optional fields, result is required: getJSONObject throws
                // JSONException when it is missing or not an object, just as JSONObject(string)
                // throws on malformed text.
                val result = ListKeysResponseResult.getListKeysResponseResultFromJSON(getJSONObject("result"))
                val guid = optString("guid")
                val message = optString("message")
                val status = optInt("status")
                return ListKeysResponse(
                    guid = guid,
                    message = message,
                    result = result,
                    status = status
                )
            }
        }
    }
}
