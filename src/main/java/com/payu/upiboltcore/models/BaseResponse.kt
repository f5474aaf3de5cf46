/*
 * Parses a raw response string into the common envelope of guid, message, status and an optional
 * nested result.
 */
package com.payu.upiboltcore.models

import com.payu.upiboltcore.constants.URLConstants
import org.json.JSONObject

open class BaseResponse(
    open val guid: String,
    open val message: String,
    open val result: BaseResponseResult?,
    open val status: Int
) {
    companion object {
        fun getBaseResponseFromJSON(string: String): BaseResponse {
            // The constructor throws JSONException if the string is not a valid JSON object.
            val json = JSONObject(string)
            val jsonObject = json.optJSONObject(URLConstants.RES_PARAM_RESULT)
            var result: BaseResponseResult? = null
            // A missing or non-object result leaves result null instead of failing the parse.
            if (jsonObject != null) {
                result = BaseResponseResult.getBaseResponseResultFromJSON(jsonObject)
            }
            return BaseResponse(
                guid = json.optString(URLConstants.RES_PARAM_GUID),
                message = json.optString(URLConstants.RES_PARAM_MESSAGE),
                result = result,
                status = json.optInt("status")
            )
        }
    }
}
