/*
 * Parses a raw JSON response string into guid, message, status and a nested result object. The
 * JSON text is parsed once, and the result object is delegated to DeRegisterVPAResponseResult's
 * own parser.
 */
package com.payu.upiboltcore.models

import com.payu.upiboltcore.constants.URLConstants
import org.json.JSONObject

data class DeRegisterVPAResponse(
    val guid: String,
    val message: String,
    val result: DeRegisterVPAResponseResult,
    val status: Int
) {
    companion object {
        fun getDeRegisterVPAResponseFromJSON(string: String): DeRegisterVPAResponse {
            val json = JSONObject(string)

            // getJSONObject throws a JSONException when the result key is absent or not an object,
            // so the result field is required.
            val deRegisterVPAResponseResult = DeRegisterVPAResponseResult.getDeRegisterVPAResponseResultFromJSON(
                json.getJSONObject(URLConstants.RES_PARAM_RESULT)
            )
            val guid: String = json.optString(URLConstants.RES_PARAM_GUID)
            val message: String = json.optString(URLConstants.RES_PARAM_MESSAGE)
            // optInt gives 0 when status is missing or cannot be read as a number.
            val status = json.optInt("status")

            return DeRegisterVPAResponse(guid, message, deRegisterVPAResponseResult, status)
        }
    }
}
