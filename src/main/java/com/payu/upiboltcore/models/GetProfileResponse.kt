/*
 * Turns a raw JSON response string into a GetProfileResponse. The nested result object goes to
 * GetProfileResponseResult's parser, and the top-level fields are read leniently.
 */
package com.payu.upiboltcore.models

import org.json.JSONObject

data class GetProfileResponse(
    val guid: String,
    val message: String,
    val result: GetProfileResponseResult,
    val status: Int
) {
    companion object {
        fun getProfileResponseFromJSON(string: String): GetProfileResponse {
            val json = JSONObject(string)

            // getJSONObject throws a JSONException when "result" is missing or is not an object,
            // so a response without it fails to parse, while the optional fields below fall back
            // to defaults.
            val result = GetProfileResponseResult.getProfileResponseResultFromJSON(
                json.getJSONObject("result")
            )

            // Json fields
            val guid = json.optString("guid")
            val message = json.optString("message")
            val status = json.optInt("status")

            return GetProfileResponse(
                guid= guid,
                message= message,
                result= result,
                status= status
            )
        }
    }
}
