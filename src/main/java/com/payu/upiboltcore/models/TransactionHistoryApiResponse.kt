/*
 * Parses one transaction-history record from the apiResp object nested inside a larger JSON
 * object. The companion holds the key names, and getApiRespFromJSON is the only way the shown code
 * builds an instance; nothing here writes it back to JSON. Thirteen fields are read as strings and
 * upiTransRefNo as a long.
 */
package com.payu.upiboltcore.models

import org.json.JSONObject

data class TransactionHistoryApiResponse(val custRefNo: String,
                                         val upiTransRefNo: Long,
                                         val amount: String,
                                         val txnAuthDate: String,
                                         val status: String,
                                         val statusDesc: String,
                                         val payerVPA: String,
                                         val payeeVPA: String,
                                         val npciTransId: String,
                                         val errorCode: String,
                                         val payType: String,
                                         val refId: String,
                                         val mcc: String,
                                         val payeeName: String) {

    companion object {
        const val API_RESP = "apiResp"
        const val CUST_REF_NO = "custRefNo"
        const val UPI_TRANS_REF_NO = "upiTransRefNo"
        const val AMOUNT = "amount"
        const val TXN_AUTH_DATE = "txnAuthDate"
        const val STATUS = "status"
        const val STATUS_DESC = "statusDesc"
        const val PAYER_VPA = "payerVPA"
        const val PAYEE_VPA = "payeeVPA"
        const val NPCI_TRANS_ID = "npciTransId"
        const val ERROR_CODE = "errorCode"
        const val PAY_TYPE = "payType"
        const val REF_ID = "refId"
        const val MCC = "mcc"
        const val PAYEE_NAME = "payeeName"

        /**
         * Returns null when apiResp is absent or is not a JSON object; otherwise it always returns
         * a record, even if every inner key is missing.
         */
        fun getApiRespFromJSON(jsonObject: JSONObject): TransactionHistoryApiResponse? {

            // All lookups below read from the nested object it, not from the outer jsonObject
            // passed in.
            return jsonObject.optJSONObject(API_RESP)?.let {
                val amount = it.optString(AMOUNT)
                val status = it.optString(STATUS)
                val payerVPA = it.optString(PAYER_VPA)
                val npciTransId = it.optString(NPCI_TRANS_ID)
                val payType = it.optString(PAY_TYPE)
                val mcc = it.optString(MCC)
                TransactionHistoryApiResponse(custRefNo = it.optString(CUST_REF_NO),
                        upiTransRefNo = it.optLong(UPI_TRANS_REF_NO),
                        amount = amount,
                        txnAuthDate = it.optString(TXN_AUTH_DATE),
                        status = status,
                        statusDesc = it.optString(STATUS_DESC),
                        payerVPA = payerVPA,
                        payeeVPA = it.optString(PAYEE_VPA),
                        npciTransId = npciTransId,
                        errorCode = it.optString(ERROR_CODE),
                        payType = payType,
                        refId = it.optString(REF_ID),
                        mcc = mcc,
                        payeeName = it.optString(PAYEE_NAME))
            }
        }
    }
}
