/*
 * Holds the result part of a status check response and converts it in both directions.
 * getJSONObject writes each field under the companion key constants, and the companion parser
 * reads those same keys back. txnStatusDetails is handed to that type's own converters in both
 * cases.
 */
package com.payu.upiboltcore.models

import org.json.JSONObject

data class CheckTransactionStatusResponseResult(
    val amount: String,
    val npciTxnId: String,
    val status: String,
    val statusDesc: String,
    val txnRefNo: Int,
    val txnStatusDetails: TxnStatusDetails,
    val upiTxnRefNo: Int
) {
    fun getJSONObject(): JSONObject = JSONObject().apply {
        put(AMOUNT, amount)
        put(NPCI_TXN_ID, npciTxnId)
        put(STATUS, status)
        put(STATUS_DESC, statusDesc)
        put(TXN_REF_NO, txnRefNo)
        put(TXN_STATUS_DETAILS, txnStatusDetails.getJSONObject())
        put(UPI_TXN_REF_NO, upiTxnRefNo)
    }

    companion object {
        const val AMOUNT = "amount"
        const val NPCI_TXN_ID = "npciTxnId"
        const val STATUS = "status"
        const val STATUS_DESC = "statusDesc"
        const val TXN_REF_NO = "txnRefNo"
        const val TXN_STATUS_DETAILS = "txnStatusDetails"
        const val UPI_TXN_REF_NO = "upiTxnRefNo"

        /**
         * A missing string key becomes an empty string. A missing or non-numeric reference number
         * becomes 0, and a numeric string such as "42" is coerced to 42.
         */
        fun getTransactionStatusResponseResultFromJSON(jsonObject: JSONObject): CheckTransactionStatusResponseResult {
            jsonObject.apply {
                return CheckTransactionStatusResponseResult(
                    amount = optString(AMOUNT),
                    npciTxnId = optString(NPCI_TXN_ID),
                    status = optString(STATUS),
                    statusDesc = optString(STATUS_DESC),
                    txnRefNo = optInt(TXN_REF_NO),
                    txnStatusDetails = TxnStatusDetails.getTxnStatusDetailsFromJSON(
                        getJSONObject(
                            TXN_STATUS_DETAILS
                        )
                    ),
                    upiTxnRefNo = optInt(UPI_TXN_REF_NO)
                )
            }
        }
    }
}
