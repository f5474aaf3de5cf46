/*
 * Parses a confirm-MPIN response string, handing the nested result object to
 * ConfirmMPinResponseResult.
 */
package com.payu.upiboltcore.models

import org.json.JSONObject

data class ConfirmMPinResponse(val guid: String, val message: String, val result: ConfirmMPinResponseResult, val status: Int) {
    companion object {
        /**
         * Throws JSONException if the text isn't valid JSON or has no object under result. A
         * missing guid or message becomes an empty string, and a missing status becomes 0.
         */
        fun getConfirmMPinResponseFromJSON(string: String): ConfirmMPinResponse {
            val jsonObject = JSONObject(string)
            val result =
                ConfirmMPinResponseResult.getConfirmMPinResponseResultFromJSON(jsonObject.getJSONObject("result"))
            return ConfirmMPinResponse(
                guid = jsonObject.optString("guid"),
                message = jsonObject.optString("message"),
                result = result,
                status = jsonObject.optInt("status")
            )
        }
    }

}
