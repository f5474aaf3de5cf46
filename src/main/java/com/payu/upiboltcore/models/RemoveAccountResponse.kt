/*
 * Parses a remove-account response string into guid, message, status and a nested result, which
 * RemoveAccountResponseResult builds.
 */
package com.payu.upiboltcore.models

import com.payu.upiboltcore.constants.URLConstants
import org.json.JSONObject

internal data class RemoveAccountResponse(
    val guid: String,
    val message: String,
    val result: RemoveAccountResponseResult,
    val status: Int
) {

    companion object {
        fun getRemoveAccountResponseFromJSON(string: String): RemoveAccountResponse {
            val json = JSONObject(string)

            // getJSONObject throws if result is absent or not an object; top-level fields instead
            // fall back to empty strings and status to 0.
            val result =
                RemoveAccountResponseResult.getRemoveAccountResponseResultFromJSON(json.getJSONObject("result"))

            return RemoveAccountResponse(
                guid = json.optString(URLConstants.RES_PARAM_GUID),
                message = json.optString(URLConstants.RES_PARAM_MESSAGE),
                result = result,
                status = json.optInt("status")
            )
        }
    }
}
