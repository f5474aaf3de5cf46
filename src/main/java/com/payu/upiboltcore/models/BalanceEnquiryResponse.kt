/*
 * Turns a balance-enquiry response body into a BalanceEnquiryResponse. The nested result object is
 * handed to BalanceEnquiryResponseResult's parser, and guid, message and status are read from the
 * top level.
 */
package com.payu.upiboltcore.models

import com.payu.upiboltcore.constants.URLConstants
import org.json.JSONObject

data class BalanceEnquiryResponse(
    val guid: String,
    val message: String,
    val result: BalanceEnquiryResponseResult,
    val status: Int
) {
    companion object {
        /**
         * Parses the [string] passed for [BalanceEnquiryResponse].
         */
        fun getBalanceEnquiryResponseFromJSON(string: String): BalanceEnquiryResponse {
            // The JSONObject constructor throws JSONException when the text is not a valid JSON
            // object.
            val json = JSONObject(string)
            // The result object is mandatory: getJSONObject throws if it is absent or not an
            // object, so nothing else is read.
            val result = BalanceEnquiryResponseResult.getBalanceEnquiryResponseResultFromJSON(
                json.getJSONObject(URLConstants.RES_PARAM_RESULT)
            )

            // A missing guid or message becomes an empty string.
            val guid = json.optString(URLConstants.RES_PARAM_GUID)
            val message = json.optString(URLConstants.RES_PARAM_MESSAGE)
            // If status is missing or not numeric, it becomes 0.
            val status = json.optInt("status")

            return BalanceEnquiryResponse(
                guid = guid,
                message = message,
                result = result,
                status = status
            )
        }
    }
}
