/*
 * Holds the fields of a request to start MPIN setup and turns them into a JSONObject whose keys
 * are the constants in the companion object. getJSONObject nests the JSON of AccountInfo,
 * DeviceInfo and PayerType by calling each one's own getJSONObject, so those types must supply
 * that method.
 */
package com.payu.upiboltcore.models

import org.json.JSONObject

data class InitiateMPinRequest(
    val accountId: String? = null,
    val accountInfo: AccountInfo,
    val deviceInfo: DeviceInfo,
    val expiryDate: String? = null,
    val lastSixDigitDebitCardNo: String? = null,
    val payerType: PayerType,
    val setPinType: String? = null,
    val transactionNote: String? = null,
    val virtualAddress: String,
    val cardType : String? = null,
    val npciTransactionId : String? = null,

    val refId:String? = null,
    val refUrl:String? = null,
    val otpSubType: String = "BANK-UIDAI",
    val referenceId: String? = null
) {

    fun getJSONObject(): JSONObject {

        // Each optional property left null is put with a null value, which org.json treats as
        // removing the key, so absent fields are left out of the payload rather than appearing as
        // null.
        return JSONObject().apply {
            put(ACCOUNT_ID, accountId)
            put(ACCOUNT_INFO, accountInfo.getJSONObject())
            put(DEVICE_INFO, deviceInfo.getJSONObject())
            put(EXPIRY_DATE, expiryDate)
            put(LAST_SIX_DIGIT_DEBIT_CARD_NO, lastSixDigitDebitCardNo)
            put(PAYER_TYPE, payerType.getJSONObject())
            put(SET_PIN_TYPE, setPinType)
            put(TRANSACTION_NOTE, transactionNote)
            put(VIRTUAL_ADDRESS, virtualAddress)
            put(CARD_TYPE, cardType)
            put(NPCI_TRANSACTION_ID, npciTransactionId)

            put(REF_ID, refId)
            put(REF_URL, refUrl)
            // otpSubType is non-null and has a default, so this key is always present even when
            // the caller does not set it.
            put(OTP_SUB_TYPE, otpSubType)
            put(REFERENCE_ID, referenceId)

        }
    }

    companion object {
        const val ACCOUNT_ID = "accountId"
        const val ACCOUNT_INFO = "accountInfo"
        const val DEVICE_INFO = "deviceInfo"
        const val EXPIRY_DATE = "expiryDate"
        const val LAST_SIX_DIGIT_DEBIT_CARD_NO = "lastSixDigitDebitCardNo"
        const val PAYER_TYPE = "payerType"
        const val SET_PIN_TYPE = "setPinType"
        const val TRANSACTION_NOTE = "transactionNote"
        const val VIRTUAL_ADDRESS = "virtualAddress"
        const val CARD_TYPE = "cardType"
        const val NPCI_TRANSACTION_ID = "npciTransactionId"
        const val REF_ID = "refId"
        const val REF_URL = "refUrl"
        const val OTP_SUB_TYPE = "otpSubType"
        const val REFERENCE_ID = "referenceId"
    }
}
