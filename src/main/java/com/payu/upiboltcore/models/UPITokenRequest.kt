/*
 * Bundles credential data, its subtype, transaction id, transaction type and an optional reference
 * id into a JSONObject keyed by the companion constants.
 */
package com.payu.upiboltcore.models

import org.json.JSONObject

data class UPITokenRequest(
    val credDataValue: String,
    val credSubType: String,
    val transactionId: String,
    val txnType: String,
    val referenceId : String? = null) {

    companion object {
        const val CRED_DATA_VALUE = "credDataValue"
        const val CRED_SUB_TYPE = "credSubType"
        /**
         * The key written here is "transactionId", while TxnStatusDetails and UPITokenResponse
         * read "txnId".
         */
        const val TXN_ID = "transactionId"
        const val TXN_TYPE = "txnType"
        const val REFERENCE_ID = "referenceId"
    }

    fun getJSONObject(): JSONObject =
        JSONObject().apply {
            put(CRED_DATA_VALUE, credDataValue)
            put(CRED_SUB_TYPE, credSubType)
            put(TXN_ID, transactionId)
            put(TXN_TYPE, txnType)
            // A null referenceId leaves this key out entirely.
            put(REFERENCE_ID, referenceId)
        }
}
