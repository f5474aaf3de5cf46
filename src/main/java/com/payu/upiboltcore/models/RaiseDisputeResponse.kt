/*
 * Parses a raise-dispute API response string into this model and hands the nested result object to
 * RaiseDisputeResponseResult.
 */
package com.payu.upiboltcore.models

import com.payu.upiboltcore.constants.URLConstants
import org.json.JSONObject

/**
 * API response for raising dispute
 */
data class RaiseDisputeResponse(
    val guid: String,

    val message: String,

    val result: RaiseDisputeResponseResult,

    val status: Int,
) {
    companion object {

        fun getRaiseDisputeResponseFromJSON(
            string: String,
        ): RaiseDisputeResponse {
            // Malformed input, or a missing result object, throws JSONException here. An absent
            // guid or message falls back to an empty string, and an absent status falls back to 0.
            val json = JSONObject(string)
            val result = json.getJSONObject(URLConstants.RES_PARAM_RESULT)
            return RaiseDisputeResponse(
                guid = json.optString(URLConstants.RES_PARAM_GUID),
                message = json.optString(URLConstants.RES_PARAM_MESSAGE),
                result = RaiseDisputeResponseResult.getRaiseDisputeResponseResultFromJSON(
                    jsonObject = result
                ),
                status = json.optInt("status"),
            )
        }
    }
}
