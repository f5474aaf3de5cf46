/*
 * Holds the single response string of an add-account result and converts it to and from JSON under
 * one key.
 */
package com.payu.upiboltcore.models

import org.json.JSONObject

data class AddAccountResponseResult(val response: String) {
    fun getJSONObject() = JSONObject().apply {
        put(RESPONSE, response)
    }

    companion object {
        const val RESPONSE = "response"

        fun getAddAccountResponseResultFromJSON(jsonObject: JSONObject): AddAccountResponseResult {
            // A missing response key yields an empty string.
            val response = jsonObject.optString(RESPONSE)
            return AddAccountResponseResult(response)
        }
    }
}
