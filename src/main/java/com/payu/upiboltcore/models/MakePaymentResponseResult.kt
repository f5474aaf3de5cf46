/*
 * Turns a JSON object describing a payment result into an immutable Kotlin value. The companion's
 * constants give the JSON key for each field, and its factory reads one key per constructor
 * parameter with org.json's lenient opt getters. A partial object therefore still yields a result
 * instead of an exception. Every field except custRefNo is kept as text.
 */
package com.payu.upiboltcore.models

import org.json.JSONObject

/**
 * As a data class, equals, hashCode, copy and toString cover all sixteen constructor fields.
 */
data class MakePaymentResponseResult(
    val accountId: String,
    val amount: String,
    val approvalNumber: String,
    val custRefNo: Long,
    val errorCode: String,
    val npciTransId: String,
    val payType: String,
    val payeeVPA: String,
    val payerVPA: String,
    val prRespCode: String,
    val refId: String,
    val responseCode: String,
    val status: String,
    val statusDesc: String,
    val txnAuthDate: String,
    val upiTransRefNo: String
) {
    companion object {

        /**
         * Each key must match the incoming JSON name exactly, including case, or the factory
         * silently reads a default.
         */
        const val ACCOUNT_ID = "accountId"
        const val AMOUNT = "amount"
        const val APPROVAL_NUMBER = "approvalNumber"
        const val CUST_REF_NO = "custRefNo"
        const val ERROR_CODE = "errorCode"
        const val NPCI_TRANS_ID = "npciTransId"
        const val PAY_TYPE = "payType"
        const val PAYEE_VPA = "payeeVPA"
        const val PAYER_VPA = "payerVPA"
        const val PR_RESP_CODE = "prRespCode"
        const val REF_ID = "refId"
        const val RESPONSE_CODE = "responseCode"
        const val STATUS = "status"
        const val STATUS_DESC = "statusDesc"
        const val TXN_AUTH_DATE = "txnAuthDate"
        const val UPI_TRANS_REF_NO = "upiTransRefNo"

        /**
         * No key is required and extra keys are ignored. An absent string key takes org.json's
         * fallback, and custRefNo becomes 0 when it is missing or cannot be read as a long, such
         * as "abc".
         */
        fun getMakePaymentResponseResultFromJSON(jsonObject: JSONObject): MakePaymentResponseResult =
            MakePaymentResponseResult(
                accountId = jsonObject.optString(ACCOUNT_ID),
                amount = jsonObject.optString(AMOUNT),
                approvalNumber = jsonObject.optString(APPROVAL_NUMBER),
                custRefNo = jsonObject.optLong(CUST_REF_NO),
                errorCode = jsonObject.optString(ERROR_CODE),
                npciTransId = jsonObject.optString(NPCI_TRANS_ID),
                payType = jsonObject.optString(PAY_TYPE),
                payeeVPA = jsonObject.optString(PAYEE_VPA),
                payerVPA = jsonObject.optString(PAYER_VPA),
                prRespCode = jsonObject.optString(PR_RESP_CODE),
                refId = jsonObject.optString(REF_ID),
                responseCode = jsonObject.optString(RESPONSE_CODE),
                status = jsonObject.optString(STATUS),
                statusDesc = jsonObject.optString(STATUS_DESC),
                txnAuthDate = jsonObject.optString(TXN_AUTH_DATE),
                upiTransRefNo = jsonObject.optString(UPI_TRANS_REF_NO)
            )
    }
}
