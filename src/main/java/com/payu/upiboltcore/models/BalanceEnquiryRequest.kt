/*
 * Builds the JSON body for a balance enquiry from device details, an MPIN credential and optional
 * identifiers. Nested objects are produced by their own getJSONObject methods.
 */
package com.payu.upiboltcore.models

import org.json.JSONObject

/**
 * deviceInfo and mpinCredential are required, while the remaining identifiers default to null.
 */
data class BalanceEnquiryRequest(val accountId: String? = null, val deviceInfo: DeviceInfo, val mpinCredential: Credential, val npciTxnId: String? = null, val virtualAddress: String? = null, val referenceId: String? =null) {
    companion object {
        const val ACCOUNT_ID = "accountId"
        const val DEVICE_INFO = "deviceInfo"
        const val MPIN_CREDENTIAL = "mpinCredential"
        const val NPCI_TXN_ID = "npciTxnId"
        const val VIRTUAL_ADDRESS = "virtualAddress"
        const val REFERENCE_ID = "referenceId"
    }

    fun getJSONObject(): JSONObject {
        val jsonObject = JSONObject()
        // org.json's put with a null value removes the key, so unset optional fields are left out
        // of the output instead of being written as null.
        jsonObject.put("accountId", accountId)
        // Builds fresh nested JSON on every call, so later changes to the returned object do not
        // reach this request.
        jsonObject.put("deviceInfo", deviceInfo.getJSONObject())
        jsonObject.put("mpinCredential", mpinCredential.getJSONObject())
        jsonObject.put("npciTxnId", npciTxnId)
        jsonObject.put("virtualAddress", virtualAddress)
        jsonObject.put("referenceId", referenceId)
        return jsonObject
    }
}
