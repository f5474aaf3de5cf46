/*
 * Parses a JSON response string into an InitiateMPinResponse and hands the nested result object to
 * the parser of InitiateMPinResponseResult.
 */
package com.payu.upiboltcore.models

import org.json.JSONObject

data class InitiateMPinResponse(
    val guid: String,
    val message: String,
    val result: InitiateMPinResponseResult,
    val status: Int
) {

    companion object {
        fun getInitMPinResponseFromJSON(string: String): InitiateMPinResponse {
            val json = JSONObject(string)
            // getJSONObject throws JSONException when "result" is missing, while the optString and
            // optInt calls below fall back to "" and 0.
            val result = InitiateMPinResponseResult
                .getInitiateMPinResponseResultFromJSON(json.getJSONObject("result"))
            return InitiateMPinResponse(
                guid = json.optString("guid"),
                message = json.optString("message"),
                result = result,
                status = json.optInt("status")
            )
        }
    }

}
