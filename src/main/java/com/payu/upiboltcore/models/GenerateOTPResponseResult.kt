/*
 * Converts an OTP-generation result to and from org.json objects. Both directions use the
 * companion's key constants, so the names they write and read always match. On output, any null
 * field is dropped, because JSONObject.put with a null value removes the key.
 */
package com.payu.upiboltcore.models

import org.json.JSONObject

/**
 * OTP Generation response
 */
data class GenerateOTPResponseResult(
    val otpSent : Boolean? = null,
    val otpExpiresIn : Int? = null,
    val otpAttemptsRem : Int? = null,
    val senderId : List<String>? = null

) {

    fun getJSONObject(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put(OTP_SENT, this.otpSent)
        jsonObject.put(OTP_EXPIRES_IN, this.otpExpiresIn)
        jsonObject.put(OTP_ATTEMPTS_REM, this.otpAttemptsRem)
        jsonObject.put(SENDER_ID, this.senderId)

        return jsonObject
    }

    companion object {
        const val OTP_SENT = "otpSent"
        const val OTP_EXPIRES_IN = "otpExpiresIn"
        const val OTP_ATTEMPTS_REM = "otpAttemptsRem"
        const val SENDER_ID = "senderId"

        fun getGenerateOTPResponseResultFromJSON(jsonObject: JSONObject): GenerateOTPResponseResult {
            val jsonArray = jsonObject.optJSONArray(SENDER_ID)
            // A missing or non-array senderId leaves senderIds null. Otherwise each element is
            // read by index, keeping the array's order.
            val senderIds = jsonArray?.let { array ->
                List(array.length()) { i ->
                    array.getString(i)
                }
            }

            // optBoolean and optInt give false and 0 for absent keys, so a null field that was
            // dropped on output comes back as false or 0, not null.
            return GenerateOTPResponseResult(
                jsonObject.optBoolean(OTP_SENT),
                jsonObject.optInt(OTP_EXPIRES_IN),
                jsonObject.optInt(OTP_ATTEMPTS_REM),
                senderIds
            )
        }
    }
}
