/*
 * Parses a raw JSON response string into guid, message, integer status and a nested
 * CheckDeviceStatusResult, handing the result object to that class's own parser.
 */
package com.payu.upiboltcore.models

import com.payu.upiboltcore.constants.URLConstants
import org.json.JSONObject

data class CheckDeviceStatusResponse(
        val  guid: String,
        val  message: String,
        val  result: CheckDeviceStatusResult,
        val  status: Int
) {



        companion object {



        fun getCheckDeviceStatusResponseFromJSON(string: String): CheckDeviceStatusResponse {

            val json: JSONObject = JSONObject(string)
            // getJSONObject throws JSONException if the key is missing or not an object, so the
            // whole parse fails, while the other fields fall back to defaults.
            val resultObj = json.getJSONObject(URLConstants.RES_PARAM_RESULT)
            val resultModel =
                    CheckDeviceStatusResult.getCheckDeviceStatusResultFromJSON(resultObj)
            val guid = json.optString(URLConstants.RES_PARAM_GUID)
            return CheckDeviceStatusResponse(
                    guid,
                    json.optString(URLConstants.RES_PARAM_MESSAGE),
                    resultModel,
                    json.optInt("status")
            )

        }

    }
}
