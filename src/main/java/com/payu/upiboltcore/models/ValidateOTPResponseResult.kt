/*
 * Converts the result block of an OTP-validation reply between JSON and a data object. Both
 * directions use the same key constants, so written output parses back, and the registration token
 * goes through ValidateOTPRegistrationToken's parser when present.
 */
package com.payu.upiboltcore.models

import org.json.JSONObject

data class ValidateOTPResponseResult(
    val isExistingUser : Boolean? = null,
    val isOtpVerified : Boolean? = null,
    val isCustomerActive: Boolean? = null,
    val registrationToken : ValidateOTPRegistrationToken? = null
) {

    companion object {
        const val IS_EXISTING_USER = "isExistingUser"
        const val IS_OTP_VERIFIED = "isOtpVerified"
        const val IS_CUSTOMER_ACTIVE = "isCustomerActive"
        const val REGISTRATION_TOKEN = "registrationToken"

        fun getValidateOTPResponseResultFromJSON(jsonObject: JSONObject): ValidateOTPResponseResult {
            val registrationTokenObject = jsonObject.optJSONObject(REGISTRATION_TOKEN)
            // A missing or non-object token leaves regToken null.
            val regToken = registrationTokenObject?.let {
                ValidateOTPRegistrationToken.getValidateOTPRegistrationTokenFromJSON(it)
            }
            // optBoolean yields false for absent keys, so parsed flags are never null even though
            // the fields allow it.
            return ValidateOTPResponseResult(
                jsonObject.optBoolean(IS_EXISTING_USER),
                jsonObject.optBoolean(IS_OTP_VERIFIED),
                jsonObject.optBoolean(IS_CUSTOMER_ACTIVE),
                regToken
            )
        }
    }

    fun getJSONObject() : JSONObject {
        val jsonObject = JSONObject()
        // Null flags and a null token are left out of the output, because JSONObject.put with a
        // null value removes the key.
        jsonObject.put(IS_OTP_VERIFIED, isOtpVerified)
        jsonObject.put(IS_CUSTOMER_ACTIVE, isCustomerActive)
        jsonObject.put(IS_EXISTING_USER, isExistingUser)
        // The token is written as a nested object under the key the parser reads back.
        jsonObject.put(REGISTRATION_TOKEN, registrationToken?.let { JSONObject().put(ValidateOTPRegistrationToken.ID, it.id) })
        return jsonObject
    }
}
