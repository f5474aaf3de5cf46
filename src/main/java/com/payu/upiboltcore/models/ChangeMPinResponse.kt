/*
 * Parses a raw response string for an MPIN change. Unlike the base envelope, the nested result is
 * mandatory.
 */
package com.payu.upiboltcore.models

import com.payu.upiboltcore.constants.URLConstants
import org.json.JSONObject

data class ChangeMPinResponse(
    val guid: String,
    val message: String,
    val result: ChangeMPinResponseResult,
    val status: Int
) {
    companion object {
        fun getChangeMPinResponseFromJSON(string: String): ChangeMPinResponse {
            val json = JSONObject(string)
            // getJSONObject throws JSONException when result is missing, which keeps result
            // non-null.
            val jsonObject = json.getJSONObject(URLConstants.RES_PARAM_RESULT)
            val result = ChangeMPinResponseResult.getChangeMPinResponseResultFromJSON(jsonObject)
            // guid and message fall back to empty strings and status to 0 when absent.
            return ChangeMPinResponse(
                guid = json.optString(URLConstants.RES_PARAM_GUID),
                message = json.optString(URLConstants.RES_PARAM_MESSAGE),
                result = result,
                status = json.optInt("status")
            )
        }
    }
}
