/*
 * Holds the status, description and error code shared by response results, read from an optional
 * JSON object.
 */
package com.payu.upiboltcore.models

import org.json.JSONObject

open class BaseResponseResult(
    open val status: String?,
    open val statusDesc: String?,
    open val errorCode: String?
) {
    companion object {
        // Keys
        const val STATUS = "status"
        const val STATUS_DESC = "statusDesc"
        const val ERROR_CODE = "errorCode"

        /**
         * Null input returns null; otherwise all three fields are non-null, because optString
         * gives an empty string for each missing key.
         */
        fun getBaseResponseResultFromJSON(jsonObject: JSONObject?): BaseResponseResult? {
            return if (jsonObject != null) {
                BaseResponseResult(
                    status = jsonObject.optString(STATUS),
                    statusDesc = jsonObject.optString(STATUS_DESC),
                    errorCode = jsonObject.optString(ERROR_CODE)
                )
            } else {
                null
            }
        }
    }
}
