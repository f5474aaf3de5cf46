/*
 * Parses a raw registration response string into a data object, handing the nested result entry to
 * RegisterVPAResponseResult.
 */
package com.payu.upiboltcore.models

import org.json.JSONObject

data class RegisterVPAResponse(
    val guid: String,
    val message: String,
    val result: RegisterVPAResponseResult,
    val status: Int,
) {
    companion object {

        /**
         * Malformed text or a missing result object throws JSONException, while an absent guid or
         * message becomes an empty string and an absent status becomes 0.
         */
        fun getRegisterVPAResponseFromJSON(string: String): RegisterVPAResponse {
            val json = JSONObject(string)

            val result = RegisterVPAResponseResult.getRegisterVPAResponseResultFromJSON(
                json.getJSONObject("result")
            )
            return RegisterVPAResponse(
                guid = json.optString("guid"),
                message = json.optString("message"),
                result = result,
                status = json.optInt("status"),
            )
        }



    }
}
