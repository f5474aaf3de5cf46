package com.payu.upiboltcore.models

import org.json.JSONObject

/**
 * This class contains details required for setMPin/getSetMPin request
 *
 * @property otpCredentials OTP Credential for verification
 * @property deviceInfo Device information
 * @property accountId account id for card
 * @property expiryDate user's card expiry date
 * @property formatType format type
 * @property lastSixDigitDebitCardNo last six digit number of card number
 * @property mpinCredentials MPIN credential
 * @property atmPinCredentials ATM PIN credential
 * @property npciTranId npciTranId of the request
 * @property otpNpciTranId npciTranId of the OTP
 * @property referenceId reference id of the request
 *
 */
data class SetMPinRequest(
    val otpCredentials: Credential? = null,
    val deviceInfo: DeviceInfo,
    val accountId: String? = null,
    val expiryDate: String? = null,
    val formatType: String? = null,
    val lastSixDigitDebitCardNo: String? = null,
    val mpinCredentials: Credential? = null,
    val atmPinCredentials: Credential? = null,
    val npciTranId: String? = null,
    val otpNpciTranId: String? = null,
    val referenceId: String? = null
) {
    companion object {
        //Keys below are used in the JSON form of this request.
        internal const val OTP_CREDENTIALS = "otpCredentials"
        internal const val DEVICE_INFO = "deviceInfo"
        internal const val ACCOUNT_ID = "accountId"
        internal const val EXPIRY_DATE = "expiryDate"
        internal const val FORMAT_TYPE = "formatType"
        internal const val LAST_SIX_DIGIT_DEBIT_CARD_NO = "lastSixDigitDebitCardNo"
        internal const val MPIN_CREDENTIALS = "mpinCredentials"
        internal const val NPCI_TRAN_ID = "npciTranId"
        internal const val OTP_NPCI_TRAN_ID = "otpNpciTranId"
        /**
         * The wire key is "atmCred", not the property name, so the JSON keys do not all match the
         * Kotlin fields.
         */
        internal const val ATM_PIN_CREDENTIALS = "atmCred"
        internal const val REFERENCE_ID = "referenceId"
    }

    /**
     * This method converts SetMPinRequest object to JSONObject format
     *
     * @return JSONObject form object.
     */
    fun getJSONObject(): JSONObject {
        val request = JSONObject()
        // org.json drops a key when put with null, so an absent credential leaves the key out of
        // the JSON entirely.
        request.put(OTP_CREDENTIALS, otpCredentials?.getJSONObject())
        // deviceInfo is the only required field; every other value may be null and then goes
        // unsent.
        request.put(DEVICE_INFO, deviceInfo.getJSONObject())
        request.put(ACCOUNT_ID, accountId)
        request.put(EXPIRY_DATE, expiryDate)
        request.put(FORMAT_TYPE, formatType)
        request.put(LAST_SIX_DIGIT_DEBIT_CARD_NO, lastSixDigitDebitCardNo)
        request.put(MPIN_CREDENTIALS, mpinCredentials?.getJSONObject())
        request.put(NPCI_TRAN_ID, npciTranId)
        request.put(OTP_NPCI_TRAN_ID, otpNpciTranId)
        // A null ATM PIN credential removes the "atmCred" key instead of sending a JSON null.
        request.put(ATM_PIN_CREDENTIALS, atmPinCredentials?.getJSONObject())
        request.put(REFERENCE_ID, referenceId)
        return request
    }
}
