/*
 * Builds the JSON body for an MPIN change request. The nested credentials, device info and payer
 * type each serialise themselves through their own getJSONObject, and the results are nested under
 * fixed keys.
 */
package com.payu.upiboltcore.models

import org.json.JSONObject

data class ChangeMPinRequest(
    val accountId: String,
    val mpinCredentials: Credential,
    val newMpinCredentials: Credential,
    val npciTransactionId: String,
    val deviceInfo: DeviceInfo,
    val payerType: PayerType,
    val virtualAddress: String,
    val referenceId: String? = null
) {
    companion object {
        const val ACCOUNT_ID = "accountId"
        const val MPIN_CREDENTIALS = "mpinCredentials"
        const val NEW_MPIN_CREDENTIALS = "newMpinCredentials"
        const val NPCI_TRANSACTION_ID = "npciTransactionId"
        const val DEVICE_INFO = "deviceInfo"
        const val PAYER_TYPE = "payerType"
        const val VIRTUAL_ADDRESS = "virtualAddress"
        const val REFERENCE_ID = "referenceId"
    }

    /**
     * Each call builds a new JSONObject, so later edits to a returned object do not affect other
     * calls.
     */
    fun getJSONObject(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put(ACCOUNT_ID, accountId)
        jsonObject.put(MPIN_CREDENTIALS, mpinCredentials.getJSONObject())
        jsonObject.put(NEW_MPIN_CREDENTIALS, newMpinCredentials.getJSONObject())
        jsonObject.put(NPCI_TRANSACTION_ID, npciTransactionId)
        jsonObject.put(DEVICE_INFO, deviceInfo.getJSONObject())
        jsonObject.put(PAYER_TYPE, payerType.getJSONObject())
        jsonObject.put(VIRTUAL_ADDRESS, virtualAddress)
        // JSONObject.put with a null value removes the mapping, so referenceId is left out of the
        // body when it is null.
        jsonObject.put(REFERENCE_ID, referenceId)
        return jsonObject
    }
}
