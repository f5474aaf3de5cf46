/*
 * Parses a bank-list response body into a BanksListResponse. The nested result goes to
 * BanksListResponseResult's parser, and guid, message and status are read from the top level with
 * defaults.
 */
package com.payu.upiboltcore.models

import com.payu.upiboltcore.constants.URLConstants
import org.json.JSONObject

data class BanksListResponse(
    val guid: String,
    val message: String,
    val result: BanksListResponseResult,
    val status: Int
) {
    companion object {
        /**
         * Parses the [string] passed for [BanksListResponse].
         */
        fun getBanksListResponseFromJSON(string: String): BanksListResponse {
            val json = JSONObject(string)
            // The result object is required; a missing or non-object value throws before the other
            // fields are read.
            val result = BanksListResponseResult.getBanksListResponseResultFromJSON(
                json.getJSONObject(URLConstants.RES_PARAM_RESULT)
            )

            // An absent guid or message becomes an empty string.
            val guid = json.optString(URLConstants.RES_PARAM_GUID)
            val message = json.optString(URLConstants.RES_PARAM_MESSAGE)
            // If status is missing or not numeric, it becomes 0.
            val status = json.optInt("status")
            return BanksListResponse(
                guid = guid,
                message = message,
                result = result,
                status = status
            )
        }
    }
}
