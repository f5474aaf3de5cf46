/*
 * Reads an error payload into an ErrorResponse. Every field is read with optString, so absent keys
 * become empty strings, but a string that is not a JSON object makes the JSONObject constructor
 * throw.
 */
package com.payu.upiboltcore.models

import org.json.JSONObject

internal data class ErrorResponse(
    val status: String,
    val errorCode: String,
    val guid: String,
    val message: String
) {
    companion object {
        const val STATUS = "status"
        const val ERROR_CODE = "errorCode"
        const val GUID = "guid"
        const val MESSAGE = "message"

        fun getErrorResponseFromJSON(string: String) = with(
            JSONObject(string)
        ) {
            ErrorResponse(
                optString(STATUS),
                optString(ERROR_CODE),
                optString(GUID),
                optString(MESSAGE)
            )
        }

    }
}
