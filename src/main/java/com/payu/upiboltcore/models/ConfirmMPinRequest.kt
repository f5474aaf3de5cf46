/*
 * Serializes a confirm-MPIN request into an org.json JSONObject. The data class holds two
 * Credential values, a DeviceInfo and six string fields, and getJSONObject writes each one under a
 * key from the companion object.
 */
package com.payu.upiboltcore.models

import org.json.JSONObject

data class ConfirmMPinRequest(
    val otpCredentials: Credential,
    val deviceInfo: DeviceInfo,
    val accountId: String,
    val expiryDate: String,
    val formatType: String,
    val lastSixDigitDebitCardNo: String,
    val mpinCredentials: Credential,
    val npciTranId: String,
    val otpNpciTranId: String,
) {


    /**
     * Nested values come from each member's own getJSONObject, so their shape is set in those
     * classes. The six strings are put as they are, so an empty string is still sent under its
     * key.
     */
    fun getJSONObject(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put(OTP_CREDENTIALS, otpCredentials.getJSONObject())
        jsonObject.put(DEVICE_INFO, deviceInfo.getJSONObject())
        jsonObject.put(ACCOUNT_ID, accountId)
        jsonObject.put(EXPIRY_DATE, expiryDate)
        jsonObject.put(FORMAT_TYPE, formatType)
        jsonObject.put(LAST_SIX_DIGIT_DEBIT_CARD_NO, lastSixDigitDebitCardNo)
        jsonObject.put(MPIN_CREDENTIALS, mpinCredentials.getJSONObject())
        jsonObject.put(NPCI_TRAN_ID, npciTranId)
        jsonObject.put(OTP_NPCI_TRAN_ID, otpNpciTranId)
        return jsonObject
    }

    companion object {
        /**
         * The wire key is capitalized, unlike the property; keys are
         * case-sensitive.
         */
        const val OTP_CREDENTIALS = "OtpCredentials"
        /**
         * All other keys match their property names exactly.
         */
        const val DEVICE_INFO = "deviceInfo"
        const val ACCOUNT_ID = "accountId"
        const val EXPIRY_DATE = "expiryDate"
        const val FORMAT_TYPE = "formatType"
        const val LAST_SIX_DIGIT_DEBIT_CARD_NO = "lastSixDigitDebitCardNo"
        const val MPIN_CREDENTIALS = "mpinCredentials"
        const val NPCI_TRAN_ID = "npciTranId"
        const val OTP_NPCI_TRAN_ID = "otpNpciTranId"
    }
}
