/*
 * Parses an OTP-validation reply string into a ValidateOTPResponse. It hands the nested result
 * object to ValidateOTPResponseResult's parser, then reads the top-level fields itself.
 */
package com.payu.upiboltcore.models

import com.payu.upiboltcore.constants.URLConstants
import org.json.JSONObject

class ValidateOTPResponse(
    val guid: String,
    val message: String,
    val result: ValidateOTPResponseResult,
    val status: Int
) {
    internal companion object {

        fun getValidateOTPResponseFromJSON(string: String): ValidateOTPResponse {
            // Malformed text makes this constructor throw a JSONException.
            val jsonObject = JSONObject(string)
            // getJSONObject throws if "result" is absent or not an object, while missing guid or
            // message become empty strings and a missing status becomes 0.
            val result = ValidateOTPResponseResult.getValidateOTPResponseResultFromJSON(
                jsonObject.getJSONObject("result")
            )
            val guid = jsonObject.optString(URLConstants.RES_PARAM_GUID)
            val message = jsonObject.optString(URLConstants.RES_PARAM_MESSAGE)
            val status = jsonObject.optInt("status")
            return ValidateOTPResponse(guid, message, result, status)
        }
    }
}
