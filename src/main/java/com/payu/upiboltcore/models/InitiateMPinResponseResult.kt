/*
 * Holds the fields of an MPin initiation result and converts them to and from org.json objects,
 * using one set of key constants for both directions. Device info, payer type and credential are
 * converted by their own types' JSON methods. A JSON built with logInfo set to true has no
 * deviceInfo or credential key, so reading it back gives null for both.
 */
package com.payu.upiboltcore.models

import org.json.JSONObject

data class InitiateMPinResponseResult(
    val upiTranRefNo: String,
    val npciTranId: String,
    val otpNpciTranId: String,
    val deviceInfo: DeviceInfo?,
    val payerType: PayerType?,
    val transactionNote: String,
    val refUrl: String,
    val credential: Credential?,
    val status: String,
    val statusDesc: String
) {
    /**
     * Each call builds a new JSONObject. maskPi is passed on only to the device info and payer
     * type conversions. In org.json, putting a null value removes the key, so a null nested object
     * leaves no key at all instead of a JSON null.
     */
    fun getJSONObject(maskPi: Boolean = false, logInfo: Boolean = false): JSONObject {
        with(JSONObject()) {
            put(UPI_TRAN_REF_NO, upiTranRefNo)
            put(NPCI_TRAN_ID, npciTranId)
            put(OTP_NPCI_TRAN_ID, otpNpciTranId)
            // Device info and credential are left out when the JSON is meant for logging
            if (!logInfo) {
                put(DEVICE_INFO, deviceInfo?.getJSONObject(maskPi))
            }
            put(PAYER_TYPE, payerType?.getJSONObject(maskPi))
            put(TRANSACTION_NOTE, transactionNote)
            put(REF_URL, refUrl)
            if (!logInfo) {
                // Unlike the other nested objects, the credential is converted without the maskPi
                // flag.
                put(CREDENTIAL, credential?.getJSONObject())
            }
            put(STATUS, status)
            put(STATUS_DESC, statusDesc)
            // Because with is inline, this return exits getJSONObject itself and hands back the
            // object built above.
            return this
        }
    }

    companion object {
        const val UPI_TRAN_REF_NO = "upiTranRefNo"
        const val NPCI_TRAN_ID = "npciTransactionId"
        const val OTP_NPCI_TRAN_ID = "otpNpciTransactionId"
        const val DEVICE_INFO = "deviceInfo"
        const val PAYER_TYPE = "payerType"
        const val TRANSACTION_NOTE = "transactionNote"
        const val REF_URL = "refUrl"
        const val CREDENTIAL = "credential"
        const val STATUS = "status"
        const val STATUS_DESC = "statusDesc"

        /**
         * A nested object becomes null when its key is missing or does not hold a JSON object, so
         * a missing part does not throw here.
         */
        fun getInitiateMPinResponseResultFromJSON(jsonObject: JSONObject): InitiateMPinResponseResult {
            val deviceInfo = jsonObject.optJSONObject(DEVICE_INFO)?.let { deviceInfoJson ->
                DeviceInfo.getDeviceInfoFromJSON(deviceInfoJson)
            }
            val payerType = jsonObject.optJSONObject(PAYER_TYPE)?.let { payerTypeJson ->
                PayerType.getPayerTypeFromJSON(payerTypeJson)
            }
            val credential = jsonObject.optJSONObject(CREDENTIAL)?.let { credentialJson ->
                Credential.getCredentialFromJSON(credentialJson)
            }

            // optString gives an empty string for a missing key, so every String field is non-null
            // even when the input object is empty.
            val upiTranRefNo = jsonObject.optString(UPI_TRAN_REF_NO)
            val npciTranId = jsonObject.optString(NPCI_TRAN_ID)
            val otpNpciTranId = jsonObject.optString(OTP_NPCI_TRAN_ID)
            val transactionNote = jsonObject.optString(TRANSACTION_NOTE)
            val refUrl = jsonObject.optString(REF_URL)
            val status = jsonObject.optString(STATUS)
            val statusDesc = jsonObject.optString(STATUS_DESC)

            return InitiateMPinResponseResult(
                upiTranRefNo = upiTranRefNo,
                npciTranId = npciTranId,
                otpNpciTranId = otpNpciTranId,
                deviceInfo = deviceInfo,
                payerType = payerType,
                transactionNote = transactionNote,
                refUrl = refUrl,
                credential = credential,
                status = status,
                statusDesc = statusDesc
            )
        }
    }
}
