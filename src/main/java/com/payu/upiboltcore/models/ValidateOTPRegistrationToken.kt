package com.payu.upiboltcore.models

import org.json.JSONObject

/**
 * Parsing uses optString, so a missing id becomes an empty string, never null.
 */
data class ValidateOTPRegistrationToken(
    val id: String? = null
) {

    companion object {

        const val ID = "id"

        /**
         * This method is used to convert validate otp registration token json response in ValidateOTPRegistrationToken object
         *
         * @param jsonObject - Validate otp registration token object
         * @return ValidateOTPRegistrationToken object
         */
        fun getValidateOTPRegistrationTokenFromJSON(jsonObject: JSONObject): ValidateOTPRegistrationToken =
            ValidateOTPRegistrationToken(
                id = jsonObject.optString(ID)
            )
    }
}
