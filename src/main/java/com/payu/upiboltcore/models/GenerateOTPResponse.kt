/*
 * Parses an OTP generation response string into a GenerateOTPResponse, handing the nested "result"
 * object to GenerateOTPResponseResult.
 */
package com.payu.upiboltcore.models

import com.payu.upiboltcore.constants.URLConstants
import org.json.JSONObject

internal data class GenerateOTPResponse(
    val guid: String,
    val message: String,
    val result: GenerateOTPResponseResult,
    val status: Int
) {
    companion object {
        fun getGenerateOTPResponseFromJSON(string: String) = with(
            JSONObject(string)
        ) {
            // Unlike the dispute list parser, this reads "result" with getJSONObject, so a missing
            // result throws a JSONException rather than yielding null. A missing status defaults
            // to 0.
            GenerateOTPResponse(
                optString(URLConstants.RES_PARAM_GUID),
                optString(URLConstants.RES_PARAM_MESSAGE),
                GenerateOTPResponseResult.getGenerateOTPResponseResultFromJSON(getJSONObject("result")),
                optInt("status")
            )
        }
    }
}
