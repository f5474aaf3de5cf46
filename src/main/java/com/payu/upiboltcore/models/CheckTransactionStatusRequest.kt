/*
 * Builds the JSON body for a transaction status check: the data class holds the request fields,
 * and getJSONObject nests the device info's own JSON and writes each other field under its
 * companion key constant.
 */
package com.payu.upiboltcore.models

import org.json.JSONObject

data class CheckTransactionStatusRequest(
    val deviceInfo: DeviceInfo,
    val actionType: String,
    val onBehalfOf: String,
    val orgPspRefNo: String? = null,
    val txnDate: String? = null,
    val txnId: String,
    val referenceId: String? = null
) {
    fun getJSONObject(): JSONObject = JSONObject().apply {
        put(DEVICE_INFO, deviceInfo.getJSONObject())
        put(ACTION_TYPE, actionType)
        put(ON_BEHALF_OF, onBehalfOf)
        // Null optional values go to org.json put, which drops the key, so absent fields are left
        // out of the body.
        put(ORG_PSP_REF_NO, orgPspRefNo)
        put(TXN_DATE, txnDate)
        put(TXN_ID, txnId)
        put(REFERENCE_ID, referenceId)
    }
    companion object{
        const val DEVICE_INFO = "deviceInfo"
        const val ACTION_TYPE = "actionType"
        const val ON_BEHALF_OF = "onBehalfOf"
        const val ORG_PSP_REF_NO = "orgPspRefNo"
        const val TXN_DATE = "txnDate"
        const val TXN_ID = "txnId"
        const val REFERENCE_ID = "referenceId"
    }
}
