/*
 * Parses a server-generated ID verification reply into VerifyServerGenIDResponse. The nested
 * result object goes to VerifyServerGenIDResult's parser.
 */
package com.payu.upiboltcore.models

import com.payu.upiboltcore.constants.URLConstants
import org.json.JSONObject

data class VerifyServerGenIDResponse(
    val guid: String,
    val message: String,
    val result : VerifyServerGenIDResult,
    val status : Int
) {
    internal companion object {

        fun getVerifyServerGenIDResponseFromJSON(string: String): VerifyServerGenIDResponse {
            // Malformed text or a missing "result" object throws a JSONException. An absent guid
            // or message becomes an empty string, and an absent status becomes 0.
            val jsonObject = JSONObject(string)
            val result = VerifyServerGenIDResult.getVerifyServerGenIDResultFromJSON(
                jsonObject.getJSONObject("result")
            )
            val guid = jsonObject.optString(URLConstants.RES_PARAM_GUID)
            val message = jsonObject.optString(URLConstants.RES_PARAM_MESSAGE)
            val status = jsonObject.optInt("status")
            return VerifyServerGenIDResponse(guid, message, result, status)
        }
    }
}
