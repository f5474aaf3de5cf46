/*
 * Parses a VPA check reply string into a response object, handing the nested result object to
 * CheckVPAResponseResult to parse.
 */
package com.payu.upiboltcore.models

import com.payu.upiboltcore.constants.URLConstants
import org.json.JSONObject

data class CheckVPAResponse(
    val guid: String,
    val message: String,
    val result: CheckVPAResponseResult,
    val status: Int,
) {
    companion object {
        fun getCheckVPAResponseFromJSON(string: String): CheckVPAResponse {
            val json = JSONObject(string)

            // getJSONObject throws JSONException when the result key is missing or not an object,
            // so such a reply fails here rather than giving a partial response.
            val resultObject = json.getJSONObject(URLConstants.RES_PARAM_RESULT)
            val checkVPAResponseResult : CheckVPAResponseResult = CheckVPAResponseResult.getCheckVPAResponseResultFromJSON(resultObject)

            val guid = json.optString(URLConstants.RES_PARAM_GUID)
            val message = json.optString(URLConstants.RES_PARAM_MESSAGE)
            // optInt gives 0 when status is absent or not numeric.
            val status = json.optInt("status")

            return CheckVPAResponse(
                guid, message, checkVPAResponseResult, status
            )
        }
    }
}
