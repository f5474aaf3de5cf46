/*
 * Holds the fields of a payment request and turns them into a JSONObject. The nested credential,
 * device, merchant, payee and payer parts are each serialized by their own getJSONObject, under
 * keys taken from the companion constants.
 */
package com.payu.upiboltcore.models

import org.json.JSONObject

data class MakePaymentRequest(
    val amount: String,
    val credential: Credential,
    val deviceInfo: DeviceInfo,
    val expiryTime: String? = "0",
    val initiationMode: String,
    val merchantDetails: MerchantDetails? = null,
    val npciTranId: String,
    val payeeType: PayeeType? = null,
    val payerType: PayerType,
    val refId: String? = null,
    val refUrl: String? = null,
    val transactionNote: String? = null,
    val txnId: String,
    val upiLiteEnabled: Boolean = false,
    val purpose: String,
    val referenceId: String? = null,
) {
    /**
     * Builds a new JSONObject on each call. With org.json, put with a null value removes the key,
     * so a null merchantDetails, payeeType, refId, refUrl, transactionNote, referenceId or
     * expiryTime is left out rather than written as null.
     */
    fun getJSONObject(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put(AMOUNT, amount)
        jsonObject.put(DEVICE_INFO, deviceInfo.getJSONObject())
        jsonObject.put(CREDENTIAL, credential.getJSONObject())
        // expiryTime defaults to the string "0", so it is sent unless a caller passes null
        // explicitly.
        jsonObject.put(EXPIRY_TIME, expiryTime)
        jsonObject.put(INITIATION_MODE, initiationMode)
        jsonObject.put(MERCHANT_DETAILS, merchantDetails?.getJSONObject())
        jsonObject.put(NPCI_TXN_ID, npciTranId)
        jsonObject.put(PAYEE_TYPE, payeeType?.getJSONObject())
        jsonObject.put(PAYER_TYPE, payerType.getJSONObject())
        jsonObject.put(REF_ID, refId)
        jsonObject.put(REF_URL, refUrl)
        jsonObject.put(TXN_NOTE, transactionNote)
        jsonObject.put(TXN_ID, txnId)
        // Always written, as a JSON boolean that is false by default.
        jsonObject.put(UPILITE_ENABLED, upiLiteEnabled)
        jsonObject.put(PURPOSE, purpose)
        jsonObject.put(REFERENCE_ID, referenceId)
        return jsonObject
    }

    companion object {
        const val AMOUNT = "amount"
        const val DEVICE_INFO = "deviceInfo"
        const val CREDENTIAL = "credential"
        const val EXPIRY_TIME = "expiryTime"
        const val INITIATION_MODE = "initiationMode"
        const val MERCHANT_DETAILS = "merchantDetails"
        const val NPCI_TXN_ID = "npciTranId"
        const val PAYEE_TYPE = "payeeType"
        const val PAYER_TYPE = "payerType"
        const val REF_ID = "refId"
        const val REF_URL = "refUrl"
        const val TXN_NOTE = "transactionNote"
        const val TXN_ID = "txnId"
        const val UPILITE_ENABLED = "upiLiteEnabled"
        const val PURPOSE = "purpose"
        const val REFERENCE_ID = "referenceId"
    }
}
