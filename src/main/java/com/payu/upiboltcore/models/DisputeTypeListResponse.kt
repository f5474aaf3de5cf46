/*
 * Parses a JSON response string into a DisputeTypeListResponse, handing the nested "result" object
 * to DisputeTypeListResponseResult. A string that is not a JSON object makes the JSONObject
 * constructor throw.
 */
package com.payu.upiboltcore.models

import com.payu.upiboltcore.constants.URLConstants
import org.json.JSONObject

internal data class DisputeTypeListResponse(
    val guid: String,
    val message: String,
    val result: DisputeTypeListResponseResult,
    val status: Int
) {
    companion object {
        fun getDisputeTypeListResponseFromJSON(string: String) = with(
            JSONObject(string)
        ) {
            val result = DisputeTypeListResponseResult.getDisputeTypeListResponseResultFromJSON(
                optJSONObject("result")
            )
            // If "result" is missing or has no dispute type list, the call returns null instead of
            // a partial response, and a missing status defaults to 0.
            result?.let {
                DisputeTypeListResponse(
                    optString(URLConstants.RES_PARAM_GUID),
                    optString(URLConstants.RES_PARAM_MESSAGE),
                    it,
                    optInt("status")
                )
            }
        }
    }
}
