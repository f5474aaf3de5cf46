/*
 * Holds the descriptive fields of a credential as nullable strings and converts them to and from
 * org.json objects. getCredentialFromJSON reads each key defined in the companion object into the
 * constructor, and getJSONObject writes each property back under the same key. The key constants
 * are therefore the shared contract between both directions. The fields declared as var can be
 * changed by callers after parsing, while the val fields are fixed at construction.
 */
package com.payu.upiboltcore.models

import org.json.JSONObject

data class Credential(
    val credentialDataType: String? = null,
    val credentialDataLength: String? = null,
    var atmCredentialLength: String? = null,
    var atmCredentialType: String? = null,
    val atmFormatType: String? = null,
    var otpCredentialLength: String? = null,
    var otpCredentialType:String? = null,
    var credentialDataCode: String? = null,
    var credentialDataKi: String? = null,
    var credentialDataValue: String? = null,
    var credentialSubType: String?= null,
    val credentialType: String? = null,
    val aadharCrdLength: String? = null
) {

    /**
     * Each key string equals its property name, so JSON produced by getJSONObject can be read back
     * by getCredentialFromJSON without any mapping.
     */
    companion object{
        const val CREDENTIAL_DATA_TYPE = "credentialDataType"
        const val CREDENTIAL_DATA_LENGTH = "credentialDataLength"
        const val ATM_CREDENTIAL_LENGTH = "atmCredentialLength"
        const val ATM_CREDENTIAL_TYPE = "atmCredentialType"
        const val ATM_FORMAT_TYPE = "atmFormatType"
        const val OTP_CREDENTIAL_LENGTH = "otpCredentialLength"
        const val OTP_CREDENTIAL_TYPE = "otpCredentialType"
        const val CREDENTIAL_DATA_CODE = "credentialDataCode"
        const val CREDENTIAL_DATA_KI = "credentialDataKi"
        const val CREDENTIAL_DATA_VALUE = "credentialDataValue"
        const val CREDENTIAL_SUB_TYPE = "credentialSubType"
        const val CREDENTIAL_TYPE = "credentialType"
        const val AADHAR_CRD_LENGTH = "aadharCrdLength"

        fun getCredentialFromJSON(jsonObject: JSONObject): Credential {
            // Arguments are positional and must follow the constructor's parameter order exactly,
            // or a value lands in the wrong field without any error. optString yields an empty
            // string for a missing key, so fields parsed here are never null, unlike defaults from
            // the constructor.
            return Credential(jsonObject.optString(CREDENTIAL_DATA_TYPE), jsonObject.optString(
                CREDENTIAL_DATA_LENGTH),
                jsonObject.optString(ATM_CREDENTIAL_LENGTH), jsonObject.optString(ATM_CREDENTIAL_TYPE),
                jsonObject.optString(ATM_FORMAT_TYPE), jsonObject.optString(OTP_CREDENTIAL_LENGTH),
                jsonObject.optString(OTP_CREDENTIAL_TYPE), jsonObject.optString(
                    CREDENTIAL_DATA_CODE
                ),jsonObject.optString(CREDENTIAL_DATA_KI),jsonObject.optString(CREDENTIAL_DATA_VALUE),
                jsonObject.optString(CREDENTIAL_SUB_TYPE),jsonObject.optString(CREDENTIAL_TYPE),
                jsonObject.optString(AADHAR_CRD_LENGTH)
            )
        }
    }

    fun getJSONObject(): JSONObject {
        // org.json drops a key when put is given null, so null properties are left out of the
        // output rather than written as JSON null.
        val jsonObject = JSONObject()
        jsonObject.put(CREDENTIAL_DATA_TYPE, credentialDataType)
        jsonObject.put(CREDENTIAL_DATA_LENGTH, credentialDataLength)
        jsonObject.put(ATM_CREDENTIAL_LENGTH, atmCredentialLength)
        jsonObject.put(ATM_CREDENTIAL_TYPE, atmCredentialType)
        jsonObject.put(ATM_FORMAT_TYPE, atmFormatType)
        jsonObject.put(OTP_CREDENTIAL_LENGTH, otpCredentialLength)
        jsonObject.put(OTP_CREDENTIAL_TYPE, otpCredentialType)
        jsonObject.put(CREDENTIAL_DATA_CODE, credentialDataCode)
        jsonObject.put(CREDENTIAL_DATA_KI, credentialDataKi)
        jsonObject.put(CREDENTIAL_DATA_VALUE, credentialDataValue)
        jsonObject.put(CREDENTIAL_SUB_TYPE, credentialSubType)
        jsonObject.put(CREDENTIAL_TYPE, credentialType)
        jsonObject.put(AADHAR_CRD_LENGTH, aadharCrdLength)
        return jsonObject
    }
}
